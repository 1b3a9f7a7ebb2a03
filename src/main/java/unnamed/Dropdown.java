/*
 * Places a PopupWindow holding a TextView at the text location stored in cursor. The screen point
 * is found from the editor's line layout, its location in the window and its scroll offsets.
 */
package unnamed;

import android.view.Gravity;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A tooltip at a position of an editor, such as a message about the code there.
 */
public final class Dropdown {
    public final EditorView editor;
    public final PopupWindow popup = new PopupWindow();
    public final TextView textView;
    public final Options options = new Options();
    public CursorPosition cursor;

    public Dropdown(EditorView editor) {
        this.editor = editor;
        this.textView = new TextView(editor.getContext());
        this.popup.setContentView(this.textView);
        // -2 is WRAP_CONTENT for both width and height, so the popup sizes itself to its text.
        this.popup.setWidth(-2);
        this.popup.setHeight(-2);
    }

    /**
     * Shows the tooltip under cursor, or moves it there.
     */
    public final void updatePopup() {
        // cursor must be set before this call. offsets[0] is the row's vertical offset and
        // offsets[1] the column's horizontal offset within the content.
        float[] offsets = editor.layout.measureOffsets(this.cursor.line, this.cursor.column);
        int[] location = new int[2];
        editor.getLocationInWindow(location);
        // Content coordinates become window coordinates by adding the view's window location and
        // the content left edge, then subtracting the current scroll.
        int x = location[0] + (int) (editor.getContentLeft() + offsets[1]) - editor.getScrollOffsetX();
        int y = location[1] + (int) offsets[0] - editor.getScrollOffsetY();
        if (this.popup.isShowing()) {
            // -1 for width and height keeps the popup's current size while it moves.
            this.popup.update(x, y, -1, -1);
        } else {
            this.popup.showAtLocation(editor, Gravity.TOP | Gravity.START, x, y);
        }
    }

    public static final class Options {
        public boolean disabled;
    }
}
