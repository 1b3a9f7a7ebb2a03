/*
 * Runs one of the edit screen's actions, chosen by mode, against the activity and the config
 * loaded from SparkConfigStore. Each mode that reads the config loads it fresh, then finds the
 * current conversation's template by id and its cached snapshot entry by matching ids in
 * snapshots. Modes 2 and 6 change the config through updateConfig and then refresh the editor or
 * the info view. Other modes open the variable page, a dialog or a rendered preview. Only the
 * variable page launch and the preview catch errors, turning them into a toast or preview text,
 * and every branch returns SparkUiFactory.INSTANCE.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.Toast;

import com.syneria.autospark.features.autospark.script.PreviewData;
import com.syneria.autospark.features.autospark.script.SparkScriptEngine;
import com.syneria.autospark.features.autospark.script.TemplateVarPrelude;
import com.syneria.autospark.features.autospark.ui.ConversationEditActivity;
import com.syneria.autospark.features.autospark.ui.VariableListActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import kotlin.text.StringsKt;

/**
 * Actions of {@code ConversationEditActivity}; {@code this.mode} selects which one runs.
 */
public final class ConversationEditAction implements ActionTask {
    /**
     * Picks the branch in execute: modes 0 to 8 each have their own case.
     */
    public final int mode;
    public final ConversationEditActivity activity;

    public ConversationEditAction(ConversationEditActivity activity, int what) {
        mode = what;
        this.activity = activity;
    }

