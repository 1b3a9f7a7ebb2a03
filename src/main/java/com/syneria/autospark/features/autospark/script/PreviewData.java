/*
 * Turns an in-memory SparkConfig into the inputs of a SparkScriptEngine.SandboxEnv. env builds
 * three things. First, a list of conversation entries. Second, a "current" object naming the
 * chosen conversation and the group it inherits from. Third, a dump that holds conversations,
 * group templates and macros, each keyed by id. It then groups the sandbox variables by owner.
 * Today's date from the shared formatter is compared with cfg.sentDays to set sentToday.
 * JSONException is rethrown unchecked, so callers declare nothing.
 */
package com.syneria.autospark.features.autospark.script;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ConversationEntry;
import unnamed.ConversationTemplate;
import unnamed.MacroScript;
import unnamed.Objects2;
import unnamed.SandboxVariable;
import unnamed.SetUtils;
import unnamed.SparkConfig;
import unnamed.StringUtils;
import unnamed.Template;

/**
 * 从已加载的内存配置构建 {conversations, templates, macros} 三块 JSON，
 * 组成预览用的 SandboxEnv。
 *
 * 会话条目字段 {id,name,remark,days,state,stateText,isGroup,selected,sentToday,willSend}；
 * 模板树 {id,name,body,childs:[{id,name}],isBuiltin}。
 */
public final class PreviewData {

    public static final PreviewData INSTANCE = new PreviewData();

    private PreviewData() {}

    /**
     * sentToday compares cfg.sentDays values with this text exactly, so a stored day only matches
     * if it uses the same yyyy-MM-dd form.
     */
    private static final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    /**
     * Preview form: round is null, so only the requested conversation is listed, with willSend
     * true.
     */
    public SparkScriptEngine.SandboxEnv env(SparkConfig cfg, String conversationId) {
        return env(cfg, conversationId, null);
    }

    /**
     * round: a real send's ids, or null for the preview. A send lists every snapshot of the round, willSend
     * for the round's ids that have a conversation template.
     */
    public SparkScriptEngine.SandboxEnv env(SparkConfig cfg, String conversationId, List<String> round) {
        try {
            String today = dayFormat.format(new Date());
            // The kept ids decide each entry's "selected" flag.
            Set<String> kept = cfg.keptSnapshotIds();

            // 会话条目（扁平快照列表）
            JSONArray convArr = new JSONArray();
            String parentId;
            String tplTitle;
            String parentTitle;
            // A null or blank id skips all lookups. The conversation list stays empty, and every
            // title and id in "current" becomes "".
            if (conversationId != null && !StringUtils.isBlank(conversationId)) {
                // If no snapshot has this id, e stays null and entry fills in defaults: empty
                // name, days 0, state -1.
                ConversationEntry e = null;
                for (ConversationEntry s : cfg.snapshots) {
                    if (s.id.equals(conversationId)) {
                        e = s;
                        break;
                    }
                }
                ConversationTemplate tpl = cfg.findConversation(conversationId);
                // The parent is the template's inheritFrom. A missing template or missing parent
                // becomes "", so the JSON always holds a string.
                parentId = tpl != null ? tpl.inheritFrom : null;
                if (parentId == null) parentId = "";
                // For a send, every snapshot is listed, but willSend is true only for ids that are
                // in the round and have a conversation template. For example, with snapshots a and
                // b, round [a] and a template for a only, a gets true and b gets false.
                if (round == null) convArr.put(entry(cfg, e, conversationId, kept, today, true));
                else for (ConversationEntry s : cfg.snapshots) {
                    convArr.put(entry(cfg, s, s.id, kept, today, round.contains(s.id) && cfg.findConversation(s.id) != null));
                }
                tplTitle = cfg.resolveSnapshotName(conversationId);
                parentTitle = cfg.lookupTitle(parentId);
                if (parentTitle == null) parentTitle = "";
            } else {
                tplTitle = "";
                parentTitle = "";
                parentId = "";
            }

            // keyed drops entries whose id is empty, and a later entry with a repeated id replaces
            // the earlier one.
            JSONObject dump = new JSONObject()
                    .put("conversations", keyed(convArr, "id"))
                    .put("templates", templates(cfg))
                    .put("macros", macros(cfg));
            // The parent's childs list is always empty here; the filled child lists live only in
            // the templates dump.
            JSONObject current = new JSONObject()
                    .put("template", new JSONObject().put("id", conversationId != null ? conversationId : "").put("name", tplTitle))
                    .put("parent", new JSONObject().put("id", parentId).put("name", parentTitle)
                            .put("childs", new JSONArray()));

            // 沙箱变量按分组归类（保持原顺序）
            LinkedHashMap<String, List<SandboxVariable>> groupedVars = new LinkedHashMap<>();
            for (SandboxVariable v : cfg.sandbox) {
                List<SandboxVariable> list = groupedVars.get(v.owner);
                if (list == null) {
                    list = new ArrayList<>();
                    groupedVars.put(v.owner, list);
                }
                list.add(v);
            }

            // The second JSON argument is always an empty array and the final flag is always true.
            // Every JSON value is passed as text.
            return new SparkScriptEngine.SandboxEnv(
                    groupedVars,
                    convArr.toString(),
                    "[]",
                    current.toString(),
                    macroNames(cfg),
                    dump.toString(),
                    true);
        } catch (JSONException ex) {
            // Writing the call after throw lets the method compile without a return; the call
            // itself throws the original JSONException.
            throw sneakyThrow(ex);
        }
    }

