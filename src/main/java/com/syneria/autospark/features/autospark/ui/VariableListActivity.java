/*
 * Builds an activity for editing template variables. Inherited variables come from intent JSON, or
 * from the loaded config by parent id when that JSON yields nothing. Custom variables come from a
 * second JSON extra, minus any whose name matches an inherited one, and each becomes an editable
 * row. The loaded config, the inherited list and the custom section's host view are set in
 * onCreate before any row is added, because addVariableRow reads all three. collectVariables
 * merges changed override rows with named custom rows. onDestroy releases every editor held in the
 * two row lists.
 */
package com.syneria.autospark.features.autospark.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kotlin.collections.CollectionsKt;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ActionHandler;
import unnamed.ArrayUtils;
import unnamed.CapacityUtils;
import unnamed.CharTrie;
import unnamed.ConfigIo;
import unnamed.TaskFilter;
import unnamed.Dispatcher;
import unnamed.EditorBinding;
import unnamed.InlineEditor;
import unnamed.CodeEditor;
import unnamed.EmptyList;
import unnamed.FieldRow;
import unnamed.IntProgression;
import unnamed.IntRangeIterator;
import unnamed.ListUtils;
import unnamed.LongClickListener;
import unnamed.Objects2;
import unnamed.RowClickListener;
import unnamed.ScriptOps;
import unnamed.SparkConfig;
import unnamed.SparkConfigStore;
import unnamed.SparkUiFactory;
import unnamed.StringUtils;
import unnamed.TemplateVar;
import unnamed.TextEditorBridge;
import unnamed.VariableListTask;

/**
 * 变量设置页:继承变量 + 自定义变量。
 */
public final class VariableListActivity extends Activity {

    /** 继承变量的覆写行。 */
    public final List<FieldRow> overrideRows = new ArrayList<>();
    /**
     * 自定义变量输入框：表格行 = [name editor | value editor | 删除]。
     */
    public final ArrayList<EditorBinding> rows = new ArrayList<>();
    /** 继承的变量。 */
    public List<TemplateVar> inheritedVars = EmptyList.INSTANCE;
    public LinearLayout customHost;
    public TextView countView;
    public ScrollView scroller;
    public SparkConfig config;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any addVariableRow call, which calls throwUninitialized when config is
        // null.
        config = SparkConfigStore.INSTANCE.loadConfig(this);

        // 继承的变量:传来的 JSON 为空时,按 parent_id 从 SparkConfig 取
        List<TemplateVar> inherited =
            parseVariables(getIntent().getStringExtra("vars_inherited_json"));
        // Also true when the extra is missing or malformed, since parseVariables returns an empty
        // list in both cases.
        if (inherited.isEmpty()) {
            String parentId = getIntent().getStringExtra("vars_parent_id");
            // A null parent id becomes "", so the blank check below yields the empty list instead
            // of a config lookup.
            if (parentId == null) parentId = "";
            inherited = StringUtils.isBlank(parentId)
                ? EmptyList.INSTANCE
                : config.collectInheritedVariables(parentId);
        }
        inheritedVars = inherited;

        // 初始去重
        List<TemplateVar> parsed = parseVariables(getIntent().getStringExtra("vars_json"));
        int capacity = CapacityUtils.mapCapacity(ArrayUtils.collectionSizeOrDefault(parsed));
        // Keyed by name, so a later duplicate replaces the earlier value but keeps the first
        // insertion position. The map is only handed to the inherited section's handler.
        Map<String, TemplateVar> byNameInit = new LinkedHashMap<>(capacity < 16 ? 16 : capacity);
        for (TemplateVar v : parsed) byNameInit.put(v.name, v);
        List<TemplateVar> initialCustom = new ArrayList<>();
        // Only names matching an inherited variable are dropped; two custom entries with the same
        // name both get rows. Example: inherited [a, b] and parsed [a, c] leave initialCustom as
        // [c].
        outer:
        for (TemplateVar v : parsed) {
            List<TemplateVar> decls = inheritedVars;
            if (!decls.isEmpty()) {
                for (TemplateVar d : decls) {
                    if (Objects.equals(d.name, v.name)) continue outer;
                }
            }
            initialCustom.add(v);
        }

        String owner = getIntent().getStringExtra("vars_owner");
        if (owner == null) owner = "";
        String ownerName = StringUtils.trim(owner).toString();