    @Override
    public final Object execute() {
        switch(mode)
        {
            case 0:
            {
                ConversationEntry entry = null;
                // The scan stops at the first snapshot whose id equals the activity's conversation
                // id, and entry stays null when no snapshot matches.
                for (Object item : SparkConfigStore.INSTANCE.loadConfig(activity).snapshots)
                {
                    if (((ConversationEntry) item).id.equals(activity.conversationId))
                    {
                        entry = (ConversationEntry) item;
                        break;
                    }
                }
                String title = entry != null ? entry.title() : "本会话";
                // The dialog gets a mode-3 action, and that action's only effect is to call
                // refreshInfo.
                ConfigIo.showConversationDialog(activity, activity.conversationId, title,
                        new ConversationEditAction(activity, 3));
                return SparkUiFactory.INSTANCE;
            }
            case 1:
            {
                SparkUiFactory unit = SparkUiFactory.INSTANCE;
                SparkConfig cfg = SparkConfigStore.INSTANCE.loadConfig(activity);
                ConversationTemplate conversation = cfg.findConversation(activity.conversationId);
                String parentId = conversation != null ? conversation.parentId : null;
                // When there is no template or no parent, the lookup gets an empty string as the
                // parent id.
                List inherited = cfg.collectInheritedVariables(parentId != null ? parentId : "");
                ConversationEntry entry = null;
                for (Object item : cfg.snapshots)
                {
                    if (((ConversationEntry) item).id.equals(activity.conversationId))
                    {
                        entry = (ConversationEntry) item;
                        break;
                    }
                }
                // 变量页标题:优先用缓存里的名字,空白时用配置里的名字
                String owner = null;
                if (entry != null)
                {
                    owner = entry.title();
                    if (StringsKt.isBlank(owner))
                    {
                        owner = null;
                    }
                }
                if (owner == null)
                {
                    owner = cfg.resolveSnapshotName(activity.conversationId);
                }
                Object result;
                try
                {
                    Intent intent = new Intent(activity, VariableListActivity.class);
                    // Own variables are sent as JSON, or an empty list when the template is
                    // missing, next to the inherited ones. The parent id and the owner label go as
                    // separate extras, and 116 is the request code for the result.
                    List vars = conversation != null ? conversation.variables : null;
                    activity.startActivityForResult(intent
                            .putExtra("vars_json", ConfigIo.varsToJson(vars != null ? vars : EmptyCollections.LIST).toString())
                            .putExtra("vars_inherited_json", ConfigIo.varsToJson(inherited).toString())
                            .putExtra("vars_parent_id", conversation != null ? conversation.parentId : null)
                            .putExtra("vars_owner", owner), 116);
                    result = unit;
                }
                catch (Throwable th)
                {
                    // Any throw while building or starting the intent, such as no activity to
                    // handle it, is kept as a Failure. It only leads to the toast below, and the
                    // method still returns normally.
                    result = new Failure(th);
                }
                if (Results.exceptionOrNull(result) != null)
                {
                    Toast.makeText(activity, "打不开变量页", Toast.LENGTH_SHORT).show();
                }
                return unit;
            }
            case 2:
            {
                SparkConfigStore store = SparkConfigStore.INSTANCE;
                // The config is loaded again after the update, so the editor shows the body as it
                // is stored once the task has run. A missing template or body clears the editor.
                store.updateConfig(activity, new ConversationEditTask(activity, 0));
                CodeEditor editor = activity.editor;
                SparkConfig cfg = store.loadConfig(activity);
                ConversationTemplate conversation = cfg.findConversation(activity.conversationId);
                String body = "";
                if (conversation != null && conversation.body != null)
                {
                    body = conversation.body;
                }
                editor.replaceText(body);
                activity.refreshInfo();
                Toast.makeText(activity, "已重置为父模板内容", Toast.LENGTH_SHORT).show();
                return SparkUiFactory.INSTANCE;
            }
            case 3:
                activity.refreshInfo();
                return SparkUiFactory.INSTANCE;
            case 4:
                // The flag is cleared before refreshContent so that the refresh sees the new
                // state.
                activity.inheriting = false;
                activity.refreshContent();
                return SparkUiFactory.INSTANCE;
            case 5:
                activity.finish();
                return SparkUiFactory.INSTANCE;
            case 6:
            {
                // The time is taken before the text is read, and both go to the transform in a
                // single updateConfig call.
                long now = System.currentTimeMillis();
                CodeEditor editor = activity.editor;
                String text = editor.getText();
                SparkConfigStore.INSTANCE.updateConfig(activity, new ConversationEditTransform(activity, text, now, 0));
                Toast.makeText(activity, "已保存", Toast.LENGTH_SHORT).show();
                // refreshInfo runs after updateConfig, so the info view reads the updated config.
                activity.refreshInfo();
                return SparkUiFactory.INSTANCE;
            }
            case 7:
            {
                SparkConfig cfg = SparkConfigStore.INSTANCE.loadConfig(activity);
                ConversationEntry entry = null;
                for (Object item : cfg.snapshots)
                {
                    if (((ConversationEntry) item).id.equals(activity.conversationId))
                    {
                        entry = (ConversationEntry) item;
                        break;
                    }
                }
                List ownIds = Collections.singletonList(activity.conversationId);
                ConversationTemplate conversation = cfg.findConversation(activity.conversationId);
                // Example: conversation c1 with parent t1 gives the chain [c1, t1], and without a
                // parent the chain is just [c1]; macrosApplyingTo receives that chain.
                String parentId = conversation != null ? conversation.parentId : null;
                /* 本会话的链在前,父模板的链在后 */
                ArrayList chain = ListOps.plus(ownIds, parentId != null ? Collections.singletonList(parentId) : EmptyCollections.LIST);
                CodeEditor editor = activity.editor;
                // The script is built from the editor's current text, not the stored body, so
                // unsaved edits are previewed.
                String source = cfg.buildScriptSource(editor.getText(), cfg.macrosApplyingTo(chain));
                List vars = cfg.variablesFor(activity.conversationId);
                Object rendered;
                try
                {
                    SparkScriptEngine engine = SparkScriptEngine.INSTANCE;
                    // The variable prelude is put in front of the source so the declarations come
                    // first. The snapshot values, taken from entry (which may be null), and the
                    // preview environment are passed beside the script.
                    String script = TemplateVarPrelude.INSTANCE.of(vars) + source;
                    Map snapshotVars = ConfigIo.snapshotVars(entry);
                    PreviewData data = PreviewData.INSTANCE;
                    rendered = engine.render(script, snapshotVars, data.env(cfg, activity.conversationId));
                }
                catch (Throwable th)
                {
                    rendered = new Failure(th);
                }
                // A failed render becomes preview text: the prefix plus the error message, or the
                // error's toString when the message is null, so the dialog still opens.
                Throwable error = Results.exceptionOrNull(rendered);
                if (error != null)
                {
                    String message = error.getMessage();
                    rendered = StringUtils.concat("【预览失败】", message == null ? error.toString() : message);
                }
                // On success the render result is cast to String for the dialog.
                String preview = (String) rendered;
                // The title names the cached snapshot, or says that placeholder values are used
                // when there is none.
                new AlertDialog.Builder(activity)
                        .setTitle("预览（" + (entry != null ? entry.title() : "无缓存，用占位值") + "）")
                        .setMessage(preview).setPositiveButton("好", null).show();
                return SparkUiFactory.INSTANCE;
            }
            case 8:
                activity.editor.showSuggestions();
                return SparkUiFactory.INSTANCE;
            default:
                // Reached for every mode outside 0 to 8, including negative values.
                activity.editor.format();
                return SparkUiFactory.INSTANCE;
        }
    }
}
