/*
 * Long-click listener whose action depends on actionType: 0 toggles text in a
 * SparkSettingsActivity's selectedKeys and refreshes the selection, and any other value shows text
 * as a short toast. Both branches return true, which consumes the long press.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.syneria.autospark.features.autospark.ui.SparkSettingsActivity;

import java.util.LinkedHashSet;

public final class LongClickAction implements View.OnLongClickListener {
    public final Context context;
    public final String text;
    public final int actionType;

    public LongClickAction(Context context, String text, int actionType) {
        this.actionType = actionType;
        this.context = context;
        this.text = text;
    }

    @Override
    public final boolean onLongClick(View view) {
        switch (actionType) {
            default:
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
                return true;
            case 0:
                // The context must be a SparkSettingsActivity here, or the cast throws
                // ClassCastException.
                SparkSettingsActivity activity = (SparkSettingsActivity) context;
                LinkedHashSet configuredCategories = activity.selectedKeys;
                // Toggle: a present key is removed and a missing one is added at the end of the
                // insertion order.
                if (configuredCategories.contains(text)) {
                    configuredCategories.remove(text);
                } else {
                    configuredCategories.add(text);
                }
                activity.refreshSelection();
                return true;
        }
    }
}
