package com.syneria.autospark.features.autospark.ui;

import static com.syneria.autospark.features.autospark.ui.Screens.launcher;
import static com.syneria.autospark.features.autospark.ui.Screens.press;
import static com.syneria.autospark.features.autospark.ui.Screens.shown;
import static com.syneria.autospark.features.autospark.ui.Screens.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.syneria.autospark.features.autospark.script.SparkScriptEngine;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.EditorBridge;
import unnamed.InlineEditor;
import unnamed.SparkConfig;
import unnamed.SparkConfigStore;
import unnamed.UserFunction;

/** The function editor, with the Monaco editor (useMonacoEditor is on in a new config). */
@RunWith(RobolectricTestRunner.class)
public class FunctionEditorTest {
    private static final String COUNT_TO = "function countTo(n) {\n  var s = [];\n  for (var i = 1; i <= n; i++) s.push(i);\n  return s.join(',');\n}";

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void emptyConfig() {
        SparkConfigStore.INSTANCE.saveConfig(context, new SparkConfig());
    }

    /** Clicks the chip or row that shows text (a label's chip is its parent). */
    private static void click(Activity activity, String text) {
        Screens.click(activity, text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The editor screen the started intent opens, with its page reported ready. */
    private static FunctionEditActivity open(Intent started) {
        assertEquals(FunctionEditActivity.class.getName(), started.getComponent().getClassName());
        FunctionEditActivity screen = Robolectric.buildActivity(FunctionEditActivity.class, started).setup().get();
        page(screen).onReady();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    private static EditorBridge page(FunctionEditActivity screen) {
        return (EditorBridge) shadowOf(((InlineEditor) screen.editor).webView).getJavascriptInterface("AndroidEditor");
    }

    /** What the user types arrives from the page as a change. */
    private static void type(FunctionEditActivity screen, String text) {
        page(screen).onChange(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String lastScript(FunctionEditActivity screen) {
        return shadowOf(((InlineEditor) screen.editor).webView).getLastEvaluatedJavascript();
    }

    @Test
    public void validDeclarationIsSavedListedAndCallable() {
        SparkSettingsActivity home = launcher("editor");
        click(home, "新建函数");
        FunctionEditActivity screen = open(shadowOf(home).getNextStartedActivity());
        screen.descriptionInput.setText(" 从 1 数到 n ");
        type(screen, "\n" + COUNT_TO + "\n");
        click(screen, "保存");

        assertEquals("已保存 ctx.functions.countTo", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        List<UserFunction> functions = stored().functions;
        assertEquals(1, functions.size());
        UserFunction saved = functions.get(0);
        assertEquals(List.of("countTo", "n", "从 1 数到 n", COUNT_TO),
                List.of(saved.name, saved.params, saved.description, saved.body));

        home.refreshPage();
        click(home, "countTo(n)");
        Intent edit = shadowOf(home).getNextStartedActivity();
        assertEquals(saved.id, edit.getStringExtra("function_id"));
        FunctionEditActivity again = open(edit);
        assertTrue(shown(again).contains("编辑函数"));

        String template = "$spark_result$ = '到 3：' + ctx.functions.countTo(3);";
        assertEquals("到 3：1,2,3", SparkScriptEngine.INSTANCE.render(
                stored().buildScriptSource(template, Collections.emptyList()), Collections.emptyMap()));
    }

    @Test
    public void invalidDeclarationShowsTheParsersMessageAndSavesNothing() {
        FunctionEditActivity screen = open(new Intent(context, FunctionEditActivity.class));
        type(screen, COUNT_TO + "\ncountTo(3);");
        click(screen, "保存");

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("只能包含一个函数，声明之后不要写别的代码"));
        assertFalse(screen.isFinishing());
        assertTrue(stored().functions.isEmpty());
    }

    @Test
    public void deleteRemovesTheFunction() {
        SparkConfigStore.INSTANCE.saveConfig(context, SparkConfig.copy(new SparkConfig(), false, null, null, null, null,
                null, null, null, null, List.of(new UserFunction("f1", "countTo", "n", COUNT_TO, "", 0L)),
                null, null, 0L, 0L, false, 32255));
        FunctionEditActivity screen = open(new Intent(context, FunctionEditActivity.class).putExtra("function_id", "f1"));
        click(screen, "删除");
        press(DialogInterface.BUTTON_POSITIVE);

        assertTrue(stored().functions.isEmpty());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void toolbarPastesCompletesAndFormatsThroughThePage() {
        FunctionEditActivity screen = open(new Intent(context, FunctionEditActivity.class));
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("", "n + 1"));
        click(screen, "粘贴");
        assertEquals("window.spark && window.spark.insertText(" + JSONObject.quote("n + 1") + ")", lastScript(screen));
        click(screen, "补全");
        assertEquals("window.spark && window.spark.triggerSuggest()", lastScript(screen));
        click(screen, "格式化");
        assertEquals("window.spark && window.spark.format()", lastScript(screen));
    }
}
