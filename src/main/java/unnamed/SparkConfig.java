/*
 * Immutable user configuration holding the master switch, group and conversation templates,
 * snapshots, forced renew and skip sets, macros, user functions and host data. copy derives
 * changed instances, taking a field from the source wherever its mask bit is set. The queries find
 * groups, conversations, titles, bodies and inherited variables. buildScriptSource assembles
 * function definitions, a script and macros into one source text. pruneStale uses shouldRenew
 * through keptSnapshotIds to decide which conversation templates and sentDays entries survive.
 */
package unnamed;

import com.syneria.autospark.features.autospark.script.SparkFunctionSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * 用户配置：总开关、默认组、组/对话模板、宏、自定义函数等。
 */
public final class SparkConfig {
    public final boolean enabled;        // 总开关
    public final String defaultGroupId;
    public final List<Template> groups;    // 组模板
    public final List<ConversationTemplate> conversations;    // 对话模板
    public final Map sentDays;              // 以对话 id 为键
    public final List<ConversationEntry> snapshots;     // 对话环境快照
    public final Set forcedRenew; // 强制续写的对话 id
    public final Set forcedSkip; // 强制跳过的对话 id
    public final List<MacroScript> macros; // 宏脚本
    public final List<UserFunction> functions;     // 自定义函数
    public final List<SandboxVariable> sandbox;
    public final String hostNote;
    public final long hostNoteAt;
    public final long hostAliveAt;
    public final boolean useMonacoEditor;

    /**
     * Opens the call emitted before each macro body; with macroPrefix and the id it forms, for
     * example, __sandboxOwner("macro:m1");
     */
    public final String sandboxOwnerPrefix = "__sandboxOwner(\"";
    public final String macroPrefix = "macro:";

    public SparkConfig(boolean enabled, String defaultGroupId, List groups, List conversations,
                       Map sentDays, List snapshots, Set forcedRenew, Set forcedSkip,
                       List macros, List functions, List sandbox, String hostNote, long hostNoteAt,
                       long hostAliveAt, boolean useMonacoEditor) {
        this.enabled = enabled;
        this.defaultGroupId = defaultGroupId;
        this.groups = groups;
        this.conversations = conversations;
        this.sentDays = sentDays;
        this.snapshots = snapshots;
        this.forcedRenew = forcedRenew;
        this.forcedSkip = forcedSkip;
        this.macros = macros;
        this.functions = functions;
        this.sandbox = sandbox;
        this.hostNote = hostNote;
        this.hostNoteAt = hostNoteAt;
        this.hostAliveAt = hostAliveAt;
        this.useMonacoEditor = useMonacoEditor;
    }

    /**
     * Bit 1<<k selects the source's value for the k-th field in parameter order: 1 enabled, 2
     * defaultGroupId, 4 groups, and so on up to 16384 useMonacoEditor, so mask 32767 copies
     * everything. pruneStale passes 32743, which is 32767 minus 8 and 16, so only conversations
     * and sentDays come from the arguments.
     */
    public static SparkConfig copy(SparkConfig source, boolean enabled, String defaultGroupId, List groups, List conversations, Map sentDays, List snapshots, Set forcedRenew, Set forcedSkip, List macros, List functions, List sandbox, String hostNote, long hostNoteAt, long hostAliveAt, boolean useMonacoEditor, int mask) {
        if ((mask & 1) != 0) {
            enabled = source.enabled;
        }
        if ((mask & 2) != 0) {
            defaultGroupId = source.defaultGroupId;
        }
        List groupList = groups;
        if ((mask & 4) != 0) {
            groupList = source.groups;
        }
        if ((mask & 8) != 0) {
            conversations = source.conversations;
        }
        if ((mask & 16) != 0) {
            sentDays = source.sentDays;
        }
        if ((mask & 32) != 0) {
            snapshots = source.snapshots;
        }
        if ((mask & 64) != 0) {
            forcedRenew = source.forcedRenew;
        }
        if ((mask & 128) != 0) {
            forcedSkip = source.forcedSkip;
        }
        if ((mask & 256) != 0) {
            macros = source.macros;
        }
        List functionList = functions;
        if ((mask & 512) != 0) {
            functionList = source.functions;
        }
        List sandboxList = sandbox;
        if ((mask & 1024) != 0) {
            sandboxList = source.sandbox;
        }
        if ((mask & 2048) != 0) {
            hostNote = source.hostNote;
        }
        if ((mask & 4096) != 0) {
            hostNoteAt = source.hostNoteAt;
        }
        if ((mask & 8192) != 0) {
            hostAliveAt = source.hostAliveAt;
        }
        if ((mask & 16384) != 0) {
            useMonacoEditor = source.useMonacoEditor;
        }
        // The checks run after the mask is applied, so a null argument is accepted when its bit
        // takes the source value. defaultGroupId may stay null.
        Objects.requireNonNull(source);
        Objects.requireNonNull(groupList);
        Objects.requireNonNull(conversations);
        Objects.requireNonNull(sentDays);
        Objects.requireNonNull(snapshots);
        Objects.requireNonNull(forcedRenew);
        Objects.requireNonNull(forcedSkip);
        Objects.requireNonNull(macros);
        Objects.requireNonNull(functionList);
        Objects.requireNonNull(sandboxList);
        Objects.requireNonNull(hostNote);
        return new SparkConfig(enabled, defaultGroupId, groupList, conversations, sentDays, snapshots, forcedRenew, forcedSkip, macros, functionList, sandboxList, hostNote, hostNoteAt, hostAliveAt, useMonacoEditor);
    }

