/*
 * Moves configuration data between the stored config and the config passed in, for the settings
 * screen. Modes 0 and 1 export: they cut the passed config down to the checked selection with
 * Objects2.applySelection, turn it into JSON with ConfigIo.toJson, and then write it through a
 * file picker or copy it to the clipboard. The default mode imports: it treats the passed config
 * as the source, merges it type by type into the config loaded from SparkConfigStore, saves the
 * result and resets the activity's import state. When the relevant selection is empty, each mode
 * only shows a toast.
 */
package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.syneria.autospark.features.autospark.ui.SparkSettingsActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Data transfer actions of {@code SparkSettingsActivity}.
 * {@code this.mode} carries the action:
 * <ul>
 *   <li>0 — export the checked selection to a .json file</li>
 *   <li>1 — copy the checked selection to the clipboard</li>
 *   <li>other — import the checked items by id (overwrites on clash)</li>
 * </ul>
 */
public final class SparkSettingsAction implements ActionTask {
    public final int mode;
    public final SparkSettingsActivity activity;
    /**
     * This is the export source in modes 0 and 1 and the import source in the default mode; this
     * class only reads it.
     */
    public final SparkConfig config;

    public SparkSettingsAction(SparkSettingsActivity activity, SparkConfig config, int what) {
        mode = what;
        this.activity = activity;
        this.config = config;
    }

