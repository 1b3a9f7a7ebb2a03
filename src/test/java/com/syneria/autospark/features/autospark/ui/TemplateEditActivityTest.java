/*
 * Drives the template editor end to end under Robolectric. Each test seeds the shared config
 * through SparkConfigStore, opens the launcher's editor page and reaches TemplateEditActivity by
 * clicking visible text. It then acts on the editor's fields and dialogs and reads the config back
 * with stored() to check what was persisted. The group always has id "g" and name 问候, so clicking
 * that name opens it. Derived conversations point at "g" and carry a fingerprint of the body they
 * were copied from. Dialogs are answered in click order through press or the shadow's clickOnItem.
 */
package com.syneria.autospark.features.autospark.ui;

import static com.syneria.autospark.features.autospark.ui.Screens.click;
import static com.syneria.autospark.features.autospark.ui.Screens.dialog;
import static com.syneria.autospark.features.autospark.ui.Screens.find;
import static com.syneria.autospark.features.autospark.ui.Screens.launcher;
import static com.syneria.autospark.features.autospark.ui.Screens.next;
import static com.syneria.autospark.features.autospark.ui.Screens.press;
import static com.syneria.autospark.features.autospark.ui.Screens.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.ConversationEntry;
import unnamed.ConversationTemplate;
import unnamed.MacroScript;
import unnamed.SparkConfig;
import unnamed.SparkConfigStore;
import unnamed.Template;
import unnamed.TemplateVar;

