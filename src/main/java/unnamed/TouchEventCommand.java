/*
 * Base for touch-driven editor events, pairing a cursor-position gesture state with a MotionEvent,
 * both fixed at construction.
 */
package unnamed;

import android.view.MotionEvent;

public abstract class TouchEventCommand extends EditorEvent {
    public final CursorPosition gestureState;
    public final MotionEvent event;

    public TouchEventCommand(EditorView editorView, CursorPosition cursorPosition, MotionEvent motionEvent) {
        super(editorView);
        this.gestureState = cursorPosition;
        this.event = motionEvent;
    }
}
