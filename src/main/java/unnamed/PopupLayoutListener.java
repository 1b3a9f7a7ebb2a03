/*
 * Calls updatePosition(false) on every layout change of the watched view and ignores the bounds it
 * is given, so the popup is placed again after any size or position change.
 */
package unnamed;

import android.view.View;

/**
 * Moves a popup along when its editor's layout changes.
 */
public final class PopupLayoutListener implements View.OnLayoutChangeListener {
    public final PopupPositioner positioner;

    public PopupLayoutListener(PopupPositioner positioner) {
        this.positioner = positioner;
    }

    @Override // android.view.View.OnLayoutChangeListener
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        this.positioner.updatePosition(false);
    }
}
