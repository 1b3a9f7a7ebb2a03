/*
 * Builds the template group editor in onCreate from the config that SparkConfigStore loads. An
 * intent without group_id, or with an id that findGroup does not resolve, opens an empty new
 * group. The name field, a variables label and a code editor share one weighted body column. Every
 * toolbar and page button hands a TemplateEditAction with a kind number back to this activity. The
 * variable list lives in vars until the variables screen returns under request code 114, and
 * onDestroy releases the editor.
 */
package com.syneria.autospark.features.autospark.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import unnamed.CodeEditor;
import unnamed.CollectionUtils;
import unnamed.InlineEditor;
import unnamed.ScriptOps;
import unnamed.SparkConfig;
import unnamed.SparkConfigStore;
import unnamed.SparkUiFactory;
import unnamed.Template;
import unnamed.TemplateEditAction;
import unnamed.TextEditorBridge;

/**
 * 模板组编辑页：名称、模板变量和脚本（脚本给 $spark_result$ 赋值）。group_id 为空时新建。
 * 已有的模板组还可以挂载宏、选择继承它的会话和删除。
 */
public final class TemplateEditActivity extends Activity {

    /** null for a new group. */
    public String groupId;
    /**
     * True only when groupId resolved to a stored group. It sets the page title and decides
     * whether the mount, conversation and delete buttons appear.
     */
    public boolean isExisting;
    /** The body as loaded; save offers a sync to the derived templates only when it changed. */
    public String script;
    /** The group's variables (TemplateVar), replaced by the variables screen's result (114). */
    public List vars;
    public EditText nameField;
    public CodeEditor editor;
    public TextView varsLabel;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        groupId = getIntent().getStringExtra("group_id");
        SparkConfig config = SparkConfigStore.INSTANCE.loadConfig(this);
        // An id that no longer resolves is treated as a new group, so isExisting stays false.
        Template existing = groupId == null ? null : config.findGroup(groupId);
        isExisting = existing != null;
        script = existing != null ? existing.body : "";
        // A new ArrayList, so replacing or editing vars never alters existing.variables.
        vars = existing != null ? new ArrayList(existing.variables) : new ArrayList();

        LinearLayout body = SparkUiFactory.createVerticalLayout(this);
        int pad = SparkUiFactory.dpToPx(this, 16);
        body.setPadding(pad, SparkUiFactory.dpToPx(this, 4), pad, SparkUiFactory.dpToPx(this, 4));

        body.addView(SparkUiFactory.createTextViewDefaults(this, "名称", 13, -9737358, 8));
        nameField = new EditText(this);
        nameField.setHint("模板名称");
        nameField.setText(existing != null ? existing.name : "");
        nameField.setSingleLine();
        body.addView(nameField);

        varsLabel = SparkUiFactory.createTextViewDefaults(this, "", 13, -9737358, 8);
        body.addView(varsLabel);
        // Must run after varsLabel is assigned, because refreshVars writes into it.
        refreshVars();

        body.addView(SparkUiFactory.createTextViewDefaults(this,
                "脚本（给 $spark_result$ 赋值，就是要发的文字）", 13, -9737358, 8));
        // The config flag picks the editor class, and the rest of the page uses it only through
        // CodeEditor.
        CodeEditor editor = config.useMonacoEditor
                ? new InlineEditor(this)
                : new TextEditorBridge(this, config);
        editor.replaceText(script);
        editor.bindItems(config, vars);
        // Assigned before the toolbar lambda below, which reads this.editor for the paste button.
        this.editor = editor;
        // Height 0 with weight 1 lets the editor take whatever height the column has left.
        body.addView(editor.getView(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        body.addView(SparkUiFactory.createDivider(this));
        body.addView(SparkUiFactory.createHorizontalScroller(this, row -> {
            LinearLayout bar = (LinearLayout) row;
            bar.addView(SparkUiFactory.buildPasteButton(this, this.editor));
            // The kind number given to each TemplateEditAction selects its behaviour: 5, 6, 4 and
            // 2 back the buttons labelled completion, format, preview and template variables.
            bar.addView(SparkUiFactory.buildActionRowDefaults(this, "\uea61", "", "补全", new TemplateEditAction(this, 5), 4));
            bar.addView(SparkUiFactory.buildActionRowDefaults(this, "\uebcf", "", "格式化", new TemplateEditAction(this, 6), 4));
            bar.addView(SparkUiFactory.buildActionRowDefaults(this, "\ueb2f", "", "预览", new TemplateEditAction(this, 4), 4));
            bar.addView(SparkUiFactory.buildActionRowDefaults(this, "\uebb8", "", "模板变量", new TemplateEditAction(this, 2), 4));
            // These three actions need a stored group, so a new group gets only the editing tools.
            if (isExisting) {
                bar.addView(SparkUiFactory.buildActionRowDefaults(this, "\uec34", "", "挂载宏", new TemplateEditAction(this, 7), 4));
                bar.addView(SparkUiFactory.buildActionRowDefaults(this, "\uebf8", "", "选择会话", new TemplateEditAction(this, 8), 4));
                bar.addView(SparkUiFactory.buildActionRowDefaults(this, "\uea81", "", "删除", new TemplateEditAction(this, 0), 4));
            }
            return SparkUiFactory.UNIT;
        }));

        // Kinds 3 and 1 are the two actions that buildEditorPage wires into the page frame.
        LinearLayout page = SparkUiFactory.buildEditorPage(this, isExisting ? "编辑模板" : "新建模板",
                new TemplateEditAction(this, 3), new TemplateEditAction(this, 1));
        LinearLayout.LayoutParams bodyLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        bodyLp.weight = 1;
        page.addView(body, bodyLp);
        setContentView(page);
    }

    /** Shows the variable names, or a hint while there are none. */
    public final void refreshVars() {
        // Joins the entries with 、, renders each through ScriptOps kind 17 and passes 30 as
        // joinToString's last argument.
        varsLabel.setText(vars.isEmpty() ? "模板变量：无"
                : "模板变量：" + CollectionUtils.joinToString(vars, "、", new ScriptOps(17), 30));
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result from another request, a cancel or a missing intent leaves the current variables
        // untouched.
        if (requestCode != 114 || resultCode != RESULT_OK || data == null) return;
        // Kept here and written with the group on save.
        vars = new ArrayList(VariableListActivity.parseVariables(data.getStringExtra("vars_result_json")));
        // Rebinds the editor with a freshly loaded config and the new list, so its items match the
        // replacement.
        editor.bindItems(SparkConfigStore.INSTANCE.loadConfig(this), vars);
        refreshVars();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The editor is null if onCreate did not get this far.
        if (editor != null) editor.release();
    }
}
