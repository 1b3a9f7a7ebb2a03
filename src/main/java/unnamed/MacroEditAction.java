/*
 * Performs one button action of the macro editor screen, chosen by the action code given at
 * construction. The cases read and update fields of MacroEditActivity (macro id, sandbox
 * variables, targets, name field, editor) and load or update the stored config through
 * SparkConfigStore. The target picker builds parallel label and key lists and hands one checked
 * array to both dialog listeners. Every case returns SparkUiFactory.UNIT. Any Throwable, including
 * checked JSON errors, is rethrown unchanged through rethrow.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Toast;

import com.syneria.autospark.features.autospark.ui.MacroEditActivity;
import com.syneria.autospark.features.autospark.ui.SandboxVarsActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * There is one task per control of MacroEditActivity, chosen by action: 0 opens sandbox variables,
 * 1 closes, 2 saves, 3 picks targets, 4 shows suggestions, 5 formats, and any other value
 * asks before deleting.
 */
public final class MacroEditAction implements ActionTask {
    /**
     * Selects the case in execute; any value other than 0 to 5 leads to the delete prompt.
     */
    public final int action;
    public final MacroEditActivity activity;

    public MacroEditAction(MacroEditActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final Object execute() {
        try {
            int action = this.action;
            switch (action) {
                case 0: {
                    String id = activity.macroId;
                    // A macro without an id gets a random UUID here and keeps it on the activity,
                    // so the owner key "macro:<id>" stays the same on later calls.
                    if (id == null) {
                        id = UUID.randomUUID().toString();
                        activity.macroId = id;
                        id.getClass();
                    }
                    Intent intent = new Intent(activity, SandboxVarsActivity.class).putExtra("owner", "macro:".concat(id));
                    Iterable iterable = activity.sandboxVars;
                    // If sandboxVars is null, getClass throws NullPointerException before anything
                    // is sent.
                    iterable.getClass();
                    JSONArray arr = new JSONArray();
                    // Each variable becomes an object with owner, key and value. The array travels
                    // as the "vars" extra in its string form.
                    for (SandboxVariable v : (Iterable<SandboxVariable>) iterable) {
                        arr.put(new JSONObject().put("owner", v.owner).put("key", v.key).put("value", v.value));
                    }
                    String string = arr.toString();
                    string.getClass();
                    // Started for a result under request code 147.
                    activity.startActivityForResult(intent.putExtra("vars", string), 147);
                    return SparkUiFactory.UNIT;
                }
                case 1: {
                    activity.finish();
                    return SparkUiFactory.UNIT;
                }
                case 2: {
                    MacroEditActivity ca = this.activity;
                    EditText nameField = ca.nameInput;
                    if (nameField == null) {
                        Objects2.throwUninitialized("nameField");
                        throw null;
                    }
                    // The name is trimmed before saving, while the editor text is saved exactly as
                    // typed.
                    String name = StringUtils.trim(nameField.getText().toString()).toString();
                    CodeEditor editor = ca.editor;
                    if (editor == null) {
                        Objects2.throwUninitialized("editor");
                        throw null;
                    }
                    String source = editor.getText();
                    long timestamp = System.currentTimeMillis();
                    SparkConfigStore sc = SparkConfigStore.INSTANCE;
                    // ActionUpdater carries the activity, name, source, current time and 0 into
                    // updateConfig. The toast and finish come only after that call returns.
                    ActionUpdater updater = new ActionUpdater(ca, name, source, timestamp, 0);
                    sc.updateConfig(ca, updater);
                    Toast.makeText(ca, "已保存", Toast.LENGTH_SHORT).show();
                    ca.finish();
                    return SparkUiFactory.UNIT;
                }
                case 3: {
                    SparkConfig config = SparkConfigStore.INSTANCE.loadConfig(activity);
                    Iterable iterable = config.groups;
                    Iterable snapshots = config.snapshots;
                    ArrayList visible = new ArrayList();
                    // Conversations marked hidden are left out of both the labels and the keys.
                    for (Object visibleEl : snapshots) {
                        if (!((ConversationEntry) visibleEl).hidden) {
                            visible.add(visibleEl);
                        }
                    }
                    ArrayList labels = new ArrayList(ArrayUtils.collectionSizeOrDefault(iterable));
                    Iterator templateIterator = iterable.iterator();
                    while (templateIterator.hasNext()) {
                        Template template = (Template) templateIterator.next();
                        String name = template.name;
                        // A blank name or title is shown as a placeholder label, but its real id
                        // is still used as the key.
                        if (StringUtils.isBlank(name)) {
                            name = "(未命名)";
                        }
                        labels.add("模板：" + name);
                    }
                    ArrayList labels2 = new ArrayList(ArrayUtils.collectionSizeOrDefault(visible));
                    Iterator entryIterator = visible.iterator();
                    while (entryIterator.hasNext()) {
                        String title = ((ConversationEntry) entryIterator.next()).title();
                        if (StringUtils.isBlank(title)) {
                            title = "(无名)";
                        }
                        labels2.add("会话：" + title);
                    }
                    ArrayList labels3 = ListUtils.plus(labels, labels2);
                    // With no templates and no visible conversations, the dialog is skipped and a
                    // toast is shown instead.
                    if (labels3.isEmpty()) {
                        Toast.makeText(activity, "还没有模板或会话，先去模板页/刷新会话", Toast.LENGTH_SHORT).show();
                        return SparkUiFactory.UNIT;
                    } else {
                        // Keys are built in the same order as the labels, templates first, so
                        // index i names the same item in labels3, keys3 and checked. For example,
                        // two templates and one conversation put the templates at 0 and 1 and the
                        // conversation at 2.
                        ArrayList keys = new ArrayList(ArrayUtils.collectionSizeOrDefault(iterable));
                        Iterator templateIdIterator = iterable.iterator();
                        while (templateIdIterator.hasNext()) {
                            keys.add(((Template) templateIdIterator.next()).id);
                        }
                        ArrayList keys2 = new ArrayList(ArrayUtils.collectionSizeOrDefault(visible));
                        Iterator entryIdIterator = visible.iterator();
                        while (entryIdIterator.hasNext()) {
                            keys2.add(((ConversationEntry) entryIdIterator.next()).id);
                        }
                        ArrayList keys3 = ListUtils.plus(keys, keys2);
                        boolean[] checked = new boolean[keys3.size()];
                        int i = 0;
                        for (int length = checked.length; i < length; i++) {
                            // An item starts checked when its id is already in the activity's
                            // targets.
                            checked[i] = activity.targets.contains(keys3.get(i));
                        }
                        // MultiChoiceListener and DialogClickListener both receive the same
                        // checked array, and DialogClickListener also gets keys3 to match
                        // positions to ids.
                        new AlertDialog.Builder(activity).setTitle("宏挂到哪些模板 / 会话").setMultiChoiceItems((CharSequence[]) labels3.toArray(new String[0]), checked, new MultiChoiceListener(checked, 0)).setPositiveButton("应用", new DialogClickListener(activity, keys3, checked, 0)).setNegativeButton("取消", null).show();
                        return SparkUiFactory.UNIT;
                    }
                }
                case 4: {
                    CodeEditor ev = activity.editor;
                    if (ev == null) {
                        Objects2.throwUninitialized("editor");
                        throw null;
                    }
                    ev.showSuggestions();
                    return SparkUiFactory.UNIT;
                }
                case 5: {
                    CodeEditor ev = activity.editor;
                    if (ev == null) {
                        Objects2.throwUninitialized("editor");
                        throw null;
                    }
                    ev.format();
                    return SparkUiFactory.UNIT;
                }
                default: {
                    String id = activity.macroId;
                    // Without a macro id, no prompt appears. On confirm, the id and 1 are handed
                    // to ClickHandler.
                    if (id != null) {
                        new AlertDialog.Builder(activity).setTitle("删除这个宏？").setMessage("宏是独立的临时脚本，删掉不影响任何模板内容。").setPositiveButton("删除", new ClickHandler(activity, id, 1)).setNegativeButton("取消", null).show();
                    }
                    return SparkUiFactory.UNIT;
                }
            }
        } catch (Throwable e) {
            // Catching here lets execute skip a throws clause for checked exceptions such as
            // JSONException from JSONObject.put. The original throwable is what propagates.
            throw rethrow(e);
        }
    }

    // rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as an unchecked type at the call site, so the cast is unchecked and the
        // throwable is thrown as it is. The method never returns, and the throw at the caller only
        // satisfies the compiler.
        throw (T) thrown;
    }
}
