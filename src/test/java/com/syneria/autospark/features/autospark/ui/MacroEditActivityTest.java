package com.syneria.autospark.features.autospark.ui;

import static com.syneria.autospark.features.autospark.ui.Screens.click;
import static com.syneria.autospark.features.autospark.ui.Screens.find;
import static com.syneria.autospark.features.autospark.ui.Screens.launcher;
import static com.syneria.autospark.features.autospark.ui.Screens.next;
import static com.syneria.autospark.features.autospark.ui.Screens.press;
import static com.syneria.autospark.features.autospark.ui.Screens.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.syneria.autospark.features.autospark.provider.ConfigProvider;

import host.HostChats;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.AutoSparkTask;
import unnamed.ConversationTemplate;
import unnamed.MacroScript;
import unnamed.SandboxVariable;
import unnamed.SparkConfig;
import unnamed.SparkConfigStore;
import unnamed.Template;

@RunWith(RobolectricTestRunner.class)
public class MacroEditActivityTest {
    private static final String A = "0:1:a:b";

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(ConfigProvider.class, "config.sparkflame.example");
        HostChats.chats.clear();
        HostChats.sent.clear();
        HostChats.chats.add(new HostChats.Chat(A, "小明", "", "", "b", false, 37, 1, "今日待续", true, true, false));
    }

    /** Group g1 "问候" and A's template from it, the macro m1 on the given targets, its sandbox rows. */
    private void write(String macroBody, Set<String> targets, SandboxVariable... sandbox) {
        SparkConfigStore.INSTANCE.saveConfig(app, new SparkConfig(true, null,
                List.of(new Template("g1", "问候", "$spark_result$.push('你好');", 0L, List.of())),
                List.of(new ConversationTemplate(A, "g1", "$spark_result$.push('你好');", null, false, 0L,
                        System.currentTimeMillis(), List.of())),
                Map.of(), List.of(), Set.of(), Set.of(),
                List.of(new MacroScript("m1", "签名", macroBody, targets, Set.of(), 0L)), List.of(), List.of(sandbox),
                "", 0L, 0L, true));
        // The host's chats become the snapshots the targets dialog lists.
        new AutoSparkTask(app, AutoSparkTask.REFRESH).run();
    }

    /** A real render and send of A's template, as the host does it. */
    private String sendA() {
        HostChats.sent.clear();
        new AutoSparkTask(app, AutoSparkTask.SEND_NOW, List.of(A)).run();
        return HostChats.sent.get(0).text;
    }

    private static MacroEditActivity openMacro(String id) {
        return Robolectric.buildActivity(MacroEditActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MacroEditActivity.class).putExtra("macro_id", id)).setup().get();
    }

    @Test
    public void newMacroFromMainScreenIsSavedAndEditedFromEditorPage() {
        SparkConfigStore.INSTANCE.saveConfig(app, new SparkConfig());
        ActivityController<SparkSettingsActivity> home = Robolectric.buildActivity(SparkSettingsActivity.class).setup();
        click(home.get(), "模板 · 宏 · 函数");
        click(home.get(), "新建宏");
        MacroEditActivity macro = next(home.get(), MacroEditActivity.class);
        macro.nameInput.setText("签名");
        macro.editor.replaceText("$spark_result$.push('— 小明');");
        click(macro, "保存");
        assertTrue(macro.isFinishing());

        home.pause().resume();
        click(home.get(), "签名");
        MacroEditActivity again = next(home.get(), MacroEditActivity.class);
        assertEquals("签名", again.nameInput.getText().toString());
        again.editor.replaceText("$spark_result$.push('— 小红');");
        click(again, "保存");
        assertEquals(1, stored().macros.size());
        assertEquals("签名", stored().macros.get(0).name);
        assertEquals("$spark_result$.push('— 小红');", stored().macros.get(0).body);
    }

    @Test
    public void chosenTargetsRunTheMacroAfterTheTemplate() {
        write("$spark_result$.push('— 小明');", Set.of());
        assertEquals("你好", sendA());
        MacroEditActivity macro = openMacro("m1");
        click(macro, "选目标");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        shadowOf(dialog).clickOnItem(0);
        shadowOf(dialog).clickOnItem(1);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("挂到：模板：问候、会话：小明", macro.targetsLabel.getText().toString());
        click(macro, "保存");
        assertEquals(Set.of("g1", A), stored().macros.get(0).appliesTo);
        assertEquals("你好\n— 小明", sendA());
    }

    @Test
    public void sandboxRowsAreEditedSavedReadAndWrittenBackByARealRender() {
        write("var n = ctx.macro.getvar('n'); ctx.macro.setvar('n', n + 1); $spark_result$.push('第' + n + '次');",
                Set.of(A), new SandboxVariable("macro:m1", "n", "1"));
        MacroEditActivity macro = openMacro("m1");
        click(macro, "沙盒变量");
        SandboxVarsActivity vars = next(macro, SandboxVarsActivity.class);
        vars.rows.get(0).value.setText("5");
        click(vars, "添加变量");
        click(vars, "添加变量");
        vars.rows.get(1).key.setText("名字");
        vars.rows.get(1).value.setText("\"小明\"");
        vars.rows.get(2).view.getChildAt(2).performClick();
        click(vars, "保存");
        shadowOf(macro).receiveResult(shadowOf(macro).getNextStartedActivity(), shadowOf(vars).getResultCode(),
                shadowOf(vars).getResultIntent());
        assertEquals(List.of(new SandboxVariable("macro:m1", "n", "5"), new SandboxVariable("macro:m1", "名字", "\"小明\"")),
                stored().sandbox);

        assertEquals("你好\n第5次", sendA());
        MacroEditActivity reopened = openMacro("m1");
        click(reopened, "沙盒变量");
        assertEquals("6", next(reopened, SandboxVarsActivity.class).rows.get(0).value.getText().toString());
    }

    @Test
    public void deletedMacroLeavesEditorPageAndEveryTarget() {
        write("$spark_result$.push('— 小明');", Set.of("g1", A), new SandboxVariable("macro:m1", "n", "1"));
        MacroEditActivity macro = openMacro("m1");
        click(macro, "删除");
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(macro.isFinishing());
        assertTrue(stored().macros.isEmpty() && stored().sandbox.isEmpty());
        assertEquals("你好", sendA());
        SparkSettingsActivity home = launcher();
        click(home, "模板 · 宏 · 函数");
        assertEquals(null, find(home.getWindow().getDecorView(), View.class, "签名"));
    }
}