    @Override
    public final Object execute() {
        switch(mode)
        {
            case 0:
            {
                SparkUiFactory unit = SparkUiFactory.INSTANCE;
                // With nothing checked, the picker is not opened and pendingExportJson is left as
                // it was.
                if (activity.selection.isEmpty())
                {
                    Toast.makeText(activity, "先勾选要导出的内容", Toast.LENGTH_SHORT)
                            .show();
                }
                else
                {
                    // Only the checked parts of config go into the file.
                    SparkConfig sub = Objects2.applySelection(config, activity.selection);
                    Object pretty;
                    try
                    {
                        // Reparsing the JSON and printing it with indent 2 gives readable output;
                        // if that throws, the compact text from toJson is used instead.
                        pretty = new JSONObject(ConfigIo.toJson(sub)).toString(2);
                    }
                    catch (Throwable th)
                    {
                        pretty = new Failure(th);
                    }
                    String raw = ConfigIo.toJson(sub);
                    String value = (String) (pretty instanceof Failure ? raw : pretty);
                    // Stored on the activity before the picker starts, because
                    // startActivityForResult returns before any file is chosen.
                    activity.pendingExportJson = value;
                    /* SAF(Storage Access Framework):系统文件选择器,
                       让用户自己选保存位置.
                       ACTION_CREATE_DOCUMENT = 新建文件 */
                    Intent chooser = new Intent(Intent.ACTION_CREATE_DOCUMENT)
                            .addCategory(Intent.CATEGORY_OPENABLE)
                            .setType("application/json").putExtra(
                                    Intent.EXTRA_TITLE, "星火燎原-配置-" +
                                            new SimpleDateFormat("yyyyMMdd-HHmm",
                                                    Locale.getDefault())
                                                    .format(new Date()) + ".json");

                    // The picker is started with request code 97. Its suggested name is a fixed
                    // prefix, the current time as yyyyMMdd-HHmm in the default locale, and .json.
                    Object result;
                    try
                    {
                        activity.startActivityForResult(chooser, 97);
                        result = unit;
                    }
                    catch (Throwable th)
                    {
                        // Starting fails when no app handles ACTION_CREATE_DOCUMENT. That Failure
                        // leads to the toast below, and pendingExportJson keeps the value set
                        // above.
                        result = new Failure(th);
                    }

                    if (Results.exceptionOrNull(result) != null)
                    {
                        Toast.makeText(activity, "没有可用的文件管理器", Toast.LENGTH_SHORT)
                                .show();
                    }
                }
                return unit;
            }
            case 1:
                if (activity.selection.isEmpty())
                {
                    Toast.makeText(activity, "先勾选要导出的内容", Toast.LENGTH_SHORT)
                            .show();
                }
                else
                {
                    /* 剪贴板里放的是勾选部分的配置 JSON,和导出到文件是同一份格式。 */
                    SparkConfig sub = Objects2.applySelection(config, activity.selection);
                    // Unlike the file export, the clipboard gets the compact toJson output, not
                    // the re-indented text.
                    ClipboardManager cm = ((ClipboardManager) activity
                            .getSystemService(Context.CLIPBOARD_SERVICE));
                    cm.setPrimaryClip(
                            ClipData.newPlainText("星火燎原 配置", ConfigIo.toJson(sub)));
                    Toast.makeText(activity, "配置 JSON 已复制", Toast.LENGTH_SHORT)
                            .show();
                }
                return SparkUiFactory.INSTANCE;
            default:
                if (activity.importSelection.isEmpty())
                {
                    Toast.makeText(activity, "先勾选要导入的内容", Toast.LENGTH_SHORT)
                            .show();
                }
                else
                {
                    // cur is the base of the merge; every merged collection below is newly built
                    // from cur and imp.
                    SparkConfig cur = SparkConfigStore.INSTANCE
                            .loadConfig(activity);
                    SparkConfig imp = config;
                    TransferSelection sel = activity.importSelection;
                    List importedSnapshots = imp.snapshots;
                    /* 每类一个 id Set:剔除「导入里勾了」的旧项,再把勾了的导入项加进去。
                       同 id 旧项被新覆盖,未勾的旧项、未勾的导入项不碰。 */
                    Set<String> tIds = sel.templates;
                    Set<String> cIds = sel.conversations;
                    Set<String> macroIds = sel.macros;
                    Set<String> fids = sel.functions;

                    // Each item type goes through the same two passes: keep the current items
                    // whose id is not checked, then take the imported items whose id is checked,
                    // and append the second list after the first. Example: current [a, b, d],
                    // imported [b], checked {b} gives [a, d, b], so an overwritten item moves to
                    // the end.
                    ArrayList keptTemplates = new ArrayList<>();
                    for (Object item : cur.groups)
                    {
                        if (!tIds.contains(((Template) item).id))
                        {
                            keptTemplates.add(item);
                        }
                    }
                    ArrayList importedTemplates = new ArrayList<>();
                    for (Object item : imp.groups)
                    {
                        if (tIds.contains(((Template) item).id))
                        {
                            importedTemplates.add(item);
                        }
                    }
                    ArrayList groups = ListOps.plus(keptTemplates, importedTemplates);

                    // Conversations are matched on conversationId rather than on an id field.
                    ArrayList keptConversations = new ArrayList<>();
                    for (Object item : cur.conversations)
                    {
                        if (!cIds.contains(((ConversationTemplate) item).conversationId))
                        {
                            keptConversations.add(item);
                        }
                    }
                    ArrayList importedConversations = new ArrayList<>();
                    for (Object item : imp.conversations)
                    {
                        if (cIds.contains(((ConversationTemplate) item).conversationId))
                        {
                            importedConversations.add(item);
                        }
                    }
                    ArrayList conversations = ListOps.plus(keptConversations, importedConversations);

                    // 宏:跟随宏勾选
                    ArrayList keptMacros = new ArrayList<>();
                    for (Object item : cur.macros)
                    {
                        if (!macroIds.contains(((MacroScript) item).id))
                        {
                            keptMacros.add(item);
                        }
                    }
                    ArrayList importedMacros = new ArrayList<>();
                    for (Object item : imp.macros)
                    {
                        if (macroIds.contains(((MacroScript) item).id))
                        {
                            importedMacros.add(item);
                        }
                    }
                    ArrayList macros = ListOps.plus(keptMacros, importedMacros);

                    // functions:用户函数,同 macros
                    ArrayList keptFunctions = new ArrayList<>();
                    for (Object item : cur.functions)
                    {
                        if (!fids.contains(((UserFunction) item).id))
                        {
                            keptFunctions.add(item);
                        }
                    }
                    ArrayList importedFunctions = new ArrayList<>();
                    for (Object item : imp.functions)
                    {
                        if (fids.contains(((UserFunction) item).id))
                        {
                            importedFunctions.add(item);
                        }
                    }
                    ArrayList functions = ListOps.plus(keptFunctions, importedFunctions);

                    // Without the snapshot box checked, the current snapshot list is kept as it
                    // is.
                    List newSnapshots = cur.snapshots;
                    // Snapshots are not filtered by id. When the box is checked, every imported
                    // snapshot is taken, and a current snapshot survives only if no imported one
                    // has the same id.
                    if (sel.snapshots)
                    {
                        ArrayList keptSnapshots = new ArrayList<>();
                        outer:
                        for (Object item : newSnapshots)
                        {
                            ConversationEntry entry = (ConversationEntry) item;
                            for (Object other : importedSnapshots)
                            {
                                if (((ConversationEntry) other).id.equals(entry.id))
                                {
                                    // Drops the current entry as soon as an imported snapshot with
                                    // the same id is found.
                                    continue outer;
                                }
                            }
                            keptSnapshots.add(item);
                        }
                        newSnapshots = ListOps.plus(keptSnapshots, importedSnapshots);
                    }

                    Map sentDays = cur.sentDays;
                    if (sel.sentDays)
                    {
                        // Copying first and then calling putAll lets imported values win on equal
                        // keys. Keys already present keep their current order, and new keys are
                        // added after them.
                        LinkedHashMap mergedDays = new LinkedHashMap<>(sentDays);
                        mergedDays.putAll(imp.sentDays);
                        sentDays = mergedDays;
                    }

                    /* forcedRenew / forcedSkip 跟随所属对话勾选 */
                    Set forcedRenew = cur.forcedRenew;
                    // Only keys of checked conversations are added, and the result is a union, so
                    // no key already in the current set is removed. With no conversation checked,
                    // the current set is kept.
                    if (!cIds.isEmpty())
                    {
                        ArrayList keys = new ArrayList<>();
                        for (Object key : imp.forcedRenew)
                        {
                            if (cIds.contains((String) key))
                            {
                                keys.add(key);
                            }
                        }
                        forcedRenew = SetOps.plus(forcedRenew, keys);
                    }

                    // Same rule as for forcedRenew, applied to forcedSkip.
                    Set forcedSkip = cur.forcedSkip;
                    if (!cIds.isEmpty())
                    {
                        ArrayList keys = new ArrayList<>();
                        for (Object key : imp.forcedSkip)
                        {
                            if (cIds.contains((String) key))
                            {
                                keys.add(key);
                            }
                        }
                        forcedSkip = SetOps.plus(forcedSkip, keys);
                    }

                    // Each merged collection replaces its counterpart in a copy of cur, and that
                    // copy is saved as the new config.
                    SparkConfig merged = SparkConfig.copy(cur, false, null, groups, conversations, sentDays, newSnapshots, forcedRenew, forcedSkip, macros, functions, null, null, 0L, 0L, false, 31747);
                    SparkConfigStore.INSTANCE
                            .saveConfig(activity, merged);
                    // The counts are the sizes of the checked id sets, not the number of items
                    // actually found in the import.
                    StringBuilder sb = new StringBuilder("已导入：模板 ");
                    sb.append(activity.importSelection.templates
                            .size());
                    sb.append(" / 文案 ");
                    sb.append(activity.importSelection.conversations
                            .size());
                    sb.append(" / 宏 ");
                    sb.append(activity.importSelection.macros
                            .size());
                    sb.append(" / 函数 ");
                    sb.append(activity.importSelection.functions
                            .size());
                    Toast.makeText(activity, sb.toString(), Toast.LENGTH_LONG)
                            .show();
                    // After the save, the imported config and the checkboxes are cleared before
                    // refreshPage, which resets the import part of the page.
                    activity.importedConfig = null;
                    activity.importCheckBoxes.clear();
                    activity.refreshPage();
                }

                return SparkUiFactory.INSTANCE;
        }
    }
}