        // ===== 主容器 =====
        LinearLayout root = SparkUiFactory.createVerticalLayout(this);
        root.setPadding(SparkUiFactory.dpToPx(this, 12), SparkUiFactory.dpToPx(this, 4),
                SparkUiFactory.dpToPx(this, 12), SparkUiFactory.dpToPx(this, 12));

        ScrollView scrollView = SparkUiFactory.createScrollContainer(this);
        scrollView.addView(root);
        // Kept in a field so it can be added to the shell below, after the toolbar and divider.
        scroller = scrollView;

        // ===== 继承 =====
        if (!inheritedVars.isEmpty()) {
            // The inherited section is built only when there is something to show, with its size
            // as the header count.
            CharTrie inheritedBlock = createSection("继承", inheritedVars.size(),
                    new ActionHandler(this, byNameInit, 12));
            root.addView((LinearLayout) inheritedBlock.nodes);
        }

        // ===== 自定义变量表格 =====
        CharTrie customSection = createSection("自定义", 0, new ScriptOps(19));
        // customHost must be set before the loop below, because addVariableRow appends each row to
        // it.
        customHost = (LinearLayout) customSection.values;
        countView = (TextView) customSection.parent;
        root.addView((LinearLayout) customSection.nodes);
        // Rows are added one at a time, so each value editor is bound to the items collected from
        // the rows already present, not later ones.
        for (TemplateVar v : initialCustom) addVariableRow(v.name, v.expr);
        // The custom section was created with a count of 0; this rewrites the header from the
        // final rows size.
        updateCount();

        // ===== 外壳：白工具条(左标题 | 右 试算/保存) + 页脚 =====
        LinearLayout shell = SparkUiFactory.createVerticalLayout(this);
        shell.setBackgroundColor(Color.WHITE);
        // 安全区：为系统栏让出边距
        SparkUiFactory.applyWindowInsetPadding(shell);

        String leftTitle = ownerName.length() == 0 ? "变量" : ownerName + " 的变量";

        // 试算/保存 在工具条
        LinearLayout tbar = SparkUiFactory.createHorizontalRow(this);
        tbar.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        tbar.addView(SparkUiFactory.buildActionRowDefaults(this, "\ueb2f", "试算", null,
                new VariableListTask(this, 1), 20));
        tbar.addView(SparkUiFactory.buildActionRowDefaults(this, "\ueab2", "保存", null,
                new VariableListTask(this, 2), 16));
        // The three VariableListTask instances differ only by the integer passed with the
        // activity: 0 for the toolbar row, 1 for 试算 and 2 for 保存.
        shell.addView(SparkUiFactory.buildToolbarRow(this, leftTitle, tbar, new VariableListTask(this, 0)));
        shell.addView(SparkUiFactory.createDivider(this));
        // Height 0 with weight 1 lets the scroller take all space left between the toolbar,
        // divider and footer.
        shell.addView(scroller, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        shell.addView(SparkUiFactory.buildFooterRow(this, new Dispatcher(21, this)));
        setContentView(shell);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // 释放表达式编辑器
        for (EditorBinding b : rows) {
            // Each release is wrapped separately, so one failing editor does not stop the rest
            // from being released.
            try { b.valueEditor.release(); } catch (Throwable ignored) {}
        }
        for (FieldRow b : overrideRows) {
            try { b.editor.release(); } catch (Throwable ignored) {}
        }
        rows.clear();
        overrideRows.clear();
    }

    // ===== 继承行判 / 解析 =====

    /** 继承变量行是否已被用户改写(值与默认不同)。 */
    public static boolean isChanged(FieldRow row) {
        String t = StringUtils.trim(row.editor.getText()).toString();
        // Empty text counts as unchanged. With default "1": text " 2 " is changed, while " 1" and
        // "" are not.
        return t.length() > 0 && !t.equals(StringUtils.trim(row.defaultText).toString());
    }

