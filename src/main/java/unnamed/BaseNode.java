package unnamed;

public abstract class BaseNode extends EditorEvent{
    protected BaseNode() {
        // Always passes null to EditorEvent; subclasses cannot pass their own value.
        super(null);
    }

}
