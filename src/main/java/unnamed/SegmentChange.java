package unnamed;

/**
 * The selection changed, for a cause: 0 unknown, 1 a text change, 2 a handle, 3 a tap,
 * 4 the input method, 5 a long press, 6 a search, 7 the keyboard or code, 8 the mouse, 9 dead
 * keys. startValue is the left end of the new selection.
 */
public final class SegmentChange extends EditorEvent {
    public final int cause;
    public final CursorPosition startValue;
    public final CursorPosition endValue;

    public SegmentChange(EditorView editorView, int cause, CursorPosition startValue, CursorPosition endValue) {
        super(editorView);
        this.cause = cause;
        this.startValue = startValue;
        this.endValue = endValue;
    }

    /**
     * Whether some text is selected after the change.
     */
    public final boolean hasSelectedText() {
        return this.startValue.offset != this.endValue.offset;
    }
}
