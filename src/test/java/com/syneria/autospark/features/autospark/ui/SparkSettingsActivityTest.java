/*
 * Runs SparkSettingsActivity end to end under Robolectric: each test saves a config built by
 * fixture(), starts the launcher, moves between pages by tapping their shown labels, and checks
 * both what is shown and what was stored back through SparkConfigStore. Requests to the host are
 * seen as broadcast actions on the application, export and import go through document pickers
 * answered with registered content streams, and dialogs are driven through the latest AlertDialog.
 * Every tap idles the main looper, so posted handlers have run before the next assertion.
 */
package com.syneria.autospark.features.autospark.ui;

import static com.syneria.autospark.features.autospark.ui.Screens.click;
import static com.syneria.autospark.features.autospark.ui.Screens.dialog;
import static com.syneria.autospark.features.autospark.ui.Screens.launcher;
import static com.syneria.autospark.features.autospark.ui.Screens.press;
import static com.syneria.autospark.features.autospark.ui.Screens.shown;
import static com.syneria.autospark.features.autospark.ui.Screens.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import unnamed.ConfigIo;
import unnamed.ConversationEntry;
import unnamed.ConversationTemplate;
import unnamed.MacroScript;
import unnamed.SparkConfig;
import unnamed.SparkConfigStore;
import unnamed.SparkSettingsAction;
import unnamed.Template;
import unnamed.TemplateVar;
import unnamed.TransferSelection;
import unnamed.UserFunction;

@RunWith(RobolectricTestRunner.class)
public class SparkSettingsActivityTest {
    /**
     * Fixed once per class load, so fixture timestamps and the expected formatted times agree
     * within a run.
     */
    private static final long NOW = System.currentTimeMillis();
    /**
     * The day key for today; the fixture marks c:b with it, which makes 小红 count as sent today.
     */
    private static final String TODAY = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Four snapshots: 明哥 (due, uses group 早安), 小红 (due, sent today), 老王 (not due) and a hidden one;
     * a group with a variable, a macro and a function. The host is alive unless said otherwise.
     */
    private static SparkConfig fixture(boolean hostAlive) {
        // The ids c:a to c:d are the keys the template link, the sent-day map, the macro and the
        // assertions refer to.
        List<ConversationEntry> snapshots = Arrays.asList(
                new ConversationEntry("c:a", "阿明", "明哥", "", "1", 37, 1, "今日待续", false, true, true, false),
                new ConversationEntry("c:b", "小红", "", "", "2", 12, 2, "今日已续", false, true, true, false),
                new ConversationEntry("c:c", "老王", "", "", "3", 3, 0, "火花未亮", false, false, false, false),
                new ConversationEntry("c:d", "隐藏的", "", "", "4", 1, 0, "", false, true, true, true));
        Template group = new Template("g1", "早安", "早安", 1L, Arrays.asList(new TemplateVar("emoji", "\"🔥\"")));
        // Links c:a to group g1, which is why 明哥 is shown with template 早安.
        ConversationTemplate own = new ConversationTemplate("c:a", "g1", "早安", "h", false, 1L, NOW, Collections.emptyList());
        MacroScript macro = new MacroScript("m1", "计数", "var n = 1;", Collections.singleton("c:a"), Collections.emptySet(), 1L);
        UserFunction function = new UserFunction("f1", "daysTo", "target", "function daysTo(target) { return 1; }", "算天数", 1L);
        // hostAlive picks NOW or 0 as the host's last report time; that choice decides whether
        // sending must first start the host.
        return new SparkConfig(false, null, Arrays.asList(group), Arrays.asList(own), Collections.singletonMap("c:b", TODAY),
                snapshots, Collections.emptySet(), Collections.emptySet(), Arrays.asList(macro), Arrays.asList(function),
                Collections.emptyList(), "自动发送：成功 1，跳过 0，失败 0", NOW - 60_000L, hostAlive ? NOW : 0L, true);
    }

    /** Stores the config, starts the launcher and opens the pages named, one after the other. */
    private static SparkSettingsActivity launch(SparkConfig config, String... rows) {
        // Saved before the launcher is built, so the screen reads this config when it is created.
        SparkConfigStore.INSTANCE.saveConfig(context(), config);
        SparkSettingsActivity activity = launcher();
        // Rows are tapped in order, so each label must be on the page the earlier taps opened.
        for (String row : rows) tap(activity, row);
        return activity;
    }

