/*
 * Base for a completion popup. It fixes one editor as the positioner's editor, the editor field
 * and the anchor view. Colouring, placement, requests, row movement and applying items are left to
 * subclasses. selectedIndex starts at -1, an index no row has.
 */
package unnamed;

import android.view.View;

/**
 * A completion window over an editor, as its key and event listeners see it. anchor (hiding the
 * positioner's editor field) is where the caret was when the window last followed it.
 */
public abstract class PanelState extends PopupPositioner {
    public final EditorView editor;
    public final View anchorView;
    /**
     * Whether completion is switched on.
     */
    public boolean armed = true;
    /**
     * Whether a request is still loading.
     */
    public boolean pending;
    public int selectedIndex = -1;
    public ListViewHolder listHolder;
    public ListViewHolder anchorState;
    public CursorPosition anchor;
    public LoadingPanel panel;

    /**
     * features is passed unchanged to PopupPositioner. armed starts true and pending false, so a
     * new window accepts requests with none loading.
     */
    public PanelState(EditorView editor, int features) {
        super(editor, features);
        this.editor = editor;
        this.anchorView = editor;
    }

    /**
     * Applies the editor's colours.
     */
    public abstract void refresh();

    /**
     * Moves the window to the caret; scroll first brings the caret into view.
     */
    public abstract void moveToCaret(boolean scroll);

    /**
     * Hides the window and drops the request under way.
     */
    public abstract void dismiss();

    /**
     * Requests completion at the caret; the window shows when items arrive.
     */
    public abstract void show();

    /**
     * Moves the selected row one down.
     */
    public abstract void moveDown();

    /**
     * Applies the item at index to the text; false when there is none.
     */
    public abstract boolean applyItem(int index);

    public abstract void setInteractive(boolean enabled);
}
