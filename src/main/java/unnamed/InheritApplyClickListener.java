/*
 * Handles the dialog's apply button. On click it builds an ActionUpdater from the group id, the
 * entries, their tick states and the current time, passes it to SparkConfigStore.updateConfig, and
 * then shows a short toast.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.Toast;

import com.syneria.autospark.features.autospark.ui.TemplateEditActivity;

import java.util.ArrayList;

/**
 * "应用" of the template's conversation choice: ticked snapshots inherit the group, unticked ones
 * that inherited it are detached (ActionUpdater type 2). entries and checked are index-aligned.
 */
public final class InheritApplyClickListener implements DialogInterface.OnClickListener {
    public final TemplateEditActivity activity;
    public final String groupId;
    public final ArrayList entries;
    /**
     * The constructor keeps this array reference as given; checked[i] belongs to entries.get(i).
     */
    public final boolean[] checked;

    public InheritApplyClickListener(TemplateEditActivity activity, String groupId, ArrayList entries, boolean[] checked) {
        this.activity = activity;
        this.groupId = groupId;
        this.entries = entries;
        this.checked = checked;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The timestamp is taken when the button is clicked, not when the listener is built.
        SparkConfigStore.INSTANCE.updateConfig(this.activity,
                new ActionUpdater(this.groupId, this.entries, this.checked, System.currentTimeMillis()));
        // The toast is shown after updateConfig returns; both calls use the activity as their
        // context.
        Toast.makeText(this.activity, "已应用", Toast.LENGTH_SHORT).show();
    }
}
