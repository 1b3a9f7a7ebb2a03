/*
 * A Runnable that performs one host-side round, with every step going through SparkAutoSender.call
 * as a method name, an optional string and a Bundle. The kind chosen at construction picks the
 * path. An activity start only schedules a later CYCLE, REFRESH pushes snapshots, SEND_NOW sends
 * to the given targets, and any other kind runs the full automatic cycle. Sends go one
 * conversation at a time: render the script, send through HostChats, mark the day and read the
 * config again. Each conversation therefore renders against the state the previous send left.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.syneria.autospark.features.autospark.script.PreviewData;
import com.syneria.autospark.features.autospark.script.SparkScriptEngine;
import com.syneria.autospark.features.autospark.script.TemplateVarPrelude;

import host.HostChats;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 宿主侧的一轮工作，全部经 ConfigProvider.call 完成：
 * touchHost → putSnapshots（宿主会话列表）→ prune → read → 逐个渲染并发送 → markSent → note。
 * kind 5（Activity 启动）只报到，把一轮延后挂到主线程 Handler 上（连续启动只跑一轮，退到后台即取消）。
 */
public final class AutoSparkTask implements Runnable {
    /** Kinds besides the activity start (5); any other kind runs the cycle. */
    public static final int CYCLE = 0;
    public static final int REFRESH = 1;
    public static final int SEND_NOW = 2;
    public static final int ACTIVITY_STARTED = 5;
    /** Activity starts closer together than this run one cycle. */
    public static final long CYCLE_DELAY_MS = 3000L;
    /** The token of the pending cycle on SparkAutoSender.mainHandler. */
    public static final Object PENDING_CYCLE = new Object();

    public final Context context;
    public final int kind;
    /**
     * Never null, because a null list becomes the empty list. A SEND_NOW without targets therefore
     * sends nothing.
     */
    public final List<String> targets;

    public AutoSparkTask(Context context, int kind) {
        this(context, kind, null);
    }

    public AutoSparkTask(Context context, int kind, List<String> targets) {
        this.context = context;
        this.kind = kind;
        this.targets = targets != null ? targets : Collections.emptyList();
    }

    @Override
    public void run() {
        switch (this.kind) {
            case ACTIVITY_STARTED:
                call("touchHost", null, time());
                // Stopped meanwhile: ActivityTracker has already cleared the handler.
                if (SparkAutoSender.startedActivityCount.get() <= 0) return;
                // Removing the token first means a burst of starts keeps only the last delayed
                // cycle, which runs CYCLE_DELAY_MS after the latest start.
                SparkAutoSender.mainHandler.removeCallbacksAndMessages(PENDING_CYCLE);
                // The posted runnable only starts a new thread, so the cycle's provider calls and
                // sends run off the handler's thread.
                SparkAutoSender.mainHandler.postDelayed(() -> new Thread(new AutoSparkTask(this.context, CYCLE)).start(),
                        PENDING_CYCLE, CYCLE_DELAY_MS);
                return;
            case REFRESH:
                refresh();
                return;
            case SEND_NOW:
                sendNow();
                return;
            default:
                cycle();
        }
    }

    /**
     * The automatic round, the only one that prunes: kept conversations not sent today, only while the
     * master switch is on.
     */
    private void cycle() {
        // Snapshots are pushed before prune and read, so both act on the chat list just taken.
        refresh();
        call("prune", null, time());
        SparkConfig cfg = read();
        // A failed read or a disabled switch ends the round without a note.
        if (cfg == null || !cfg.enabled) return;
        String today = today();
        List<String> ids = new ArrayList<>();
        for (Object id : cfg.keptSnapshotIds()) {
            // A conversation whose sentDays entry is missing or holds an earlier day is kept. One
            // already marked today is dropped.
            if (!today.equals(cfg.sentDays.get(id))) ids.add((String) id);
        }
        note("自动发送：" + sendAll(cfg, ids, today));
    }

    /** A manual send to the targets, whatever the master switch and the day's marks say. */
    private void sendNow() {
        refresh();
        SparkConfig cfg = read();
        // Unlike cycle, this path neither prunes nor checks enabled; only a failed read stops it.
        if (cfg == null) return;
        note("手动发送：" + sendAll(cfg, this.targets, today()));
    }

