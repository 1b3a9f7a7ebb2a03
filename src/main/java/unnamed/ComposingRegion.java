package unnamed;

public final class ComposingRegion extends BaseSession
{
    public final int cursor;
    public final CursorPosition start;
    public final CursorPosition end;
    public final boolean hasSelection;
    
    /**
     * Keeps the cursor, both positions and the selection flag. editorView is handed to
     * BaseSession.
     */
    public ComposingRegion(final EditorView editorView, final int cursor, final CursorPosition start, final CursorPosition end, final CharSequence charSequence, final boolean hasSelection) {
        super(editorView);
        this.cursor = cursor;
        this.start = start;
        this.end = end;
        this.hasSelection = hasSelection;
    }
}
