/*
 * Gives other processes read and write access to the SparkConfig held by SparkConfigStore through
 * call(). The method name picks a branch, and every branch answers through ok or fail, so the
 * caller always gets a Bundle with an "ok" boolean. Only "read" also returns JSON. The branches
 * that load, change and save the config hold the store singleton's monitor, so two such updates in
 * this process cannot interleave and lose each other's change. The table-style overrides return
 * nothing, so no data moves through them.
 */
package com.syneria.autospark.features.autospark.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import java.util.List;

import unnamed.ConfigIo;
import unnamed.ConversationEntry;
import unnamed.SentRecord;
import unnamed.SparkConfig;
import unnamed.SparkConfigStore;

/**
 * 通过 call() 读写配置的通道。
 *
 * 契约：
 *   call(method, arg, extras) -> Bundle{ ok:boolean, json:String }
 */
public final class ConfigProvider extends ContentProvider {

    @Override public boolean onCreate() { return true; }
    /**
     * Queries, inserts, deletes and updates are no-ops; callers must use call() instead.
     */
    @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
    @Override public String getType(Uri u) { return null; }
    @Override public Uri insert(Uri u, ContentValues v) { return null; }
    @Override public int delete(Uri u, String s, String[] a) { return 0; }
    @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // getContext() can be null when the provider is not attached, so this answers with a plain
        // failure instead of reaching the store.
        Context context = getContext();
        if (context == null) {
            return fail();
        }
        switch (method) {
            case "read":
                // The reply puts the whole stored config, serialized by ConfigIo, under "json".
                return ok(ConfigIo.serialize(SparkConfigStore.INSTANCE.loadConfig(context)));
            case "write": {
                // The parsed JSON replaces the stored config whole and is not merged. No lock is
                // taken because nothing is read first.
                String json = extras != null ? extras.getString("json") : null;
                if (json == null) return fail();
                SparkConfigStore.INSTANCE.saveConfig(context, ConfigIo.parse(json));
                return ok(null);
            }
            case "note": {
                // The positional arg wins over the "json" extra, so a caller may pass the note
                // text either way.
                String payload = arg != null ? arg : (extras != null ? extras.getString("json") : null);
                // The clock is used only when extras is null. If extras exist without a "time"
                // key, Bundle.getLong yields 0 and that 0 is stored. The same rule applies in
                // prune and touchHost.
                long now = extras != null ? extras.getLong("time") : System.currentTimeMillis();
                if (payload == null) return fail();
                SparkConfigStore store = SparkConfigStore.INSTANCE;
                // The lock spans the load and the save, so another locked branch cannot save in
                // between and have its change overwritten.
                synchronized (store) {
                    SparkConfig cfg = store.loadConfig(context);
                    // 复制配置，仅替换备注内容与备注时间
                    store.saveConfig(context,
                            SparkConfig.copy$default(cfg, false, null, null, null, null, null, null, null, null, null, null,
                                    payload, now, 0L, false, 26623));
                }
                return ok(null);
            }
            case "markSent": {
                // 冷却标记 = 会话 id + 当日日期。
                String cid = arg;
                String day = extras != null ? extras.getString("day") : null;
                if (cid == null || day == null) return fail();
                // Both the conversation id (arg) and the "day" extra are required. The pair is
                // handed to updateConfig as a SentRecord.
                SparkConfigStore.INSTANCE.updateConfig(context, new SentRecord(cid, day, 1));
                return ok(null);
            }
            case "prune": {
                // The time passed to pruneStale is the reference point for what counts as stale.
                long pt = extras != null ? extras.getLong("time") : System.currentTimeMillis();
                SparkConfigStore store = SparkConfigStore.INSTANCE;
                synchronized (store) {
                    SparkConfig cfg = store.loadConfig(context);
                    store.saveConfig(context, cfg.pruneStale(pt));
                }
                return ok(null);
            }
            case "touchHost": {
                long ht = extras != null ? extras.getLong("time") : System.currentTimeMillis();
                SparkConfigStore store = SparkConfigStore.INSTANCE;
                synchronized (store) {
                    SparkConfig cfg = store.loadConfig(context);
                    // 复制配置，仅替换宿主时间戳
                    store.saveConfig(context,
                            SparkConfig.copy$default(cfg, false, null, null, null, null, null, null, null, null, null, null,
                                    null, 0L, ht, false, 24575));
                }
                return ok(null);
            }
            case "putSnapshots": {
                // 整体覆盖会话快照，其余字段不变。
                String json = extras != null ? extras.getString("json") : null;
                if (json == null) return fail();
                // The array text is wrapped so ConfigIo.parse can read it as the config's
                // snapshots field. For example, "[{...}]" becomes {"snapshots":[{...}]}. The extra
                // must therefore hold a JSON array.
                List<ConversationEntry> snaps = ConfigIo.parse("{\"snapshots\":" + json + "}").snapshots;
                SparkConfigStore store = SparkConfigStore.INSTANCE;
                synchronized (store) {
                    SparkConfig cfg = store.loadConfig(context);
                    store.saveConfig(context,
                            SparkConfig.copy$default(cfg, false, null, null, null, null, snaps, null, null, null, null, null,
                                    null, 0L, 0L, false, 32735));
                }
                return ok(null);
            }
            default:
                return fail();
        }
    }

    /**
     * Leaves out "json" when it is null, so branches that only store something reply with just
     * ok=true.
     */
    private static Bundle ok(String json) {
        Bundle b = new Bundle();
        b.putBoolean("ok", true);
        if (json != null) b.putString("json", json);
        return b;
    }

    /**
     * Every rejected request looks the same: missing context, missing input, or an unknown method
     * name.
     */
    private static Bundle fail() {
        Bundle b = new Bundle();
        b.putBoolean("ok", false);
        return b;
    }
}
