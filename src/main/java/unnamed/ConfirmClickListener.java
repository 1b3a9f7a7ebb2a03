/*
 * Handles a dialog click by passing a template to SparkConfigStore.updateConfig, showing a toast
 * and closing the edit activity. The mode chosen at construction picks the path. Mode 0 sends one
 * Dispatcher update for the template. Any other mode turns the clicked index into a SyncScope.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.Toast;

import com.syneria.autospark.features.autospark.ui.TemplateEditActivity;

public final class ConfirmClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final TemplateEditActivity activity;
    public final Template template;

    public ConfirmClickListener(TemplateEditActivity templateEditActivity, Template templateRef, int i) {
        this.mode = i;
        this.activity = templateEditActivity;
        this.template = templateRef;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        TemplateEditActivity templateEditActivity = this.activity;
        switch (this.mode) {
            case 0: {
                SparkConfigStore.INSTANCE.updateConfig(templateEditActivity, new Dispatcher(18, template));
                Toast.makeText(templateEditActivity, "已全部同步", Toast.LENGTH_SHORT).show();
                templateEditActivity.finish();
                break;
            }

            default: {
                // Any value below 3 triggers an update. A value of 0 gives UNMODIFIED and 1 gives
                // MODIFIED. Every other value gives ALL, including 2 and the negative dialog
                // button codes. Values of 3 and above skip the update, but the activity is still
                // finished.
                if (i < 3) {
                    SyncScope scope = i != 0 ? i != 1 ? SyncScope.ALL : SyncScope.MODIFIED : SyncScope.UNMODIFIED;
                    SparkConfigStore.INSTANCE.updateConfig(templateEditActivity, new ActionHandler(template, scope, 11));
                    Toast.makeText(templateEditActivity, "已同步", Toast.LENGTH_SHORT).show();
                }

                templateEditActivity.finish();
                break;
            }
        }
    }
}
