package unnamed;

public final class TextChangeEvent extends EditorEvent
{
    public final int action;
    public final CursorPosition start;
    public final CursorPosition end;
    public final boolean fromUndo;
    
    /**
     * Keeps the action (1 set text, 2 insert, 3 delete), both positions and whether undo or redo
     * made the change. editorView is handed to EditorEvent.
     */
    public TextChangeEvent(final EditorView editorView, final int action, final CursorPosition start, final CursorPosition end, final CharSequence charSequence, final boolean fromUndo) {
        super(editorView);
        this.action = action;
        this.start = start;
        this.end = end;
        this.fromUndo = fromUndo;
    }
}