    /** 解析 `[{name, expr}]` JSON 为变量列表(容错缺省)。 */
    public static List<TemplateVar> parseVariables(String json) {
        try {
            // A null string returns the empty list; malformed JSON throws and is caught at the
            // end, with the same result.
            JSONArray array = json == null ? null : new JSONArray(json);
            if (array == null) return EmptyList.INSTANCE;
            List<TemplateVar> out = new ArrayList<>();
            IntProgression range = Objects2.range(0, array.length());
            IntRangeIterator iterator = (IntRangeIterator) range.iterator();
            while (iterator.hasNext()) {
                // optJSONObject returns null for elements that are not objects, so those are
                // skipped. optString gives "" for a missing key, so a variable can have an empty
                // name.
                JSONObject item = array.optJSONObject(iterator.nextInt());
                TemplateVar v = item == null ? null
                        : new TemplateVar(
                        Objects.requireNonNull(item.optString("name")),
                        Objects.requireNonNull(item.optString("expr")));
                if (v != null) out.add(v);
            }
            return out;
        } catch (Throwable t) {
            return EmptyList.INSTANCE;
        }
    }

    // ===== UI 构造 =====

    public final CharTrie createSection(String title, int badge, TaskFilter env) {
        // 内容区
        LinearLayout column = SparkUiFactory.createVerticalLayout(this);
        column.setVisibility(View.VISIBLE);

        // header: 标题 · N 个 ┄┄ 图标
        TextView arrow = SparkUiFactory.createIconTextView(this, "\ueaf5", 14, 0xFF6B6B72);
        // The badge number goes into the header text; updateCount later overwrites this same view
        // for the custom section.
        TextView countText = SparkUiFactory.createTextViewDefaults(
            this, StringUtils.concatWithInt("\u3000", " 个", badge), 13, 0xFF6B6B72, 8);

        LinearLayout wrapper = SparkUiFactory.createCardRow(this);

        LinearLayout headerRow = SparkUiFactory.createHorizontalRow(this);
        headerRow.setPadding(0, SparkUiFactory.dpToPx(this, 2), 0,
            SparkUiFactory.dpToPx(this, 4));
        headerRow.setClickable(true);
        headerRow.setOnClickListener(new RowClickListener(
            column, this, arrow, 0));

        headerRow.addView(SparkUiFactory.createTitleView(this, title, 15, 0xFF1B1B1F, true));
        headerRow.addView(countText);
        headerRow.addView(SparkUiFactory.createSpacer(this));
        headerRow.addView(arrow);

        wrapper.addView(headerRow);
        wrapper.addView(column);

        // The caller's callback receives the empty content column to fill it; the header row is
        // already in place.
        env.invoke(column);

        // Callers read nodes as the whole card, values as the content column and parent as the
        // count TextView.
        return new CharTrie(wrapper, column, countText);
    }


    // ===== 自定义表格:name | value + 删除 =====

    /**
     * 追加一行自定义变量(name + value + 删除)。
     */
    public final void addVariableRow(String name, String expr) {
        // --- 1. 构造 Name 编辑器 ---
        EditText nameEditor = new EditText(this);
        nameEditor.setText(name);
        nameEditor.setHint("名字");
        nameEditor.setTextSize(14);
        nameEditor.setSingleLine();
        nameEditor.setGravity(Gravity.TOP);
        nameEditor.setHintTextColor(0xFF6B6B72);

        nameEditor.setBackground(SparkUiFactory.createRoundedBackground(this, 0xFFF3F4F7, 8));
        nameEditor.setPadding(SparkUiFactory.dpToPx(this, 8), SparkUiFactory.dpToPx(this, 6),
            SparkUiFactory.dpToPx(this, 8), SparkUiFactory.dpToPx(this, 6));

        // --- 2. 构造 Value 编辑器 ---
        CodeEditor valueEditor;
        SparkConfig cfg = this.config;
        if (cfg == null) Objects2.throwUninitialized("config");
        // Either editor type is used only through the CodeEditor methods below, so the rest of the
        // row does not depend on this choice.
        if (cfg.useMonacoEditor) {
            valueEditor = new InlineEditor(this);
        } else {
            valueEditor = new TextEditorBridge(this, cfg);
        }

        // 共用初始化
        valueEditor.replaceText(expr);
        valueEditor.setCompact(true);
        SparkConfig cfg2 = this.config;
        if (cfg2 == null) Objects2.throwUninitialized("config");
        // collectVariables runs before this row is added to rows, so the list excludes the row
        // being built. Items are inherited vars followed by collected ones.
        valueEditor.bindItems(cfg2, ListUtils.plus(inheritedVars, collectVariables()));
        valueEditor.setChangeListener(new ActionHandler(this, valueEditor, 13));

        // 获取 View 并设置高度
        View valueView = valueEditor.getView();
        int height = computeRowHeight(expr);
        // Weight 0.66 pairs with the name editor's 0.34 so the two fields split the row width
        // about one third to two thirds.
        valueView.setLayoutParams(new LinearLayout.LayoutParams(0, height, 0.66f));

        // --- 3. 组装行容器 ---
        LinearLayout rowLayout = SparkUiFactory.createHorizontalRow(this);
        rowLayout.setGravity(Gravity.TOP);
        rowLayout.setPadding(SparkUiFactory.dpToPx(this, 2), SparkUiFactory.dpToPx(this, 8),
            SparkUiFactory.dpToPx(this, 2), SparkUiFactory.dpToPx(this, 8));

        rowLayout.addView(nameEditor, new LinearLayout.LayoutParams(
            0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.34f));
        rowLayout.addView(valueView);

        // --- 4. 注册 Row Binding ---
        EditorBinding rowBinding = new EditorBinding(nameEditor, valueEditor, rowLayout);

        // 构造删除 Icon
        TextView deleteBtn = SparkUiFactory.createIconTextView(
            this, "\uea81", 14, 0xFF6B6B72);
        deleteBtn.setContentDescription("删除这个变量");
        deleteBtn.setPadding(SparkUiFactory.dpToPx(this, 6), SparkUiFactory.dpToPx(this, 6),
            SparkUiFactory.dpToPx(this, 4), SparkUiFactory.dpToPx(this, 6));
        deleteBtn.setClickable(true);

        deleteBtn.setOnClickListener(new RowClickListener(
            this, rowBinding, rowLayout));
        deleteBtn.setOnLongClickListener(new LongClickListener(this, 1));

        rowLayout.addView(deleteBtn);

        // The count header is not refreshed here; callers call updateCount after adding rows.
        rows.add(rowBinding);
        customHost.addView(rowLayout);
    }

