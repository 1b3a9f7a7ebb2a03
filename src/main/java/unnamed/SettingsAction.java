/*
 * Turns an action number into one step on the settings screen. The steps are: switching the shown
 * page, opening the docs, opening an editor for a new macro, function or template group, resetting
 * import or export state, promoting selected sessions, updating the stored config, broadcasting a
 * snapshot refresh request, or opening the system file picker. Every branch acts directly on the
 * held activity, and some also show a short toast.
 */
package unnamed;

import android.content.Intent;
import android.widget.Toast;

import com.syneria.autospark.features.autospark.ui.DocsActivity;
import com.syneria.autospark.features.autospark.ui.FunctionEditActivity;
import com.syneria.autospark.features.autospark.ui.MacroEditActivity;
import com.syneria.autospark.features.autospark.ui.SparkSettingsActivity;
import com.syneria.autospark.features.autospark.ui.TemplateEditActivity;

import java.util.Collections;

/**
 * Runs one settings action picked by actionId. execute always returns the shared UNIT value,
 * whichever branch ran.
 */
public final class SettingsAction implements ActionTask {
  /**
   * Chooses the branch in execute; values 0 to 17 have their own cases, and any other value opens
   * the file picker.
   */
  public final int actionId;
  public final SparkSettingsActivity activity;

  public SettingsAction(SparkSettingsActivity activity, int actionId) {
    this.actionId = actionId;
    this.activity = activity;
  }

  @Override
  public final Object execute() {
    SparkUiFactory unit = SparkUiFactory.UNIT;

    switch (this.actionId) {
      case 0:
        // Action 0 does not run inline: it hands a new action 17, the snapshot refresh broadcast,
        // to performAction.
        activity.performAction(new SettingsAction(activity, 17));
        break;

      case 1:
        activity.startActivity(new Intent(activity, DocsActivity.class));
        break;

      case 2:
        activity.setCurrentPage("overview");
        break;

      case 3:
        activity.setCurrentPage("assign");
        break;

      case 4:
        activity.setCurrentPage("editor");
        break;

      case 5:
        // Clearing the page before refreshPage leaves no page selected instead of naming one.
        activity.currentPage = null;
        activity.refreshPage();
        break;

      case 6:
        activity.setCurrentPage("host");
        break;

      case 7:
        activity.setCurrentPage("config");
        break;

      case 8:
        activity.setCurrentPage("about");
        break;

      case 9:
        // The store update comes first, so the toast and refreshPage run only after updateConfig
        // has returned.
        SparkConfigStore.INSTANCE.updateConfig(activity, new ScriptOps(16));
        // All toasts in this class are short.
        Toast.makeText(activity, "已清除手动标记", Toast.LENGTH_SHORT).show();
        activity.refreshPage();
        break;

      case 10:
        // Export starts from a fresh selection, no export keys and an emptied import key set, so
        // state from an earlier import or export is not carried over.
        activity.selection = new TransferSelection();
        activity.exportKeys = Collections.emptySet();
        activity.importIncludeKeys.clear();
        activity.setCurrentPage("export");
        break;

      case 11:
        // Import starts with no loaded config and an empty key set.
        activity.importedConfig = null;
        activity.importIncludeKeys.clear();
        activity.setCurrentPage("import");
        break;

      case 12:
        // Actions 12 and 13 differ only in the flag passed to promoteSelectedSessions.
        activity.promoteSelectedSessions(true);
        break;

      case 13:
        activity.promoteSelectedSessions(false);
        break;

      case 14:
        // New macro: launch MacroEditActivity without an ID.
        activity.startActivity(new Intent(activity, MacroEditActivity.class)
            .putExtra("macro_id", (String) null));
        break;

      case 15:
        // New control function: launch FunctionEditActivity without an ID.
        activity.startActivity(new Intent(activity, FunctionEditActivity.class)
            .putExtra("function_id", (String) null));
        break;

      case 16:
        // New template group: launch TemplateEditActivity without a groupId.
        activity.startActivity(new Intent(activity, TemplateEditActivity.class)
            .putExtra("group_id", (String) null));
        break;

      case 17:
        activity.sendBroadcast(new Intent(SparkAutoSender.ACTION_REFRESH_SNAPSHOT));
        Toast.makeText(activity, "已请求刷新，请稍候…", Toast.LENGTH_SHORT).show();
        break;

      default:
        // Open the system document picker so the user can choose a file.
        Object createFailure;
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT)
            .addCategory(Intent.CATEGORY_OPENABLE)
            .setType("*/*");
        try {
          // The chosen document comes back to the activity's onActivityResult under request code
          // 98; if no app handles the intent, startActivityForResult throws
          // ActivityNotFoundException.
          activity.startActivityForResult(intent, 98);
          createFailure = unit;
        } catch (Throwable exc) {
          createFailure = new FailureResult(exc);
        }
        // Any Throwable from the launch is wrapped in a FailureResult, and a non-null exception
        // from it shows a toast instead of propagating.
        if (ResultHelper.exceptionOrNull(createFailure) != null) {
          Toast.makeText(activity, "没有可用的文件管理器", Toast.LENGTH_SHORT).show();
        }
        break;
    }

    return unit;
  }
}
