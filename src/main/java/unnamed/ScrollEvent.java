/*
 * Records both ends of a scroll, so listeners can derive the distance moved, for example x minus
 * startX, along with the editor passed to EditorEvent.
 */
package unnamed;

/**
 * The editor scrolled from (startX, startY) to (x, y). action is the cause: 1 a drag, 2 a
 * fling, 3 making the caret visible, 4 selecting, 5 scaling.
 */
public final class ScrollEvent extends EditorEvent {
    public final int action;
    public final float startX;
    public final float startY;
    public final float x;
    public final float y;

    public ScrollEvent(EditorView editorView, int action, float startX, float startY, float x, float y) {
        super(editorView);
        this.action = action;
        this.startX = startX;
        this.startY = startY;
        this.x = x;
        this.y = y;
    }
}