    /**
     * 计算多行输入框所需高度 (px)
     */
    public final int computeRowHeight(String text) {
        // The number of lines in text is passed through Objects2.clamp with bounds 3 and 8.
        int lines = StringUtils.splitLines(text).size();
        int visibleLines = Objects2.clamp(lines, 3, 8);
        int lineHeightPx = 20; // 行高估算值

        float density = getResources().getDisplayMetrics().density;
        int contentHeight = visibleLines * lineHeightPx + 10;

        // Cast truncates. If visibleLines is 3 on a density of 2.0, contentHeight is 70 and the
        // result is 140 px.
        return (int) (contentHeight * density);
    }

    /**
     * 收集覆写行与自定义表格中已定义变量；空名移除。
     */
    public final List<TemplateVar> collectVariables() {
        // Insertion-ordered; a later put with the same name replaces the value but keeps the first
        // position.
        Map<String, TemplateVar> map = new LinkedHashMap<>();

        // 覆写行:仅"值与默认不同"的落入结果
        List<FieldRow> changed = new ArrayList<>();
        // Override rows whose text is empty or equal to their default are left out entirely.
        for (FieldRow row : overrideRows) if (isChanged(row)) changed.add(row);
        List<TemplateVar> vv = new ArrayList<>(ArrayUtils.collectionSizeOrDefault(changed));
        for (FieldRow row : changed)
            vv.add(new TemplateVar(row.name, StringUtils.trim(row.editor.getText()).toString()));
        for (TemplateVar t : vv) map.put(t.name, t);

        // 自定义行
        List<TemplateVar> dst = new ArrayList<>();
        for (EditorBinding row : rows) {
            String key = StringUtils.trim(
                row.input.getText().toString()).toString();
            // Rows with a blank name are skipped, but an empty value is kept as an empty
            // expression.
            TemplateVar ofName = key.length() == 0 ? null
                : new TemplateVar(
                key,
                StringUtils.trim(row.valueEditor.getText()).toString());
            if (ofName != null) dst.add(ofName);
        }
        // Custom rows are put after overrides, so a custom row wins over a changed override of the
        // same name. Among duplicate custom names, the last row wins.
        for (TemplateVar t : dst) map.put(t.name, t);

        return CollectionsKt.toList(map.values());
    }

    public final void updateCount() {
        // countView is null until onCreate has built the custom section, so calls made earlier do
        // nothing.
        if (countView != null) countView.setText("\u3000" + rows.size() + " \u4e2a");
    }
}
