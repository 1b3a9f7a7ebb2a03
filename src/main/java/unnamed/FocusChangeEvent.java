package unnamed;

/**
 * The editor gained (enabled) or lost the focus.
 */
public final class FocusChangeEvent extends BaseSession {
    public final boolean enabled;

    public FocusChangeEvent(EditorView editorView, boolean enabled) {
        super(editorView);
        this.enabled = enabled;
    }
}