    private JSONObject entry(SparkConfig cfg, ConversationEntry e, String conversationId, Set<String> kept, String today,
                             boolean willSend) throws JSONException {
        boolean selected = kept.contains(conversationId);
        // Sent means the stored day for this id equals today's formatted date.
        boolean sent = Objects2.equal(cfg.sentDays.get(conversationId), today);
        return new JSONObject()
                .put("id", conversationId)
                .put("name", e != null && e.name != null ? e.name : "")
                .put("remark", e != null && e.remark != null ? e.remark : "")
                .put("days", e != null ? e.days : 0)
                .put("state", e != null ? e.state : -1)
                .put("stateText", e != null && e.stateText != null ? e.stateText : "")
                .put("isGroup", e != null && e.isGroup)
                .put("selected", selected)
                .put("sentToday", sent)
                .put("willSend", willSend);
    }

    /** 分组模板 → {id: {id,name,body,childs,isBuiltin}}，childs 为继承该分组的会话模板。 */
    private JSONObject templates(SparkConfig cfg) throws JSONException {
        // For each group, all conversations are scanned for ones that inherit from it, so the work
        // grows with groups times conversations. isBuiltin is always false.
        JSONObject t = new JSONObject();
        for (Template g : cfg.groups) {
            JSONArray childs = new JSONArray();
            for (ConversationTemplate c : cfg.conversations) {
                if (Objects2.equal(c.inheritFrom, g.id)) {
                    childs.put(new JSONObject().put("id", c.conversationId).put("name", cfg.resolveSnapshotName(c.conversationId)));
                }
            }
            t.put(g.id, new JSONObject()
                    .put("id", g.id).put("name", g.name).put("body", g.body).put("childs", childs).put("isBuiltin", false));
        }
        return t;
    }

    /** 宏列表 → {id: {id,name,body,templates,conversations}}；含 ":" 的绑定归入会话，其余归入模板。 */
    private JSONObject macros(SparkConfig cfg) throws JSONException {
        JSONObject m = new JSONObject();
        for (MacroScript s : cfg.macros) {
            JSONArray tpl = new JSONArray();
            JSONArray conv = new JSONArray();
            // Bindings from appliesTo and templateOnly are combined. A key containing ":" goes to
            // conversations and any other key to templates; for example "g1" goes to templates and
            // "x:1" to conversations.
            for (String k : (Set<String>) SetUtils.plus(s.appliesTo, s.templateOnly)) {
                if (StringUtils.contains(k, ":", false)) conv.put(k); else tpl.put(k);
            }
            m.put(s.id, new JSONObject().put("id", s.id).put("name", s.name).put("body", s.body)
                    .put("templates", tpl).put("conversations", conv));
        }
        return m;
    }

    /** 宏 id→名。 */
    private String macroNames(SparkConfig cfg) throws JSONException {
        JSONObject n = new JSONObject();
        // If two macros share an id, the later name replaces the earlier one.
        for (MacroScript s : cfg.macros) n.put(s.id, s.name);
        return n.toString();
    }

    private JSONObject keyed(JSONArray arr, String key) throws JSONException {
        JSONObject o = new JSONObject();
        for (int i = 0; i < arr.length(); i++) {
            // Non-object items are skipped. optString gives "" for a missing key, and the length
            // check then drops it.
            JSONObject e = arr.optJSONObject(i);
            if (e == null) continue;
            String k = e.optString(key);
            if (k != null && k.length() > 0) o.put(k, e);
        }
        return o;
    }

    /** 不声明受检异常地原样抛出。 */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the checked exception escapes without being
        // wrapped or declared.
        throw (T) thrown;
    }
}
