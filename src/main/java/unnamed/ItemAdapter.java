package unnamed;

import android.widget.BaseAdapter;

/**
 * The adapter of a completion list.
 */
public abstract class ItemAdapter extends BaseAdapter {
}
