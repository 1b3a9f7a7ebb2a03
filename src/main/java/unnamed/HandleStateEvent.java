/*
 * An EditorEvent that also keeps the editor in its own editor field; the handle number and pressed
 * state are fixed at construction.
 */
package unnamed;

/**
 * A selection handle was pressed or let go. handle is the handle: 0 the caret, 1 the left end, 2
 * the right end; pressed is whether it is held now.
 */
public final class HandleStateEvent extends EditorEvent {
    public final EditorView editor;
    public final int handle;
    public final boolean pressed;

    public HandleStateEvent(EditorView editorView, int handle, boolean pressed) {
        super(editorView);
        this.editor = editorView;
        this.handle = handle;
        this.pressed = pressed;
    }
}
