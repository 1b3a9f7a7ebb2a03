/*
 * Base for nodes owned by a NodeContext. The constructor rejects a null context, and state starts
 * at 0.
 */
package unnamed;

import java.util.Objects;

public abstract class NodeBase {
    public final NodeContext owner;
    public int state = 0;

    public NodeBase(NodeContext nodeContext) {
        System.currentTimeMillis();
        Objects.requireNonNull(nodeContext);
        this.owner = nodeContext;
    }
}
