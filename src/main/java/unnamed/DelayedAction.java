/*
 * Runs one small deferred UI action: mode picks the action, and target is cast to the type that
 * action needs, so the pair given to the constructor must match. Dispatcher builds mode 4 from an
 * ArrayHolder and either runs it at once on the main thread or posts it through the editor view.
 * The other modes refresh a popup or the editor layout, hide a panel, or scroll the variable list
 * to its end.
 */
package unnamed;

import android.view.View;
import android.widget.ScrollView;

import com.syneria.autospark.features.autospark.ui.VariableListActivity;

import java.lang.ref.WeakReference;

public final class DelayedAction implements Runnable {
    public final int mode;
    public final Object target;

    /**
     * No type check happens here; a mode paired with the wrong target fails with a
     * ClassCastException only when run() executes.
     */
    public DelayedAction(int i, Object obj) {
        this.mode = i;
        this.target = obj;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.mode;
        Object obj = this.target;
        switch (i) {
            case 0:
                ((EditorMagnifier) obj).updatePopup();
                return;
            case 1:
                PanelState panelState = ((PanelHolder) obj).state;
                panelState.pending = false;
                // GONE, so the panel also stops taking layout space. The pending flag is cleared
                // first.
                panelState.panel.view.setVisibility(View.GONE);
                return;
            case 2:
                Dropdown dropdown = (Dropdown) obj;
                EditorView editorView = dropdown.editor;
                CursorPosition cursorPosition = dropdown.cursor;
                // While the popup is showing, it is refreshed only if its options are not disabled
                // and a cursor is set. While hidden, a set cursor alone is enough.
                if (dropdown.popup.isShowing()) {
                    if (dropdown.options.disabled || cursorPosition == null) {
                        return;
                    }
                    editorView.getClass();
                    dropdown.updatePopup();
                    return;
                }
                if (cursorPosition != null) {
                    editorView.getClass();
                    dropdown.updatePopup();
                    return;
                }
                return;
            case 3:
                ((EditorView) obj).refreshLayout();
                return;
            case 4:
                ArrayHolder arrayHolder = (ArrayHolder) obj;
                EditorView referencedView = (EditorView) ((WeakReference) arrayHolder.ref).get();
                return;
            case 5:
                ((TextActionPopup) obj).updatePosition();
                return;
            default:
                // Every mode above 5 lands here. The scroller must be set before this runs;
                // otherwise throwUninitialized is called and the scroll is never reached.
                ScrollView scrollView = ((VariableListActivity) obj).scroller;
                if (scrollView == null) {
                    RuntimeChecks.throwUninitialized("scroller");
                    throw null;
                }
                // Scrolls to the bottom of the list.
                scrollView.fullScroll(View.FOCUS_DOWN);
                return;
        }
    }
}
