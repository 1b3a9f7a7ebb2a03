/*
 * Builds a new SparkConfig from the one passed to invoke, replacing or appending one conversation
 * entry or one user function. The activity supplies the conversation or function id, the editor
 * text and flags. The payload carries the edited value, and the single timestamp is used for every
 * entry the call creates or rewrites. Each conversation mode first looks the entry up by id: if it
 * is absent, a new entry goes at the end of the list; otherwise the list is rebuilt in order with
 * every matching entry swapped. Saving a new function also marks the activity as editing, so later
 * saves replace that function.
 */
package unnamed;

import android.app.Activity;
import android.widget.EditText;

import com.syneria.autospark.features.autospark.script.SparkFunctionSource;
import com.syneria.autospark.features.autospark.ui.ConversationEditActivity;
import com.syneria.autospark.features.autospark.ui.FunctionEditActivity;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import kotlin.text.StringsKt;

/**
 * Derives a new SparkConfig from the one given to invoke. The mode picks the edit: 0 sets
 * conversation text, 1 applies a template, 2 sets variables, and any other value saves a function.
 */
public final class ConversationEditTransform implements TaskFilter {
    /**
     * Cast to ConversationEditActivity for modes 0 to 2 and to FunctionEditActivity for any other
     * mode, so the activity given must match the mode or invoke throws ClassCastException.
     */
    public final Activity activity;
    /**
     * The same value goes to every entry changed by one invoke, so two entries touched in one call
     * never differ in time.
     */
    public final long timestamp;
    public final Object payload;
    public final int mode;

    /**
     * Takes a ConversationEditActivity and so fits only modes 0 to 2; the other constructor takes
     * any Activity and lists payload before timestamp.
     */
    public ConversationEditTransform(ConversationEditActivity activity, long timestamp, Object payload, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.timestamp = timestamp;
        this.payload = payload;
    }

    public ConversationEditTransform(Activity activity, Object payload, long timestamp, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.payload = payload;
        this.timestamp = timestamp;
    }

