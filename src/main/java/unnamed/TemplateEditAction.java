/*
 * Carries out the template editor's buttons and menu items on the activity's state, from deleting
 * and saving to previewing and choosing inheriting conversations. It reads the activity's vars,
 * nameField, editor, groupId, isExisting and script, and writes through SparkConfigStore. Dialog
 * choices go to separate listener classes that finish the work. nameField and editor are set late,
 * so each branch checks them and throws through Objects2 while they are still null. Any throwable
 * leaves execute unchanged through rethrow.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Toast;

import com.syneria.autospark.features.autospark.script.PreviewData;
import com.syneria.autospark.features.autospark.script.SparkScriptEngine;
import com.syneria.autospark.features.autospark.script.TemplateVarPrelude;
import com.syneria.autospark.features.autospark.ui.TemplateEditActivity;
import com.syneria.autospark.features.autospark.ui.VariableListActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

import kotlin.collections.CollectionsKt;

/**
 * One instance per activity callback. actionId picks the branch in execute, and every branch
 * returns ViewUtils.UNIT.
 */
public final class TemplateEditAction implements ActionTask {
    /**
     * 0 delete prompt, 1 close, 2 variable list, 3 save, 4 preview, 5 suggestions, 6 format, 7
     * mount macros; every other value falls to the default branch.
     */
    public final int actionId;
    public final TemplateEditActivity activity;

    public TemplateEditAction(final TemplateEditActivity activity, final int actionId) {
        this.actionId = actionId;
        this.activity = activity;
    }

