/*
 * Kind selects one of two jobs for a conversation edit screen. Kind 0 turns a SparkConfig into one
 * where the screen's conversation is reset to its parent template's content. It returns the input
 * unchanged when the conversation or the parent is missing. Any other kind fills a LinearLayout
 * with the editor's toolbar rows, each wired to a ConversationEditAction whose number selects the
 * action. Both paths read the activity's conversationId, and the toolbar path also reads its
 * editor, so both must be set before invoke runs.
 */
package unnamed;

import android.widget.LinearLayout;

import com.syneria.autospark.features.autospark.ui.ConversationEditActivity;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;

public final class ConversationEditTask implements TaskFilter {
    public final int kind;
    public final ConversationEditActivity activity;

    public ConversationEditTask(ConversationEditActivity conversationEditActivity, int i) {
        this.kind = i;
        this.activity = conversationEditActivity;
    }

    @Override
    public final Object invoke(Object obj) {
        int i = this.kind;
        ConversationEditActivity conversationEditActivity = this.activity;
        switch (i) {
            case 0:
                SparkConfig sparkConfig = (SparkConfig) obj;
                String str = conversationEditActivity.conversationId;
                if (str == null) {
                    Objects2.throwUninitialized("conversationId");
                    // If throwUninitialized returns instead of throwing, throw null still raises a
                    // NullPointerException, so no lookup runs with a null id.
                    throw null;
                }
                ConversationTemplate findConversation = sparkConfig.findConversation(str);
                if (findConversation != null) {
                    String str2 = findConversation.inheritFrom;
                    // The parent is looked up by the conversation's inheritFrom id; with no such
                    // template the config is returned untouched.
                    final Template findGroup = sparkConfig.findGroup(str2);
                    if (findGroup != null) {
                        long currentTimeMillis = System.currentTimeMillis();
                        String str3 = findConversation.conversationId;
                        ConversationTemplate updated;
                        // A builtin:blank parent resets to empty content through
                        // createEntryWithSha256, keeping the id, selectedAt and variables and
                        // stamping the current time.
                        if (Objects2.areEqual(str2, "builtin:blank")) {
                            updated = SparkUiFactory.createEntryWithSha256(str3, "", currentTimeMillis, findConversation.selectedAt, findConversation.variables);
                        } else {
                            // reset to the parent template content and store its SHA-256 hex
                            String content = findGroup.body;
                            MessageDigest digest;
                            try {
                                // Every Java platform must provide SHA-256; rethrow passes the
                                // checked exception through unwrapped if the lookup still fails.
                                digest = MessageDigest.getInstance("SHA-256");
                            } catch (NoSuchAlgorithmException e) {
                                throw rethrow(e);
                            }
                            // The hash covers the UTF-8 bytes, so the same text
                            // in another charset would hash differently.
                            byte[] hash = digest.digest(content.getBytes(StandardCharsets.UTF_8));
                            StringBuilder builder = new StringBuilder();
                            for (byte value : hash) {
                                // %02x on a Byte prints two unsigned hex digits, e.g. 10 gives 0a
                                // and -1 gives ff, so the 32-byte digest becomes 64 characters.
                                builder.append(String.format("%02x", Byte.valueOf(value)));
                            }
                            // The new entry takes the parent's id and body plus the digest, and
                            // keeps autoSync, selectedAt and variables from the old entry.
                            updated = new ConversationTemplate(str3, findGroup.id, content, builder.toString(), findConversation.autoSync, currentTimeMillis, findConversation.selectedAt, findConversation.variables);
                        }
                        Iterable iterable = sparkConfig.conversations;
                        // Rebuilds the list in its original order, putting the updated entry
                        // wherever the id matches and keeping every other conversation in place.
                        ArrayList arrayList = new ArrayList(ArrayUtils.collectionSizeOrDefault(iterable));
                        Iterator it = iterable.iterator();
                        while (it.hasNext()) {
                            ConversationTemplate conversationTemplate = (ConversationTemplate) it.next();
                            String str4 = conversationTemplate.conversationId;
                            String currentId = conversationEditActivity.conversationId;
                            if (currentId == null) {
                                Objects2.throwUninitialized("conversationId");
                                throw null;
                            }
                            if (Objects2.areEqual(str4, currentId)) {
                                conversationTemplate = updated;
                            }
                            arrayList.add(conversationTemplate);
                        }
                        // Returns a copy of the config carrying the rebuilt list; the input config
                        // is not mutated by this code.
                        return SparkConfig.copy$default(sparkConfig, false, null, null, arrayList, null, null, null, null, null, null, null, null, 0L, 0L, false, 32759);
                    }
                }
                return sparkConfig;
            default:
                LinearLayout linearLayout = (LinearLayout) obj;
                // The preview row is added before the editor check, so it is already in the layout
                // if the uninitialized-editor error is raised.
                linearLayout.addView(SparkUiFactory.buildActionRowDefaults(conversationEditActivity, "\ueb2f", "", "预览", new ConversationEditAction(conversationEditActivity, 7), 4));
                CodeEditor editor = conversationEditActivity.editor;
                if (editor != null) {
                    // With an editor present, adds rows for paste, completion, formatting, macro
                    // mounting and this conversation's variables, with action numbers 8, 9, 0 and
                    // 1 on the non-paste rows.
                    linearLayout.addView(SparkUiFactory.buildPasteButton(conversationEditActivity, editor));
                    linearLayout.addView(SparkUiFactory.buildActionRowDefaults(conversationEditActivity, "\uea61", "", "补全", new ConversationEditAction(conversationEditActivity, 8), 4));
                    linearLayout.addView(SparkUiFactory.buildActionRowDefaults(conversationEditActivity, "\uebcf", "", "格式化", new ConversationEditAction(conversationEditActivity, 9), 4));
                    linearLayout.addView(SparkUiFactory.buildActionRowDefaults(conversationEditActivity, "\uec34", "", "挂载宏", new ConversationEditAction(conversationEditActivity, 0), 4));
                    linearLayout.addView(SparkUiFactory.buildActionRowDefaults(conversationEditActivity, "\uebb8", "", "本会话的变量", new ConversationEditAction(conversationEditActivity, 1), 4));
                    // Reloads the stored config; the reset-to-parent row appears only when the
                    // conversation inherits from a parent other than builtin:blank.
                    SparkConfig loadConfig = SparkConfigStore.INSTANCE.loadConfig(conversationEditActivity);
                    String str5 = conversationEditActivity.conversationId;
                    if (str5 == null) {
                        Objects2.throwUninitialized("conversationId");
                        throw null;
                    }
                    ConversationTemplate findConversation2 = loadConfig.findConversation(str5);
                    String str6 = findConversation2 != null ? findConversation2.inheritFrom : null;
                    if (str6 != null && !str6.equals("builtin:blank")) {
                        linearLayout.addView(SparkUiFactory.buildActionRowDefaults(conversationEditActivity, "\ueae2", "", "重置为父模板内容", new ConversationEditAction(conversationEditActivity, 2), 4));
                    }
                    return SparkUiFactory.INSTANCE;
                }
                Objects2.throwUninitialized("editor");
                throw null;
        }
    }

    // rethrows a checked exception without wrapping it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original exception is thrown as is; the
        // RuntimeException return type only lets callers write throw rethrow(e).
        throw (T) thrown;
    }
}