    /**
     * obj must be a SparkConfig. The payload must be a String for mode 0, a TemplateSource for 1,
     * a List for 2 and a SparkFunctionSource.Parsed otherwise, or the cast throws. Any throwable,
     * including the checked one from MessageDigest, escapes unwrapped.
     */
    @Override
    public final Object invoke(Object obj) {
        try {
            switch (this.mode) {
                case 0: {
                    ConversationEditActivity activity = (ConversationEditActivity) this.activity;
                    String text = (String) this.payload;
                    SparkConfig source = (SparkConfig) obj;
                    String conversationId = activity.conversationId;
                    // Checks.uninitialized is expected to throw; if it returns, throw null still
                    // stops here with a NullPointerException. The same guard comes before every
                    // later read of conversationId, editor or descriptionInput.
                    if (conversationId == null) {
                        Checks.uninitialized("conversationId");
                        throw null;
                    }
                    // A null result means the conversation is not in the config yet, which chooses
                    // appending over replacing below.
                    ConversationTemplate current = source.findConversation(conversationId);
                    List oldList = source.conversations;
                    long now = this.timestamp;
                    SparkConfig result;
                    if (current == null) {
                        String newId = activity.conversationId;
                        if (newId == null) {
                            Checks.uninitialized("conversationId");
                            throw null;
                        }
                        // The new entry's selection time is now only when its id is among the kept
                        // snapshot ids, and 0 otherwise; with now 5000 and a kept id it gets 5000.
                        Set keptIds = source.keptSnapshotIds();
                        String keptId = activity.conversationId;
                        if (keptId == null) {
                            Checks.uninitialized("conversationId");
                            throw null;
                        }
                        // Adds one new entry, holding the typed text and a null last argument,
                        // after the existing ones and returns a copy of source that carries that
                        // longer list.
                        result = SparkConfig.copy$default(source, false, null, null,
                                ListUtils.plus(oldList,
                                        ViewUtils.createEntryWithSha256(newId, text, now, keptIds.contains(keptId) ? now : 0L, null)),
                                null, null, null, null, null, null, null, null, 0L, 0L, false, 32759);
                    } else {
                        // Rebuilds the list in its original order, sized from the old one; entries
                        // with another id are added unchanged, and oldList itself is not modified.
                        ArrayList newList = new ArrayList<>(CollectionUtils.collectionSizeOrDefault(oldList));
                        for (ConversationTemplate ref : (List<ConversationTemplate>) oldList) {
                            String refId = ref.conversationId;
                            String currentId = activity.conversationId;
                            if (currentId == null) {
                                Checks.uninitialized("conversationId");
                                throw null;
                            }
                            if (Checks.areEqual(refId, currentId)) {
                                // Each match becomes a copy built from the new text, the
                                // activity's autoSync flag and now; if ids repeat, every matching
                                // entry is rewritten.
                                ref = ConversationTemplate.copy(ref, null, text, null, activity.autoSync, now, 0L, null, 203);
                            }
                            newList.add(ref);
                        }
                        result = SparkConfig.copy$default(source, false, null, null, newList, null, null, null, null,
                                null, null, null, null, 0L, 0L, false, 32759);
                    }
                    return result;
                }
                case 1: {
                    // Counts digest bytes in the loop below; it starts at 0, so the separator test
                    // treats the first byte as number 1.
                    int count = 0;
                    ConversationEditActivity activity = (ConversationEditActivity) this.activity;
                    TemplateSource template = (TemplateSource) this.payload;
                    SparkConfig source = (SparkConfig) obj;
                    String conversationId = activity.conversationId;
                    if (conversationId == null) {
                        Checks.uninitialized("conversationId");
                        throw null;
                    }
                    ConversationTemplate current = source.findConversation(conversationId);
                    long now = this.timestamp;
                    // An existing entry keeps its own selectedAt; a new one gets now if its id is
                    // kept and 0 if not, as in mode 0.
                    long selectedAt = 0L;
                    if (current != null) {
                        selectedAt = current.selectedAt;
                    } else {
                        Set keptIds = source.keptSnapshotIds();
                        String keptId = activity.conversationId;
                        if (keptId == null) {
                            Checks.uninitialized("conversationId");
                            throw null;
                        }
                        if (keptIds.contains(keptId)) {
                            selectedAt = now;
                        }
                    }
                    // The builtin:blank template gets an entry built in place with the
                    // empty-string hash and a false flag, while any other template goes through
                    // ViewUtils.createEntry.
                    boolean isBlank = Checks.areEqual(template.parentId, "builtin:blank");
                    String entryId = activity.conversationId;
                    EmptyItemList emptyList = EmptyItemList.INSTANCE;
                    ConversationTemplate entry;
                    if (isBlank) {
                        if (entryId == null) {
                            Checks.uninitialized("conversationId");
                            throw null;
                        }
                        String body;
                        // Keeps the current body and reads the editor only when there is no
                        // current entry or its body is null.
                        if (current == null || (body = current.body) == null) {
                            ValueEditor valueEditor = activity.editor;
                            if (valueEditor == null) {
                                Checks.uninitialized("editor");
                                throw null;
                            }
                            body = valueEditor.getText();
                        }
                        List variables;
                        if (current != null) {
                            variables = current.variables;
                        } else {
                            variables = null;
                        }
                        // Missing or null variables fall back to the shared EmptyItemList
                        // instance.
                        List list = variables == null ? emptyList : variables;
                        // hex-encoded SHA-256 digest of the empty string
                        MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
                        byte[] bytes = "".getBytes(StandardCharsets.UTF_8);
                        byte[] digest = messageDigest.digest(bytes);
                        StringBuilder sb = new StringBuilder();
                        sb.append("");
                        // Formats each digest byte as two lowercase hex digits, so the 32-byte
                        // SHA-256 result yields a 64-character string.
                        for (byte value : digest) {
                            count++;
                            if (count > 1) {
                                sb.append("");
                            }
                            sb.append(String.format("%02x", Arrays.copyOf(new Object[]{Byte.valueOf(value)}, 1)));
                        }
                        sb.append("");
                        String hash = sb.toString();
                        entry = new ConversationTemplate(entryId, "builtin:blank", body, hash, false, now, selectedAt, list);
                    } else {
                        if (entryId == null) {
                            Checks.uninitialized("conversationId");
                            throw null;
                        }
                        // For any other template, createEntry receives the template itself, the
                        // activity's autoSync flag and the existing variables or the empty list.
                        boolean autoSync = activity.autoSync;
                        List variables;
                        if (current != null) {
                            variables = current.variables;
                        } else {
                            variables = null;
                        }
                        entry = ViewUtils.createEntry(entryId, template, autoSync, now, selectedAt,
                                variables == null ? emptyList : variables);
                    }
                    List oldList = source.conversations;
                    SparkConfig result;
                    // A new conversation is appended at the end, while an existing one is swapped
                    // by id below and so keeps its place in the list.
                    if (current == null) {
                        result = SparkConfig.copy$default(source, false, null, null, ListUtils.plus(oldList, entry), null,
                                null, null, null, null, null, null, null, 0L, 0L, false, 32759);
                    } else {
                        ArrayList newList = new ArrayList<>(CollectionUtils.collectionSizeOrDefault(oldList));
                        for (ConversationTemplate ref : (List<ConversationTemplate>) oldList) {
                            String refId = ref.conversationId;
                            String currentId = activity.conversationId;
                            if (currentId == null) {
                                Checks.uninitialized("conversationId");
                                throw null;
                            }
                            if (Checks.areEqual(refId, currentId)) {
                                // Every entry with a matching id is replaced by the same entry
                                // object.
                                ref = entry;
                            }
                            newList.add(ref);
                        }
                        result = SparkConfig.copy$default(source, false, null, null, newList, null, null, null, null,
                                null, null, null, null, 0L, 0L, false, 32759);
                    }
                    return result;
                }
                case 2: {
                    ConversationEditActivity activity = (ConversationEditActivity) this.activity;
                    List variables = (List) this.payload;
                    SparkConfig source = (SparkConfig) obj;
                    String conversationId = activity.conversationId;
                    if (conversationId == null) {
                        Checks.uninitialized("conversationId");
                        throw null;
                    }
                    ConversationTemplate current = source.findConversation(conversationId);
                    List oldList = source.conversations;
                    long now = this.timestamp;
                    SparkConfig result;
                    // With no entry yet, a new builtin:blank entry is built from the editor's
                    // current text, the empty-string hash and the given variables, then appended.
                    if (current == null) {
                        int count = 0;
                        long selectedAt = 0L;
                        String entryId = activity.conversationId;
                        if (entryId == null) {
                            Checks.uninitialized("conversationId");
                            throw null;
                        }
                        ValueEditor valueEditor = activity.editor;
                        if (valueEditor == null) {
                            Checks.uninitialized("editor");
                            throw null;
                        }
                        String text = valueEditor.getText();
                        Set keptIds = source.keptSnapshotIds();
                        String keptId = activity.conversationId;
                        if (keptId == null) {
                            Checks.uninitialized("conversationId");
                            throw null;
                        }
                        // Same selection rule as the other modes: now for a kept id, otherwise 0.
                        if (keptIds.contains(keptId)) {
                            selectedAt = now;
                        }
                        // hex-encoded SHA-256 digest of the empty string
                        MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
                        byte[] bytes = "".getBytes(StandardCharsets.UTF_8);
                        byte[] digest = messageDigest.digest(bytes);
                        StringBuilder sb = new StringBuilder();
                        sb.append("");
                        for (byte value : digest) {
                            count++;
                            if (count > 1) {
                                sb.append("");
                            }
                            sb.append(String.format("%02x", Arrays.copyOf(new Object[]{Byte.valueOf(value)}, 1)));
                        }
                        sb.append("");
                        String hash = sb.toString();
                        result = SparkConfig.copy$default(source, false, null, null,
                                ListUtils.plus(oldList,
                                        new ConversationTemplate(entryId, "builtin:blank", text, hash, false, now, selectedAt, variables)),
                                null, null, null, null, null, null, null, null, 0L, 0L, false, 32759);
                    } else {
                        ArrayList newList = new ArrayList<>(CollectionUtils.collectionSizeOrDefault(oldList));
                        for (ConversationTemplate ref : (List<ConversationTemplate>) oldList) {
                            String refId = ref.conversationId;
                            String currentId = activity.conversationId;
                            if (currentId == null) {
                                Checks.uninitialized("conversationId");
                                throw null;
                            }
                            if (Checks.areEqual(refId, currentId)) {
                                // A matching entry keeps its text and gets the new variables and
                                // now; this copy passes false where mode 0 passes autoSync.
                                ref = ConversationTemplate.copy(ref, null, null, null, false, now, 0L, variables, 95);
                            }
                            newList.add(ref);
                        }
                        result = SparkConfig.copy$default(source, false, null, null, newList, null, null, null, null,
                                null, null, null, null, 0L, 0L, false, 32759);
                    }
                    return result;
                }
                default: {
                    FunctionEditActivity activity = (FunctionEditActivity) this.activity;
                    SparkFunctionSource.Parsed parsed = (SparkFunctionSource.Parsed) this.payload;
                    SparkConfig source = (SparkConfig) obj;
                    List functions = source.functions;
                    // A null id means the function is new, and it gets a random UUID string.
                    String functionId = activity.functionId;
                    if (functionId == null) {
                        functionId = UUID.randomUUID().toString();
                    }
                    String name = parsed.getName();
                    String params = parsed.getParams();
                    String body = parsed.getSource();
                    EditText editText = activity.descriptionInput;
                    if (editText == null) {
                        Checks.uninitialized("descField");
                        throw null;
                    }
                    // The description is the input text with leading and trailing whitespace
                    // removed.
                    String description = StringsKt.trim(editText.getText().toString()).toString();
                    long now = this.timestamp;
                    // Combines the id, the parsed name, params and source, the trimmed description
                    // and the timestamp into one UserFunction.
                    UserFunction item = new UserFunction(functionId, name, params, body, description, now);
                    ArrayList list;
                    // When editing, functions whose id equals activity.functionId are replaced in
                    // place and all others are kept in order.
                    if (activity.editing) {
                        list = new ArrayList<>(CollectionUtils.collectionSizeOrDefault(functions));
                        for (UserFunction ref : (List<UserFunction>) functions) {
                            if (ref.id.equals(activity.functionId)) {
                                ref = item;
                            }
                            list.add(ref);
                        }
                    } else {
                        // Writes the new id and the editing flag back to the activity, so a second
                        // save from the same screen takes the replace branch and finds this
                        // function by id instead of appending it again.
                        activity.functionId = functionId;
                        activity.editing = true;
                        list = ListUtils.plus(functions, item);
                    }
                    // Returns a copy of source that carries the updated function list.
                    return SparkConfig.copy$default(source, false, null, null, null, null, null, null, null, null, list,
                            null, null, 0L, 0L, false, 32255);
                }
            }
        } catch (Throwable thrown) {
            // sneakyThrow never returns normally; the throw keyword only tells the compiler that
            // the method ends here.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
