package unnamed;

/**
 * The editor gained (enabled) or lost the focus.
 */
public final class FlaggedRun extends BaseSession {
    public final boolean enabled;

    public FlaggedRun(EditorView editorView, boolean enabled) {
        super(editorView);
        this.enabled = enabled;
    }
}
