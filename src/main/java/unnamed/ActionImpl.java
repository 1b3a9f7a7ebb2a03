package unnamed;

/**
 * The user stopped selecting text by dragging.
 */
public final class ActionImpl extends BaseSession {
    public ActionImpl(EditorView editorView) {
        super(editorView);
    }
}