    /** The name callers use for copy; same parameters and mask. */
    public static SparkConfig copy$default(SparkConfig source, boolean enabled, String defaultGroupId, List groups, List conversations, Map sentDays, List snapshots, Set forcedRenew, Set forcedSkip, List macros, List functions, List sandbox, String hostNote, long hostNoteAt, long hostAliveAt, boolean useMonacoEditor, int mask) { return copy(source, enabled, defaultGroupId, groups, conversations, sentDays, snapshots, forcedRenew, forcedSkip, macros, functions, sandbox, hostNote, hostNoteAt, hostAliveAt, useMonacoEditor, mask); }

    public SparkConfig() {

        // The default instance is switched off, has no default group, empty collections, an empty
        // note and zero timestamps, and has useMonacoEditor set to true.
        this(false, null, Collections.emptyList(), Collections.emptyList(), Collections.emptyMap(), Collections.emptyList(), Collections.emptySet(), Collections.emptySet(), Collections.emptyList(), Collections.emptyList(), Collections.emptyList(), "", 0L, 0L, true);

    }

    /**
     * Output order is: definitions of functions whose name and body are both non-empty, then the
     * script, then each applied macro with a non-empty body in list order. Each macro is preceded
     * by a line that wraps a string $spark_result$ in a one-element array, an owner call and a
     * comment naming the macro.
     */
    public final String buildScriptSource(String script, List appliedMacros) {
        Objects.requireNonNull(script);
        Objects.requireNonNull(appliedMacros);
        StringBuilder sb = new StringBuilder();
        List futures = new ArrayList();

        Iterator it = functions.iterator();
        while (it.hasNext()) {
            Object element = it.next();
            UserFunction f = (UserFunction) element;
            String fnName = f.name;
            if (!StringUtils.isNullOrEmpty(fnName) && !StringUtils.isNullOrEmpty(f.body)) {
                futures.add(element);
            }

        }
        String funcBlock = CollectionUtils.joinToString(futures, "\n", fn -> functionSource((UserFunction) fn), 30);
        // The separating newline is added only when at least one function was emitted, so with no
        // functions the text starts directly with the script.
        if (funcBlock.length() > 0) {
            sb.append(funcBlock);
            sb.append('\n');
        }
        sb.append(script);

        /* 追加正文非空的宏 */
        List macroApplicationList = new ArrayList();
        Iterator it2 = appliedMacros.iterator();
        while (it2.hasNext()) {
            Object element2 = it2.next();
            MacroScript m = (MacroScript) element2;
            if (!StringUtils.isNullOrEmpty(m.body)) macroApplicationList.add(element2);
        }

        for (Object element3 : macroApplicationList) {
            MacroScript ms = (MacroScript) element3;
            sb.append("\nif (typeof $spark_result$ === 'string') { $spark_result$ = [$spark_result$]; }\n");
            sb.append(this.sandboxOwnerPrefix).append(this.macroPrefix).append(ms.id).append("\");\n");
            sb.append("// 宏：").append(ms.name).append('\n');
            sb.append(ms.body);
        }
        return sb.toString();
    }

    public final ConversationTemplate findConversation(String conversationId) {
        Objects.requireNonNull(conversationId);
        // Returns the first template whose conversationId matches, or null.
        for (Object o : conversations) {
            ConversationTemplate t = (ConversationTemplate) o;
            if (!Objects2.equal(t.conversationId, conversationId)) continue;
            return t;
        }
        return null;
    }

