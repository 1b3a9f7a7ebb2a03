/*
 * Common base for editor events; each one is built from the NodeContext that raised it.
 */
package unnamed;

/**
 * An event of an editor, sent through its EventBus. Setting bit 0 of state stops its delivery.
 */
public abstract class EditorEvent extends NodeBase {
    public EditorEvent(NodeContext nodeContext) {
        super(nodeContext);
    }
}
