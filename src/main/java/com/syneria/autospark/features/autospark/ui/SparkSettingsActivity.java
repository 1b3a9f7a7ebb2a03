package com.syneria.autospark.features.autospark.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.ActionTask;
import unnamed.ActionUpdater;
import unnamed.AvatarLoader;
import unnamed.BuiltinTemplate;
import unnamed.TaskFilter;
import unnamed.CheckedChangeListener;
import unnamed.ClickAction;
import unnamed.ClickActionHandler;
import unnamed.ClickHandler;
import unnamed.ConfigIo;
import unnamed.ConversationEntry;
import unnamed.ConversationTemplate;
import unnamed.Dispatcher;
import unnamed.EmptyList;
import unnamed.ItemType;
import unnamed.ListUtils;
import unnamed.LongClickAction;
import unnamed.MacroScript;
import unnamed.MultiChoiceListener;
import unnamed.Objects2;
import unnamed.PromptTemplates;
import unnamed.SelectionListener;
import unnamed.SettingsAction;
import unnamed.SparkActionTask;
import unnamed.SparkActivationCallback;
import unnamed.SparkConfig;
import unnamed.SparkConfigStore;
import unnamed.SparkSettingsAction;
import unnamed.SparkUiFactory;
import unnamed.SparkUpdateAction;
import unnamed.StringUtils;
import unnamed.Template;
import unnamed.TemplateLongClickListener;
import unnamed.TemplateSource;
import unnamed.TextChangeAdapter;
import unnamed.TextFilterListener;
import unnamed.ThumbnailCache;
import unnamed.TransferSelection;
import unnamed.UserFunction;
import unnamed.ValuePair;
import unnamed.VariableUpdater;

/**
 * 启动页 / 模块设置：一个外壳（工具条 + 可滚动的 pageHost + 页脚），按 currentPage 画出当前页；
 * currentPage 为 null 时是首页菜单。每次切页或改动配置都 refreshPage()，从存储重读配置重画。
 */
public final class SparkSettingsActivity extends Activity {

    /** The page keys, in menu order. A page's toolbar title is PAGE_TITLES at the same index. */
    public static final List PAGE_KEYS = Arrays.asList(
            "overview", "assign", "editor", "host", "config", "about", "export", "import");
    private static final String[] PAGE_TITLES = {
            "概览", "已选目标", "模板 · 宏 · 函数", "宿主状态", "设置", "关于", "导出配置", "导入配置"};
    /** The hook touches hostAliveAt on every host activity start; older than this counts as offline. */
    private static final long HOST_ALIVE_MS = 60_000L;
    private static final int GREY = 0xFF6B6B72;
    private static final int DARK = 0xFF1B1B1F;
    /** Avatars are fetched and decoded off the main thread, a few at a time. */
    private static final ExecutorService executor = Executors.newFixedThreadPool(3);

    /** null is the home menu. */
    public String currentPage;
    /** The body every page is drawn into; set in onCreate. */
    public ScrollView pageHost;
    public LinearLayout toolbarHost;
    /** The bottom bar of the export and import pages; empty on the others. */
    public LinearLayout footerHost;

    // UI state that outlives a page rebuild.
    public boolean dirty;
    public String macroSearch = "";
    public String templateSearch = "";
    public String pendingGroupId;
    public String pendingConversationId;
    /** The indented JSON of an export, written when the file picker (request 97) answers. */
    public String pendingExportJson;
    /** What the export page has ticked. */
    public TransferSelection selection = new TransferSelection();
    public Set exportKeys = Collections.emptySet();
    /** What the import page has ticked of importedConfig. */
    public TransferSelection importSelection = new TransferSelection();
    /** The config read from the picked file (request 98); null until a file is picked. */
    public SparkConfig importedConfig;
    public final ArrayList importCheckBoxes = new ArrayList();
    public final ArrayList importIncludeKeys = importCheckBoxes;
    /** Conversations ticked for a bulk send or a forced mark; selectedKeys is the same set. */
    public final LinkedHashSet<String> selectedSessions = new LinkedHashSet<>();
    public final LinkedHashSet<String> selectedKeys = selectedSessions;
    /** The editor page's sections that are folded. */
    private final HashSet<String> collapsedSections = new HashSet<>();
    /** "已选 N 项" of the export or import page. */
    private TextView selectionSummary;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout shell = SparkUiFactory.createVerticalLayout(this);
        shell.setBackgroundColor(Color.WHITE);
        SparkUiFactory.applyWindowInsetPadding(shell);
        toolbarHost = SparkUiFactory.createVerticalLayout(this);
        shell.addView(toolbarHost);
        shell.addView(SparkUiFactory.createDivider(this));
        pageHost = SparkUiFactory.createScrollContainer(this);
        shell.addView(pageHost, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        footerHost = SparkUiFactory.createVerticalLayout(this);
        shell.addView(footerHost);
        setContentView(shell);
        refreshPage();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The sub-editors change the config while this screen is paused.
        refreshPage();
    }

    @Override
    public final void onBackPressed() {
        if (currentPage == null) {
            super.onBackPressed();
            return;
        }
        new SettingsAction(this, 5).execute();
    }

    public final void setCurrentPage(String page) {
        currentPage = page;
        refreshPage();
        pageHost.scrollTo(0, 0);
    }