    public final String resolveSnapshotName(String id) {
        Objects.requireNonNull(id);
        ConversationEntry snapshot = null;
        Iterator it = snapshots.iterator();
        while (it.hasNext()) {
            ConversationEntry entry = (ConversationEntry) it.next();
            if (entry.id.equals(id)) {
                snapshot = entry;
                break;
            }
        }

        // Falls back to the id itself when there is no matching snapshot or its title is null or
        // empty.
        if (snapshot != null) {
            String name = snapshot.title();
            if (!StringUtils.isNullOrEmpty(name)) {
                return name;
            }
        }
        return id;
    }

    /**
     * 按 id 查找组模板，未命中返回 null。
     */

    public final Template findGroup(String groupId) {
        // A linear scan that returns the first group with this id; with a null id no group
        // matches.
        for (Object o : groups) {
            Template t = (Template) o;
            if (t.id.equals(groupId)) {
                return t;
            }
        }
        return null;
    }


    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SparkConfig)) {
            return false;
        }
        SparkConfig sparkConfig = (SparkConfig) other;
        if (this.enabled != sparkConfig.enabled) {
            return false;
        }
        if (!Objects2.equal(this.defaultGroupId, sparkConfig.defaultGroupId)) {
            return false;
        }
        if (!Objects2.equal(this.groups, sparkConfig.groups)) {
            return false;
        }
        if (!Objects2.equal(this.conversations, sparkConfig.conversations)) {
            return false;
        }
        if (!Objects2.equal(this.sentDays, sparkConfig.sentDays)) {
            return false;
        }
        if (!Objects2.equal(this.snapshots, sparkConfig.snapshots)) {
            return false;
        }
        if (!Objects2.equal(this.forcedRenew, sparkConfig.forcedRenew)) {
            return false;
        }
        if (!Objects2.equal(this.forcedSkip, sparkConfig.forcedSkip)) {
            return false;
        }
        if (!Objects2.equal(this.macros, sparkConfig.macros)) {
            return false;
        }
        if (!Objects2.equal(this.functions, sparkConfig.functions)) {
            return false;
        }
        if (!Objects2.equal(this.sandbox, sparkConfig.sandbox)) {
            return false;
        }
        if (!Objects2.equal(this.hostNote, sparkConfig.hostNote)) {
            return false;
        }
        // Timestamps are compared exactly; equality needs every one of the fifteen fields to
        // match.
        if (this.hostNoteAt != sparkConfig.hostNoteAt || this.hostAliveAt != sparkConfig.hostAliveAt) {
            return false;
        }
        return this.useMonacoEditor == sparkConfig.useMonacoEditor;
    }

    public final ArrayList macrosApplyingTo(List list) {
        ArrayList arrayList = new ArrayList();
        Iterator iterator = this.macros.iterator();
        while (iterator.hasNext()) {
            Object next = iterator.next();
            Iterator iterator2 = ((MacroScript) next).appliesTo.iterator();
            while (iterator2.hasNext()) {
                // The break makes each macro appear at most once, in macros order, as soon as any
                // element of its appliesTo set is in the list.
                if (list.contains(iterator2.next())) {
                    arrayList.add(next);
                    break;
                }
            }
        }
        return arrayList;
    }

    public final ArrayList macrosFor(String groupId) {
        Objects.requireNonNull(groupId);
        ArrayList result = new ArrayList();

        for (Object element : macros) {
            MacroScript macro = (MacroScript) element;
            // A macro qualifies when the group id is in either appliesTo or templateOnly.
            if (macro.appliesTo.contains(groupId) || macro.templateOnly.contains(groupId)) {
                result.add(element);
            }
        }

        return result;
    }

    public final ArrayList conversationsInGroup(String groupId) {
        Objects.requireNonNull(groupId);
        ArrayList result = new ArrayList();

        for (Object element : conversations) {
            ConversationTemplate template = (ConversationTemplate) element;
            if (Objects2.equal(template.inheritFrom, groupId)) {
                result.add(element);
            }
        }

        return result;
    }

    @Override
    public int hashCode() {
        // Fields are folded in declaration order with multiplier 31, and a null defaultGroupId
        // contributes 0.
        int i = Boolean.hashCode(this.enabled) * 31;
        String str = this.defaultGroupId;

        i += str == null ? 0 : str.hashCode();
        i = this.groups.hashCode() + i * 31;
        i = this.conversations.hashCode() + i * 31;
        i = this.sentDays.hashCode() + i * 31;
        i = this.snapshots.hashCode() + i * 31;
        i = this.forcedRenew.hashCode() + i * 31;
        i = this.forcedSkip.hashCode() + i * 31;
        i = this.macros.hashCode() + i * 31;
        i = this.functions.hashCode() + i * 31;
        i = this.sandbox.hashCode() + i * 31;
        i = StringUtils.hashOf(this.hostNote, i * 31, 31);
        i = (i + Long.hashCode(this.hostNoteAt)) * 31;
        i = (i + Long.hashCode(this.hostAliveAt)) * 31;
        return i + Boolean.hashCode(this.useMonacoEditor);
    }

    /**
     * 是否续写：对话级强制续，或（未被强制跳过 且 可见且活跃）。
     */
    public final boolean shouldRenew(ConversationEntry conversationEntry) {
        Objects.requireNonNull(conversationEntry);
        String id = conversationEntry.id;
        // forcedRenew wins even when the id is also in forcedSkip. Otherwise the conversation must
        // be absent from forcedSkip and be both visible and active.
        return this.forcedRenew.contains(id) || (!this.forcedSkip.contains(id) && conversationEntry.visible && conversationEntry.active);
    }

    /**
     * 剪枝：需续写的对话模板刷新选中时间；其余未记录时间或超过 30 天的对话模板删除；
     * sentDays 只保留仍有效的对话 id。无变化时返回自身。
     */
    public final SparkConfig pruneStale(long now) {
        // Example with 2592000000 ms, which is 30 days: a template whose id is kept gets
        // selectedAt set to now. An unkept template with selectedAt 0, or one selected more than
        // 30 days before now, is dropped. An unkept template selected within 30 days stays
        // unchanged.
        Set kept = keptSnapshotIds();
        Set deletedTemplates = new LinkedHashSet();
        ArrayList keptTemplates = new ArrayList();
        boolean touchedTemplates = false;
        for (Object tObj : conversations) {
            ConversationTemplate t = (ConversationTemplate) tObj;
            String id = t.conversationId;
            if (kept.contains(id)) {
                if (t.selectedAt != now) {
                    // The copy is made only when the time differs, so a second call with the same
                    // now leaves these templates untouched.
                    t = ConversationTemplate.copy(t, null, null, null, false, 0L, now, null, 191);
                    touchedTemplates = true;
                }
            } else if (t.selectedAt == 0L || now - t.selectedAt > 2592000000L) {
                deletedTemplates.add(id);
                t = null;
                touchedTemplates = true;
            }
            if (t != null) {
                keptTemplates.add(t);
            }
        }

        // When no template was refreshed or dropped, the same instance is returned.
        if (!touchedTemplates) return this;
        ArrayList validIds = new ArrayList(ArrayUtils.collectionSizeOrDefault(keptTemplates));

        for (Object it : keptTemplates) {
            ConversationTemplate t = (ConversationTemplate) it;
            validIds.add(t.conversationId);
        }
        Set headerSet = ListUtils.toSet(validIds);
        Map newSentDays = new LinkedHashMap();

        for (Map.Entry entry : ((Map<?, ?>) this.sentDays).entrySet()) {
            String key = (String) entry.getKey();
            // A sentDays entry survives when its key is a renewing snapshot id or the id of a
            // template that remains.
            if (kept.contains(key) || headerSet.contains(key)) {
                newSentDays.put(entry.getKey(), entry.getValue());
            }

        }
        // The false, null and zero arguments are ignored because their mask bits take this
        // instance's values.
        return copy(this, false, null, null, keptTemplates, newSentDays, null, null, null, null, null, null, null, 0L, 0L, false, 32743);
    }

    /**
     * 未隐藏且需续写的 snapshots 的 id 集合。
     */
    public final Set keptSnapshotIds() {
        ArrayList acceptedEntries = new ArrayList();
        for (Object e2 : snapshots) {
            ConversationEntry conversationEntry = (ConversationEntry) e2;
            // Hidden snapshots are excluded even when shouldRenew would accept them.
            if (!conversationEntry.hidden && shouldRenew(conversationEntry)) {
                acceptedEntries.add(e2);
            }
        }
        ArrayList acceptedIds = new ArrayList(ArrayUtils.collectionSizeOrDefault(acceptedEntries));

        for (Object it : acceptedEntries) {
            ConversationEntry conversationEntry = (ConversationEntry) it;
            acceptedIds.add(conversationEntry.id);
        }
        return ListUtils.toSet(acceptedIds);
    }

    /**
     * 按 id 取内置模板 / 组 / 对话模板的正文；未命中返回空串。
     */
    public final String lookupBody(String id) {
        String result;
        // Ids with the builtin: prefix are resolved through PromptTemplates, then groups, then
        // conversation templates; any miss or null body yields an empty string.
        if (id.startsWith("builtin:")) {
            BuiltinTemplate b = PromptTemplates.findTemplate(StringUtils.removePrefix(id, "builtin:"));
            result = b != null ? b.body : null;
            return result != null ? result : "";
        }
        if ((findGroup(id)) != null) {
            Template g = findGroup(id);
            result = g != null ? g.body : null;
            return result != null ? result : "";
        }
        ConversationTemplate t = findConversation(id);
        result = t != null ? t.body : null;
        return result != null ? result : "";
    }

    /**
     * 模板显示名；未命中返回 null。
     */
    public final String lookupTitle(String id) {
        // A conversation template's title is its snapshot name, or the id when there is none,
        // followed by " 的模板"; for example, id c1 without a snapshot gives "c1 的模板".
        if (id == null) return null;
        if (id.startsWith("builtin:")) {
            BuiltinTemplate b = PromptTemplates.findTemplate(StringUtils.removePrefix(id, "builtin:"));
            return b != null ? b.name : null;
        }
        if ((findGroup(id)) != null) {
            Template g = findGroup(id);
            return g != null ? g.name : null;
        }
        ConversationTemplate t = findConversation(id);
        return t != null ? resolveSnapshotName(id) + " 的模板" : null;
    }

    /**
     * 对话的有效变量：继承链上收集的变量 + 对话自身的变量。
     */
    public final List variablesFor(String conversationId) {
        Objects.requireNonNull(conversationId);
        ConversationTemplate node = findConversation(conversationId);
        // Variables collected along the group chain come first, followed by the conversation's
        // own; a missing template gives an empty local list.
        List inherited = collectInheritedVariables(node != null ? node.inheritFrom : null);
        List local = node != null ? node.variables : null;
        if (local == null) local = Collections.emptyList();

        return ListUtils.plus(inherited, local);
    }

    /**
     * 沿继承链收集组的变量，同名时近的优先；最多 32 层。
     */
    public final List collectInheritedVariables(String inheritFrom) {
        LinkedHashMap map = new LinkedHashMap();
        int chainTraversalSafetyCounter = 0;
        while (inheritFrom != null) {
            // The counter caps the walk at 32 groups, which stops a chain whose inheritFrom values
            // loop back on themselves.
            int chainTraversalSafetyCounter2 = chainTraversalSafetyCounter + (chainTraversalSafetyCounter < 32 ? 1 : 0);
            if (!(chainTraversalSafetyCounter < 32)) break;
            Template g = findGroup(inheritFrom);
            if (g == null) break;
            // The first occurrence of a name wins, so a nearer group overrides farther ones; empty
            // or null names are skipped.
            for (Object o : g.variables) {
                TemplateVar rule = (TemplateVar) o;
                String key = rule.name;
                if (!StringUtils.isNullOrEmpty(key) && !map.containsKey(key)) {
                    map.put(key, o);
                }
            }
            // The next link is read from the conversation template with the same id as the group;
            // without one, the chain ends after this group.
            ConversationTemplate t = findConversation(inheritFrom);
            inheritFrom = t != null ? t.inheritFrom : null;
            chainTraversalSafetyCounter = chainTraversalSafetyCounter2;
        }
        Objects.requireNonNull(map.values());

        return CollectionUtils.toList(map.values());
    }

    public String toString() {

        return "SparkConfig(enabled=" + this.enabled + ", defaultGroupId=" + this.defaultGroupId + ", groups=" + this.groups + ", conversations=" + this.conversations + ", sentDays=" + this.sentDays + ", snapshots=" + this.snapshots + ", forcedRenew=" + this.forcedRenew + ", forcedSkip=" + this.forcedSkip + ", macros=" + this.macros + ", functions=" + this.functions + ", sandbox=" + this.sandbox + ", hostNote=" + this.hostNote + ", hostNoteAt=" + this.hostNoteAt + ", hostAliveAt=" + this.hostAliveAt + ", useMonacoEditor=" + this.useMonacoEditor + ")";
    }

    /** Script source of one user function, published as ctx.functions.<name>. */
    static String functionSource(UserFunction userFunction) {
        // A body that looks like a declaration is used trimmed; otherwise wrapLegacy builds one
        // from name, params and body. An assignment line is always appended, for example
        // "ctx.functions.f = f;" for a function named f.
        String str = userFunction.name;
        SparkFunctionSource sparkFunctionSource = SparkFunctionSource.INSTANCE;
        String str2 = userFunction.body;
        return (sparkFunctionSource.looksLikeDeclaration(str2) ? StringUtils.trim(str2).toString() : sparkFunctionSource.wrapLegacy(str, userFunction.params, str2)) + "\nctx.functions." + str + " = " + str + ";";
    }
}
