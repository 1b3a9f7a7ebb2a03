/*
 * An EditorEvent with a fixed location and a mutable handled field that starts at 0.
 */
package unnamed;

/**
 * A long press at location. A listener that handles it sets the flags in handled (2 keeps the
 * editor from acting on it).
 */
public final class LongPressEvent extends EditorEvent {
    public final CursorPosition location;
    public int handled;

    public LongPressEvent(EditorView editorView, CursorPosition location) {
        super(editorView);
        this.location = location;
    }
}
