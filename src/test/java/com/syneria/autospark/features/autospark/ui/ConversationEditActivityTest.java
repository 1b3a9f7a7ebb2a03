package com.syneria.autospark.features.autospark.ui;

import static com.syneria.autospark.features.autospark.ui.Screens.click;
import static com.syneria.autospark.features.autospark.ui.Screens.find;
import static com.syneria.autospark.features.autospark.ui.Screens.launcher;
import static com.syneria.autospark.features.autospark.ui.Screens.next;
import static com.syneria.autospark.features.autospark.ui.Screens.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;

import com.syneria.autospark.features.autospark.provider.ConfigProvider;

import host.HostChats;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.AutoSparkTask;
import unnamed.ConversationEntry;
import unnamed.ConversationTemplate;
import unnamed.Dispatcher;
import unnamed.MacroScript;
import unnamed.PromptTemplates;
import unnamed.SyncScope;
import unnamed.SparkConfig;
import unnamed.SparkConfigStore;
import unnamed.SparkUiFactory;
import unnamed.Template;
import unnamed.TemplateSource;
import unnamed.TemplateVar;

@RunWith(RobolectricTestRunner.class)
public class ConversationEditActivityTest {
    private static final String GROUP_BODY = "$spark_result$.push('早安，' + ctx.io.name);";
    private static final Template GROUP = new Template("g1", "早安组", GROUP_BODY, 0L,
            List.of(new TemplateVar("who", "'组里'")));
    private static final TemplateSource GROUP_SOURCE = new TemplateSource("g1", "早安组", GROUP_BODY);

    /** Stores a config with the snapshot of 小明 (c1), the group g1, the macro m1 and c1's template if given. */
    private static Context store(ConversationTemplate c1, Set<String> macroTargets) {
        Context context = RuntimeEnvironment.getApplication();
        SparkConfig cfg = new SparkConfig(true, null, List.of(GROUP), c1 == null ? List.of() : List.of(c1), Map.of(),
                List.of(new ConversationEntry("c1", "小明", "", "", "", 12, 1, "火花", false, true, true, false)),
                Set.of(), Set.of(), List.of(new MacroScript("m1", "落款", "$spark_result$.push('—宏');", macroTargets,
                Set.of(), 0L)), List.of(), List.of(), "", 0L, 0L, true);
        SparkConfigStore.INSTANCE.saveConfig(context, cfg);
        return context;
    }

    /** c1 bound to g1, with its own variable and, if body is given, edited locally. */
    private static ConversationTemplate bound(String body, boolean autoSync) {
        ConversationTemplate c = SparkUiFactory.createEntry("c1", GROUP_SOURCE, autoSync, 0L, 0L,
                List.of(new TemplateVar("greet", "'你好'")));
        // Mask 251 keeps every field but the body.
        return body == null ? c : ConversationTemplate.copy(c, null, body, null, false, 0L, 0L, null, 251);
    }

    /** Opens the editor from the main screen: a click on 小明's row on the overview page. */
    private static ConversationEditActivity open() {
        SparkSettingsActivity home = launcher("overview");
        click(home, "小明");
        return next(home, ConversationEditActivity.class);
    }

    private static ConversationTemplate stored() {
        return Screens.stored().findConversation("c1");
    }

    @Test
    public void savedTextIsWhatTheHostSends() {
        store(bound(null, false), Set.of());
        ConversationEditActivity activity = open();
        assertEquals(GROUP_BODY, activity.editor.getText());
        activity.editor.replaceText("$spark_result$.push('晚安，' + ctx.io.name);");
        click(activity, "保存");
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());
        assertEquals("本地改过，与父模板内容不同", activity.stateLabel.getText().toString());
        assertEquals("g1", stored().inheritFrom);

