/*
 * Collects the title, icon, enabled flag and click listener of one menu item. setTitle resolves a
 * string resource through the stored Context, so title holds the resolved text.
 */
package unnamed;

import android.content.Context;
import android.view.MenuItem;

/**
 * One item of the editor's context menu before it goes into the menu.
 */
public final class MenuEntry {
    public final Context context;
    public CharSequence title;
    public int icon;
    public boolean enabled = true;
    public MenuItem.OnMenuItemClickListener listener;

    public MenuEntry(Context context) {
        this.context = context;
    }

    public final void setTitle(int res) {
        this.title = this.context.getString(res);
    }
}
