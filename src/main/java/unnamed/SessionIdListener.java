package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

import com.syneria.autospark.features.autospark.ui.SparkSettingsActivity;

/**
 * The "复制会话 ID" entry of a conversation's long-press menu (kind 1): puts the conversation id on
 * the clipboard.
 */
public final class SessionIdListener implements ActionTask {
    public final SparkSettingsActivity activity;
    public final String id;
    public final int kind;

    public SessionIdListener(SparkSettingsActivity activity, String id, int kind) {
        this.activity = activity;
        this.id = id;
        this.kind = kind;
    }

    @Override
    public final Object execute() {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("会话 ID", id));
        Toast.makeText(activity, "已复制会话 ID", Toast.LENGTH_SHORT).show();
        return SparkUiFactory.UNIT;
    }
}
