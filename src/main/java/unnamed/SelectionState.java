package unnamed;

import android.widget.OverScroller;

/**
 * The state of a selection-handle drag: the scroller whose offsets the drag adds (extras.extra),
 * the handle being dragged (draggedHandle) and the two side-handle drags.
 */
public final class SelectionState {
    public final EditorView editor;
    public final ViewExtras extras = new ViewExtras();
    public int draggedHandle = -1;
    public SelectionHandle leftHandleDrag;
    public SelectionHandle rightHandleDrag;

    public SelectionState(EditorView editor) {
        this.editor = editor;
        this.extras.extra = new OverScroller(editor.getContext());
        this.leftHandleDrag = new SelectionHandle(this, 1);
        this.rightHandleDrag = new SelectionHandle(this, 2);
    }

    /**
     * Tells the editor's listeners that handle code was pressed (held) or let go.
     */
    public final void setModeActive(int code, boolean held) {
        this.editor.eventBus.dispatch(new HandleStateEvent(this.editor, code, held));
    }
}
