/*
 * Exercises the automatic sender against a fake host. HostChats holds the chats the host would
 * list and records every sent message, and the config sits behind ConfigProvider. Tests either run
 * AutoSparkTask cycles synchronously or go through HookEntry and broadcasts that hand work to
 * other threads and the main looper. The fixed config gives group g1 a body that calls a user
 * function, reads a template variable and ctx.io fields. Macro m1 has a sandbox counter seeded at
 * 2, so a sent message ends with 第3次. Static state in HostChats and SparkAutoSender is reset
 * before every test.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.syneria.autospark.HookEntry;
import com.syneria.autospark.WakeActivity;
import com.syneria.autospark.features.autospark.provider.ConfigProvider;
import com.syneria.autospark.features.autospark.provider.WakeReceiver;

import host.HostChats;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import io.github.libxposed.api.XposedModuleInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AutoSparkTaskTest {
    /**
     * Uses the same yyyy-MM-dd form as the sentDays values, so a test can mark A as already sent
     * today.
     */
    private static final String TODAY = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
    /**
     * In chat() the substring of A from index 6 is "b", and the same index gives the name suffix
     * in the skip test.
     */
    private static final String A = "0:1:a:b";
    /** Function, template variable, ctx.io name and days; the macro counts in its sandbox and mounts itself here. */
    private static final String BODY = "$spark_result$.push(ctx.functions.greet(ctx.io.name) + '，火花 ' + ctx.io.days + ' 天'"
            + " + ctx.template.vars.emoji);";
    /**
     * The macro reads n from its sandbox, adds one, stores it back and mounts itself on the
     * conversation being rendered. Starting from the seeded 2, the first message ends with 第3次 and
     * the stored value becomes 3.
     */
    private static final MacroScript COUNTER = new MacroScript("m1", "计数", "var n = (ctx.macro.getvar('n') || 0) + 1;"
            + " ctx.macro.setvar('n', n); ctx.system.mountMacro('m1'); $spark_result$.push('第' + n + '次');",
            Set.of("g1"), Set.of(), 0L);

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Every test starts with the working provider; the wake test re-registers this authority
        // with DownProvider.
        Robolectric.setupContentProvider(ConfigProvider.class, "config.sparkflame.example");
        // These lists and flags are static, so clearing them keeps one test's chats, sent messages
        // and receiver state out of the next.
        HostChats.chats.clear();
        HostChats.sent.clear();
        SparkAutoSender.startedActivityCount.set(0);
        SparkAutoSender.receiverRegistered.set(false);
    }

    private static HostChats.Chat chat(String id, String name, boolean hidden) {
        // The 37 passed here is what the script sees as ctx.io.days, as the sent text "火花 37 天"
        // shows.
        return new HostChats.Chat(id, name, "", "", id.substring(6), false, 37, 1, "今日待续", true, true, hidden);
    }

    private static ConversationTemplate template(String id, String body) {
        return new ConversationTemplate(id, "g1", body, null, false, 0L, System.currentTimeMillis(), List.of());
    }

    /** A group g1 with the variable emoji, the function greet, the macro and its sandbox count 2. */
    private void write(boolean enabled, Set<String> forcedSkip, Map<String, String> sentDays, ConversationTemplate... conversations) {
        // emoji evaluates the JS literal '🔥', greet returns '你好，' plus its argument, and the
        // sandbox entry keyed macro:m1 seeds the counter n.
        SparkConfig cfg = new SparkConfig(enabled, null,
                List.of(new Template("g1", "问候", BODY, 0L, List.of(new TemplateVar("emoji", "'🔥'")))),
                List.of(conversations), sentDays, List.of(), Set.of(), forcedSkip, List.of(COUNTER),
                List.of(new UserFunction("f1", "greet", "who", "return '你好，' + who;", "", 0L)),
                List.of(new SandboxVariable("macro:m1", "n", "2")), "", 0L, 0L, true);
        SparkConfigStore.INSTANCE.saveConfig(app, cfg);
    }

    private SparkConfig config() {
        return SparkConfigStore.INSTANCE.loadConfig(app);
    }

    private static List<String> sent() {
        List<String> out = new ArrayList<>();
        for (HostChats.Message m : HostChats.sent) out.add(m.chatId + " " + m.text);
        return out;
    }

    /** Lets the module's threads run, with the main looper's clock going on. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Runs at most 500 rounds, each advancing the main looper's clock 500 ms and sleeping 20
        // ms so background threads can progress. That is about 250 s of looper time and 10 s of
        // real time before the final assert fails.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void entryRegistersTheTrackerThatRunsOneCycleWhileAnActivityIsStarted() throws Exception {
        HostChats.chats.add(chat(A, "小明", false));
        write(true, Set.of(), Map.of(), template(A, BODY));
        // Simulates the hook framework loading the module into the host package as the first
        // package.
        new HookEntry().onPackageLoaded(new XposedModuleInterface.PackageLoadedParam() {
            public String getPackageName() { return HookEntry.HOST_PACKAGE; }
            public boolean isFirstPackage() { return true; }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ParamUtils.xposedInterface instanceof HookEntry);
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        // Once an activity is started, a cycle is queued on the main handler under the
        // PENDING_CYCLE token.
        await(() -> SparkAutoSender.mainHandler.hasMessages(0, AutoSparkTask.PENDING_CYCLE));
        activity.stop();
        // Stopping the only started activity drops the queued cycle.
        assertFalse(SparkAutoSender.mainHandler.hasMessages(0, AutoSparkTask.PENDING_CYCLE));
        activity.restart();
        // After the restart the cycle really runs: one message goes out and the host note time is
        // written.
        await(() -> HostChats.sent.size() == 1 && config().hostNoteAt > 0);
        assertTrue(SparkAutoSender.receiverRegistered.get());
    }

    @Test
    public void cycleSendsTheRenderedTemplateToKeptConversationsOncePerDay() {
        HostChats.chats.add(chat(A, "小明", false));
        HostChats.chats.add(chat("0:1:a:c", "隐藏", true));
        HostChats.chats.add(chat("0:1:a:d", "跳过", false));
        // Of the three chats, 0:1:a:c is hidden and 0:1:a:d is forced-skipped, so only A is sent
        // to.
        write(true, Set.of("0:1:a:d"), Map.of(), template(A, BODY), template("0:1:a:c", BODY), template("0:1:a:d", BODY));
        new AutoSparkTask(app, AutoSparkTask.CYCLE).run();
        // The second run finds A marked for today in sentDays and sends nothing more.
        new AutoSparkTask(app, AutoSparkTask.CYCLE).run();
        // greet gives 你好，小明, then the 37 days and the 🔥 variable are appended, and the macro's
        // line follows after a newline.
        assertEquals(List.of(A + " 你好，小明，火花 37 天🔥\n第3次"), sent());
        SparkConfig cfg = config();
        // All three chats are snapshotted, including the hidden and skipped ones.
        assertEquals(3, cfg.snapshots.size());
        assertEquals(Map.of(A, TODAY), cfg.sentDays);
        assertTrue(cfg.hostAliveAt > 0);
        // The counts are all zero although one message went out, because the stored note comes
        // from the second, idle run.
        assertEquals("自动发送：成功 0，跳过 0，失败 0", cfg.hostNote);
        assertEquals(List.of(new SandboxVariable("macro:m1", "n", "3")), cfg.sandbox);
        // The macro mounted itself on A, next to g1.
        assertEquals(Set.of("g1", A), cfg.macros.get(0).appliesTo);
    }

    @Test
    public void cycleSkipsDisabledSentTodayAndTemplateLessAndReportsRenderErrors() {
        String b = "0:1:a:c", c = "0:1:a:d", d = "0:1:a:e";
        for (String id : List.of(A, b, c, d)) HostChats.chats.add(chat(id, "人" + id.charAt(6), false));
        ConversationTemplate broken = template(c, "throw new Error('坏了');");
        // With the sender disabled, the cycle sends nothing even though A has a template.
        write(false, Set.of(), Map.of(), template(A, BODY));
        new AutoSparkTask(app, AutoSparkTask.CYCLE).run();
        assertTrue(HostChats.sent.isEmpty());
        // The script sees the whole round: A sent today, b without a template, c due to be sent.
        write(true, Set.of(), Map.of(A, TODAY), template(A, BODY), broken, template(d, "var s = ctx.system;"
                + " $spark_result$.push(s.getAllConversation().length + '/' + s.getConversation('" + A + "').sentToday"
                + " + '/' + s.getConversation('" + b + "').willSend + '/' + s.getConversation('" + c + "').willSend);"));
        new AutoSparkTask(app, AutoSparkTask.CYCLE).run();
        // d's script sees four conversations, with A sent today, b not due for lack of a template,
        // and c due. The broken c and the already-sent A yield no message.
        assertEquals(List.of(d + " 4/true/false/true\n第3次"), sent());
        // The note counts one sent (d), one skipped and one failed, then names the failing chat 人d
        // (charAt(6) of 0:1:a:d) with the script error.
        assertTrue(config().hostNote, config().hostNote.startsWith("自动发送：成功 1，跳过 1，失败 1；人d：Error: 坏了"));
    }

    @Test
    public void refreshAndSendNowKeepAFreshlyPickedTemplateAndIgnoreTheDayMark() throws Exception {
        // Not due, and its template just picked (selectedAt 0): only the automatic cycle prunes it.
        write(true, Set.of(), Map.of(A, TODAY), new ConversationTemplate(A, "g1", BODY, null, false, 0L, 0L, List.of()));
        SparkAutoSender.appContext = app;
        // The receiver is registered directly here instead of through HookEntry, with appContext
        // set first.
        SparkAutoSender.registerReceiverOnce();
        HostChats.chats.add(new HostChats.Chat(A, "小明", "", "", "a:b", false, 37, 1, "", true, false, false));
        // The refresh broadcast only snapshots the host's chats.
        app.sendBroadcast(new Intent(SparkAutoSender.ACTION_REFRESH_SNAPSHOT));
        await(() -> config().snapshots.size() == 1);
        // Send-now names A explicitly and sends despite A's sentDays mark for today.
        app.sendBroadcast(new Intent(SparkAutoSender.ACTION_SEND_NOW).putStringArrayListExtra("targets", new ArrayList<>(List.of(A))));
        await(() -> config().hostNote.startsWith("手动发送"));
        assertEquals(List.of(A + " 你好，小明，火花 37 天🔥\n第3次"), sent());
        // The refresh and manual send leave A's conversation in place.
        assertEquals(A, config().findConversation(A).conversationId);
        new AutoSparkTask(app, AutoSparkTask.CYCLE).run();
        // A plain cycle then removes the conversation.
        assertNull(config().findConversation(A));
    }

    /** The app's process down: the provider's authority is unknown. */
    public static final class DownProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Bundle call(String method, String arg, Bundle extras) { throw new IllegalArgumentException("Unknown authority"); }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void unreachableProviderIsWokenThroughReceiverThenActivity() {
        Robolectric.setupContentProvider(DownProvider.class, "config.sparkflame.example");
        // With the provider failing, call returns null and tries to wake the app.
        assertNull(SparkAutoSender.call(app, "read", null, null));
        // The first wake attempt is an explicit broadcast to WakeReceiver in the app's package.
        assertEquals(new ComponentName(SparkAutoSender.APP_PACKAGE, WakeReceiver.class.getName()),
                shadowOf(app).getBroadcastIntents().get(0).getComponent());
        // Next, WakeActivity is started in that package.
        assertEquals(new ComponentName(SparkAutoSender.APP_PACKAGE, WakeActivity.class.getName()),
                shadowOf(app).getNextStartedActivity().getComponent());
    }
}
