package unnamed;

/**
 * A pair of objects whose meaning depends on the user: a lazy sequence (provider makes the first
 * item, extra the next from the one before), a memo of a selection (left and right end), a
 * provider's analysis state, or the holder of a handle drag's scroller.
 */
public final class ViewExtras implements VariableSource {
    public final int kind;
    public Object provider;
    public Object extra;

    public ViewExtras() {
        this.kind = 0;
    }

    public ViewExtras(int kind) {
        this.kind = kind;
    }
}
