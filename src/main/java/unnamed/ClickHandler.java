/*
 * Dialog button listener that runs one of four actions chosen by an integer kind, with the
 * activity and a kind-specific message fixed at construction. Kinds 0 and 1 submit a removal
 * transform for a function or macro id to SparkConfigStore and then close the edit screen. Kind 2
 * hands a SparkActionTask for the given target ids to the settings screen's host check. Any other
 * kind launches an external app by package name and reports the outcome to a callback.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.syneria.autospark.features.autospark.ui.FunctionEditActivity;
import com.syneria.autospark.features.autospark.ui.MacroEditActivity;
import com.syneria.autospark.features.autospark.ui.SparkSettingsActivity;

import java.util.List;

public final class ClickHandler implements DialogInterface.OnClickListener {
    public final Activity activity;
    public final int type;
    public final Object message;

    public ClickHandler(Activity activity, Object message, int type) {
        this.type = type;
        this.activity = activity;
        this.message = message;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The activity and message are cast per kind, so a handler built with mismatched types
        // fails with ClassCastException on click.
        switch (this.type) {
            case 0: {
                FunctionEditActivity editActivity = (FunctionEditActivity) this.activity;
                String functionId = (String) this.message;

                // The removal is submitted before finish is called, so it is issued even though
                // the screen closes right after.
                SparkConfigStore.INSTANCE.updateConfig(editActivity, (new RemoveItemTransform(functionId, 0)));
                editActivity.finish();
                break;
            }

            case 1: {
                MacroEditActivity editActivity = (MacroEditActivity) this.activity;
                String macroId = (String) this.message;
                SparkConfigStore.INSTANCE.updateConfig(editActivity, (new RemoveItemTransform(macroId, 1)));
                editActivity.finish();
                break;
            }

            case 2: {
                SparkSettingsActivity settingsActivity = (SparkSettingsActivity) this.activity;
                List targetIds = (List) this.message;
                settingsActivity.checkHostAlive(new SparkActionTask(settingsActivity, targetIds, 5));
                break;
            }
            default: {
                SparkSettingsActivity settingsActivity = (SparkSettingsActivity) this.activity;
                SparkActivationCallback onDone = (SparkActivationCallback) this.message;
                Context context = settingsActivity;
                boolean succeed;

                // Try to launch Douyin; a failure while launching counts as not started
                launch:
                {
                    Object result;
                    try {
                        // getLaunchIntentForPackage returns null when the package has no
                        // launchable activity; that counts as failure without any exception.
                        Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.ss.android.ugc.aweme");
                        if (intent == null) {
                            succeed = false;
                            break launch;
                        }
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        result = Boolean.TRUE;
                    } catch (Throwable e) {
                        result = new Failure(e);
                    }
                    // Any exception while launching is captured as a Failure and mapped to false,
                    // so only a completed startActivity call yields true.
                    succeed = (Boolean) (result instanceof Failure ? Boolean.FALSE : result);

                }
                if (succeed)
                    Toast.makeText(context, "正在打开抖音，稍等几秒会自动继续…", Toast.LENGTH_SHORT).show();
                else {
                    Toast.makeText(context, "没找到抖音，请手动打开", Toast.LENGTH_SHORT).show();
                }

                // The callback always runs with the outcome, after the matching toast has been
                // shown.
                onDone.invoke(succeed);
            }

        }

    }
}
