/*
 * Runs one of several settings-screen and editor actions chosen by kind, casting subject and
 * payload to the types that kind expects. Kind 0 starts a regex search. Kinds 1 to 3 open the
 * macro, function or conversation editor by id. Kind 4 builds a send-now confirmation whose
 * confirm button hands the target ids to a ClickHandler. Kind 5 broadcasts the send request and
 * schedules a page reload, and any other kind pastes clipboard text into a code editor. Every kind
 * except 0 returns SparkUiFactory.INSTANCE as a unit-style result.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.syneria.autospark.features.autospark.ui.ConversationEditActivity;
import com.syneria.autospark.features.autospark.ui.FunctionEditActivity;
import com.syneria.autospark.features.autospark.ui.MacroEditActivity;
import com.syneria.autospark.features.autospark.ui.SparkSettingsActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.regex.Matcher;

public final class SparkActionTask implements ActionTask {
    public final int kind;
    public final Object subject;
    public final Object payload;

    public SparkActionTask(Object obj, Object obj2, int i) {
        this.kind = i;
        this.subject = obj;
        this.payload = obj2;
    }

    @Override
    public final Object execute() {
        Object obj;
        String displayName;
        final Object obj2 = this.subject;
        final Object obj3 = this.payload;
        switch (this.kind) {
            case 0:
                final PatternWrapper patternWrapper = (PatternWrapper) obj2;
                final String str = (String) obj3;
                Matcher matcher = patternWrapper.pattern.matcher(str);
                // Searches from the start of the string and wraps the matcher and its input in a
                // cursor once a first match exists; no match yields null.
                if (matcher.find(0)) {
                    return new RegexMatchCursor(matcher, str);
                }
                return null;
            case 1:
                SparkSettingsActivity sparkSettingsActivity = (SparkSettingsActivity) obj2;
                MacroScript macroScript = (MacroScript) obj3;
                String str2 = macroScript.id;
                sparkSettingsActivity.startActivity(new Intent(sparkSettingsActivity, MacroEditActivity.class).putExtra("macro_id", str2));
                return SparkUiFactory.INSTANCE;
            case 2:
                SparkSettingsActivity sparkSettingsActivity2 = (SparkSettingsActivity) obj2;
                UserFunction userFunction = (UserFunction) obj3;
                String str3 = userFunction.id;
                sparkSettingsActivity2.startActivity(new Intent(sparkSettingsActivity2, FunctionEditActivity.class).putExtra("function_id", str3));
                return SparkUiFactory.INSTANCE;
            case 3:
                SparkSettingsActivity sparkSettingsActivity3 = (SparkSettingsActivity) obj2;
                ConversationEntry conversationEntry = (ConversationEntry) obj3;
                // Any multi-selection is cleared before a single conversation's editor opens.
                LinkedHashSet linkedHashSet = sparkSettingsActivity3.selectedSessions;
                if (!linkedHashSet.isEmpty()) {
                    linkedHashSet.clear();
                }
                sparkSettingsActivity3.startActivity(new Intent(sparkSettingsActivity3, ConversationEditActivity.class).putExtra("conversation_id", conversationEntry.id));
                return SparkUiFactory.INSTANCE;
            case 4:
                final SparkSettingsActivity sparkSettingsActivity4 = (SparkSettingsActivity) obj2;
                final ArrayList arrayList = (ArrayList) obj3;
                Collection collection = sparkSettingsActivity4.selectedSessions;
                List targetIds;
                // Selected ids keep their selection order, since selectedSessions is a
                // LinkedHashSet.
                if (!collection.isEmpty()) {
                    targetIds = CollectionUtils.toList(collection);
                } else {
                    // nothing selected: fall back to every listed conversation
                    ArrayList allIds = new ArrayList(ArrayUtils.collectionSizeOrDefault(arrayList));
                    targetIds = allIds;
                    Iterator it = arrayList.iterator();
                    while (it.hasNext()) {
                        allIds.add(((ConversationEntry) it.next()).id);
                    }
                }
                String str4 = "";
                // With no targets only a toast appears, asking the user to tick targets or wait
                // for pending conversations to be detected.
                if (targetIds.isEmpty()) {
                    Toast.makeText(sparkSettingsActivity4, "没有可发送的会话：先去「已选目标」勾几个，或等抖音判定出待续会话", Toast.LENGTH_SHORT).show();
                } else {
                    SparkConfigStore sparkConfigStore = SparkConfigStore.INSTANCE;
                    SparkConfig loadConfig = sparkConfigStore.loadConfig(sparkSettingsActivity4);
                    ArrayList arrayList2 = new ArrayList();
                    Iterator it2 = targetIds.iterator();
                    while (it2.hasNext()) {
                        String str5 = (String) it2.next();
                        // Each target is matched against the config's snapshots by linear search;
                        // unknown ids and blank titles are left out of the names but still counted
                        // in the dialog title.
                        Iterator it3 = loadConfig.snapshots.iterator();
                        while (true) {
                            if (!it3.hasNext()) {
                                obj = null;
                                break;
                            }
                            obj = it3.next();
                            if (((ConversationEntry) obj).id.equals(str5)) {
                                break;
                            }
                        }
                        ConversationEntry conversationEntry2 = (ConversationEntry) obj;
                        if (!(conversationEntry2 == null || StringUtils.isBlank(displayName = conversationEntry2.title()))) {
                            arrayList2.add(displayName);
                        }
                    }
                    if (!arrayList2.isEmpty()) {
                        // only the first 8 names are listed in the dialog
                        List shownNames;
                        if (arrayList2.size() > 8) {
                            ArrayList firstNames = new ArrayList(8);
                            int taken = 0;
                            for (Object name : arrayList2) {
                                firstNames.add(name);
                                if (++taken == 8) {
                                    break;
                                }
                            }
                            int takenSize = firstNames.size();
                            // Copies the first eight names; the size checks only choose a compact
                            // list type for that copy.
                            shownNames = takenSize == 0 ? EmptyItemList.INSTANCE : takenSize == 1 ? Collections.singletonList(firstNames.get(0)) : firstNames;
                        } else {
                            shownNames = CollectionUtils.toList(arrayList2);
                        }
                        // Names are joined with the Chinese enumeration comma after two newlines;
                        // more than eight adds a total suffix, e.g. ten names list eight followed
                        // by a count of 10.
                        str4 = "\n\n" + CollectionUtils.joinToString(shownNames, "、", null, 62) + (arrayList2.size() > 8 ? StringUtils.concatWithInt(" 等 ", " 个", arrayList2.size()) : "");
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(sparkSettingsActivity4);
                    builder.setTitle("立即发送给 " + targetIds.size() + " 个会话？");
                    // The message says a manual send ignores the master switch and the sent-today
                    // limit, and that conversations without a chosen template are skipped.
                    builder.setMessage("手动发送不受总开关与「今日已发」限制；没选模板的会话会被跳过。" + str4);
                    // Only the confirm button acts; cancel has no listener and just dismisses the
                    // dialog.
                    builder.setPositiveButton("发送", new ClickHandler(sparkSettingsActivity4, targetIds, 2));
                    builder.setNegativeButton("取消", null);
                    builder.show();
                }
                return SparkUiFactory.INSTANCE;
            case 5:
                SparkSettingsActivity sparkSettingsActivity5 = (SparkSettingsActivity) obj2;
                List list3 = (List) obj3;
                sparkSettingsActivity5.dirty = true;
                // The list is copied into a new ArrayList because putStringArrayListExtra takes an
                // ArrayList.
                sparkSettingsActivity5.sendBroadcast(new Intent(SparkAutoSender.ACTION_SEND_NOW).putStringArrayListExtra("targets", new ArrayList(list3)));
                Toast.makeText(sparkSettingsActivity5, "已请求发送，等待抖音返回结果…", Toast.LENGTH_SHORT).show();
                View view = sparkSettingsActivity5.pageHost;
                if (view != null) {
                    // Posts the page reload 12000 ms, i.e. 12 seconds, later on pageHost; a null
                    // pageHost raises the uninitialized error instead.
                    view.postDelayed(new PageReloadTask(sparkSettingsActivity5, 0), 12000L);
                    return SparkUiFactory.INSTANCE;
                }
                Objects2.throwUninitialized("pageHost");
                throw null;
            default:
                CodeEditor editor = (CodeEditor) obj2;
                Context context = (Context) obj3;
                String str6 = null;
                // A null editor makes the paste a no-op.
                if (editor != null) {
                    Object systemService = context.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipboardManager clipboardManager = (ClipboardManager) systemService;
                    // Only the first clip item is used, coerced to text; no clip, no items or no
                    // text all end as an empty string.
                    ClipData primaryClip = clipboardManager.getPrimaryClip();
                    if (primaryClip != null) {
                        if (!(primaryClip.getItemCount() > 0)) {
                            primaryClip = null;
                        }
                        if (primaryClip != null) {
                            ClipData.Item itemAt = primaryClip.getItemAt(0);
                            if (itemAt != null) {
                                CharSequence coerceToText = itemAt.coerceToText(context);
                                if (coerceToText != null) {
                                    str6 = coerceToText.toString();
                                }
                            }
                        }
                    }
                    if (str6 == null) {
                        str6 = "";
                    }
                    // Blank text shows a clipboard-is-empty toast; otherwise the text is inserted
                    // and the toast reports its length in UTF-16 chars, e.g. pasting abc reports
                    // 3.
                    if (StringUtils.isBlank(str6)) {
                        Toast.makeText(context, "剪贴板是空的", Toast.LENGTH_SHORT).show();
                    } else {
                        editor.insertText(str6);
                        Toast.makeText(context, "已粘贴 " + str6.length() + " 个字符", Toast.LENGTH_SHORT).show();
                    }
                }
                return SparkUiFactory.INSTANCE;
        }
    }
}
