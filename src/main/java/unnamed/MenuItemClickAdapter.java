/*
 * Turns an ActionTask into a menu click listener: each click runs the task and reports the click
 * as handled.
 */
package unnamed;

import android.view.MenuItem;

public final class MenuItemClickAdapter implements MenuItem.OnMenuItemClickListener {
    public final ActionTask action;

    public MenuItemClickAdapter(ActionTask action) {
        this.action = action;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        // A null item fails here, before the task runs.
        item.getClass();
        action.execute();
        return true;
    }
}