    /** The last shown TextView (or CheckBox, Switch) with exactly this text. */
    private static TextView find(View view, String text) {
        // Unlike Screens.find, this keeps searching and returns the last visible match in tree
        // order, matching on text only.
        TextView found = null;
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            found = (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView hit = find(((ViewGroup) view).getChildAt(i), text);
                // A later hit replaces an earlier one, so a label repeated on the page resolves to
                // its last occurrence.
                if (hit != null) found = hit;
            }
        }
        return found;
    }

    /** Clicks the text, or the row or button it is part of. */
    private static void tap(Activity activity, String text) {
        click(find(activity.getWindow().getDecorView(), text));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void longPress(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        while (!view.isLongClickable()) view = (View) view.getParent();
        // The label is climbed to its nearest long-clickable ancestor, the row, which gets the
        // long press.
        view.performLongClick();
    }

    /** Clicks the tick at the end of the row that shows this text. */
    private static void tick(Activity activity, String text) {
        // The row is found as the nearest long-clickable ancestor; its last child is the tick
        // clicked.
        View view = find(activity.getWindow().getDecorView(), text);
        while (!view.isLongClickable()) view = (View) view.getParent();
        ((ViewGroup) view).getChildAt(((ViewGroup) view).getChildCount() - 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<Switch> switches(View view, List<Switch> out) {
        // Switches are collected in tree order, so index 0 is the first switch on the page.
        if (view instanceof Switch) out.add((Switch) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) switches(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }

    /** Clicks an item of the dialog on top. */
    private static void pick(int item) {
        shadowOf(dialog()).clickOnItem(item);
        // Idles so the item's handler has run before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> broadcasts() {
        List<String> actions = new ArrayList<>();
        // Actions of every broadcast the application has sent in this test, in order.
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            actions.add(intent.getAction());
        }
        return actions;
    }

    private static String clipboard(Activity activity) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Text of the first item of the primary clip, which is what the copy actions put there.
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** Answers the file picker the page started (request 97 or 98) with a document. */
    private static ShadowActivity.IntentForResult answerPicker(SparkSettingsActivity activity, Uri document) {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // Answers with RESULT_OK and the document URI, which reaches the activity's result
        // handling with the request code it used.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(document));
        return request;
    }

    /** The export of the ticked items, written through the page's file picker. */
    private static String exportToFile(SparkSettingsActivity activity) {
        Uri document = Uri.parse("content://docs/export.json");
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        // Registering an output stream for the URI captures everything the activity writes to the
        // document.
        shadowOf(activity.getContentResolver()).registerOutputStream(document, file);
        tap(activity, "导出到文件");
        ShadowActivity.IntentForResult request = answerPicker(activity, document);
        // Export uses request 97 and asks the picker to create a document.
        assertEquals(97, request.requestCode);
        assertEquals("android.intent.action.CREATE_DOCUMENT", request.intent.getAction());
        return new String(file.toByteArray(), StandardCharsets.UTF_8);
    }

    /** Picks a file with this text on the import page. */
    private static void importFile(SparkSettingsActivity activity, String text) {
        Uri document = Uri.parse("content://docs/import.json");
        // The import reads these bytes when it opens the picked URI.
        shadowOf(activity.getContentResolver()).registerInputStream(document,
                new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
        tap(activity, "选择文件");
        assertEquals(98, answerPicker(activity, document).requestCode);
    }

    @Test
    public void homeShowsStoredStateAndMasterSwitchIsSaved() {
        SparkSettingsActivity activity = launch(fixture(true));
        assertTrue(shown(activity).contains("抖音：在线"));
        // The hidden snapshot is not counted, as 概览 does not list it.
        assertTrue(shown(activity).contains("会话 3 · 模板 1 · 宏 1 · 函数 1"));
        // Switch 0 on the page host is the master switch, off as stored.
        Switch master = switches(activity.pageHost, new ArrayList<>()).get(0);
        assertFalse(master.isChecked());

        // Clicking saves at once; hostAliveAt must come back unchanged, so the save keeps the
        // other stored fields.
        master.performClick();
        SparkConfig saved = stored();
        assertTrue(saved.enabled);
        assertEquals(NOW, saved.hostAliveAt);
    }

    @Test
    public void overviewShowsEachConversationAndRefreshAsksTheHost() {
        SparkSettingsActivity activity = launch(fixture(true), "概览");
        String text = shown(activity);
        // Each row shows the name, the streak line and a status line: 将发送 for the due c:a, 今日已发
        // for c:b, which is in the sent-day map, and none for 老王.
        assertTrue(text, text.contains("明哥\n🔥 37 天 · 今日待续\n将发送\n"));
        assertTrue(text, text.contains("小红\n🔥 12 天 · 今日已续\n今日已发\n"));
        assertTrue(text, text.contains("老王\n🔥 3 天 · 火花未亮\n"));
        assertFalse(text, text.contains("隐藏的"));

        tap(activity, "刷新会话");
        // Refresh sends exactly one broadcast and nothing else.
        assertEquals(Arrays.asList("com.syneria.autospark.action.REFRESH_SNAPSHOT"), broadcasts());
    }

    @Test
    public void longPressSelectsAndTheMarksAreStored() {
        SparkSettingsActivity activity = launch(fixture(true), "概览");
        // A long press starts the selection with that conversation.
        longPress(activity, "明哥");
        assertTrue(shown(activity).contains("已选 1 个会话"));
        // 强制续 saves the selection as forced renew and ends it: the forced skip below holds only
        // c:c, so 明哥 was no longer selected.
        tap(activity, "强制续");
        longPress(activity, "老王");
        tap(activity, "强制跳过");
        assertEquals(Collections.singleton("c:a"), stored().forcedRenew);
        assertEquals(Collections.singleton("c:c"), stored().forcedSkip);
        assertTrue(shown(activity).contains("老王\n🔥 3 天 · 火花未亮\n强制跳过\n"));

        longPress(activity, "小红");
        // 清空 empties the selection and removes its banner.
        tap(activity, "清空");
        assertTrue(activity.selectedSessions.isEmpty());
        assertFalse(shown(activity).contains("已选 1 个会话"));

        // This clears both the forced renew and the forced skip sets.
        tap(activity, "清除手动标记");
        assertTrue(stored().forcedRenew.isEmpty());
        assertTrue(stored().forcedSkip.isEmpty());
    }

    @Test
    public void sendNowConfirmsThenAsksTheHostToSendToTheSelection() {
        SparkSettingsActivity activity = launch(fixture(true), "已选目标");
        tick(activity, "老王");
        tick(activity, "明哥");
        tick(activity, "小红");
        // Ticking 小红 twice removes it again, leaving 老王 then 明哥 in tick order, which is the order
        // of the targets sent later.
        tick(activity, "小红");
        // Ticks only change the selection; no screen is opened.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Back returns to the launcher, where the overview shows the count kept from the other
        // page.
        activity.onBackPressed();
        tap(activity, "概览");
        assertTrue(shown(activity).contains("已选 2 个会话"));
        tap(activity, "立即发送");
        assertEquals("立即发送给 2 个会话？", shadowOf(dialog()).getTitle().toString());
        // The confirm dialog comes before any broadcast.
        assertTrue(broadcasts().isEmpty());

        press(DialogInterface.BUTTON_POSITIVE);
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("com.syneria.autospark.action.SEND_NOW", sent.getAction());
        // The targets extra keeps tick order: c:c before c:a.
        assertEquals(Arrays.asList("c:c", "c:a"), sent.getStringArrayListExtra("targets"));
    }

    @Test
    public void sendNowWithTheHostOfflineOpensItFirstThenSends() {
        // Registers a launcher activity for the host package so the screen can resolve and start
        // it.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.ss.android.ugc.aweme");
        ResolveInfo host = new ResolveInfo();
        host.activityInfo = new ActivityInfo();
        host.activityInfo.packageName = "com.ss.android.ugc.aweme";
        host.activityInfo.name = "com.ss.android.ugc.aweme.main.MainActivity";
        shadowOf(context().getPackageManager()).addResolveInfoForIntent(launcher, host);
        // fixture(false) stores a host report time of 0, so the host counts as not running.
        SparkSettingsActivity activity = launch(fixture(false), "概览");
        tap(activity, "立即发送");
        // With nothing selected the send goes to c:a and c:b, as the targets at the end show.
        assertEquals("立即发送给 2 个会话？", shadowOf(dialog()).getTitle().toString());
        press(DialogInterface.BUTTON_POSITIVE);

        // Confirming with the host offline opens a second dialog instead of sending.
        assertEquals("抖音没在运行", shadowOf(dialog()).getTitle().toString());
        press(DialogInterface.BUTTON_POSITIVE);
        // Its positive button starts the host's launcher activity and still sends nothing.
        assertEquals("com.ss.android.ugc.aweme", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
        assertTrue(broadcasts().isEmpty());
        // The hook reports the host alive; the send then goes out by itself.
        SparkConfigStore.INSTANCE.saveConfig(context(), fixture(true));
        // Two seconds of looper time let the screen's pending check see the newly stored report
        // time and send on its own.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("com.syneria.autospark.action.SEND_NOW", sent.getAction());
        assertEquals(Arrays.asList("c:a", "c:b"), sent.getStringArrayListExtra("targets"));
    }

    @Test
    public void assignStoresTheTemplateAsParentAndTheLongPressMenuActs() {
        SparkSettingsActivity activity = launch(fixture(true), "已选目标");
        // 明哥 shows its template from the link stored for c:a.
        assertTrue(shown(activity).contains("明哥\n模板：早安\n"));
        tap(activity, "选择使用此模板的会话"); // the last one is the group 早安
        // The third item of the picker is c:c, as the assertions below show; confirming links it
        // to g1.
        pick(2);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("g1", stored().findConversation("c:a").inheritFrom);
        assertEquals("g1", stored().findConversation("c:c").inheritFrom);
        // c:a keeps g1, and c:c gains it with the group's body copied in.
        assertEquals("早安", stored().findConversation("c:c").body);
        assertTrue(shown(activity).contains("老王\n模板：早安\n"));

        longPress(activity, "老王");
        // The long-press menu is titled with the conversation's name; item 2 copies its id to the
        // clipboard.
        assertEquals("「老王」", shadowOf(dialog()).getTitle().toString());
        pick(2);
        assertEquals("c:c", clipboard(activity));
        longPress(activity, "老王");
        // Item 0 opens the conversation editor, passing the id as conversation_id.
        pick(0);
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConversationEditActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("c:c", editor.getStringExtra("conversation_id"));
    }

    @Test
    public void editorPageListsSearchesCreatesAndFolds() {
        SparkSettingsActivity activity = launch(fixture(true), "模板 · 宏 · 函数");
        String text = shown(activity);
        // Template, macro and function lists all show; the function is labelled with its
        // parameters.
        assertTrue(text, text.contains("早安\n") && text.contains("计数\n") && text.contains("daysTo(target)\n"));

        // A query matching no template hides 早安 and shows the empty message, while the macro
        // search filters only its own list.
        searchField(activity, "搜索模板").setText("晚安");
        assertFalse(shown(activity).contains("早安\n"));
        assertTrue(shown(activity).contains("没有匹配的模板"));
        searchField(activity, "搜索宏").setText("计");
        assertTrue(shown(activity).contains("计数\n"));
        assertFalse(shown(activity).contains("没有匹配的宏"));

        tap(activity, "新建模板");
        assertEquals(TemplateEditActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        tap(activity, "新建宏");
        assertEquals(MacroEditActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        tap(activity, "新建函数");
        assertEquals(FunctionEditActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        tap(activity, "从内置模板新建");
        // Item 1 of the built-in list appends a group after g1 with that built-in's body, then
        // opens its editor by group_id.
        pick(1);
        Template created = stored().groups.get(1);
        assertEquals(unnamed.PromptTemplates.templates.get(1).body, created.body);
        assertEquals(created.id, shadowOf(activity).getNextStartedActivity().getStringExtra("group_id"));

        // Tapping the macro section header folds it; the fold outlasts a one-second wait and
        // refreshPage, so it is kept as page state.
        tap(activity, "宏 · 1 个");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(shown(activity).contains("计数\n"));
        activity.refreshPage();
        assertFalse(shown(activity).contains("计数\n"));
    }

    private static EditText searchField(SparkSettingsActivity activity, String hint) {
        return findField(activity.pageHost, hint);
    }

    private static EditText findField(View view, String hint) {
        // Matches an edit field by its exact hint, depth-first, first hit wins.
        if (view instanceof EditText && hint.contentEquals(((EditText) view).getHint())) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText hit = findField(((ViewGroup) view).getChildAt(i), hint);
                if (hit != null) return hit;
            }
        }
        return null;
    }

    @Test
    public void hostPageShowsTheNoteAndWhenTheHostWasLastSeen() {
        SparkSettingsActivity activity = launch(fixture(true), "宿主状态");
        // The same pattern and locale the page uses for its times, so strings compare exactly.
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm:ss", Locale.getDefault());
        String text = shown(activity);
        // The last run's summary is followed by its record time, one minute before NOW.
        assertTrue(text, text.contains("自动发送：成功 1，跳过 0，失败 0\n记录于 " + format.format(new Date(NOW - 60_000L))));
        // The host line carries the last report time, NOW in the alive fixture.
        assertTrue(text, text.contains("抖音：在线\n模块最近一次报到：最近一次 " + format.format(new Date(NOW))));
    }

    @Test
    public void configPageStoresTheMasterSwitchAndTheEditorType() {
        SparkSettingsActivity activity = launch(fixture(true), "设置");
        switches(activity.pageHost, new ArrayList<>()).get(0).performClick();
        // Switch 1 is the editor type; one click turns useMonacoEditor off, so it was on before.
        switches(activity.pageHost, new ArrayList<>()).get(1).performClick();
        SparkConfig saved = stored();
        assertTrue(saved.enabled);
        assertFalse(saved.useMonacoEditor);
        // Other stored fields such as the groups survive both saves.
        assertEquals(fixture(true).groups, saved.groups);
    }

    @Test
    public void exportWritesTheTickedItemsToAFileAndTheClipboard() {
        SparkSettingsActivity activity = launch(fixture(true), "设置", "导出配置");
        tap(activity, "导出到文件");
        // Exporting with nothing ticked shows a toast and starts no picker.
        assertEquals("先勾选要导出的内容", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        // Ticking the template 早安 and the macro 计数 makes two items.
        tap(activity, "早安");
        tap(activity, "计数");
        assertTrue(shown(activity).contains("已选 2 项"));
        tap(activity, "复制 JSON");
        // The copied JSON parses back to just the ticked kinds; every unticked list is empty.
        SparkConfig copied = ConfigIo.parse(clipboard(activity));
        assertEquals(fixture(true).groups, copied.groups);
        assertEquals(fixture(true).macros, copied.macros);
        assertTrue(copied.conversations.isEmpty() && copied.functions.isEmpty() && copied.snapshots.isEmpty());

        // The file export writes the same ticked items.
        SparkConfig written = ConfigIo.parse(exportToFile(activity));
        assertEquals(fixture(true).groups, written.groups);
        assertEquals(fixture(true).macros, written.macros);
        assertEquals("配置已导出", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exportThenImportBringsBackEveryTickedItem() {
        SparkConfig source = fixture(true);
        SparkSettingsActivity activity = launch(source, "设置", "导出配置");
        // Ticks one of each kind, plus the snapshots and the sent-day records.
        for (String item : new String[]{"早安", "明哥", "计数", "daysTo", "会话快照（4 个）", "已发送记录（1 条）"}) {
            tap(activity, item);
        }
        String file = exportToFile(activity);

        // The store is reset to an empty config, so every restored item must come from the file.
        SparkConfigStore.INSTANCE.saveConfig(context(), new SparkConfig());
        // Back to the launcher, then into the import page.
        activity.onBackPressed();
        tap(activity, "设置");
        tap(activity, "导入配置");
        importFile(activity, file);
        // The import page lists the file's items unticked; each must be ticked again, as only
        // ticked items are merged.
        for (String item : new String[]{"早安", "明哥", "计数", "daysTo", "会话快照（4 个）", "已发送记录（1 条）"}) {
            tap(activity, item);
        }
        tap(activity, "导入所选");
        SparkConfig imported = stored();
        assertEquals(source.groups, imported.groups);
        assertEquals(source.conversations, imported.conversations);
        assertEquals(source.macros, imported.macros);
        assertEquals(source.functions, imported.functions);
        assertEquals(source.snapshots, imported.snapshots);
        assertEquals(source.sentDays, imported.sentDays);
        assertEquals("已导入：模板 1 / 文案 1 / 宏 1 / 函数 1", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void importPicksAFileAndMergesOnlyTheTickedItems() {
        SparkSettingsActivity activity = launch(fixture(true), "设置", "导入配置");
        // Shares id g1 with the stored group, so importing it replaces that group.
        Template renamed = new Template("g1", "新早安", "新的正文", 2L, Collections.emptyList());
        UserFunction other = new UserFunction("f2", "other", "", "function other() {}", "", 2L);
        SparkConfig file = SparkConfig.copy(new SparkConfig(), false, null, Arrays.asList(renamed), null, null, null,
                null, null, null, Arrays.asList(other), null, null, 0L, 0L, false, 32251);
        importFile(activity, ConfigIo.toJson(file));
        // Only 新早安 is ticked, so the function other is not imported and the stored functions stay
        // as in the fixture.
        tap(activity, "新早安");
        tap(activity, "导入所选");

        assertEquals(Arrays.asList(renamed), stored().groups);
        assertEquals(fixture(true).functions, stored().functions);
        // A finished import clears importedConfig.
        assertNull(activity.importedConfig);
    }

    @Test
    public void aFileThatIsNotAConfigShowsAnErrorAndChangesNothing() {
        SparkSettingsActivity activity = launch(fixture(true), "设置", "导入配置");
        // Serialized before the import so the store can be compared exactly afterwards.
        String before = ConfigIo.serialize(stored());
        // Text that does not parse shows the error toast, leaves importedConfig null and changes
        // nothing stored.
        importFile(activity, "这不是 JSON");
        assertEquals("不是有效的配置文件", ShadowToast.getTextOfLatestToast());
        assertNull(activity.importedConfig);
        assertEquals(before, ConfigIo.serialize(stored()));
    }

    @Test
    public void importReplacesTickedItemsByIdAndAppendsThem() {
        Template evening = new Template("g2", "晚安", "晚安", 1L, Collections.emptyList());
        SparkConfig current = fixture(true);
        current = SparkConfig.copy(current, false, null, Arrays.asList(current.groups.get(0), evening), null, null,
                null, null, null, null, null, null, null, 0L, 0L, false, 32763);
        SparkSettingsActivity activity = launch(current);
        Template morning = new Template("g1", "新早安", "新早安", 2L, Collections.emptyList());
        Template noon = new Template("g3", "午安", "午安", 2L, Collections.emptyList());
        MacroScript macro = new MacroScript("m1", "新计数", "", Collections.emptySet(), Collections.emptySet(), 2L);
        SparkConfig imported = SparkConfig.copy(new SparkConfig(), false, null, Arrays.asList(morning, noon), null,
                null, null, null, null, Arrays.asList(macro), null, null, null, 0L, 0L, false, 32507);
        // Sets the page state by hand and runs the import action directly, skipping the picker.
        activity.importedConfig = imported;
        // Only g1 is ticked, so noon and the macro m1 are not imported.
        activity.importSelection = new TransferSelection(Collections.singleton("g1"), Collections.emptySet(),
                Collections.emptySet(), Collections.emptySet(), false, false);

        new SparkSettingsAction(activity, imported, 2).execute();
        // The stored g1 is removed and the imported one appended after g2, giving [evening,
        // morning]; the macros stay as stored.
        assertEquals(Arrays.asList(evening, morning), stored().groups);
        assertEquals(current.macros, stored().macros);
    }

    @Test
    public void aboutShowsTheVersionAndOpensTheManual() {
        SparkSettingsActivity activity = launch(fixture(true), "关于");
        // The about page shows the version; its link opens DocsActivity.
        assertTrue(shown(activity).contains("版本 1.0\n"));
        tap(activity, "使用文档");
        assertEquals(DocsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void editedVariablesComeBackToTheTemplateAndTheConversation() {
        SparkSettingsActivity activity = launch(fixture(true), "已选目标");
        longPress(activity, "明哥");
        pick(1);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // Item 1 of a conversation's menu opens the variable editor for result with request 100,
        // passing the conversation's parent g1.
        assertEquals(100, request.requestCode);
        assertEquals("g1", request.intent.getStringExtra("vars_parent_id"));
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().putExtra("vars_result_json", "[{\"name\":\"who\",\"expr\":\"\\\"阿明\\\"\"}]"));
        assertEquals(Arrays.asList(new TemplateVar("who", "\"阿明\"")), stored().findConversation("c:a").variables);
        // 老王 has no template of its own: it gets one under the blank parent, with the variables.
        longPress(activity, "老王");
        pick(1);
        request = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().putExtra("vars_result_json", "[{\"name\":\"who\",\"expr\":\"1\"}]"));
        assertEquals("builtin:blank", stored().findConversation("c:c").inheritFrom);
        // The variables are stored on the new link to the blank parent.
        assertEquals(Arrays.asList(new TemplateVar("who", "1")), stored().findConversation("c:c").variables);

        activity.onBackPressed();
        tap(activity, "模板 · 宏 · 函数");
        longPress(activity, "早安");
        pick(1);
        request = shadowOf(activity).getNextStartedActivityForResult();
        // Item 1 of a group's menu edits the group's variables under request 99; an empty list
        // clears g1's variables.
        assertEquals(99, request.requestCode);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().putExtra("vars_result_json", "[]"));
        assertTrue(stored().findGroup("g1").variables.isEmpty());
    }
}
