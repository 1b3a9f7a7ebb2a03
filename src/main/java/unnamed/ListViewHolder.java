/*
 * Holds a completion window's views. The constructor stores the same ListView in both listView and
 * view, so these two fields always refer to one object.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * The views of a completion window: the list (under two names) and the loading indicator below
 * it. owner is the window.
 */
public final class ListViewHolder {
    public final PanelState owner;
    public final ListView listView;
    public final AdapterView view;
    public final View footer;

    public ListViewHolder(PanelState owner, ListView listView, View footer) {
        this.owner = owner;
        this.listView = listView;
        this.view = listView;
        this.footer = footer;
    }
}