        Robolectric.setupContentProvider(ConfigProvider.class, "config.sparkflame.example");
        HostChats.sent.clear();
        HostChats.chats.clear();
        HostChats.chats.add(new HostChats.Chat("c1", "小明", "", "", "", false, 12, 1, "火花", true, true, false));
        new AutoSparkTask(activity, AutoSparkTask.SEND_NOW, List.of("c1")).run();
        assertEquals("晚安，小明", HostChats.sent.get(0).text);
    }

    @Test
    public void parentIsChosenChangedOrTheChoiceCancelled() {
        store(null, Set.of());
        ConversationEditActivity activity = open();
        assertTrue(activity.inheriting);
        click(activity, "早安组");
        assertEquals("g1", stored().inheritFrom);
        assertFalse(stored().hasStaleParent());
        assertEquals(GROUP_BODY, activity.editor.getText());

        click(activity, "更换模板");
        click(activity, "取消");
        assertFalse(activity.inheriting);
        assertEquals("g1", stored().inheritFrom);

        click(activity, "更换模板");
        click(activity, "火花天数打卡");
        assertEquals("builtin:streak", stored().inheritFrom);
        assertEquals(PromptTemplates.findTemplate("streak").body, activity.editor.getText());
        assertEquals("父模板：火花天数打卡", activity.parentLabel.getText().toString());

        // The blank template keeps the text and offers no reset.
        click(activity, "更换模板");
        click(activity, "空白模板");
        assertEquals("builtin:blank", stored().inheritFrom);
        assertEquals(PromptTemplates.findTemplate("streak").body, stored().body);
        assertNull(find(activity.getWindow().getDecorView(), View.class, "重置为父模板内容"));
    }

    @Test
    public void followingParentUpdatesLetsASyncOverwriteLocalEdits() {
        for (boolean follow : new boolean[]{true, false}) {
            Context context = store(bound("$spark_result$.push('改过');", !follow), Set.of());
            ConversationEditActivity activity = open();
            ((Switch) find(activity.getWindow().getDecorView(), Switch.class, null)).performClick();
            click(activity, "保存");
            assertEquals(follow, stored().autoSync);
            // The group's "仅未修改的会话模板" sync.
            SparkConfigStore.INSTANCE.updateConfig(context, cfg -> SparkConfig.copy$default((SparkConfig) cfg, false,
                    null, null, SparkUiFactory.propagateEntries((SparkConfig) cfg, "g1", "$spark_result$.push('新');", 1L,
                            new Dispatcher(19, SyncScope.UNMODIFIED)), null, null, null, null, null, null, null, null,
                    0L, 0L, false, 32759));
            assertEquals(follow ? "$spark_result$.push('新');" : "$spark_result$.push('改过');", stored().body);
        }
    }

    @Test
    public void resetTakesTheParentsContentBack() {
        store(bound("$spark_result$.push('改过');", false), Set.of());
        ConversationEditActivity activity = open();
        click(activity, "重置为父模板内容");
        assertEquals(GROUP_BODY, stored().body);
        assertFalse(stored().hasStaleParent());
        assertEquals(List.of(new TemplateVar("greet", "'你好'")), stored().variables);
        assertEquals(GROUP_BODY, activity.editor.getText());
        assertEquals("已重置为父模板内容", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void previewRendersWithTheSnapshotVariablesAndMacros() {
        store(bound(null, false), Set.of("c1"));
        ConversationEditActivity activity = open();
        activity.editor.replaceText("$spark_result$.push(ctx.template.vars.greet + ctx.template.vars.who"
                + " + ctx.io.name + ctx.io.days + ctx.io.state);");
        click(activity, "预览");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("预览（小明）", shadowOf(dialog).getTitle().toString());
        assertEquals("你好组里小明121\n—宏", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void mountingAMacroAppliesItToThisConversation() {
        store(bound(null, false), Set.of());
        ConversationEditActivity activity = open();
        click(activity, "挂载宏");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView list = dialog.getListView();
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        press(DialogInterface.BUTTON_POSITIVE);
        SparkConfig cfg = SparkConfigStore.INSTANCE.loadConfig(activity);
        assertEquals(Set.of("c1"), cfg.macros.get(0).appliesTo);
        assertTrue(activity.countLabel.getText().toString().endsWith("挂载的宏 1 个"));
    }

    @Test
    public void variablesComeBackFromTheVariableList() {
        store(bound(null, false), Set.of());
        ConversationEditActivity activity = open();
        click(activity, "本会话的变量");
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(116, request.requestCode);
        assertEquals("[{\"name\":\"greet\",\"expr\":\"'你好'\"}]", request.intent.getStringExtra("vars_json"));
        assertEquals("[{\"name\":\"who\",\"expr\":\"'组里'\"}]", request.intent.getStringExtra("vars_inherited_json"));
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("vars_result_json",
                "[{\"name\":\"greet\",\"expr\":\"'晚上好'\"},{\"name\":\"mood\",\"expr\":\"'好'\"}]"));
        assertEquals(List.of(new TemplateVar("greet", "'晚上好'"), new TemplateVar("mood", "'好'")), stored().variables);
        assertEquals(GROUP_BODY, stored().body);
        assertTrue(activity.countLabel.getText().toString().startsWith("变量 2 个（继承 1 个）"));
    }

    @Test
    public void withoutATemplateTheTextIsSavedUnderTheBlankParent() {
        store(null, Set.of());
        ConversationEditActivity activity = open();
        click(activity, "取消");
        activity.editor.replaceText("$spark_result$.push('嗨');");
        click(activity, "保存");
        ConversationTemplate c = stored();
        assertEquals("builtin:blank", c.inheritFrom);
        assertEquals("$spark_result$.push('嗨');", c.body);
        assertFalse(c.hasStaleParent());
        // c1 is due today, so the new template counts as selected now.
        assertTrue(c.selectedAt > 0);
    }
}