    /** Reloads the config and rebuilds the toolbar, the body and the footer for currentPage. */
    public final void refreshPage() {
        SparkConfig config = SparkConfigStore.INSTANCE.loadConfig(this);
        LinearLayout body = SparkUiFactory.createVerticalLayout(this);
        int pad = SparkUiFactory.dpToPx(this, 16);
        body.setPadding(pad, SparkUiFactory.dpToPx(this, 12), pad, pad);
        toolbarHost.removeAllViews();
        footerHost.removeAllViews();
        selectionSummary = null;
        String page = currentPage;
        if (page == null) {
            toolbarHost.addView(SparkUiFactory.buildToolbarRow(this, "星火燎原", null, null));
            buildHome(body, config);
        } else {
            int index = PAGE_KEYS.indexOf(page);
            String title = index < 0 ? page : PAGE_TITLES[index];
            toolbarHost.addView(SparkUiFactory.buildToolbarRow(this, title, null, new SettingsAction(this, 5)));
            switch (page) {
                case "overview": buildOverview(body, config); break;
                case "assign": buildAssign(body, config); break;
                case "editor": buildEditor(body, config); break;
                case "host": buildHost(body, config); break;
                case "config": buildConfig(body, config); break;
                case "about": buildAbout(body); break;
                case "export": buildExport(body, config); break;
                default: buildImport(body); break;
            }
        }
        pageHost.removeAllViews();
        pageHost.addView(body);
    }

    /** Runs a task that needs the host app (a snapshot refresh) through the host check. */
    public final void performAction(ActionTask task) {
        checkHostAlive(task);
    }

