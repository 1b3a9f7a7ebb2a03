/*
 * Converts SparkConfig to and from one JSON object. Each field gets a top-level key, and groups,
 * conversations, snapshots, macros, functions and sandbox entries are arrays of objects. serialize
 * and parse mirror each other key for key, so a field added to one must be added to the other.
 * Alongside sit helpers that build preview variables from a ConversationEntry and a dialog that
 * edits which macros apply to a target through SparkConfigStore.updateConfig. JSONException is
 * rethrown unchecked through sneakyThrow, so callers get it without a throws clause.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 配置的 JSON 编解码（存储、provider 的 read/write、导出文件与剪贴板共用一种格式）以及几处配置相关的小工具。
 * 键即字段名；集合写成数组；null 字符串不写键，读回为 null；其余缺失的字符串读为 ""。
 */
public class ConfigIo {
    /** TextLayoutCache 的单槽字符缓冲池，初始为空；在 ConfigIo.class 上同步存取。 */
    public static char[] bidiCharPool;

    /**
     * Same output as serialize.
     */
    public static String toJson(SparkConfig config) {
        return serialize(config);
    }

    public static String serialize(SparkConfig c) {
        try {
            // org.json's put with a null value stores no key. A null defaultGroupId, inheritFrom
            // or hostNote therefore leaves no key, and parse reads it back as null or "" depending
            // on whether that field uses string or text.
            JSONObject o = new JSONObject();
            o.put("enabled", c.enabled);
            o.put("defaultGroupId", c.defaultGroupId);
            JSONArray groups = new JSONArray();
            for (Template g : c.groups) {
                groups.put(new JSONObject().put("id", g.id).put("name", g.name).put("body", g.body)
                        .put("updatedAt", g.updatedAt).put("variables", varsToJson(g.variables)));
            }
            o.put("groups", groups);
            JSONArray conversations = new JSONArray();
            for (ConversationTemplate t : c.conversations) {
                conversations.put(new JSONObject().put("conversationId", t.conversationId).put("inheritFrom", t.inheritFrom)
                        .put("body", t.body).put("parentHashAtSync", t.parentHashAtSync).put("autoSync", t.autoSync)
                        .put("updatedAt", t.updatedAt).put("selectedAt", t.selectedAt).put("variables", varsToJson(t.variables)));
            }
            o.put("conversations", conversations);
            // The map becomes a nested object; parse reads every value back as a string or null.
            o.put("sentDays", new JSONObject(c.sentDays));
            JSONArray snapshots = new JSONArray();
            for (ConversationEntry e : c.snapshots) {
                snapshots.put(new JSONObject().put("id", e.id).put("name", e.name).put("remark", e.remark).put("avatar", e.avatar)
                        .put("peerUid", e.peerUid).put("days", e.days).put("state", e.state).put("stateText", e.stateText)
                        .put("isGroup", e.isGroup).put("visible", e.visible).put("active", e.active).put("hidden", e.hidden));
            }
            o.put("snapshots", snapshots);
            // Sets, including a macro's appliesTo and templateOnly, are written as arrays in
            // iteration order, and parse rebuilds them as LinkedHashSet in that order.
            o.put("forcedRenew", new JSONArray(c.forcedRenew));
            o.put("forcedSkip", new JSONArray(c.forcedSkip));
            JSONArray macros = new JSONArray();
            for (MacroScript m : c.macros) {
                macros.put(new JSONObject().put("id", m.id).put("name", m.name).put("body", m.body)
                        .put("appliesTo", new JSONArray(m.appliesTo)).put("templateOnly", new JSONArray(m.templateOnly))
                        .put("updatedAt", m.updatedAt));
            }
            o.put("macros", macros);
            JSONArray functions = new JSONArray();
            for (UserFunction f : c.functions) {
                functions.put(new JSONObject().put("id", f.id).put("name", f.name).put("params", f.params).put("body", f.body)
                        .put("description", f.description).put("updatedAt", f.updatedAt));
            }
            o.put("functions", functions);
            JSONArray sandbox = new JSONArray();
            for (SandboxVariable v : c.sandbox) {
                sandbox.put(new JSONObject().put("owner", v.owner).put("key", v.key).put("value", v.value));
            }
            o.put("sandbox", sandbox);
            o.put("hostNote", c.hostNote);
            o.put("hostNoteAt", c.hostNoteAt);
            o.put("hostAliveAt", c.hostAliveAt);
            o.put("useMonacoEditor", c.useMonacoEditor);
            // toString yields compact JSON, which is the single form used for every caller.
            return o.toString();
        } catch (JSONException e) {
            // throw only ends the branch for the compiler; sneakyThrow itself throws the original
            // exception.
            throw sneakyThrow(e);
        }
    }