    /** touchHost, the host's chats as snapshots. */
    private void refresh() {
        call("touchHost", null, time());
        ArrayList<ConversationEntry> snapshots = new ArrayList<>();
        for (HostChats.Chat c : HostChats.chats) {
            snapshots.add(new ConversationEntry(c.id, c.name, c.remark, c.avatarUrl, c.peerUid, c.sparkDays, c.sparkState,
                    c.sparkStateText, c.isGroup, c.sparkShown, c.sparkDue, c.hidden));
        }
        // The snapshots array in ConfigIo's format, the one putSnapshots parses.
        String json;
        try {
            // A blank SparkConfig is copied with only the snapshots set and then serialized, and
            // only its snapshots array is sent.
            json = new JSONObject(ConfigIo.serialize(SparkConfig.copy(new SparkConfig(), false, null, null, null, null, snapshots,
                    null, null, null, null, null, null, 0L, 0L, false, 32735))).getJSONArray("snapshots").toString();
        } catch (JSONException e) {
            // A JSON error becomes an unchecked exception, which ends this run.
            throw new IllegalStateException(e);
        }
        Bundle extras = new Bundle();
        extras.putString("json", json);
        call("putSnapshots", null, extras);
    }

    /**
     * Sends to each id that has a conversation template; the others are skipped. A failure is named
     * in the summary and the rest go on.
     */
    private String sendAll(SparkConfig cfg, List<String> ids, String today) {
        // Example: for ids a, b and c, where b has no template and c throws, the summary reads 成功
        // 1，跳过 1，失败 1 followed by ；, c's resolved name, ： and the error.
        int sent = 0;
        int skipped = 0;
        int failed = 0;
        StringBuilder failures = new StringBuilder();
        for (String id : ids) {
            ConversationTemplate t = cfg.findConversation(id);
            if (t == null) {
                skipped++;
                continue;
            }
            String error;
            try {
                SparkConfig next = sendOne(cfg, t, today, ids);
                if (next != null) {
                    // On success cfg moves to the config that sendOne returned, so later
                    // conversations see the updated marks, sandbox and macros.
                    cfg = next;
                    sent++;
                    continue;
                }
                error = "宿主发送失败";
            } catch (Exception e) {
                // An exception without a message falls back to its toString, so the summary always
                // names something.
                error = e.getMessage() != null ? e.getMessage() : e.toString();
            }
            failed++;
            // The name is resolved from the config as it stands after the earlier sends.
            failures.append("；").append(cfg.resolveSnapshotName(id)).append("：").append(error);
        }
        return "成功 " + sent + "，跳过 " + skipped + "，失败 " + failed + failures;
    }

    /**
     * Renders the conversation's template for real (functions, variables, script and macros), sends
     * the text through the host and marks the day. The script sees every conversation of the round. Its
     * sandbox writes and macro mounts are written back; the config as read or written back after the
     * send is returned, or null when the host did not send.
     */
    private SparkConfig sendOne(SparkConfig cfg, ConversationTemplate t, String today, List<String> round) {
        String id = t.conversationId;
        ConversationEntry entry = null;
        // entry stays null when no snapshot has this id, and is passed on as null.
        for (ConversationEntry e : cfg.snapshots) {
            if (e.id.equals(id)) {
                entry = e;
                break;
            }
        }
        // The chain is the conversation itself and then, if it inherits, its parent. For x
        // inheriting from g it is [x, g], and it is passed to macrosApplyingTo.
        List chain = ListUtils.plus(Collections.singletonList(id),
                t.inheritFrom != null ? Collections.singletonList(t.inheritFrom) : Collections.emptyList());
        // The variables prelude is placed before the built script text.
        String source = TemplateVarPrelude.INSTANCE.of(cfg.variablesFor(id))
                + cfg.buildScriptSource(cfg.lookupBody(id), cfg.macrosApplyingTo(chain));
        SparkScriptEngine.SandboxEnv p = PreviewData.INSTANCE.env(cfg, id, round);
        // Every field of the preview environment is reused, except that false is passed as the
        // last argument for a real send.
        SparkScriptEngine.SandboxEnv env = new SparkScriptEngine.SandboxEnv(p.getData(), p.getConversations(),
                p.getMountTargets(), p.getTemplateInfo(), p.getMacroNames(), p.getInfo(), false);
        String title = cfg.lookupTitle(id);
        String parentTitle = cfg.lookupTitle(t.inheritFrom);
        SparkScriptEngine.Rendered r = SparkScriptEngine.INSTANCE.renderFull(source, ConfigIo.snapshotVars(entry), env,
                title != null ? title : "", parentTitle != null ? parentTitle : "");
        // If the host does not send, nothing is marked and the null makes sendAll count a failure.
        if (!HostChats.sendText(id, r.getText())) return null;
        Bundle day = new Bundle();
        day.putString("day", today);
        call("markSent", id, day);
        // Reading again after markSent includes the new mark in the result. If that read fails,
        // the config from before the send is returned.
        SparkConfig fresh = read();
        if (fresh == null) return cfg;
        // Without sandbox changes or macro ops, nothing is written back.
        if (r.getSandboxWrites().isEmpty() && r.getSandboxDeletes().isEmpty() && r.getMacroOps().isEmpty()) return fresh;
        // Built on fresh, not cfg, so the new mark is kept, with macros and sandbox replaced by
        // the updated lists.
        SparkConfig next = SparkConfig.copy(fresh, false, null, null, null, null, null, null, null,
                applyMacroOps(fresh.macros, r.getMacroOps(), id), null, applySandbox(fresh.sandbox, r), null, 0L, 0L, false, 31487);
        Bundle json = new Bundle();
        json.putString("json", ConfigIo.serialize(next));
        call("write", null, json);
        return next;
    }

