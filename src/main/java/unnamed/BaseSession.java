package unnamed;

/**
 * An event of an editor, sent through its EventBus. Setting bit 0 of state stops its delivery.
 */
public abstract class BaseSession extends NodeBase {
    public BaseSession(NodeContext nodeContext) {
        super(nodeContext);
    }
}
