package unnamed;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * The fields are the entry list, per-entry flags, a template id and its source.
 */
public final class SparkUpdateAction implements TaskFilter {
    /**
     * Held as Object and cast in invoke; a wrong runtime type surfaces there as
     * ClassCastException.
     */
    public final Object items;
    public final Object flags;
    public final Object templateId;
    public final Object source;
    public final long now;

    public SparkUpdateAction(Object obj, Object obj2, Object obj3, Object obj4, long j) {
        this.items = obj;
        this.flags = obj2;
        this.templateId = obj3;
        this.source = obj4;
        this.now = j;
    }

    @Override // unnamed.TaskFilter
    public Object invoke(Object obj) {
        try {
            ArrayList items = (ArrayList) this.items;
            // flags must hold at least items.size() values, since it is indexed by the entry
            // position i.
            boolean[] flags = (boolean[]) this.flags;
            String templateId = (String) this.templateId;
            TemplateSource source = (TemplateSource) this.source;
            SparkConfig state = (SparkConfig) obj;
            // getClass throws NullPointerException on a null state before any work.
            state.getClass();
            List<ConversationTemplate> conversations = state.conversations;
            int size = items.size();
            int index = 0;
            int i = 0;
            while (index < size) {
                Object item = items.get(index);
                index++;
                // i counts positions; a negative value means it overflowed, which throws.
                if (i < 0) {
                    ThrowUtils.throwIndexOverflow();
                    throw null;
                }
                ConversationEntry conversationEntry = (ConversationEntry) item;
                // Finds the first stored template with this entry's id; null means the
                // conversation has none yet.
                Iterator it = conversations.iterator();
                Object next = null;
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    Object next2 = it.next();
                    if (StringUtils.areEqual(((ConversationTemplate) next2).conversationId, conversationEntry.id)) {
                        next = next2;
                        break;
                    }
                }
                ConversationTemplate conversationRef = (ConversationTemplate) next;
                ConversationTemplate conversationRef2 = null;
                // A switched-on entry not yet using this template gets the new source. It keeps
                // autoSync, selectedAt and variables, or false, 0 and an empty list when no ref
                // exists.
                if (flags[i] && !StringUtils.areEqual(conversationRef != null ? conversationRef.inheritFrom : null, templateId)) {
                    String id = conversationEntry.id;
                    boolean z = conversationRef != null ? conversationRef.autoSync : false;
                    long j = conversationRef != null ? conversationRef.selectedAt : 0L;
                    List list2 = conversationRef != null ? conversationRef.variables : null;
                    if (list2 == null) {
                        list2 = EmptyCollections.LIST;
                    }
                    conversationRef2 = ViewUtils.createEntry(id, source, z, this.now, j, list2);
                } else if (!flags[i] && StringUtils.areEqual(conversationRef != null ? conversationRef.inheritFrom : null, templateId)) {
                    // Switching a conversation off resets it to the blank template
                    String id2 = conversationEntry.id;
                    String body = conversationRef.body;
                    long j2 = conversationRef.selectedAt;
                    List variables = conversationRef.variables;
                    body.getClass();
                    variables.getClass();
                    // parentHash is the lowercase hex SHA-256 digest of an empty UTF-8 string: 32
                    // bytes, each formatted as two hex digits with no separator, 64 characters in
                    // all.
                    MessageDigest instance = MessageDigest.getInstance("SHA-256");
                    byte[] bytes = "".getBytes(StandardCharsets.UTF_8);
                    byte[] digest = instance.digest(bytes);
                    StringBuilder builder = new StringBuilder();
                    builder.append("");
                    int count = 0;
                    for (byte b : digest) {
                        count++;
                        if (count > 1) {
                            builder.append("");
                        }
                        builder.append(String.format("%02x", Byte.valueOf(b)));
                    }
                    builder.append("");
                    String parentHash = builder.toString();
                    // The reset entry keeps the ref's body, selectedAt and variables, takes
                    // builtin:blank and the digest above, and passes false and now for the
                    // remaining values.
                    conversationRef2 = new ConversationTemplate(id2, "builtin:blank", body, parentHash, false, this.now, j2, variables);
                }
                ConversationTemplate conversationRef3 = conversationRef2;
                if (conversationRef3 != null) {
                    ArrayList arrayList;
                    // A conversation without a template gets the new one appended; otherwise a
                    // fresh list replaces every template with this id and keeps positions.
                    if (conversationRef == null) {
                        arrayList = ListUtils.plus(conversations, conversationRef3);
                    } else {
                        arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(conversations, 10));
                        for (ConversationTemplate conversationRef4 : conversations) {
                            if (StringUtils.areEqual(conversationRef4.conversationId, conversationEntry.id)) {
                                conversationRef4 = conversationRef3;
                            }
                            arrayList.add(conversationRef4);
                        }
                    }
                    conversations = arrayList;
                }
                i++;
            }
            // Returns a copy of state made by copy$default, passing the rebuilt conversations
            // list.
            return SparkConfig.copy$default(state, false, null, null, conversations, null, null, null, null, null, null, null, null, 0L, 0L, false, 32759);
        } catch (Throwable error) {
            // Any checked exception, such as one from MessageDigest.getInstance, is rethrown
            // unchanged without wrapping.
            throw sneakyThrow(error);
        }
    }

    /**
     * The unchecked cast to T lets a checked Throwable escape without a throws clause; no value is
     * ever returned, so callers write throw sneakyThrow(e).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
