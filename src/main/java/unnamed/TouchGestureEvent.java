/*
 * Touch command that passes its editor view, cursor position and motion event unchanged to
 * TouchEventCommand.
 */
package unnamed;

import android.view.MotionEvent;

public final class TouchGestureEvent extends TouchEventCommand {
  public TouchGestureEvent(EditorView editorView, CursorPosition cursorPosition, MotionEvent motionEvent) {
    super(editorView, cursorPosition, motionEvent);
  }
}
