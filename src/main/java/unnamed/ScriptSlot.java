package unnamed;

/**
 * Mutable holder with no constructor. version starts at 0 and state at null until assigned.
 */
public final class ScriptSlot {
    public int version;
    public IntNode state;
}
