package unnamed;

/**
 * A selection handle was pressed or let go. count is the handle: 0 the caret, 1 the left end, 2
 * the right end; pressed is whether it is held now.
 */
public final class ConfigEntry extends BaseSession {
    public final EditorView editor;
    public final int count;
    public final boolean pressed;

    public ConfigEntry(EditorView editorView, int count, boolean pressed) {
        super(editorView);
        this.editor = editorView;
        this.count = count;
        this.pressed = pressed;
    }
}
