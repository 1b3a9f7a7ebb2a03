/*
 * Runs one action of the variable list screen, chosen by `type`. 0 closes the screen. 1 previews
 * every variable by rendering a generated script against a sample conversation and showing the
 * output in a dialog. 2 returns the edited variables as a JSON result and closes. Any other value
 * adds an empty row and focuses it. Each branch returns ViewUtils.INSTANCE, and any throwable is
 * rethrown unchecked.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.syneria.autospark.features.autospark.script.PreviewData;
import com.syneria.autospark.features.autospark.script.SparkScriptEngine;
import com.syneria.autospark.features.autospark.script.TemplateVarPrelude;
import com.syneria.autospark.features.autospark.ui.VariableListActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

public final class VariableListTask implements ActionTask {
    public final int type;
    public final VariableListActivity activity;

    public VariableListTask(VariableListActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override // unnamed.ActionTask
    public final Object execute() {
        try {
            switch (this.type) {
                case 0:
                    this.activity.finish();
                    return ViewUtils.INSTANCE;
                case 1:
                    // Inherited variables come first, then the ones collected from the rows, so
                    // the preview follows that order.
                    List vars = ListUtils.plus(activity.inheritedVars, this.activity.collectVariables());
                    if (vars.isEmpty()) {
                        Toast.makeText(this.activity, "还没有变量", Toast.LENGTH_SHORT).show();
                    } else {
                        SparkConfig cfg = this.activity.config;
                        if (cfg == null) {
                            StringUtils.throwUninitialized("config");
                            throw null;
                        }
                        // The sample may be null; rendering then goes ahead with that null sample
                        // and a null entry id.
                        ConversationEntry sample = ConfigIo.findEntry(cfg, 0);
                        StringBuilder script = new StringBuilder();
                        List vars2 = vars;
                        Iterator varIter = vars2.iterator();
                        while (varIter.hasNext()) {
                            TemplateVar v = (TemplateVar) varIter.next();
                            // Each variable adds one push of a quoted label plus its value; for a
                            // variable `x` the line is `$spark_result$.push("x = " +
                            // String(ctx.template.vars["x"]));`. JSONObject.quote makes both
                            // pieces valid quoted string literals.
                            script.append("$spark_result$.push(").append(JSONObject.quote(v.name + " = ")).append(" + String(ctx.template.vars[").append(JSONObject.quote(v.name)).append("]));\n");
                        }
                        String scriptStr = script.toString();
                        Object resultOrError;
                        try {
                            // The prelude built from the variables is placed before the push lines
                            // so they can read the variables' values.
                            String source = TemplateVarPrelude.INSTANCE.of(vars2) + scriptStr;
                            Map context = ConfigIo.snapshotVars(sample);
                            SparkConfig previewConfig = this.activity.config;
                            if (previewConfig == null) {
                                StringUtils.throwUninitialized("config");
                                throw null;
                            }
                            resultOrError = SparkScriptEngine.INSTANCE.render(
                                    source,
                                    context,
                                    PreviewData.INSTANCE.env(previewConfig, sample != null ? sample.id : null)
                            );
                        } catch (Throwable e) {
                            // Any render failure, errors included, becomes a Failure, so the
                            // dialog shows it instead of the action throwing.
                            resultOrError = new Failure(e);
                        }
                        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity).setTitle("试算（样例：" + (sample != null ? sample.title() : "无缓存，用占位值") + "）");
                        Throwable error = Results.exceptionOrNull(resultOrError);
                        // A failure shows its message, or its toString when the message is null,
                        // after a prefix; a success is shown as the message itself, so it must be
                        // a CharSequence.
                        builder.setMessage((CharSequence) (error != null ? StringUtils.concat("跑不通：\n", error.getMessage() != null ? error.getMessage() : error.toString()) : resultOrError))
                                .setPositiveButton("好", null)
                                .show();
                    }
                    return ViewUtils.INSTANCE;
                case 2:
                    // Keyed by name, so with duplicates the later variable's value wins but the
                    // first one's position stays: a=1, b=2, a=3 yields [a=3, b=2].
                    LinkedHashMap valid = new LinkedHashMap();
                    Iterator collected = this.activity.collectVariables().iterator();
                    while (collected.hasNext()) {
                        TemplateVar v = (TemplateVar) collected.next();
                        valid.put(v.name, v);
                    }
                    int droppedCount = 0;
                    ArrayList rows = this.activity.rows;
                    if (rows == null || !rows.isEmpty()) {
                        Iterator rowIter = rows.iterator();
                        while (rowIter.hasNext()) {
                            EditorBinding row = (EditorBinding) rowIter.next();
                            String name = row.input.getText().toString();
                            // Rows with blank names are only counted, for the toast below; the
                            // negative test guards against int overflow of the count.
                            if (StringsKt.isBlank(name) && ++droppedCount < 0) {
                                CollectionsKt.throwCountOverflow();
                                throw null;
                            }
                        }
                    }
                    Intent result = new Intent();
                    JSONArray arr = new JSONArray();
                    Iterable vars3 = CollectionUtils.toList(valid.values());
                    Iterator kv = vars3.iterator();
                    while (kv.hasNext()) {
                        TemplateVar v = (TemplateVar) kv.next();
                        arr.put(new JSONObject().put("name", v.name).put("expr", v.expr));
                    }
                    // The extra holds a JSON array of {name, expr} objects.
                    this.activity.setResult(Activity.RESULT_OK, result.putExtra("vars_result_json", arr.toString()));
                    if (droppedCount > 0) {
                        Toast.makeText(this.activity, droppedCount + " 行没写名字已忽略", Toast.LENGTH_SHORT).show();
                    }
                    this.activity.finish();
                    return ViewUtils.INSTANCE;
                default:
                    // The count is refreshed after the row is added so it includes the new row.
                    this.activity.addVariableRow("", "");
                    this.activity.updateCount();
                    View scroller = this.activity.scroller;
                    if (scroller == null) {
                        StringUtils.throwUninitialized("scroller");
                        throw null;
                    }
                    // Posted to the scroller's queue, so it runs on the UI thread after this
                    // method returns.
                    scroller.post(new DelayedAction(6, this.activity));
                    ArrayList rows2 = this.activity.rows;
                    // The new row is taken to be the last one. Focus moves there, and SHOW_IMPLICIT
                    // asks for the keyboard.
                    EditorBinding last = rows2.isEmpty() ? null : (EditorBinding) rows2.get(rows2.size() - 1);
                    if (last != null) {
                        View textView = last.input;
                        textView.requestFocus();
                        Object sysObj = this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        // getSystemService may return null or an unexpected type; either way the
                        // keyboard request is skipped.
                        InputMethodManager imm = sysObj instanceof InputMethodManager ? (InputMethodManager) sysObj : null;
                        if (imm != null) {
                            imm.showSoftInput(textView, InputMethodManager.SHOW_IMPLICIT);
                        }
                    }
                    return ViewUtils.INSTANCE;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