    /**
     * Runs the task at once when the hook reported the host alive lately. Otherwise offers to open
     * the host app; once it is up, SparkActivationCallback runs the task.
     */
    public final void checkHostAlive(ActionTask task) {
        if (isHostAlive(SparkConfigStore.INSTANCE.loadConfig(this))) {
            task.execute();
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle("抖音没在运行")
                .setMessage("这一步要靠抖音里的模块来做。打开抖音后会自动继续。")
                .setPositiveButton("打开抖音", new ClickHandler(this, new SparkActivationCallback(this, task), 3))
                .setNegativeButton("取消", null)
                .show();
    }

    /** The hook touched the config within HOST_ALIVE_MS. */
    public static boolean isHostAlive(SparkConfig config) {
        return config.hostAliveAt > 0 && System.currentTimeMillis() - config.hostAliveAt < HOST_ALIVE_MS;
    }

    /** A template group (isTemplate) or a conversation's own template, in its editor. */
    public final void openEditor(String id, boolean isTemplate) {
        if (isTemplate) {
            startActivity(new Intent(this, TemplateEditActivity.class).putExtra("group_id", id));
        } else {
            startActivity(new Intent(this, ConversationEditActivity.class).putExtra("conversation_id", id));
        }
    }

    /**
     * Marks the selected conversations as forced to renew (renew) or to skip (!renew); a conversation
     * carries at most one of the two marks. Then clears the selection.
     */
    public final void promoteSelectedSessions(boolean renew) {
        ArrayList<String> ids = new ArrayList<>(selectedSessions);
        SparkConfigStore.INSTANCE.updateConfig(this, cfg -> {
            SparkConfig config = (SparkConfig) cfg;
            LinkedHashSet forcedRenew = new LinkedHashSet(config.forcedRenew);
            LinkedHashSet forcedSkip = new LinkedHashSet(config.forcedSkip);
            (renew ? forcedRenew : forcedSkip).addAll(ids);
            (renew ? forcedSkip : forcedRenew).removeAll(ids);
            // Mask 32575 takes only forcedRenew (64) and forcedSkip (128) from the arguments.
            return SparkConfig.copy(config, false, null, null, null, null, null, forcedRenew, forcedSkip,
                    null, null, null, null, 0L, 0L, false, 32575);
        });
        selectedSessions.clear();
        Toast.makeText(this, (renew ? "已强制续 " : "已强制跳过 ") + ids.size() + " 个会话", Toast.LENGTH_SHORT).show();
        refreshPage();
    }

    /** Updates the selection marks; the page is simply rebuilt. */
    public final void refreshSelection() {
        refreshPage();
    }

    /**
     * Ticks or unticks one item of the export selection, or of the import selection on the import
     * page.
     */
    public static void applySelection(SparkSettingsActivity activity, SparkConfig config, ItemType type, String id,
                                      boolean on) {
        if ("import".equals(activity.currentPage)) {
            activity.importSelection = activity.importSelection.withItem(type, id, on);
        } else {
            activity.selection = activity.selection.withItem(type, id, on);
        }
        activity.showSelectionCount();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or editor changes nothing.
        if (resultCode != RESULT_OK || data == null) return;
        switch (requestCode) {
            case 97:
                writeExport(data.getData());
                break;
            case 98:
                readImport(data.getData());
                break;
            case 99:
            case 100: {
                List vars = VariableListActivity.parseVariables(data.getStringExtra("vars_result_json"));
                long now = System.currentTimeMillis();
                String id = pendingConversationId;
                SparkConfigStore.INSTANCE.updateConfig(this, requestCode == 99
                        ? new VariableUpdater(pendingGroupId, now, vars, 0)
                        : cfg -> {
                            // A conversation without a template of its own first gets one under the
                            // blank parent, as the conversation editor creates it.
                            SparkConfig c = (SparkConfig) cfg;
                            if (c.findConversation(id) == null) {
                                c = SparkConfig.copy(c, false, null, null, ListUtils.plus(c.conversations,
                                        SparkUiFactory.createEntryWithSha256(id, "", now, c.keptSnapshotIds().contains(id) ? now : 0L, null)),
                                        null, null, null, null, null, null, null, null, 0L, 0L, false, 32759);
                            }
                            return new VariableUpdater(id, now, vars, 1).invoke(c);
                        });
                refreshPage();
                break;
            }
            default:
                break;
        }
    }

    /** Writes the export waiting in pendingExportJson to the file the user created. */
    private void writeExport(Uri uri) {
        if (uri == null) return;
        boolean ok;
        try (OutputStream out = getContentResolver().openOutputStream(uri)) {
            if (out == null) { ok = false; }
            else { out.write(pendingExportJson.getBytes(StandardCharsets.UTF_8)); ok = true; }
        } catch (Throwable t) { ok = false; }
        Toast.makeText(this, ok ? "配置已导出" : "导出失败", Toast.LENGTH_SHORT).show();
    }

    /** Reads the picked file as a config and shows its items for ticking; a bad file changes nothing. */
    private void readImport(Uri uri) {
        if (uri == null) return;
        SparkConfig parsed;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            parsed = ConfigIo.parse(Objects2.readText(new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))));
        } catch (Throwable t) {
            Toast.makeText(this, "不是有效的配置文件", Toast.LENGTH_SHORT).show();
            return;
        }
        importedConfig = parsed;
        importSelection = new TransferSelection();
        importCheckBoxes.clear();
        setCurrentPage("import");
    }

    // ===== 首页 =====

    /** Home: the status card (master switch, host liveness, counts) and the menu. */
    private void buildHome(LinearLayout body, SparkConfig config) {
        LinearLayout status = SparkUiFactory.createCardRow(this);
        LinearLayout switchRow = SparkUiFactory.createHorizontalRow(this);
        switchRow.addView(SparkUiFactory.createTitleView(this, "总开关", 16, DARK, true));
        switchRow.addView(SparkUiFactory.createSpacer(this));
        switchRow.addView(createSwitch(config.enabled, 32766));
        status.addView(switchRow);
        status.addView(SparkUiFactory.createTextViewDefaults(this,
                config.enabled ? "已开启：抖音启动时自动续火花" : "已关闭：不会自动发送", 13, GREY, 8));

        boolean alive = isHostAlive(config);
        TextView host = SparkUiFactory.createTextViewDefaults(this,
                (alive ? "抖音：在线 · " : "抖音：离线 · ") + seen(config.hostAliveAt), 14, alive ? 0xFF1E8E3E : GREY, 8);
        host.setPadding(0, SparkUiFactory.dpToPx(this, 8), 0, 0);
        status.addView(host);
        status.addView(SparkUiFactory.createTextViewDefaults(this,
                "会话 " + config.snapshots.stream().filter(e -> !e.hidden).count() + " · 模板 " + config.groups.size()
                        + " · 宏 " + config.macros.size() + " · 函数 " + config.functions.size(),
                13, GREY, 8));
        body.addView(status);

        LinearLayout menu = menuCard(body);
        addMenuRow(menu, "概览", "会话状态、立即发送、手动标记", new SettingsAction(this, 2));
        addMenuRow(menu, "已选目标", "给会话分配模板", new SettingsAction(this, 3));
        addMenuRow(menu, "模板 · 宏 · 函数", "编辑模板、宏和控制函数", new SettingsAction(this, 4));
        addMenuRow(menu, "宿主状态", "抖音端的运行记录", new SettingsAction(this, 6));
        addMenuRow(menu, "设置", "编辑器、导出与导入", new SettingsAction(this, 7));
        addMenuRow(menu, "关于", "版本与说明", new SettingsAction(this, 8));
        addMenuRow(menu, "使用文档", "脚本、变量、宏与函数的写法", new SettingsAction(this, 1));
    }

    // ===== 概览 =====

    /**
     * Every listed conversation with its streak, state and marks. A long press selects; the
     * selection bar then marks or clears the selected ones.
     */
    private void buildOverview(LinearLayout body, SparkConfig config) {
        ArrayList<ConversationEntry> shown = new ArrayList<>();
        ArrayList<ConversationEntry> pending = new ArrayList<>();
        for (ConversationEntry e : config.snapshots) {
            if (e.hidden) continue;
            shown.add(e);
            if (config.shouldRenew(e)) pending.add(e);
        }
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        int sentToday = 0;
        for (ConversationEntry e : shown) if (today.equals(config.sentDays.get(e.id))) sentToday++;

        body.addView(actionRow(
                chip("\ueb37", "刷新会话", new SettingsAction(this, 0)),
                chip("\uea86", "立即发送", new SparkActionTask(this, pending, 4)),
                chip("\ueabf", "清除手动标记", new SettingsAction(this, 9))));
        body.addView(hint("会话 " + shown.size() + " · 待续 " + pending.size() + " · 今日已发 " + sentToday
                + "\n点按编辑会话模板，长按多选"));

        if (!selectedSessions.isEmpty()) {
            LinearLayout bar = SparkUiFactory.createCardRow(this);
            bar.setBackground(SparkUiFactory.createRoundedBackground(this, 0xFFE8EEFF, 12));
            bar.addView(SparkUiFactory.createTitleView(this, "已选 " + selectedSessions.size() + " 个会话", 15, DARK, true));
            View clear = chip("\uea76", "清空", null);
            clear.setOnClickListener(new ClickActionHandler(3, this));
            bar.addView(actionRow(
                    chip("\ueab2", "强制续", new SettingsAction(this, 12)),
                    chip("\ueabd", "强制跳过", new SettingsAction(this, 13)),
                    clear));
            body.addView(bar);
        }

        if (shown.isEmpty()) {
            body.addView(hint("还没有会话。打开抖音后点「刷新会话」。"));
            return;
        }
        Set kept = config.keptSnapshotIds();
        LinearLayout list = menuCard(body);
        for (ConversationEntry e : shown) {
            boolean sent = today.equals(config.sentDays.get(e.id));
            ArrayList<String> marks = new ArrayList<>();
            if (selectedSessions.contains(e.id)) marks.add("✓ 已选");
            if (sent) marks.add("今日已发");
            else if (kept.contains(e.id)) marks.add("将发送");
            if (config.forcedRenew.contains(e.id)) marks.add("强制续");
            if (config.forcedSkip.contains(e.id)) marks.add("强制跳过");
            String state = StringUtils.isBlank(e.stateText) ? "状态未知" : e.stateText;
            LinearLayout row = itemRow(list, avatar(e.avatar), name(e),
                    "🔥 " + e.days + " 天 · " + state, String.join(" · ", marks));
            if (selectedSessions.contains(e.id)) {
                row.setBackground(SparkUiFactory.createRoundedBackground(this, 0xFFE8EEFF, 8));
            }
            row.setOnClickListener(v -> new SparkActionTask(this, e, 3).execute());
            row.setOnLongClickListener(new LongClickAction(this, e.id, 0));
        }
    }

    // ===== 已选目标 =====

    /** Which template each conversation uses, and per template the dialogs that assign it. */
    private void buildAssign(LinearLayout body, SparkConfig config) {
        ArrayList<ConversationEntry> entries = new ArrayList<>();
        for (ConversationEntry e : config.snapshots) if (!e.hidden) entries.add(e);
        body.addView(hint("点按编辑会话自己的模板；勾选即加入概览的已选；长按更改模板、编辑变量或复制会话 ID。"));
        LinearLayout list = menuCard(body);
        if (entries.isEmpty()) list.addView(hint("还没有会话。"));
        for (ConversationEntry e : entries) {
            ConversationTemplate own = config.findConversation(e.id);
            String parent = own == null ? null : config.lookupTitle(own.inheritFrom);
            LinearLayout row = itemRow(list, avatar(e.avatar), name(e),
                    "模板：" + (parent == null ? "未选模板" : parent), selectedSessions.contains(e.id) ? "✓ 已选" : "");
            row.setOnClickListener(v -> new SparkActionTask(this, e, 3).execute());
            row.setOnLongClickListener(new TemplateLongClickListener(this, e.id, false, model(config, e.id)));
            // The tick selects for 概览's send-now and forced marks, as its long press does.
            addChoice(row, "", selectedSessions.contains(e.id), (box, on) -> new LongClickAction(this, e.id, 0).onLongClick(box), false);
        }

        body.addView(SparkUiFactory.createTitleView(this, "按模板分配", 15, DARK, true));
        LinearLayout sources = menuCard(body);
        for (BuiltinTemplate b : PromptTemplates.templates) {
            addTemplateSource(sources, config, entries, "builtin:" + b.id, b.name);
        }
        for (Template g : config.groups) {
            addTemplateSource(sources, config, entries, g.id, StringUtils.isBlank(g.name) ? "(未命名模板)" : g.name);
        }
    }

    private void addTemplateSource(LinearLayout list, SparkConfig config, ArrayList<ConversationEntry> entries,
                                   String templateId, String name) {
        int users = 0;
        for (ConversationEntry e : entries) {
            ConversationTemplate own = config.findConversation(e.id);
            if (own != null && templateId.equals(own.inheritFrom)) users++;
        }
        LinearLayout row = itemRow(list, null, name, users + " 个会话在用", "");
        row.setClickable(false);
        list.addView(actionRow(
                chip("\uebf8", "选择使用此模板的会话", () -> {
                    showAssignDialog(config, entries, templateId, name, true);
                    return SparkUiFactory.UNIT;
                }),
                chip("\uea60", "套用到会话", () -> {
                    showAssignDialog(config, entries, templateId, name, false);
                    return SparkUiFactory.UNIT;
                })));
    }

    /**
     * Ticks conversations for one template. toggle: the ticked ones use it and the unticked ones
     * that used it go back to blank (SparkUpdateAction). Otherwise the ticked ones are bound to it
     * and the rest stay as they are (ActionUpdater 1); the selected conversations start ticked.
     */
    private void showAssignDialog(SparkConfig config, ArrayList<ConversationEntry> entries, String templateId,
                                  String name, boolean toggle) {
        if (entries.isEmpty()) {
            Toast.makeText(this, "还没有会话", Toast.LENGTH_SHORT).show();
            return;
        }
        String[] labels = new String[entries.size()];
        boolean[] checked = new boolean[entries.size()];
        for (int i = 0; i < labels.length; i++) {
            ConversationEntry e = entries.get(i);
            ConversationTemplate own = config.findConversation(e.id);
            labels[i] = name(e);
            checked[i] = toggle ? own != null && templateId.equals(own.inheritFrom) : selectedSessions.contains(e.id);
        }
        new AlertDialog.Builder(this)
                .setTitle(toggle ? "选择使用此模板的会话" : "把「" + name + "」套用到会话")
                .setMultiChoiceItems(labels, checked, new MultiChoiceListener(checked, 0))
                .setPositiveButton("应用", (dialog, which) -> {
                    long now = System.currentTimeMillis();
                    TemplateSource source = new TemplateSource(templateId, name, config.lookupBody(templateId));
                    SparkConfigStore.INSTANCE.updateConfig(this, toggle
                            ? new SparkUpdateAction(entries, checked, templateId, source, now)
                            : new ActionUpdater(entries, checked, source, now, 1));
                    Toast.makeText(this, "已应用", Toast.LENGTH_SHORT).show();
                    refreshPage();
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /** The display name (remark, else nickname), or the id when both are blank. */
    private static String name(ConversationEntry e) {
        return StringUtils.isBlank(e.title()) ? e.id : e.title();
    }

    /**
     * The model TemplateLongClickListener reads the parent from: the stored conversation template,
     * or a blank one without a parent.
     */
    private static ConversationTemplate model(SparkConfig config, String id) {
        ConversationTemplate own = config.findConversation(id);
        return own != null ? own : new ConversationTemplate(id, null, "", null, false, 0L, 0L, EmptyList.INSTANCE);
    }

    // ===== 模板 · 宏 · 函数 =====

    private void buildEditor(LinearLayout body, SparkConfig config) {
        LinearLayout templates = section(body, "templates", "模板 · " + config.groups.size() + " 个");
        templates.addView(actionRow(
                chip("\uea60", "新建模板", new SettingsAction(this, 16)),
                chip("\uea7f", "从内置模板新建", () -> {
                    chooseBuiltinTemplate();
                    return SparkUiFactory.UNIT;
                })));
        ArrayList templateRows = new ArrayList();
        EditText templateField = searchField(templates, "搜索模板", templateSearch);
        LinearLayout templateList = SparkUiFactory.createVerticalLayout(this);
        templates.addView(templateList);
        for (Template g : config.groups) {
            String name = StringUtils.isBlank(g.name) ? "(未命名模板)" : g.name;
            LinearLayout row = itemRow(templateList, null, name,
                    config.conversationsInGroup(g.id).size() + " 个会话使用 · " + g.variables.size() + " 个变量", "");
            row.setOnClickListener(v -> openEditor(g.id, true));
            row.setOnLongClickListener(new TemplateLongClickListener(this, g.id, true, model(config, g.id)));
            templateRows.add(new ValuePair(row, name + "\n" + g.body));
        }
        TextView noTemplate = hint("没有匹配的模板");
        templates.addView(noTemplate);
        watchSearch(templateField, new TextFilterListener(this, templateRows, noTemplate, 1), templateSearch);

        LinearLayout macros = section(body, "macros", "宏 · " + config.macros.size() + " 个");
        macros.addView(actionRow(chip("\uea60", "新建宏", new SettingsAction(this, 14))));
        ArrayList macroRows = new ArrayList();
        EditText macroField = searchField(macros, "搜索宏", macroSearch);
        LinearLayout macroList = SparkUiFactory.createVerticalLayout(this);
        macros.addView(macroList);
        for (MacroScript m : config.macros) {
            LinearLayout row = itemRow(macroList, null, m.name,
                    "挂在 " + (m.appliesTo.size() + m.templateOnly.size()) + " 处", "");
            row.setOnClickListener(v -> new SparkActionTask(this, m, 1).execute());
            macroRows.add(new ValuePair(row, m.name + "\n" + m.body));
        }
        TextView noMacro = hint("没有匹配的宏");
        macros.addView(noMacro);
        watchSearch(macroField, new TextFilterListener(this, macroRows, noMacro, 0), macroSearch);

        LinearLayout functions = section(body, "functions", "控制函数 · " + config.functions.size() + " 个");
        functions.addView(actionRow(chip("\uea60", "新建函数", new SettingsAction(this, 15))));
        for (UserFunction f : config.functions) {
            LinearLayout row = itemRow(functions, null, f.name + "(" + f.params + ")", f.description, "");
            row.setOnClickListener(v -> new SparkActionTask(this, f, 2).execute());
        }
    }

    /** A new group copied from a built-in template, opened in the template editor. */
    private void chooseBuiltinTemplate() {
        List<BuiltinTemplate> builtins = PromptTemplates.templates;
        String[] names = new String[builtins.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = builtins.get(i).name + " · " + builtins.get(i).description;
        }
        new AlertDialog.Builder(this)
                .setTitle("从内置模板新建")
                .setItems(names, (dialog, which) -> {
                    SparkConfig saved = SparkConfigStore.INSTANCE.updateConfig(this, new Dispatcher(14, builtins.get(which)));
                    // Dispatcher 14 appends the new group last.
                    openEditor(saved.groups.get(saved.groups.size() - 1).id, true);
                })
                .show();
    }

    /**
     * A card whose header folds and unfolds the returned body (ClickAction kind 1); the folded
     * sections stay folded across rebuilds.
     */
    private LinearLayout section(LinearLayout body, String key, String title) {
        LinearLayout card = SparkUiFactory.createCardRow(this);
        LinearLayout header = SparkUiFactory.createHorizontalRow(this);
        header.setClickable(true);
        header.addView(SparkUiFactory.createTitleView(this, title, 15, DARK, true));
        header.addView(SparkUiFactory.createSpacer(this));
        TextView arrow = SparkUiFactory.createIconTextView(this, "\ueaf5", 14, GREY);
        header.addView(arrow);
        card.addView(header);
        LinearLayout panel = SparkUiFactory.createVerticalLayout(this);
        card.addView(panel);
        if (collapsedSections.contains(key)) {
            panel.setVisibility(View.GONE);
            arrow.setRotation(-90f);
        }
        TaskFilter remember = collapsing -> {
            if ((Boolean) collapsing) collapsedSections.add(key);
            else collapsedSections.remove(key);
            return SparkUiFactory.UNIT;
        };
        header.setOnClickListener(new ClickAction(panel, this, arrow, remember, 1));
        body.addView(card);
        return panel;
    }

    private EditText searchField(LinearLayout parent, String hint, String text) {
        EditText field = new EditText(this);
        field.setHint(hint);
        field.setSingleLine();
        field.setInputType(InputType.TYPE_CLASS_TEXT);
        field.setTextSize(14);
        field.setBackground(SparkUiFactory.createRoundedBackground(this, 0xFFF3F4F7, 8));
        int pad = SparkUiFactory.dpToPx(this, 10);
        field.setPadding(pad, pad / 2, pad, pad / 2);
        field.setText(text);
        parent.addView(field);
        return field;
    }

    /** Applies the kept search text to the new rows, then filters on every change. */
    private void watchSearch(EditText field, TextFilterListener filter, String text) {
        filter.invoke(text);
        field.addTextChangedListener(new TextChangeAdapter(filter));
    }

    // ===== 宿主状态 =====

    private void buildHost(LinearLayout body, SparkConfig config) {
        LinearLayout note = SparkUiFactory.createCardRow(this);
        note.addView(SparkUiFactory.createTitleView(this, "宿主记录", 15, DARK, true));
        note.addView(SparkUiFactory.createTextViewDefaults(this,
                StringUtils.isBlank(config.hostNote) ? "（还没有记录）" : config.hostNote, 14, DARK, 8));
        if (config.hostNoteAt > 0) note.addView(hint("记录于 " + format(config.hostNoteAt)));
        body.addView(note);

        LinearLayout alive = SparkUiFactory.createCardRow(this);
        boolean online = isHostAlive(config);
        alive.addView(SparkUiFactory.createTitleView(this, online ? "抖音：在线" : "抖音：离线", 15,
                online ? 0xFF1E8E3E : DARK, true));
        alive.addView(hint("模块最近一次报到：" + seen(config.hostAliveAt)));
        body.addView(alive);
        body.addView(actionRow(
                chip("\ueb37", "刷新会话", new SettingsAction(this, 0)),
                chip("\uea77", "打开抖音", () -> {
                    checkHostAlive(() -> {
                        refreshPage();
                        return SparkUiFactory.UNIT;
                    });
                    return SparkUiFactory.UNIT;
                })));
    }

    // ===== 设置 =====

    private void buildConfig(LinearLayout body, SparkConfig config) {
        LinearLayout switches = SparkUiFactory.createCardRow(this);
        addSwitchRow(switches, "总开关", config.enabled ? "抖音启动时自动续火花" : "不会自动发送",
                createSwitch(config.enabled, 32766));
        addSwitchRow(switches, "编辑器：Monaco / 原生",
                config.useMonacoEditor ? "Monaco：带补全与格式化" : "原生：轻量，适合旧设备",
                createSwitch(config.useMonacoEditor, 16383));
        body.addView(switches);

        LinearLayout menu = menuCard(body);
        addMenuRow(menu, "清除手动标记", "清空所有「强制续」与「强制跳过」", new SettingsAction(this, 9));
        addMenuRow(menu, "导出配置", "模板、宏、函数等导出为 .json 或复制", new SettingsAction(this, 10));
        addMenuRow(menu, "导入配置", "从 .json 文件合并，同 id 覆盖", new SettingsAction(this, 11));
    }

    private void addSwitchRow(LinearLayout card, String title, String hint, Switch view) {
        LinearLayout row = SparkUiFactory.createHorizontalRow(this);
        int pad = SparkUiFactory.dpToPx(this, 6);
        row.setPadding(0, pad, 0, pad);
        LinearLayout texts = SparkUiFactory.createVerticalLayout(this);
        texts.addView(SparkUiFactory.createTitleView(this, title, 16, DARK, true));
        texts.addView(SparkUiFactory.createTextViewDefaults(this, hint, 13, GREY, 8));
        row.addView(texts, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        row.addView(view);
        card.addView(row);
    }

    // ===== 关于 =====

    private void buildAbout(LinearLayout body) {
        String version;
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            version = "?";
        }
        LinearLayout card = SparkUiFactory.createCardRow(this);
        card.addView(SparkUiFactory.createTitleView(this, "星火燎原", 20, DARK, true));
        card.addView(hint("版本 " + version));
        card.addView(SparkUiFactory.createTextViewDefaults(this,
                "抖音启动时，按各会话的模板脚本生成文案，替你续上火花。模板、宏和控制函数都用 JavaScript 写。",
                14, DARK, 8));
        body.addView(card);
        addMenuRow(menuCard(body), "使用文档", "脚本、变量、宏与函数的写法", new SettingsAction(this, 1));
    }

    // ===== 导出 / 导入 =====

    private void buildExport(LinearLayout body, SparkConfig config) {
        body.addView(hint("勾选要导出的内容，再导出到文件或复制 JSON。"));
        selectionSummary = SparkUiFactory.createTitleView(this, "", 14, DARK, true);
        body.addView(selectionSummary);
        addChoices(body, config, selection, false);
        showSelectionCount();
        footerHost.addView(SparkUiFactory.buildFooterRow(this, row -> {
            ((LinearLayout) row).addView(chip("\ueac2", "导出到文件", new SparkSettingsAction(this, config, 0)));
            ((LinearLayout) row).addView(chip("\uebcc", "复制 JSON", new SparkSettingsAction(this, config, 1)));
            return SparkUiFactory.UNIT;
        }));
    }

    private void buildImport(LinearLayout body) {
        body.addView(actionRow(chip("\uea83", "选择文件", new SettingsAction(this, 18))));
        SparkConfig imported = importedConfig;
        if (imported == null) {
            body.addView(hint("选一个导出的 .json 配置文件，再勾选要导入的内容。同 id 的项会被覆盖。"));
            return;
        }
        selectionSummary = SparkUiFactory.createTitleView(this, "", 14, DARK, true);
        body.addView(selectionSummary);
        importCheckBoxes.clear();
        addChoices(body, imported, importSelection, true);
        showSelectionCount();
        footerHost.addView(SparkUiFactory.buildFooterRow(this, row -> {
            ((LinearLayout) row).addView(chip("\ueab2", "导入所选", new SparkSettingsAction(this, imported, 2)));
            return SparkUiFactory.UNIT;
        }));
    }

    /** One checkbox per template, conversation, macro and function of config, and the two toggles. */
    private void addChoices(LinearLayout body, SparkConfig config, TransferSelection sel, boolean importing) {
        if (!config.groups.isEmpty()) {
            LinearLayout card = titledCard(body, "模板");
            for (Template t : config.groups) {
                addChoice(card, StringUtils.isBlank(t.name) ? "(未命名模板)" : t.name, sel.templates.contains(t.id),
                        new SelectionListener(t, this, config, 0), importing);
            }
        }
        if (!config.conversations.isEmpty()) {
            LinearLayout card = titledCard(body, "会话模板");
            for (ConversationTemplate c : config.conversations) {
                addChoice(card, config.resolveSnapshotName(c.conversationId), sel.conversations.contains(c.conversationId),
                        new SelectionListener(c, this, config, 1), importing);
            }
        }
        if (!config.macros.isEmpty()) {
            LinearLayout card = titledCard(body, "宏");
            for (MacroScript m : config.macros) {
                addChoice(card, m.name, sel.macros.contains(m.id), new SelectionListener(m, this, config, 2), importing);
            }
        }
        if (!config.functions.isEmpty()) {
            LinearLayout card = titledCard(body, "控制函数");
            for (UserFunction f : config.functions) {
                addChoice(card, f.name, sel.functions.contains(f.id), new SelectionListener(f, this, config, 3), importing);
            }
        }
        LinearLayout other = titledCard(body, "其他");
        addToggle(other, "会话快照（" + config.snapshots.size() + " 个）", sel.snapshots, true, importing);
        addToggle(other, "已发送记录（" + config.sentDays.size() + " 条）", sel.sentDays, false, importing);
    }

    private void addChoice(LinearLayout card, String label, boolean on, SelectionListener listener, boolean importing) {
        addChoice(card, label, on, new CheckedChangeListener(1, listener), importing);
    }

    private void addChoice(LinearLayout card, String label, boolean on, CompoundButton.OnCheckedChangeListener listener,
                           boolean importing) {
        CheckBox box = new CheckBox(this);
        box.setText(label);
        box.setChecked(on);
        box.setOnCheckedChangeListener(listener);
        card.addView(box);
        if (importing) importCheckBoxes.add(box);
    }

    /** The snapshots (or sentDays) toggle: takes the whole list along, or not. */
    private void addToggle(LinearLayout card, String label, boolean on, boolean snapshots, boolean importing) {
        addChoice(card, label, on, (button, checked) -> {
            TransferSelection s = importing ? importSelection : selection;
            // Mask 0x2F takes only snapshots from the arguments, 0x1F only sentDays.
            s = snapshots ? TransferSelection.copyWith(s, null, null, null, null, checked, s.sentDays, 0x2F)
                    : TransferSelection.copyWith(s, null, null, null, null, s.snapshots, checked, 0x1F);
            if (importing) importSelection = s;
            else selection = s;
            showSelectionCount();
        }, importing);
    }

    private void showSelectionCount() {
        if (selectionSummary == null) return;
        TransferSelection s = "import".equals(currentPage) ? importSelection : selection;
        int n = s.templates.size() + s.conversations.size() + s.macros.size() + s.functions.size()
                + (s.snapshots ? 1 : 0) + (s.sentDays ? 1 : 0);
        selectionSummary.setText("已选 " + n + " 项");
    }

    // ===== 小部件 =====

    private LinearLayout menuCard(LinearLayout body) {
        LinearLayout menu = SparkUiFactory.createCardRow(this);
        menu.setPadding(0, SparkUiFactory.dpToPx(this, 4), 0, SparkUiFactory.dpToPx(this, 4));
        body.addView(menu);
        return menu;
    }

    private LinearLayout titledCard(LinearLayout body, String title) {
        LinearLayout card = SparkUiFactory.createCardRow(this);
        card.addView(SparkUiFactory.createTitleView(this, title, 15, DARK, true));
        body.addView(card);
        return card;
    }

    private void addMenuRow(LinearLayout menu, String title, String hint, ActionTask action) {
        LinearLayout row = SparkUiFactory.createHorizontalRow(this);
        int pad = SparkUiFactory.dpToPx(this, 12);
        row.setPadding(pad, pad, pad, pad);
        row.setClickable(true);
        row.setOnClickListener(v -> action.execute());
        LinearLayout texts = SparkUiFactory.createVerticalLayout(this);
        texts.addView(SparkUiFactory.createTitleView(this, title, 16, DARK, false));
        texts.addView(SparkUiFactory.createTextViewDefaults(this, hint, 12, GREY, 8));
        row.addView(texts, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        row.addView(SparkUiFactory.createTitleView(this, "›", 20, GREY, false));
        menu.addView(row);
    }

    /** A list row: an optional leading view, the title, a detail line and (if any) a marks line. */
    private LinearLayout itemRow(LinearLayout list, View leading, String title, String detail, String marks) {
        LinearLayout row = SparkUiFactory.createHorizontalRow(this);
        int pad = SparkUiFactory.dpToPx(this, 10);
        row.setPadding(pad, pad, pad, pad);
        row.setClickable(true);
        if (leading != null) row.addView(leading);
        LinearLayout texts = SparkUiFactory.createVerticalLayout(this);
        texts.addView(SparkUiFactory.createTitleView(this, title, 15, DARK, false));
        if (!StringUtils.isBlank(detail)) texts.addView(SparkUiFactory.createTextViewDefaults(this, detail, 12, GREY, 8));
        if (!marks.isEmpty()) texts.addView(SparkUiFactory.createTextViewDefaults(this, marks, 12, 0xFF2F6BFF, 8));
        row.addView(texts, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        list.addView(row);
        return row;
    }

    /** A round avatar, from the memory cache or loaded in the background. */
    private ImageView avatar(String url) {
        ImageView view = new ImageView(this);
        int size = SparkUiFactory.dpToPx(this, 40);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
        lp.rightMargin = SparkUiFactory.dpToPx(this, 12);
        view.setLayoutParams(lp);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setBackground(SparkUiFactory.createRoundedBackground(this, 0xFFE3E3E8, 20));
        view.setClipToOutline(true);
        if (StringUtils.isBlank(url)) return view;
        // The loader only sets its bitmap while the tag still names its URL.
        view.setTag(url);
        Bitmap cached = (Bitmap) ThumbnailCache.CACHE.get(ThumbnailCache.key(url, "avatar", size));
        if (cached != null) view.setImageBitmap(cached);
        else executor.execute(new AvatarLoader(this, url, "avatar", size, view));
        return view;
    }

    private View chip(String glyph, String label, ActionTask action) {
        return SparkUiFactory.buildActionRowDefaults(this, glyph, label, null, action, 16);
    }

    /** Buttons in a row that scrolls sideways when they do not fit. */
    private View actionRow(View... chips) {
        return SparkUiFactory.createHorizontalScroller(this, row -> {
            for (View chip : chips) ((LinearLayout) row).addView(chip);
            return SparkUiFactory.UNIT;
        });
    }

    private TextView hint(String text) {
        TextView view = SparkUiFactory.createTextViewDefaults(this, text, 13, GREY, 8);
        int pad = SparkUiFactory.dpToPx(this, 4);
        view.setPadding(0, pad, 0, pad);
        return view;
    }

    private static String format(long time) {
        return new SimpleDateFormat("MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(time));
    }

    private static String seen(long aliveAt) {
        return aliveAt > 0 ? "最近一次 " + format(aliveAt) : "从未连接";
    }

    /**
     * A switch for one boolean of the config: mask 32766 stores enabled, 16383 useMonacoEditor (the
     * SparkConfig.copy mask keeps every other field).
     */
    private Switch createSwitch(boolean on, int mask) {
        Switch view = new Switch(this);
        view.setChecked(on);
        view.setOnCheckedChangeListener((button, checked) -> {
            SparkConfigStore.INSTANCE.updateConfig(this, cfg -> SparkConfig.copy((SparkConfig) cfg, checked,
                    null, null, null, null, null, null, null, null, null, null, null, 0L, 0L, checked, mask));
            refreshPage();
        });
        return view;
    }
}
