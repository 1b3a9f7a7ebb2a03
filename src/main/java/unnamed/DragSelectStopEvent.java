/*
 * Holds no data beyond the editor passed up to EditorEvent.
 */
package unnamed;

/**
 * The user stopped selecting text by dragging.
 */
public final class DragSelectStopEvent extends EditorEvent {
    public DragSelectStopEvent(EditorView editorView) {
        super(editorView);
    }
}
