/*
 * Dispatches a view click to one of four actions on the stored target, with actionType alone
 * choosing the action; each branch mutates the target's state and then asks it to redraw.
 */
package unnamed;

import android.view.View;

import com.syneria.autospark.features.autospark.ui.ConversationEditActivity;
import com.syneria.autospark.features.autospark.ui.SandboxVarsActivity;
import com.syneria.autospark.features.autospark.ui.SparkSettingsActivity;

/**
 * The target type must match actionType: default takes SparkSettingsActivity, 0 takes
 * ConversationEditActivity, 1 takes SandboxVarsActivity and 2 takes ValueHolder. A mismatch
 * throws ClassCastException.
 */
public final class ClickActionHandler implements View.OnClickListener {
    /**
     * Held as Object and cast only inside onClick, so a wrong target type fails on the first click
     * rather than at construction.
     */
    public final Object target;
    public final int actionType;

    public ClickActionHandler(int actionType, Object target) {
        this.actionType = actionType;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (actionType) {
            default:
                SparkSettingsActivity activity = (SparkSettingsActivity) target;
                // The selection is emptied before refreshSelection so the redraw shows no keys
                // selected.
                activity.selectedKeys.clear();
                activity.refreshSelection();
                return;
            case 0:
                ConversationEditActivity activity2 = (ConversationEditActivity) target;
                activity2.inheriting = true;
                activity2.refreshContent();
                return;
            case 1:
                SandboxVarsActivity activity3 = (SandboxVarsActivity) target;
                // Appends a row built from two empty strings, then refreshes so the new blank row
                // appears.
                activity3.rows.add(activity3.createRow("", ""));
                activity3.refreshRows();
                return;
            case 2:
                ((ValueHolder) target).perform();
                return;
        }
    }
}