    /** Writes replace the row with the same owner and key, or are appended; deletes drop it. */
    private static List<SandboxVariable> applySandbox(List<SandboxVariable> sandbox, SparkScriptEngine.Rendered r) {
        // Works on a new list, and writes are applied before deletes. A key both written and
        // deleted in the same run therefore ends up removed.
        List<SandboxVariable> out = new ArrayList<>(sandbox);
        for (SandboxVariable w : r.getSandboxWrites()) {
            int i = indexOf(out, w);
            if (i >= 0) out.set(i, w); else out.add(w);
        }
        for (SandboxVariable d : r.getSandboxDeletes()) {
            int i = indexOf(out, d);
            if (i >= 0) out.remove(i);
        }
        return out;
    }

    private static int indexOf(List<SandboxVariable> sandbox, SandboxVariable v) {
        for (int i = 0; i < sandbox.size(); i++) {
            // Rows match on owner and key together, and other fields play no part.
            if (sandbox.get(i).owner.equals(v.owner) && sandbox.get(i).key.equals(v.key)) return i;
        }
        return -1;
    }

    /**
     * mount adds the target to appliesTo (to templateOnly when not inherited), unmount removes it
     * from the macro, unmountAll from every macro. An empty target is the current conversation.
     */
    private static List<MacroScript> applyMacroOps(List<MacroScript> macros, List<SparkScriptEngine.MacroOp> ops, String id) {
        List<MacroScript> out = new ArrayList<>(macros);
        for (SparkScriptEngine.MacroOp op : ops) {
            // For example, an op with an empty target, run while sending to x, acts on x.
            String target = op.getTargetId().isEmpty() ? id : op.getTargetId();
            boolean mount = "mount".equals(op.getKind());
            boolean all = "unmountAll".equals(op.getKind());
            // Kinds other than mount, unmount and unmountAll are skipped.
            if (!mount && !all && !"unmount".equals(op.getKind())) continue;
            for (int i = 0; i < out.size(); i++) {
                MacroScript m = out.get(i);
                // unmountAll visits every macro, while the other kinds touch only the macro whose
                // id matches.
                if (!all && !m.id.equals(op.getMacroId())) continue;
                // New LinkedHashSets keep the existing order and ignore a target already present,
                // so mounting twice adds nothing.
                Set appliesTo = new LinkedHashSet(m.appliesTo);
                Set templateOnly = new LinkedHashSet(m.templateOnly);
                if (mount) {
                    (op.getInherit() ? appliesTo : templateOnly).add(target);
                } else {
                    appliesTo.remove(target);
                    templateOnly.remove(target);
                }
                out.set(i, MacroScript.copy(m, appliesTo, templateOnly, 0));
            }
        }
        return out;
    }

    private SparkConfig read() {
        Bundle b = call("read", null, null);
        // A missing bundle or ok set to false yields null, and the callers then stop.
        return b != null && b.getBoolean("ok") ? ConfigIo.parse(b.getString("json")) : null;
    }

    private void note(String text) {
        call("note", text, time());
    }

    private Bundle call(String method, String arg, Bundle extras) {
        return SparkAutoSender.call(this.context, method, arg, extras);
    }

    private static Bundle time() {
        Bundle b = new Bundle();
        b.putLong("time", System.currentTimeMillis());
        return b;
    }

    private static String today() {
        // The day key uses the default locale and time zone, so the marks roll over at local
        // midnight.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
    }
}
