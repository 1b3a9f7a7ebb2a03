package com.syneria.autospark.features.autospark.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Collections;
import java.util.List;

import unnamed.BuiltinTemplate;
import unnamed.CheckedChangeListener;
import unnamed.ClickAction;
import unnamed.ClickActionHandler;
import unnamed.CodeEditor;
import unnamed.ConversationEditAction;
import unnamed.ConversationEditTask;
import unnamed.ConversationEditTransform;
import unnamed.ConversationTemplate;
import unnamed.InlineEditor;
import unnamed.PromptTemplates;
import unnamed.SparkConfig;
import unnamed.SparkConfigStore;
import unnamed.SparkUiFactory;
import unnamed.Template;
import unnamed.TemplateSource;
import unnamed.TemplateVar;
import unnamed.TextEditorBridge;

/**
 * 会话模板编辑页：编辑一个会话自己的模板正文；选择或更换父模板（内置模板或模板组），
 * 正文从父模板的内容开始；是否跟随父模板更新；本会话的变量和挂载的宏。
 * inheriting 为 true 时内容区是父模板选择列表，否则是编辑器和它下面的操作条。
 */
public final class ConversationEditActivity extends Activity {

    public String conversationId;
    public CodeEditor editor;
    /** true: the content area shows the parent-template picker instead of the editor. */
    public boolean inheriting;
    /** "跟随父模板更新": stored with the next save or template choice. */
    public boolean autoSync;

    public LinearLayout contentHost;
    public TextView parentLabel;
    public TextView stateLabel;
    public TextView countLabel;
    public LinearLayout autoSyncRow;
    public Switch autoSyncSwitch;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String id = getIntent().getStringExtra("conversation_id");
        if (id == null) {
            finish();
            return;
        }
        conversationId = id;
        SparkConfig config = SparkConfigStore.INSTANCE.loadConfig(this);
        ConversationTemplate conversation = config.findConversation(id);
        autoSync = conversation != null && conversation.autoSync;
        // A conversation without a template of its own starts in the picker.
        inheriting = conversation == null;

        // The editor exists before refreshContent builds the action bar, which reads it.
        CodeEditor editor = config.useMonacoEditor
                ? new InlineEditor(this)
                : new TextEditorBridge(this, config);
        editor.replaceText(conversation != null ? conversation.body : "");
        editor.bindItems(config, config.variablesFor(id));
        this.editor = editor;

