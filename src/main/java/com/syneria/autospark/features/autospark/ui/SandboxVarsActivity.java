package com.syneria.autospark.features.autospark.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ClickActionHandler;
import unnamed.SparkUiFactory;
import unnamed.StringUtils;

/**
 * 沙盒变量页：一个宏（owner = "macro:<id>"）自己的变量表，键 | 值（JSON）| 删除。
 * 保存时把 [{owner, key, value}] 放在 "vars" 里交回宏编辑页。
 */
public final class SandboxVarsActivity extends Activity {

    /** One table row: its key and value inputs and the row view that holds them. */
    public static final class Row {
        public final EditText key;
        public final EditText value;
        public final LinearLayout view;

        public Row(EditText key, EditText value, LinearLayout view) {
            this.key = key;
            this.value = value;
            this.view = view;
        }
    }

    public final List<Row> rows = new ArrayList<>();
    public String owner;
    public LinearLayout rowsHost;
    public TextView countView;
    public TextView emptyHint;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String owner = getIntent().getStringExtra("owner");
        this.owner = owner != null ? owner : "";
        try {
            String vars = getIntent().getStringExtra("vars");
            JSONArray array = new JSONArray(vars != null ? vars : "[]");
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                if (this.owner.equals(o.optString("owner"))) rows.add(createRow(o.optString("key"), o.optString("value")));
            }
        } catch (JSONException ignored) {
            // A malformed list opens as an empty table.
        }

        LinearLayout root = SparkUiFactory.createVerticalLayout(this);
        root.setPadding(SparkUiFactory.dpToPx(this, 12), SparkUiFactory.dpToPx(this, 4),
                SparkUiFactory.dpToPx(this, 12), SparkUiFactory.dpToPx(this, 12));
        root.addView(SparkUiFactory.createTextViewDefaults(this,
                "值是 JSON：数字 3、文字 \"你好\"、true、[1,2]、{\"a\":1}。宏里 ctx.macro.setvar 存的就是 JSON.stringify(值)，"
                        + "ctx.macro.getvar 读到的是解析后的值。", 12, -9737358, 8));
        countView = SparkUiFactory.createTextViewDefaults(this, "", 13, -9737358, 8);
        root.addView(countView);
        emptyHint = SparkUiFactory.createTextViewDefaults(this, "还没有变量，点下面的“添加变量”", 13, -9737358, 8);
        root.addView(emptyHint);
        rowsHost = SparkUiFactory.createVerticalLayout(this);
        root.addView(rowsHost);
        refreshRows();

        ScrollView scroller = SparkUiFactory.createScrollContainer(this);
        scroller.addView(root);

        LinearLayout shell = SparkUiFactory.buildEditorPage(this, "沙盒变量 · " + this.owner, () -> {
            save();
            return SparkUiFactory.UNIT;
        }, () -> {
            finish();
            return SparkUiFactory.UNIT;
        });
        shell.addView(scroller, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        shell.addView(SparkUiFactory.buildFooterRow(this, row -> {
            View add = SparkUiFactory.buildActionRowDefaults(this, "\uea60", "添加变量", null, null, 20);
            add.setOnClickListener(new ClickActionHandler(1, this));
            ((LinearLayout) row).addView(add);
            return SparkUiFactory.UNIT;
        }));
        setContentView(shell);
    }

    /** Builds the views of one row (key | value | delete) without attaching them; refreshRows does. */
    public final Row createRow(String key, String value) {
        EditText keyInput = new EditText(this);
        keyInput.setText(key);
        keyInput.setHint("名字");
        keyInput.setTextSize(14);
        keyInput.setSingleLine();
        EditText valueInput = new EditText(this);
        valueInput.setText(value);
        valueInput.setHint("值（JSON）");
        valueInput.setTextSize(14);

        LinearLayout view = SparkUiFactory.createHorizontalRow(this);
        view.addView(keyInput, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.34f));
        view.addView(valueInput, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.66f));
        Row row = new Row(keyInput, valueInput, view);

        TextView delete = SparkUiFactory.createIconTextView(this, "\uea81", 14, 0xFF6B6B72);
        delete.setContentDescription("删除这个变量");
        delete.setPadding(SparkUiFactory.dpToPx(this, 6), SparkUiFactory.dpToPx(this, 6),
                SparkUiFactory.dpToPx(this, 4), SparkUiFactory.dpToPx(this, 6));
        delete.setClickable(true);
        delete.setOnClickListener(v -> {
            rows.remove(row);
            refreshRows();
        });
        view.addView(delete);
        return row;
    }

    /** Shows the rows in order, with the count, or the hint while there are none. */
    public final void refreshRows() {
        rowsHost.removeAllViews();
        for (Row row : rows) rowsHost.addView(row.view);
        countView.setText("共 " + rows.size() + " 个");
        emptyHint.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** Returns the rows with a name as [{owner, key, value}] in "vars" and closes. */
    public final void save() {
        JSONArray array = new JSONArray();
        try {
            for (Row row : rows) {
                String key = StringUtils.trim(row.key.getText().toString()).toString();
                if (key.length() == 0) continue;
                array.put(new JSONObject().put("owner", owner).put("key", key)
                        .put("value", StringUtils.trim(row.value.getText().toString()).toString()));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        setResult(RESULT_OK, new Intent().putExtra("vars", array.toString()));
        finish();
    }
}
