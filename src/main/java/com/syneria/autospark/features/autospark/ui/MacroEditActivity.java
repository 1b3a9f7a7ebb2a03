package com.syneria.autospark.features.autospark.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CodeEditor;
import unnamed.Dispatcher;
import unnamed.InlineEditor;
import unnamed.MacroEditAction;
import unnamed.MacroScript;
import unnamed.SandboxVariable;
import unnamed.SparkConfig;
import unnamed.SparkConfigStore;
import unnamed.SparkUiFactory;
import unnamed.StringUtils;
import unnamed.Template;
import unnamed.TextEditorBridge;

/**
 * 宏编辑页：名称、脚本（在模板脚本之后运行）、挂到哪些模板 / 会话，以及宏自己的沙盒变量。
 * macro_id 为空时新建。
 */
public final class MacroEditActivity extends Activity {

    /** null for a new macro until the first save or until the sandbox variables are opened. */
    public String macroId;
    /** Stored in the config already: save replaces it, and the action bar offers delete. */
    public boolean exists;
    /** Ids of the templates and conversations the macro is mounted on. */
    public Set targets = new LinkedHashSet();
    public EditText nameInput;
    public CodeEditor editor;
    /** This macro's sandbox variables (SandboxVariable, owner "macro:<id>"). */
    public List sandboxVars = new ArrayList();
    public TextView targetsLabel;
    public SparkConfig config;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        macroId = getIntent().getStringExtra("macro_id");
        SparkConfig config = SparkConfigStore.INSTANCE.loadConfig(this);
        this.config = config;
        MacroScript existing = null;
        for (MacroScript m : config.macros) {
            if (m.id.equals(macroId)) { existing = m; break; }
        }
        exists = existing != null;
        if (existing != null) {
            // Both kinds of mount are shown as one list; save writes them all to appliesTo.
            targets.addAll(existing.appliesTo);
            targets.addAll(existing.templateOnly);
        }
        String owner = "macro:" + macroId;
        for (SandboxVariable v : config.sandbox) {
            if (v.owner.equals(owner)) sandboxVars.add(v);
        }

        LinearLayout body = SparkUiFactory.createVerticalLayout(this);
        int pad = SparkUiFactory.dpToPx(this, 16);
        body.setPadding(pad, SparkUiFactory.dpToPx(this, 4), pad, SparkUiFactory.dpToPx(this, 4));

        body.addView(SparkUiFactory.createTextViewDefaults(this, "名称", 13, -9737358, 8));
        nameInput = new EditText(this);
        nameInput.setHint("宏名称");
        nameInput.setText(existing != null ? existing.name : "");
        nameInput.setSingleLine();
        body.addView(nameInput);

        targetsLabel = SparkUiFactory.createTextViewDefaults(this, "", 13, -9737358, 8);
        body.addView(targetsLabel);
        refreshTargets();
        body.addView(SparkUiFactory.buildActionRowDefaults(this, "\uebb8", "沙盒变量", null,
                new MacroEditAction(this, 0), 20));

        body.addView(SparkUiFactory.createTextViewDefaults(this,
                "脚本（在模板脚本之后运行，$spark_result$ 是要发的各行）", 13, -9737358, 8));
        CodeEditor editor = config.useMonacoEditor
                ? new InlineEditor(this)
                : new TextEditorBridge(this, config);
        editor.replaceText(existing != null ? existing.body
                : "// 宏在模板之后运行：$spark_result$ 是数组，每项一行\n// 自己的变量：ctx.macro.getvar(名字) / ctx.macro.setvar(名字, 值)\n");
        editor.bindItems(config, Collections.emptyList());
        this.editor = editor;
        body.addView(editor.getView(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        body.addView(SparkUiFactory.createDivider(this));
        body.addView(SparkUiFactory.createHorizontalScroller(this, new Dispatcher(10, this)));

        LinearLayout page = SparkUiFactory.buildEditorPage(this, exists ? "编辑宏" : "新建宏",
                new MacroEditAction(this, 2), new MacroEditAction(this, 1));
        LinearLayout.LayoutParams bodyLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        bodyLp.weight = 1;
        page.addView(body, bodyLp);
        setContentView(page);
    }

    /** Names the targets: templates by their group name, conversations by their snapshot name. */
    public final void refreshTargets() {
        List names = new ArrayList();
        for (Object id : targets) {
            Template group = config.findGroup((String) id);
            names.add(group != null
                    ? "模板：" + (StringUtils.isBlank(group.name) ? "(未命名)" : group.name)
                    : "会话：" + config.resolveSnapshotName((String) id));
        }
        targetsLabel.setText(names.isEmpty() ? "挂到：未挂载" : "挂到：" + String.join("、", names));
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != 147 || resultCode != RESULT_OK || data == null) return;
        List vars = new ArrayList();
        try {
            JSONArray array = new JSONArray(data.getStringExtra("vars"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                vars.add(new SandboxVariable(o.getString("owner"), o.getString("key"), o.getString("value")));
            }
        } catch (JSONException e) {
            return;
        }
        sandboxVars = vars;
        // The variables are stored right away, whether or not the macro itself is saved: this
        // macro's old rows go and the returned ones take their place.
        String owner = "macro:" + macroId;
        SparkConfigStore.INSTANCE.updateConfig(this, obj -> {
            SparkConfig cfg = (SparkConfig) obj;
            List sandbox = new ArrayList();
            for (SandboxVariable v : cfg.sandbox) {
                if (!v.owner.equals(owner)) sandbox.add(v);
            }
            sandbox.addAll(vars);
            // 31743 is 32767 with bit 1024 cleared, so only sandbox comes from the arguments.
            return SparkConfig.copy(cfg, false, null, null, null, null, null, null, null, null, null, sandbox,
                    null, 0L, 0L, false, 31743);
        });
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The editor is null if onCreate did not get this far.
        if (editor != null) editor.release();
    }
}