    @Override
    public final Object execute() {
        // The whole switch is wrapped so that checked exceptions, such as JSONException from
        // JSONObject.put, can leave execute without a throws clause.
        try {
            switch (this.actionId) {
                case 0: {
                    // Building this dialog changes nothing. Deletion runs only when the positive
                    // button fires TemplateDialogListener with id 0.
                    new AlertDialog.Builder(this.activity).setTitle("\u5220\u9664\u6a21\u677f\uff1f")
                            .setMessage("\u6302\u5728\u8be5\u6a21\u677f\u4e0b\u7684\u4f1a\u8bdd\u4f1a\u9000\u56de\u300c\u7a7a\u767d\u6a21\u677f\u300d\uff0c\u5185\u5bb9\u4fdd\u7559\u3002")
                            .setPositiveButton("\u5220\u9664", new TemplateDialogListener(this.activity, 0))
                            .setNegativeButton("\u53d6\u6d88", null).show();
                    // Returns at once while the dialog stays open; any work happens later in its
                    // listener.
                    return ViewUtils.UNIT;
                }
                case 1: {
                    // Closes without writing anything to the config.
                    this.activity.finish();
                    return ViewUtils.UNIT;
                }
                case 2: {
                    final Intent intent = new Intent(this.activity, VariableListActivity.class);
                    final List vars = this.activity.vars;
                    // Variables travel as a JSON array of {name, expr} objects under "vars_json".
                    // An empty vars list sends "[]".
                    final JSONArray array = new JSONArray();
                    for (final TemplateVar variable : (Iterable<TemplateVar>) vars) {
                        // Example: a variable named x with expr y + 1 becomes
                        // {"name":"x","expr":"y + 1"}, and entries keep the order of vars.
                        array.put(new JSONObject().put("name", variable.name).put("expr", variable.expr));
                    }
                    // putExtra returns the same Intent, so intent and editorScopeIntent are one
                    // object carrying both extras.
                    final Intent editorScopeIntent = intent.putExtra("vars_json", array.toString());
                    // The name field supplies vars_owner, trimmed, alongside the variables.
                    final EditText nameField = this.activity.nameField;
                    // nameField is assigned late, so reaching this before it is set throws instead
                    // of returning.
                    if (nameField == null) {
                        Objects2.throwUninitializedProperty("nameField");
                        // throw null is not reached when the helper throws; if the helper
                        // returned, the branch would still stop with a NullPointerException.
                        throw null;
                    }
                    // 114 is the request code under which the variable list returns its result
                    this.activity.startActivityForResult(editorScopeIntent.putExtra("vars_owner",
                            StringUtils.trim(nameField.getText().toString()).toString()), 114);
                    return ViewUtils.UNIT;
                }
                case 3: {
                    final TemplateEditActivity activity2 = this.activity;
                    final EditText editText = activity2.nameField;
                    if (editText == null) {
                        Objects2.throwUninitializedProperty("nameField");
                        throw null;
                    }
                    // The name is trimmed before saving, while the script text is stored as the
                    // editor returns it.
                    final String string = StringUtils.trim(editText.getText().toString()).toString();
                    final CodeEditor editor = activity2.editor;
                    if (editor == null) {
                        Objects2.throwUninitializedProperty("editor");
                        throw null;
                    }
                    // text is the editor's current content, and it is both what gets saved and
                    // what is compared with script.
                    final String text = editor.getText();
                    // Existing templates are updated in place. New ones take the else branch and
                    // get a fresh random UUID as their id.
                    if (activity2.isExisting) {
                        // This comparison happens before the save is applied. An unchanged script
                        // skips the sync prompt and only closes the activity.
                        final boolean equal = Objects2.areEqual(text, activity2.script);
                        final SparkConfigStore store = SparkConfigStore.INSTANCE;
                        // SelectionListener is the mutation handed to updateConfig; it receives
                        // the trimmed name and the unmodified script text.
                        store.updateConfig(activity2, new SelectionListener(activity2, string, text, 4));
                        // The group is looked up again after saving. If it cannot be found, the
                        // activity finishes without prompting.
                        final Template group = store.loadConfig(activity2).findGroup(activity2.groupId);
                        if (!equal && group != null) {
                            // The config is reloaded so the conversation list reflects the save
                            // just made.
                            final SparkConfig loadConfig2 = store.loadConfig(activity2);
                            // Only conversations returned for group.id are considered for the sync
                            // prompts below.
                            final ArrayList conversationsInGroup = loadConfig2.conversationsInGroup(group.id);
                            final ArrayList list4 = new ArrayList<>();
                            for (final Object next2 : conversationsInGroup) {
                                final ConversationTemplate conversation = (ConversationTemplate) next2;
                                // Only conversations with a stale parent that do not follow
                                // updates automatically are collected. An overwrite would replace
                                // their local edits.
                                if (conversation.hasStaleParent() && !conversation.autoSync) {
                                    list4.add(next2);
                                }
                            }
                            // With no conversation at risk, the four sync choices are offered.
                            // setCancelable(false) forces the user to pick one.
                            if (list4.isEmpty()) {
                                // setItems reports the tapped row's index, 0 to 3 in this order,
                                // to ConfirmClickListener together with group.
                                final String[] choices = {"\u4ec5\u672a\u4fee\u6539\u7684\u4f1a\u8bdd\u6a21\u677f",
                                        "\u4ec5\u5df2\u4fee\u6539\u7684\u4f1a\u8bdd\u6a21\u677f",
                                        "\u5168\u90e8\u4f1a\u8bdd\u6a21\u677f", "\u4e0d\u540c\u6b65"};
                                new AlertDialog.Builder(activity2)
                                        .setTitle("\u6a21\u677f\u5df2\u4fee\u6539\uff0c\u662f\u5426\u540c\u6b65\u5230\u5b50\u6a21\u677f\uff1f")
                                        .setItems(choices, new ConfirmClickListener(activity2, group, 1))
                                        .setCancelable(false).show();
                            } else {
                                // The at-risk conversations are listed one per line, with their
                                // labels resolved through loadConfig2.
                                final String names = CollectionUtils.joinToString(list4, "\n",
                                        new Dispatcher(17, loadConfig2), 30);
                                // This dialog has three exits: overwrite only the listed
                                // conversations, sync all, or keep their edits. Cancelling is
                                // disabled.
                                new AlertDialog.Builder(activity2)
                                        .setTitle("\u8981\u8986\u76d6\u8fd9 " + list4.size()
                                                + " \u4e2a\u6d3e\u751f\u6a21\u677f\u5417\uff1f")
                                        .setMessage("\u4e0b\u9762\u8fd9\u4e9b\u6d3e\u751f\u6a21\u677f\u5df2\u7ecf\u672c\u5730\u6539\u8fc7\u3001\u53c8\u6ca1\u6709\u5f00\u542f\u8ddf\u968f\u66f4\u65b0\uff1a\n\n"
                                                + names
                                                + "\n\n\u8986\u76d6\u540e\u4f1a\u53d8\u6210\u5f53\u524d\u6a21\u677f\u7684\u5185\u5bb9\u3002")
                                        .setPositiveButton("\u8986\u76d6\u8fd9\u4e9b", new DialogClickListener(activity2, list4, group, 1))
                                        .setNeutralButton("\u5168\u90e8\u540c\u6b65", new ConfirmClickListener(activity2, group, 0))
                                        .setNegativeButton("\u4fdd\u7559\u5b83\u4eec\u7684\u4fee\u6539",
                                                new TemplateDialogListener(activity2, 1))
                                        .setCancelable(false).show();
                            }
                        } else {
                            // Reached when the script is unchanged or the saved group is no longer
                            // found.
                            activity2.finish();
                        }
                    } else {
                        // A new template gets its id here, before the config is written.
                        final String string2 = UUID.randomUUID().toString();
                        SparkConfigStore.INSTANCE.updateConfig(activity2, new CreateMutation(string2, string, text, activity2, 1));
                        // The activity closes right after the create mutation, with no sync
                        // prompt.
                        activity2.finish();
                    }
                    return ViewUtils.UNIT;
                }
                case 4: {
                    // The config is loaded once and serves the macros, the script source, the
                    // sample entry and the environment.
                    final SparkConfig loadConfig3 = SparkConfigStore.INSTANCE.loadConfig(this.activity);
                    final CodeEditor editor2 = this.activity.editor;
                    if (editor2 == null) {
                        Objects2.throwUninitializedProperty("editor");
                        throw null;
                    }
                    final String text2 = editor2.getText();
                    final String groupId2 = this.activity.groupId;
                    List macrosFor;
                    // Without a groupId the preview uses an empty macro list.
                    if (groupId2 != null) {
                        macrosFor = loadConfig3.macrosFor(groupId2);
                    } else {
                        macrosFor = null;
                    }
                    // The source is built from the editor's current text, not from a stored body,
                    // so the preview shows unsaved edits.
                    final String buildScriptSource = loadConfig3.buildScriptSource(text2,
                            macrosFor == null ? Collections.emptyList() : macrosFor);
                    // The entry from findEntry(…, 0) supplies the sample scope. When it is null,
                    // the title shows a placeholder note instead of an entry title.
                    final ConversationEntry entry = ConfigIo.findEntry(loadConfig3, 0);
                    final List vars = this.activity.vars;
                    Object success;
                    try {
                        // The variable prelude is prepended so the script sees the template
                        // variables. Any throwable from rendering becomes a FailureResult instead
                        // of escaping.
                        success = SparkScriptEngine.INSTANCE.render(TemplateVarPrelude.INSTANCE.of(vars) + buildScriptSource,
                                ConfigIo.snapshotVars(entry), PreviewData.INSTANCE.env(loadConfig3, this.activity.groupId));
                    } catch (Throwable t) {
                        success = new FailureResult(t);
                    }
                    final Throwable exceptionOrNull = ResultUtils.exceptionOrNull(success);
                    // If getMessage is null, the error text falls back to toString. The dialog
                    // then shows this prefixed error in place of the render output.
                    if (exceptionOrNull != null) {
                        final String message = exceptionOrNull.getMessage();
                        success = StringUtils.concat("\u3010\u9884\u89c8\u5931\u8d25\u3011",
                                message == null ? exceptionOrNull.toString() : message);
                    }
                    // The cast holds because success is now either the render result or the error
                    // string.
                    final String s4 = (String) success;
                    // The preview dialog has a single acknowledging button and changes no state.
                    new AlertDialog.Builder(this.activity)
                            .setTitle("\u9884\u89c8\uff08\u6837\u4f8b\uff1a"
                                    + (entry != null ? entry.title() : "\u65e0\u7f13\u5b58\uff0c\u7528\u5360\u4f4d\u503c") + "\uff09")
                            .setMessage(s4).setPositiveButton("\u597d", null).show();
                    return ViewUtils.UNIT;
                }
                case 5: {
                    // Suggestions act on the editor alone.
                    final CodeEditor editor3 = this.activity.editor;
                    if (editor3 == null) {
                        Objects2.throwUninitializedProperty("editor");
                        throw null;
                    }
                    editor3.showSuggestions();
                    return ViewUtils.UNIT;
                }
                case 6: {
                    final CodeEditor editor4 = this.activity.editor;
                    if (editor4 == null) {
                        Objects2.throwUninitializedProperty("editor");
                        throw null;
                    }
                    editor4.format();
                    return ViewUtils.UNIT;
                }
                case 7: {
                    final String groupId = this.activity.groupId;
                    // Mounting macros only applies when a group id exists. A blank name is replaced by a
                    // fixed default label.
                    if (groupId != null) {
                        final EditText nameField2 = this.activity.nameField;
                        if (nameField2 == null) {
                            Objects2.throwUninitializedProperty("nameField");
                            throw null;
                        }
                        // Unlike the save action, the label passed here is the field text without
                        // trimming.
                        final String string3 = nameField2.getText().toString();
                        ConfigIo.showConversationDialog(this.activity, groupId,
                                StringUtils.isBlank(string3) ? "\u672c\u6a21\u677f" : string3, new NoOpTask(2));
                    }
                    // With a null groupId this action does nothing and shows no message.
                    return ViewUtils.UNIT;
                }
                default: {
                    // This branch handles any id above 7 and lets the user choose which visible
                    // snapshots inherit from this template.
                    final String groupId = this.activity.groupId;
                    if (groupId != null) {
                        // Reads the stored config, so the checked boxes reflect inheritance as
                        // last saved.
                        final SparkConfig loadConfig = SparkConfigStore.INSTANCE.loadConfig(this.activity);
                        final Iterable snapshots = loadConfig.snapshots;
                        final ArrayList list2 = new ArrayList<>();
                        for (final Object next : snapshots) {
                            // Hidden snapshots are left out of the choice list.
                            if (!((ConversationEntry) next).hidden) {
                                list2.add(next);
                            }
                        }
                        // With no visible snapshots, a short toast replaces the dialog.
                        if (list2.isEmpty()) {
                            Toast.makeText(this.activity,
                                    "\u6682\u65e0\u4f1a\u8bdd\u5feb\u7167\uff0c\u8bf7\u5148\u5728\u4e3b\u9875\u5237\u65b0\u4f1a\u8bdd",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            final int size = list2.size();
                            // The array is index-aligned with list2 and starts checked where the
                            // conversation already inherits from groupId. Both listeners share
                            // this same array.
                            final boolean[] array = new boolean[size];
                            for (int i = 0; i < size; ++i) {
                                final ConversationTemplate conversation =
                                        loadConfig.findConversation(((ConversationEntry) list2.get(i)).id);
                                array[i] = Objects2.areEqual(conversation != null ? conversation.inheritFrom : null, groupId);
                            }
                            final AlertDialog.Builder builder = new AlertDialog.Builder(this.activity)
                                    .setTitle("\u9009\u62e9\u7ee7\u627f\u672c\u6a21\u677f\u7684\u4f1a\u8bdd");
                            // collectionSizeOrDefault only presizes the title list to the size of
                            // list2.
                            final ArrayList elements = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(list2, 10));
                            for (int j = 0; j < list2.size(); ++j) {
                                String s3 = ((ConversationEntry) list2.get(j)).title();
                                // Blank titles get a placeholder, so every row still lines up with
                                // its entry in array.
                                if (StringUtils.isBlank(s3)) {
                                    s3 = "(\u65e0\u540d)";
                                }
                                elements.add(s3);
                            }
                            // Cancel passes no listener, so only the apply button hands list2 and
                            // the toggled array on.
                            builder.setMultiChoiceItems((CharSequence[]) elements.toArray(new String[0]), array,
                                    new MultiChoiceListener(array, 4))
                                    .setPositiveButton("\u5e94\u7528", new InheritApplyClickListener(this.activity, groupId, list2, array))
                                    .setNegativeButton("\u53d6\u6d88", null).show();
                        }
                    }
                    return ViewUtils.UNIT;
                }
            }
        } catch (Throwable thrown) {
            // rethrow never returns; the throw keyword here only lets the compiler accept the
            // branch.
            throw rethrow(thrown);
        }
    }

    // Rethrows checked exceptions (e.g. from JSONObject.put) without declaring them.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original throwable is thrown as it is, not
        // wrapped.
        throw (T) thrown;
    }
}
