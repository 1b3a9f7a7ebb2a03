/*
 * A long press shows the pressed view's content description as a short toast in the activity, and
 * the press is reported as handled.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

import com.syneria.autospark.features.autospark.ui.VariableListActivity;

/**
 * The tooltip of an icon on the variables screen: a long press toasts the icon's content
 * description.
 */
public final class LongClickListener implements View.OnLongClickListener {
    public final VariableListActivity activity;
    public final int kind;

    public LongClickListener(VariableListActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final boolean onLongClick(View view) {
        Toast.makeText(this.activity, view.getContentDescription(), Toast.LENGTH_SHORT).show();
        // Returning true consumes the long press, so the view does no further long-click handling.
        return true;
    }
}
