/*
 * Screen for creating or editing one user function. onCreate looks up the function_id extra in the
 * loaded config, then shows a description field and a code editor prefilled with the existing
 * declaration, a wrapped older definition, or a template. The save button (FunctionEditAction 4),
 * the toolbar action (FunctionEditAction 0) and the Dispatcher 7 scroller are built with this
 * activity. The public fields keep the id, mode and input views on that instance, and onDestroy
 * releases the editor.
 */
package com.syneria.autospark.features.autospark.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.syneria.autospark.features.autospark.script.SparkFunctionSource;

import unnamed.CodeEditor;
import unnamed.Dispatcher;
import unnamed.InlineEditor;
import unnamed.FunctionEditAction;
import unnamed.StringUtils;
import unnamed.SparkConfig;
import unnamed.SparkConfigStore;
import unnamed.UserFunction;
import unnamed.TextEditorBridge;
import unnamed.SparkUiFactory;

/**
 * 函数编辑页：用代码编辑器编写一个完整的 function 声明，并可填写说明。
 */
public final class FunctionEditActivity extends Activity {

    public String functionId;
    public boolean editing;
    public EditText descriptionInput;
    public CodeEditor editor;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        functionId = getIntent().getStringExtra("function_id");
        SparkConfig config = SparkConfigStore.INSTANCE.loadConfig(this);
        UserFunction existing = null;
        // A missing extra leaves functionId null; equals then never matches, so the page opens as
        // a new function.
        for (UserFunction f : config.functions) {
            if (f.id.equals(functionId)) { existing = f; break; }
        }
        // Decides whether the title reads edit or new.
        editing = existing != null;

        LinearLayout body = SparkUiFactory.createVerticalLayout(this);
        int pad = SparkUiFactory.dpToPx(this, 16);
        body.setPadding(pad, SparkUiFactory.dpToPx(this, 4), pad, SparkUiFactory.dpToPx(this, 4));

        body.addView(SparkUiFactory.createTextViewDefaults(this,
                "说明（可选，会显示在补全提示里）", 13,
                -9737358, 8));
        descriptionInput = new EditText(this);
        descriptionInput.setHint("例如 算到某天还有几天");
        // A null description is shown as empty text.
        descriptionInput.setText(existing != null && existing.description != null
                ? existing.description : "");
        descriptionInput.setSingleLine();
        body.addView(descriptionInput);

        body.addView(SparkUiFactory.createTextViewDefaults(this,
                "函数（直接写完整声明，只能有一个函数）", 13,
                -9737358, 8));
        body.addView(SparkUiFactory.createTextViewDefaults(this,
                "function 名字(形参) { … }　—— 保存后脚本里用 ctx.functions.名字(...) 调用", 12,
                -9737358, 8));

        // config.useMonacoEditor picks the implementation; both are used only through CodeEditor.
        CodeEditor editor = config.useMonacoEditor
                ? new InlineEditor(this)
                : new TextEditorBridge(this, config);
        // A body that already looks like a declaration is shown trimmed; otherwise wrapLegacy
        // builds one from name, params and body. A new function gets the template.
        String hint = existing != null
                ? (SparkFunctionSource.INSTANCE.looksLikeDeclaration(existing.body)
                        ? StringUtils.trim(existing.body).toString()
                        : SparkFunctionSource.INSTANCE.wrapLegacy(existing.name, existing.params, existing.body))
                : "function myFunction(value) {\n  return value;\n}\n";
        // A null result from the choice above also falls back to the template.
        if (hint == null) hint = "function myFunction(value) {\n  return value;\n}\n";
        editor.replaceText(hint);
        // Binds the editor to the config with an empty item list.
        editor.bindItems(config, java.util.Collections.emptyList());
        this.editor = editor;
        // Zero height with weight 1 gives the editor the space not taken by the fields and
        // scroller.
        body.addView(editor.getView(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        body.addView(SparkUiFactory.createDivider(this));
        // Horizontal scroller below the editor, backed by Dispatcher 7 on this activity.
        body.addView(SparkUiFactory.createHorizontalScroller(this,
                new Dispatcher(7, this)));

        LinearLayout page = SparkUiFactory.createVerticalLayout(this);
        page.setBackgroundColor(Color.WHITE);
        SparkUiFactory.applyWindowInsetPadding(page);
        page.addView(SparkUiFactory.buildToolbarRow(this,
                editing ? "编辑函数" : "新建函数",
                SparkUiFactory.buildActionRowDefaults(this, "\ueab2", "保存",
                        null, new FunctionEditAction(this, 4), 16),
                new FunctionEditAction(this, 0)));
        page.addView(SparkUiFactory.createDivider(this));
        LinearLayout.LayoutParams bodyLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        bodyLp.weight = 1;
        page.addView(body, bodyLp);
        setContentView(page);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // editor is null if onCreate never reached its assignment; otherwise release frees the
        // editor implementation.
        if (editor != null) editor.release();
    }

}
