/*
 * Applies one edit to a SparkConfig and returns the config built from it: the constructor fixes an
 * edit kind, up to three payload objects and a timestamp, and invoke casts the payloads to match
 * that kind. Saving a macro replaces or appends one MacroScript in the macro list. Binding
 * rewrites the conversation entries for the checked rows of a selection, and attaching or
 * detaching does the same against a template group found by id. Each branch assembles its new list
 * and passes it with the incoming config to SparkConfig.copy$default. Any exception, including
 * checked ones from MessageDigest, is rethrown unchanged through sneakyThrow.
 */
package unnamed;

import com.syneria.autospark.features.autospark.ui.MacroEditActivity;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public final class ActionUpdater implements TaskFilter {

    /**
     * Always builds the attach/detach edit (kind 2): the template id is the argument, the selected
     * entries are the subject and the per-row check flags are the extra, which must hold at least
     * as many flags as there are entries.
     */
    public ActionUpdater(String templateId, ArrayList entries, boolean[] checked, long timestamp) {
        this.type = 2;
        this.argument = templateId;
        this.subject = entries;
        this.extra = checked;
        this.timestamp = timestamp;
    }

    /**
     * General form: the caller picks the kind, and the payload types must match what that kind's
     * branch in invoke casts them to, or invoke fails with a ClassCastException.
     */
    public ActionUpdater(Object subject, Serializable argument, Object extra, long timestamp, int type) {
        this.type = type;
        this.subject = subject;
        this.argument = argument;
        this.extra = extra;
        this.timestamp = timestamp;
    }

    // Applies one config edit: 0 saves a macro, 1 binds selected conversations to a template source,
    // 2 attaches or detaches selected conversations to the template group named by the argument
    @Override
    public final Object invoke(Object config) {
        try {
            // Used in place of a missing variables list when a conversation has no prior entry or
            // its entry holds null.
            EmptyList emptyList = EmptyList.INSTANCE;
            Object extra = this.extra;
            Object subject = this.subject;
            Serializable argument = this.argument;

            // Kinds 0 and 1 have their own cases; every other value, including 2, reaches the
            // default attach/detach branch.
            switch (this.type) {

                case 0: {
                    MacroEditActivity macroActivity = (MacroEditActivity) subject;
                    String name = (String) argument;
                    String body = (String) extra;
                    SparkConfig cur = (SparkConfig) config;
                    List macros = cur.macros;
                    // A macro opened without an id gets a random UUID, so the new entry still has
                    // a unique key.
                    String macroId = macroActivity.macroId;
                    if (macroId == null) {
                        macroId = UUID.randomUUID().toString();
                    }

                    // A blank name is replaced by a fixed placeholder title.
                    String title = StringUtils.isBlank(name) ? "(未命名宏)" : name;
                    Set targetGroups = macroActivity.targets;
                    Set noBranches = Collections.emptySet();
                    long timestamp = this.timestamp;
                    MacroScript entry = new MacroScript(macroId, title, body, targetGroups, noBranches, timestamp);
                    ArrayList newMacros;
                    // For a macro already stored, the list is copied with the entry whose id
                    // matches the activity's id swapped for the new one; the order and all other
                    // entries are kept.
                    if (macroActivity.exists) {
                        newMacros = new ArrayList<>(CollectionUtils.capacityOf(macros));
                        for (MacroScript se : (List<MacroScript>) macros) {
                            if (se.id.equals(macroActivity.macroId)) {
                                se = entry;
                            }
                            newMacros.add(se);
                        }
                    } else {
                        // A new macro is appended, and the activity takes its id and is marked as
                        // existing, so the next save from the same screen takes the replace path
                        // instead of adding a duplicate.
                        macroActivity.macroId = macroId;
                        macroActivity.exists = true;
                        newMacros = ListUtils.plus(macros, entry);
                    }

                    // The rebuilt macro list is the only new value passed alongside the current
                    // config.
                    return SparkConfig.copy$default(
                            cur, false, null, null, null, null, null, null,
                            null, newMacros, null, null, null, 0L, 0L,
                            false, 32511);
                }

                case 1: {
                    ArrayList selected = (ArrayList) subject;
                    boolean[] checkedArr = (boolean[]) argument;
                    TemplateSource templateSource = (TemplateSource) extra;
                    SparkConfig state = (SparkConfig) config;

                    List conversations = state.conversations;
                    // Walks the selection with position and a parallel counter i that indexes the
                    // check flags, so the flag array must be at least as long as the selection.
                    int size = selected.size();
                    int i = 0;
                    int position = 0;

                    while (position < size) {
                        Object item = selected.get(position);
                        position++;
                        int next = i + 1;
                        // i can only be negative after int overflow; that case is handed to
                        // ThrowUtils.throwIndexOverflow.
                        if (i < 0) {
                            ThrowUtils.throwIndexOverflow();
                            throw null;
                        }

                        ConversationEntry e = (ConversationEntry) item;
                        // Unchecked rows are skipped and keep whatever entry they had.
                        if (checkedArr[i]) {
                            // Linear search for the first entry with this conversation id. It
                            // searches the list as already updated in this loop, so a repeated id
                            // in the selection sees the earlier result.
                            Iterator iterator = conversations.iterator();
                            Object found;
                            do {
                                if (!iterator.hasNext()) {
                                    found = null;
                                    break;
                                }
                                found = iterator.next();
                            } while (!ObjectUtils.areEqual(((ConversationTemplate) found).conversationId, e.id));

                            ConversationTemplate x = (ConversationTemplate) found;
                            String conversationId = e.id;
                            // Keeps the previous selectedAt and variables when an entry exists,
                            // otherwise 0 and the empty list, so rebinding to a new source does
                            // not lose them.
                            long selectedAt = x != null ? x.selectedAt : 0L;
                            List variables;
                            if (x != null) {
                                variables = x.variables;
                            } else {
                                variables = null;
                            }
                            List vars = variables == null ? emptyList : variables;
                            ConversationTemplate created = ViewUtils.createEntry(conversationId, templateSource, false,
                                    this.timestamp, selectedAt, vars);
                            // With no entry yet the new one is appended; otherwise the list is
                            // copied and every entry with this conversation id is replaced in
                            // place, which preserves the order.
                            if (x == null) {
                                conversations = ListUtils.plus(conversations, created);
                            } else {
                                ArrayList replaced = new ArrayList<>(CollectionUtils.capacityOf(conversations));
                                for (ConversationTemplate ref : (List<ConversationTemplate>) conversations) {
                                    if (ObjectUtils.areEqual(ref.conversationId, e.id)) {
                                        ref = created;
                                    }
                                    replaced.add(ref);
                                }
                                conversations = replaced;
                            }
                        }

                        i = next;
                    }

                    // The updated list goes into the conversations slot of copy$default.
                    return SparkConfig.copy$default(
                            state, false, null, null, conversations, null,
                            null, null, null, null, null,
                            null, null, 0L, 0L, false,
                            32759);
                }

                default: {
                    String templateId = (String) argument;
                    ArrayList newEntries = (ArrayList) subject;
                    boolean[] checkedArr = (boolean[]) extra;
                    SparkConfig cur = (SparkConfig) config;
                    // For an unknown template id the loop is skipped and the config is returned as
                    // received.
                    Template group = cur.findGroup(templateId);
                    if (group != null) {
                        List conversations = cur.conversations;
                        int size = newEntries.size();
                        int i = 0;
                        int position = 0;
                        while (position < size) {
                            Object item = newEntries.get(position);
                            position++;
                            int next = i + 1;
                            if (i < 0) {
                                ThrowUtils.throwIndexOverflow();
                                throw null;
                            }

                            ConversationEntry e = (ConversationEntry) item;
                            // Same running-list lookup as in the bind branch; here every row is
                            // looked up, because unchecked rows may need detaching.
                            Iterator iterator = conversations.iterator();
                            Object found;
                            do {
                                if (!iterator.hasNext()) {
                                    found = null;
                                    break;
                                }
                                found = iterator.next();
                            } while (!ObjectUtils.areEqual(((ConversationTemplate) found).conversationId, e.id));

                            ConversationTemplate existing = (ConversationTemplate) found;
                            boolean checked = checkedArr[i];
                            long ts = this.timestamp;
                            if (checked) {
                                // Checked rows already inheriting from this template are left
                                // untouched and keep their timestamps; every other checked row is
                                // attached anew.
                                if (!ObjectUtils.areEqual(existing != null ? existing.inheritFrom : null, templateId)) {
                                    String conversationId = e.id;
                                    // autoSync and variables carry over from an existing entry; a
                                    // new entry starts with autoSync false and no variables.
                                    boolean autoSync = existing != null ? existing.autoSync : false;
                                    List variables;
                                    if (existing != null) {
                                        variables = existing.variables;
                                    } else {
                                        variables = null;
                                    }
                                    List vars = variables == null ? emptyList : variables;
                                    String groupId = group.id;
                                    String groupBody = group.body;
                                    // getInstance declares a checked NoSuchAlgorithmException,
                                    // which is why the whole body sits in a try that rethrows
                                    // through sneakyThrow.
                                    MessageDigest md = MessageDigest.getInstance("SHA-256");
                                    byte[] bytes = groupBody.getBytes(StandardCharsets.UTF_8);
                                    byte[] digest = md.digest(bytes);

                                    // Hex-encode the SHA-256 digest of the template body
                                    StringBuilder builder = new StringBuilder();
                                    builder.append("");
                                    int count = 0;
                                    for (byte b : digest) {
                                        count++;
                                        if (count > 1) {
                                            builder.append("");
                                        }
                                        // Each byte becomes two lowercase hex digits, and a Byte
                                        // argument is formatted as unsigned, so -1 gives ff and 10
                                        // gives 0a; the 32-byte digest yields 64 characters.
                                        builder
                                                .append(String.format("%02x",
                                                Arrays.copyOf(new Object[]{Byte.valueOf(b)}, 1)));
                                    }
                                    builder.append("");
                                    String bodyHash = builder.toString();
                                    // The new entry takes the group's id and body plus the hex
                                    // hash and this edit's timestamp; in the replace path it keeps
                                    // the old entry's position.
                                    ConversationTemplate renewItem = new ConversationTemplate(conversationId, groupId, groupBody,
                                            bodyHash, autoSync, ts, 0L, vars);
                                    if (existing == null) {
                                        conversations = ListUtils.plus(conversations, renewItem);
                                    } else {
                                        ArrayList replaced = new ArrayList<>(CollectionUtils.capacityOf(conversations));
                                        for (ConversationTemplate ref : (List<ConversationTemplate>) conversations) {
                                            if (ObjectUtils.areEqual(ref.conversationId, e.id)) {
                                                ref = renewItem;
                                            }
                                            replaced.add(ref);
                                        }
                                        conversations = replaced;
                                    }
                                }
                            } else if (existing != null && ObjectUtils.areEqual(existing.inheritFrom, templateId)) {
                                // Unchecked rows are detached only if they currently inherit from
                                // this template. The replacement is built from the entry's own id,
                                // body and variables and this timestamp alone, with no group id
                                // passed.
                                ConversationTemplate detached = SparkUiFactory.createEntryWithSha256(
                                        existing.conversationId, existing.body, ts, 0L, existing.variables);
                                ArrayList replaced = new ArrayList<>(CollectionUtils.capacityOf(conversations));
                                for (ConversationTemplate ref : (List<ConversationTemplate>) conversations) {
                                    if (ObjectUtils.areEqual(ref.conversationId, e.id)) {
                                        ref = detached;
                                    }
                                    replaced.add(ref);
                                }
                                conversations = replaced;
                            }
                            i = next;
                        }

                        // Reassigning cur lets both outcomes, group found or not, share the single
                        // return below.
                        cur = SparkConfig.copy$default(
                                cur, false, null, null, conversations, null, null, null, null, null, null, null, null,
                                0L, 0L, false, 32759);
                    }
                    return cur;
                }
            }
        } catch (Throwable thrown) {
            // sneakyThrow never returns normally; the throw only marks that this path ends, and
            // the original throwable propagates unwrapped.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The cast to the type parameter T has no effect at run time, so any throwable, checked or
     * not, is thrown as is without being wrapped or declared.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Fixed at construction; the three payload fields below only make sense together with it.
     */
    public final int type;
    /**
     * Kind 0: the macro edit screen; kind 1: the selected conversation entries; kind 2: the
     * entries to attach or detach.
     */
    public final Object subject;
    /**
     * Kind 0: the macro name; kind 1: the check flags; kind 2: the template id.
     */
    public final Serializable argument;
    /**
     * Kind 0: the macro body; kind 1: the template source; kind 2: the check flags.
     */
    public final Object extra;
    /**
     * Stamped onto every macro or conversation entry this edit creates or replaces.
     */
    public final long timestamp;
}
