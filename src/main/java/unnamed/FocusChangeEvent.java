/*
 * An EditorEvent with one flag, fixed at construction, for the new focus state.
 */
package unnamed;

/**
 * The editor gained (focused) or lost the focus.
 */
public final class FocusChangeEvent extends EditorEvent {
    public final boolean focused;

    public FocusChangeEvent(EditorView editorView, boolean focused) {
        super(editorView);
        this.focused = focused;
    }
}
