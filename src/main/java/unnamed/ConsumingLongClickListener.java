/*
 * Returns true for every long press, so no other handler ever receives it.
 */
package unnamed;

import android.view.View;

/**
 * Swallows long presses, so the view shows no native menu.
 */
public final class ConsumingLongClickListener implements View.OnLongClickListener {

    @Override
    public final boolean onLongClick(View view) {
        return true;
    }
}
