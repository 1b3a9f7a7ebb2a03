package unnamed;

public abstract class BaseNode extends BaseSession{
    protected BaseNode() {
        // Always passes null to BaseSession; subclasses cannot pass their own value.
        super(null);
    }

}