        LinearLayout header = SparkUiFactory.createVerticalLayout(this);
        int pad = SparkUiFactory.dpToPx(this, 16);
        header.setPadding(pad, SparkUiFactory.dpToPx(this, 8), pad, SparkUiFactory.dpToPx(this, 8));
        LinearLayout parentRow = SparkUiFactory.createHorizontalRow(this);
        parentLabel = SparkUiFactory.createTitleView(this, "", 15, 0xFF1B1B1F, true);
        parentRow.addView(parentLabel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        View change = SparkUiFactory.buildActionRowDefaults(this, "\uea73", "更换模板", null, null, 20);
        change.setOnClickListener(new ClickActionHandler(0, this));
        parentRow.addView(change);
        header.addView(parentRow);
        stateLabel = SparkUiFactory.createTextViewDefaults(this, "", 13, -9737358, 8);
        header.addView(stateLabel);
        countLabel = SparkUiFactory.createTextViewDefaults(this, "", 13, -9737358, 8);
        header.addView(countLabel);
        autoSyncRow = SparkUiFactory.createHorizontalRow(this);
        autoSyncRow.addView(SparkUiFactory.createTextViewDefaults(this, "跟随父模板更新", 14, 0xFF1B1B1F, 8));
        autoSyncRow.addView(SparkUiFactory.createSpacer(this));
        autoSyncSwitch = new Switch(this);
        autoSyncSwitch.setChecked(autoSync);
        autoSyncSwitch.setOnCheckedChangeListener(new CheckedChangeListener(0, this));
        autoSyncRow.addView(autoSyncSwitch);
        header.addView(autoSyncRow);

        contentHost = SparkUiFactory.createVerticalLayout(this);

        LinearLayout page = SparkUiFactory.buildEditorPage(this, config.resolveSnapshotName(id) + " 的模板",
                new ConversationEditAction(this, 6), new ConversationEditAction(this, 5));
        page.addView(header);
        page.addView(SparkUiFactory.createDivider(this));
        page.addView(contentHost, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(page);
        refreshContent();
        refreshInfo();
    }

    /** Redraws the header from the stored template: parent, sync state, counts and the switch. */
    public final void refreshInfo() {
        SparkConfig config = SparkConfigStore.INSTANCE.loadConfig(this);
        ConversationTemplate conversation = config.findConversation(conversationId);
        String parentId = conversation != null ? conversation.inheritFrom : null;
        boolean blank = parentId == null || parentId.equals("builtin:blank");
        String title = blank ? null : config.lookupTitle(parentId);
        parentLabel.setText("父模板：" + (title != null ? title : "空白模板"));
        if (conversation == null) {
            stateLabel.setText("还没有保存过本会话的模板");
        } else if (blank) {
            stateLabel.setText("本会话自己的内容，不跟随模板");
        } else {
            stateLabel.setText(conversation.hasStaleParent() ? "本地改过，与父模板内容不同" : "与父模板内容一致");
        }
        int own = conversation != null ? conversation.variables.size() : 0;
        int inherited = config.collectInheritedVariables(parentId).size();
        int macros = config.macrosApplyingTo(Collections.singletonList(conversationId)).size();
        countLabel.setText("变量 " + own + " 个（继承 " + inherited + " 个） · 挂载的宏 " + macros + " 个");
        autoSyncSwitch.setChecked(autoSync);
        autoSyncRow.setVisibility(blank ? View.GONE : View.VISIBLE);
    }

    /** Shows the parent-template picker while inheriting, else the editor and its action bar. */
    public final void refreshContent() {
        contentHost.removeAllViews();
        if (!inheriting) {
            contentHost.addView(editor.getView(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
            contentHost.addView(SparkUiFactory.createDivider(this));
            contentHost.addView(SparkUiFactory.createHorizontalScroller(this, new ConversationEditTask(this, 1)));
            return;
        }
        SparkConfig config = SparkConfigStore.INSTANCE.loadConfig(this);
        ConversationTemplate conversation = config.findConversation(conversationId);
        String current = conversation != null ? conversation.inheritFrom : null;
        LinearLayout list = SparkUiFactory.createVerticalLayout(this);
        int pad = SparkUiFactory.dpToPx(this, 16);
        list.setPadding(pad, SparkUiFactory.dpToPx(this, 8), pad, pad);
        list.addView(SparkUiFactory.createTitleView(this, "选择父模板", 16, 0xFF1B1B1F, true));
        list.addView(SparkUiFactory.createTextViewDefaults(this, "本会话的正文会从所选模板的内容开始", 12, -9737358, 8));
        list.addView(SparkUiFactory.createTextViewDefaults(this, "内置模板", 13, -9737358, 8));
        for (BuiltinTemplate b : PromptTemplates.templates) {
            addChoice(list, config, "builtin:" + b.id, b.name, b.description, current);
        }
        list.addView(SparkUiFactory.createTextViewDefaults(this, "模板组", 13, -9737358, 8));
        List<Template> groups = config.groups;
        if (groups.isEmpty()) {
            list.addView(SparkUiFactory.createTextViewDefaults(this, "还没有模板组", 13, -9737358, 8));
        }
        for (Template g : groups) {
            addChoice(list, config, g.id, g.name, null, current);
        }
        LinearLayout buttons = SparkUiFactory.createHorizontalRow(this);
        buttons.setPadding(0, SparkUiFactory.dpToPx(this, 12), 0, 0);
        buttons.addView(SparkUiFactory.buildActionRowDefaults(this, "\uea76", "取消", null,
                new ConversationEditAction(this, 4), 20));
        list.addView(buttons);
        ScrollView scroller = SparkUiFactory.createScrollContainer(this);
        scroller.addView(list);
        contentHost.addView(scroller, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
    }

    /** One picker row; the current parent is ticked. */
    private void addChoice(LinearLayout list, SparkConfig config, String id, String label, String subtitle, String current) {
        LinearLayout row = SparkUiFactory.createCardRow(this);
        row.addView(SparkUiFactory.createTitleView(this, (id.equals(current) ? "✓ " : "") + label, 15, 0xFF1B1B1F, false));
        if (subtitle != null) {
            row.addView(SparkUiFactory.createTextViewDefaults(this, subtitle, 12, -9737358, 8));
        }
        row.setClickable(true);
        row.setOnClickListener(new ClickAction(this, id, label, config, 0));
        list.addView(row);
    }

    /**
     * Makes src this conversation's parent. The text starts from the parent's body, except for the
     * blank template, which keeps the current text.
     */
    public final void loadTemplate(TemplateSource src) {
        SparkConfigStore.INSTANCE.updateConfig(this,
                new ConversationEditTransform(this, System.currentTimeMillis(), src, 1));
        if (!"builtin:blank".equals(src.parentId)) {
            editor.replaceText(src.body);
        }
        inheriting = false;
        refreshContent();
        refreshInfo();
        Toast.makeText(this, "已套用「" + src.name + "」", Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != 116 || resultCode != RESULT_OK || data == null) return;
        List<TemplateVar> vars = VariableListActivity.parseVariables(data.getStringExtra("vars_result_json"));
        SparkConfigStore.INSTANCE.updateConfig(this,
                new ConversationEditTransform(this, System.currentTimeMillis(), vars, 2));
        refreshInfo();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The editor is null if onCreate finished early.
        if (editor != null) editor.release();
    }
}