    /**
     * Lenient: a missing key takes the default of new SparkConfig(), unknown keys are ignored, so a
     * partial object such as {"snapshots":[...]} parses. Malformed JSON throws JSONException.
     */
    public static SparkConfig parse(String json) {
        try {
            JSONObject o = new JSONObject(json);
            // d supplies defaults only for scalar keys and sentDays. Every list field starts from
            // a new empty list, not from d.
            SparkConfig d = new SparkConfig();
            ArrayList groups = new ArrayList();
            JSONArray a = array(o, "groups");
            for (int i = 0; i < a.length(); i++) {
                JSONObject g = a.getJSONObject(i);
                // Absent numbers read as 0 and absent booleans as false through optLong and
                // optBoolean.
                groups.add(new Template(text(g, "id"), text(g, "name"), text(g, "body"), g.optLong("updatedAt"), vars(g)));
            }
            ArrayList conversations = new ArrayList();
            a = array(o, "conversations");
            for (int i = 0; i < a.length(); i++) {
                JSONObject t = a.getJSONObject(i);
                // inheritFrom and parentHashAtSync use string, so an absent key stays null; the
                // other strings use text and become "".
                conversations.add(new ConversationTemplate(text(t, "conversationId"), string(t, "inheritFrom"), text(t, "body"),
                        string(t, "parentHashAtSync"), t.optBoolean("autoSync"), t.optLong("updatedAt"), t.optLong("selectedAt"), vars(t)));
            }
            Map sentDays = d.sentDays;
            // An absent or non-object sentDays keeps d's map. A present one is rebuilt in the
            // order keys() yields, with JSON null values read as null.
            JSONObject days = o.optJSONObject("sentDays");
            if (days != null) {
                sentDays = new LinkedHashMap();
                for (Iterator<String> it = days.keys(); it.hasNext(); ) {
                    String k = it.next();
                    sentDays.put(k, string(days, k));
                }
            }
            ArrayList snapshots = new ArrayList();
            a = array(o, "snapshots");
            for (int i = 0; i < a.length(); i++) {
                JSONObject e = a.getJSONObject(i);
                snapshots.add(new ConversationEntry(text(e, "id"), text(e, "name"), text(e, "remark"), text(e, "avatar"),
                        text(e, "peerUid"), e.optInt("days"), e.optInt("state", -1), text(e, "stateText"), e.optBoolean("isGroup"),
                        e.optBoolean("visible"), e.optBoolean("active"), e.optBoolean("hidden")));
            }
            ArrayList macros = new ArrayList();
            a = array(o, "macros");
            for (int i = 0; i < a.length(); i++) {
                JSONObject m = a.getJSONObject(i);
                macros.add(new MacroScript(text(m, "id"), text(m, "name"), text(m, "body"), set(m, "appliesTo"),
                        set(m, "templateOnly"), m.optLong("updatedAt")));
            }
            ArrayList functions = new ArrayList();
            a = array(o, "functions");
            for (int i = 0; i < a.length(); i++) {
                JSONObject f = a.getJSONObject(i);
                functions.add(new UserFunction(text(f, "id"), text(f, "name"), text(f, "params"), text(f, "body"),
                        text(f, "description"), f.optLong("updatedAt")));
            }
            ArrayList sandbox = new ArrayList();
            a = array(o, "sandbox");
            for (int i = 0; i < a.length(); i++) {
                JSONObject v = a.getJSONObject(i);
                sandbox.add(new SandboxVariable(text(v, "owner"), text(v, "key"), text(v, "value")));
            }
            // Absent scalars fall back to d's values. defaultGroupId can stay null because it uses
            // string, while hostNote uses text and is never null.
            return new SparkConfig(o.optBoolean("enabled", d.enabled), string(o, "defaultGroupId"), groups, conversations,
                    sentDays, snapshots, set(o, "forcedRenew"), set(o, "forcedSkip"), macros, functions, sandbox,
                    text(o, "hostNote"), o.optLong("hostNoteAt", d.hostNoteAt), o.optLong("hostAliveAt", d.hostAliveAt),
                    o.optBoolean("useMonacoEditor", d.useMonacoEditor));
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    /** [{name, expr}], the same shape as vars_json. */
    public static JSONArray varsToJson(List vars) {
        JSONArray out = new JSONArray();
        try {
            for (Object o : vars) {
                TemplateVar v = (TemplateVar) o;
                // A null name or expr leaves that key out, and vars reads it back as "".
                out.put(new JSONObject().put("name", v.name).put("expr", v.expr));
            }
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
        return out;
    }

    /**
     * A sample snapshot for previews: the index-th one that is not hidden, or null.
     */
    public static ConversationEntry findEntry(SparkConfig config, int index) {
        // Hidden entries are skipped before counting. Snapshots [hidden, A, B] with index 1 give
        // B, and a negative index or one at or past the visible count gives null.
        int n = 0;
        for (ConversationEntry e : config.snapshots) {
            if (e.hidden) continue;
            if (n++ == index) return e;
        }
        return null;
    }

    /**
     * Script variables for one conversation: date, time, weekday and timestamp go to ctx.builtin;
     * the snapshot's fields go to ctx.io. With no snapshot the io keys get placeholder values.
     */
    public static Map<String, Object> snapshotVars(ConversationEntry entry) {
        // One Date feeds all four time keys, so date, time, weekday and timestamp describe the
        // same instant.
        Date now = new Date();
        LinkedHashMap<String, Object> vars = new LinkedHashMap<>();
        vars.put("date", new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(now));
        vars.put("time", new SimpleDateFormat("HH:mm", Locale.getDefault()).format(now));
        // The weekday name uses a fixed Chinese locale, while date and time follow the device
        // locale.
        vars.put("weekday", new SimpleDateFormat("EEEE", Locale.CHINA).format(now));
        vars.put("timestamp", now.getTime());
        // Without an entry, nickname and name get the placeholder name, days gets 0 and state gets
        // -1, which matches the default parse gives a missing state. The other io strings get "".
        vars.put("nickname", entry != null ? nz(entry.name) : "昵称");
        vars.put("remark", entry != null ? nz(entry.remark) : "");
        vars.put("name", entry != null ? entry.title() : "昵称");
        vars.put("days", entry != null ? entry.days : 0);
        vars.put("state", entry != null ? entry.state : -1);
        vars.put("stateText", entry != null ? nz(entry.stateText) : "");
        vars.put("peerUid", entry != null ? nz(entry.peerUid) : "");
        vars.put("conversationId", entry != null ? entry.id : "");
        return vars;
    }

    /**
     * The macro-mount dialog: every macro with a checkbox, ticked when its appliesTo holds
     * targetId. "应用" adds or removes targetId on the macros whose tick changed, then runs onDone.
     */
    public static void showConversationDialog(Activity activity, String targetId, String title, ActionTask onDone) {
        // Checkbox positions index this list as loaded now, not the config seen when 应用 is
        // pressed.
        List<MacroScript> macros = SparkConfigStore.INSTANCE.loadConfig(activity).macros;
        if (macros.isEmpty()) {
            Toast.makeText(activity, "还没有宏，先去宏页新建", Toast.LENGTH_SHORT).show();
            return;
        }
        String[] labels = new String[macros.size()];
        // Both listeners capture checked. The multi-choice callback updates it in place, and 应用
        // reads the final ticks.
        boolean[] checked = new boolean[macros.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = macros.get(i).name;
            checked[i] = macros.get(i).appliesTo.contains(targetId);
        }
        new AlertDialog.Builder(activity).setTitle("「" + title + "」挂载的宏")
                .setMultiChoiceItems(labels, checked, (dialog, which, isChecked) -> checked[which] = isChecked)
                .setPositiveButton("应用", (dialog, which) -> {
                    // Keyed by macro id so the update matches against the config current at apply
                    // time. A macro added since the dialog opened has no entry and is left alone.
                    Map<String, Boolean> wanted = new LinkedHashMap<>();
                    for (int i = 0; i < labels.length; i++) wanted.put(macros.get(i).id, checked[i]);
                    SparkConfigStore.INSTANCE.updateConfig(activity, obj -> {
                        SparkConfig cfg = (SparkConfig) obj;
                        ArrayList next = new ArrayList();
                        boolean changed = false;
                        for (MacroScript m : cfg.macros) {
                            Boolean want = wanted.get(m.id);
                            // A macro is copied only when its tick differs from its current
                            // membership, so every other macro object is kept as it is.
                            if (want != null && want != m.appliesTo.contains(targetId)) {
                                Set appliesTo = new LinkedHashSet(m.appliesTo);
                                if (want) appliesTo.add(targetId); else appliesTo.remove(targetId);
                                m = MacroScript.copy(m, appliesTo, null, 16);
                                changed = true;
                            }
                            next.add(m);
                        }
                        // With no change, the same config object is returned.
                        return changed ? SparkConfig.copy(cfg, false, null, null, null, null, null, null, null, next, null, null, null, 0L, 0L, false, 32511) : cfg;
                    });
                    // Runs after updateConfig returns, whether or not any macro changed.
                    onDone.execute();
                })
                .setNegativeButton("取消", null).show();
    }

    private static JSONArray array(JSONObject o, String key) {
        // Absent, null or non-array values become an empty array, so every list loop in parse
        // tolerates missing keys.
        JSONArray a = o.optJSONArray(key);
        return a != null ? a : new JSONArray();
    }

    private static Set set(JSONObject o, String key) throws JSONException {
        JSONArray a = array(o, key);
        LinkedHashSet out = new LinkedHashSet();
        // Duplicate strings collapse into the first position.
        for (int i = 0; i < a.length(); i++) out.add(a.getString(i));
        return out;
    }

    private static List vars(JSONObject o) throws JSONException {
        JSONArray a = array(o, "variables");
        ArrayList out = new ArrayList();
        for (int i = 0; i < a.length(); i++) {
            JSONObject v = a.getJSONObject(i);
            out.add(new TemplateVar(text(v, "name"), text(v, "expr")));
        }
        return out;
    }

    /** An absent key or JSON null reads as null. */
    private static String string(JSONObject o, String key) {
        // optString returns a non-string value as text, so a number 5 reads as "5".
        return o.isNull(key) ? null : o.optString(key);
    }

    /** An absent key or JSON null reads as "". */
    private static String text(JSONObject o, String key) {
        return o.isNull(key) ? "" : o.optString(key);
    }

    private static String nz(String s) {
        return s != null ? s : "";
    }

    /**
     * The cast to T is unchecked and erased, so the original checked exception is thrown as is.
     * Callers write throw sneakyThrow(e) so the compiler sees the branch end.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
