/*
 * Handles a button press from the template editor's confirmation dialogs and then closes the
 * editor. For kind 0 it gives SparkConfigStore.updateConfig a function that receives the current
 * config. That function returns a new config with freshly built group, conversation and macro
 * lists and leaves the old lists as they were. Any other kind only closes the editor.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.Toast;

import com.syneria.autospark.features.autospark.ui.TemplateEditActivity;

import java.util.ArrayList;

/**
 * Buttons of the template editor's dialogs. Kind 0 ("删除") deletes the group; its conversations
 * fall back to the blank template and keep their text and variables, and no macro stays mounted on
 * it. Kind 1 ("保留它们的修改") leaves the derived templates as they are and closes.
 */
public final class TemplateDialogListener implements DialogInterface.OnClickListener {
    public final TemplateEditActivity activity;
    public final int kind;

    public TemplateDialogListener(TemplateEditActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (this.kind == 0) {
            String groupId = activity.groupId;
            // Read once before the update, so every conversation reset by this deletion gets the
            // same time value.
            long now = System.currentTimeMillis();
            SparkConfigStore.INSTANCE.updateConfig(activity, obj -> {
                SparkConfig config = (SparkConfig) obj;
                ArrayList groups = new ArrayList();
                for (Template g : config.groups) {
                    if (!g.id.equals(groupId)) groups.add(g);
                }
                ArrayList conversations = new ArrayList();
                for (ConversationTemplate c : config.conversations) {
                    if (Objects2.equal(c.inheritFrom, groupId)) {
                        // The rebuilt entry keeps conversationId, body, selectedAt and variables
                        // and receives now in the time position; inheritFrom is not passed along.
                        c = SparkUiFactory.createEntryWithSha256(c.conversationId, c.body, now, c.selectedAt, c.variables);
                    }
                    conversations.add(c);
                }
                // Its macros are no longer mounted on it.
                ArrayList macros = new ArrayList();
                // Every macro is copied, whether or not its sets contain groupId.
                for (MacroScript m : config.macros) {
                    macros.add(MacroScript.copy(m, SetUtils.minusElement(m.appliesTo, groupId),
                            SetUtils.minusElement(m.templateOnly, groupId), 0));
                }
                // 32499 takes every field from config except groups, conversations and macros.
                return SparkConfig.copy(config, false, null, groups, conversations, null, null, null, null, macros,
                        null, null, null, 0L, 0L, false, 32499);
            });
            // The toast appears after updateConfig returns and before the activity closes.
            Toast.makeText(activity, "已删除", Toast.LENGTH_SHORT).show();
        }
        // Runs for every kind, so kind 1 and any other value simply close the editor.
        activity.finish();
    }
}