@RunWith(RobolectricTestRunner.class)
public class TemplateEditActivityTest {

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    private static String sha256(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8));
        // Signum 1 keeps the digest positive, and %064x zero-pads it, so a digest that starts with
        // zero bytes still gives 64 lowercase hex digits.
        return String.format("%064x", new BigInteger(1, d));
    }

    /** A conversation derived from g when its body was parentBody. */
    private static ConversationTemplate derived(String id, String body, String parentBody, boolean autoSync) throws Exception {
        // The parent fingerprint is the hash of parentBody, so passing the group's current body
        // marks the copy as taken from that version; 5L is the selectedAt value the sync test
        // checks is kept.
        return new ConversationTemplate(id, "g", body, sha256(parentBody), autoSync, 0L, 5L, Collections.emptyList());
    }

    private static void store(List groups, List conversations, List snapshots, List macros) {
        // Apart from the four lists, every field is a fixed empty value, so each test starts from
        // a config holding only what it passes in.
        SparkConfigStore.INSTANCE.saveConfig(context(), new SparkConfig(true, null, groups, conversations,
                Collections.emptyMap(), snapshots, Collections.emptySet(), Collections.emptySet(), macros,
                Collections.emptyList(), Collections.emptyList(), "", 0L, 0L, true));
    }

    private static Template group(String body, List vars) {
        return new Template("g", "问候", body, 1L, vars);
    }

    private static ConversationEntry snapshot(String id, String name) {
        // Only the id and display name vary; the name is what the preview sees as ctx.io.name.
        return new ConversationEntry(id, name, "", "", "", 3, 0, "", false, true, true, false);
    }

    /** The template editor opened by clicking text (a listed group's name, or "新建模板") on the editor page. */
    private static TemplateEditActivity open(SparkSettingsActivity home, String text) {
        click(home, text);
        // next() picks up the activity that the click started, so the click must come first.
        return next(home, TemplateEditActivity.class);
    }

    private static TemplateEditActivity open(String groupName) {
        return open(launcher("editor"), groupName);
    }

    private static ConversationTemplate conversation(String id) {
        return stored().findConversation(id);
    }

    @Test
    public void newGroupIsSavedWithItsNameAndScriptAndListed() {
        store(Collections.emptyList(), Collections.emptyList(), Collections.emptyList(), Collections.emptyList());
        SparkSettingsActivity home = launcher("editor");
        TemplateEditActivity activity = open(home, "新建模板");
        // The surrounding spaces check that the name is trimmed on save.
        activity.nameField.setText(" 早安 ");
        activity.editor.replaceText("$spark_result$ = '早';");
        click(activity, "保存");

        // The stored list started empty, so the new group is its first entry.
        Template saved = stored().groups.get(0);
        assertEquals("早安", saved.name);
        assertEquals("$spark_result$ = '早';", saved.body);
        assertTrue(activity.isFinishing());
        // The page is reloaded by hand so that its listing reflects the saved config.
        home.refreshPage();
        assertTrue(find(home.getWindow().getDecorView(), View.class, "早安") instanceof TextView);
    }

    @Test
    public void changedScriptOverwritesTheListedEditedTemplates() throws Exception {
        // c1 was copied when the group body was "a" and then changed to "mine", with autoSync off,
        // so a new group body puts that edit at risk.
        store(List.of(group("a", List.of())), List.of(derived("c1", "mine", "a", false)), List.of(), List.of());
        TemplateEditActivity activity = open("问候");
        activity.editor.replaceText("b");
        click(activity, "保存");

        // Saving waits for confirmation and names the count of derived templates about to be
        // overwritten.
        assertTrue(String.valueOf(shadowOf(dialog()).getTitle()).contains("1 个派生模板"));
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("b", stored().findGroup("g").body);
        assertEquals("b", conversation("c1").body);
        // After the overwrite, c1 no longer reports a stale parent.
        assertFalse(conversation("c1").hasStaleParent());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void syncChoiceUnmodifiedAlsoUpdatesTemplatesThatFollowTheParent() throws Exception {
        // c2 was edited but follows updates, so nothing is at risk, the four choices are offered, and
        // "仅未修改" still updates c2.
        store(List.of(group("a", List.of())), List.of(derived("c1", "a", "a", false), derived("c2", "mine", "a", true)),
                List.of(), List.of());
        TemplateEditActivity activity = open("问候");
        activity.editor.replaceText("b");
        click(activity, "保存");

        // Item 0 is the 仅未修改 choice: c1 still equals the old body "a" and c2 follows its parent,
        // so both take "b".
        shadowOf(dialog()).clickOnItem(0);
        assertEquals("b", conversation("c1").body);
        assertEquals("b", conversation("c2").body);
        // The sync replaces the body but leaves the selectedAt set by derived().
        assertEquals(5L, conversation("c1").selectedAt);
    }

    @Test
    public void previewRendersTheScriptWithVariablesForASampleConversation() {
        // The variable who is computed from the sample's ctx.io.name, so with the snapshot 小明 the
        // script yields "你好，" plus "小明同学".
        store(List.of(group("$spark_result$ = '你好，' + ctx.template.vars.who;",
                        List.of(new TemplateVar("who", "ctx.io.name + '同学'")))),
                List.of(), List.of(snapshot("s1", "小明")), List.of());
        click(open("问候"), "预览");

        assertEquals("你好，小明同学", String.valueOf(shadowOf(dialog()).getMessage()));
        assertTrue(String.valueOf(shadowOf(dialog()).getTitle()).contains("小明"));
    }

    @Test
    public void previewOfAFailingScriptShowsTheError() {
        store(List.of(group("throw new Error('坏了');", List.of())), List.of(), List.of(), List.of());
        click(open("问候"), "预览");

        String message = String.valueOf(shadowOf(dialog()).getMessage());
        // Passing the message as the assertion text makes a failure print what the preview
        // actually showed.
        assertTrue(message, message.startsWith("【预览失败】") && message.contains("坏了"));
    }

    @Test
    public void macrosAreMountedAndChosenConversationsInherit() {
        // There are two snapshots without conversations, and one macro that is mounted nowhere
        // yet.
        store(List.of(group("a", List.of())), List.of(), List.of(snapshot("s1", "甲"), snapshot("s2", "乙")),
                List.of(new MacroScript("m1", "计数", "", Set.of(), Set.of(), 0L)));
        TemplateEditActivity activity = open("问候");

        click(activity, "挂载宏");
        // Ticking item 0 selects m1, and confirming mounts it on the group id.
        shadowOf(dialog()).clickOnItem(0);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Set.of("g"), stored().macros.get(0).appliesTo);

        click(activity, "选择会话");
        // Item 1 is the second snapshot, s2 (乙); only ticked snapshots get a conversation, which
        // inherits g and copies its body "a".
        shadowOf(dialog()).clickOnItem(1);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(null, conversation("s1"));
        assertEquals("g", conversation("s2").inheritFrom);
        assertEquals("a", conversation("s2").body);
    }

    @Test
    public void deletedGroupLeavesItsConversationsBlankWithTheirContentAndUnmountsItsMacros() throws Exception {
        List<TemplateVar> vars = List.of(new TemplateVar("x", "1"));
        // c1 has its own edited body and variables, and m1 is mounted on both g and c1, with g
        // also in templateOnly.
        store(List.of(group("a", List.of())), List.of(new ConversationTemplate("c1", "g", "mine", sha256("a"), true,
                0L, 5L, vars)), List.of(), List.of(new MacroScript("m1", "计数", "", Set.of("g", "c1"), Set.of("g"), 0L)));
        TemplateEditActivity activity = open("问候");
        click(activity, "删除");
        press(DialogInterface.BUTTON_POSITIVE);

        assertTrue(stored().groups.isEmpty());
        ConversationTemplate c1 = conversation("c1");
        // With its group gone, c1 falls back to builtin:blank but keeps its body and variables.
        assertEquals("builtin:blank", c1.inheritFrom);
        assertEquals("mine", c1.body);
        assertEquals(vars, c1.variables);
        // Deleting the group strips g from the macro's mounts and from templateOnly, while c1's
        // own mount stays.
        assertEquals(Set.of("c1"), stored().macros.get(0).appliesTo);
        assertTrue(stored().macros.get(0).templateOnly.isEmpty());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void variablesEditedOnTheVariablesScreenAreSavedWithTheGroup() {
        store(List.of(group("a", List.of(new TemplateVar("a", "1")))), List.of(), List.of(), List.of());
        TemplateEditActivity activity = open("问候");
        click(activity, "模板变量");
        Intent started = shadowOf(activity).getNextStartedActivity();
        // The group's variables travel to the variables screen as a JSON array of name/expr
        // objects.
        assertEquals("[{\"name\":\"a\",\"expr\":\"1\"}]", started.getStringExtra("vars_json"));

        VariableListActivity vars = Robolectric.buildActivity(VariableListActivity.class, started).setup().get();
        vars.rows.get(0).valueEditor.replaceText("2");
        click(vars, "保存");
        // The variables screen's result intent is delivered back to the editor by hand, and the
        // group must then be saved again for a=2 to reach the config.
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, shadowOf(vars).getResultIntent());
        click(activity, "保存");

        assertEquals(Arrays.asList(new TemplateVar("a", "2")), stored().findGroup("g").variables);
    }
}
