package com.syneria.autospark.features.autospark.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import unnamed.ActionTask;
import unnamed.SparkConfig;
import unnamed.SparkConfigStore;
import unnamed.SparkUiFactory;

/**
 * 启动页 / 模块设置：一个外壳（工具条 + 可滚动的 pageHost），按 currentPage 画出当前页；
 * currentPage 为 null 时是首页菜单。每次切页或改动配置都 refreshPage()，从存储重读配置重画。
 */
public final class SparkSettingsActivity extends Activity {

    /** The page keys, in menu order. A page's toolbar title is PAGE_TITLES at the same index. */
    public static final List tabTitles = Arrays.asList(
            "overview", "assign", "editor", "host", "config", "about", "export", "import");
    public static final List ITEMS = tabTitles;
    private static final String[] PAGE_TITLES = {
            "概览", "已选目标", "模板 · 宏 · 函数", "宿主状态", "设置", "关于", "导出配置", "导入配置"};
    /** The hook touches hostAliveAt on every host activity start; older than this counts as offline. */
    private static final long HOST_ALIVE_MS = 60_000L;

    /** null is the home menu. */
    public String currentPage;
    /** The body every page is drawn into; set in onCreate. */
    public ScrollView pageHost;
    public LinearLayout toolbarHost;

    // UI state that outlives a page rebuild.
    public boolean dirty;
    public String macroSearch = "";
    public String templateSearch = "";
    public String pendingGroupId;
    public String pendingConversationId;
    public String noteText;
    public Set exportKeys = Collections.emptySet();
    public SparkConfig importedConfig;
    public final ArrayList importCheckBoxes = new ArrayList();
    public final ArrayList importIncludeKeys = importCheckBoxes;
    /** Conversations ticked for a bulk send or a forced mark; selectedKeys is the same set. */
    public final LinkedHashSet<String> selectedSessions = new LinkedHashSet<>();
    public final LinkedHashSet<String> selectedKeys = selectedSessions;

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
        currentPage = null;
        refreshPage();
    }

    public final void setCurrentPage(String page) {
        currentPage = page;
        refreshPage();
        pageHost.scrollTo(0, 0);
    }

    /** Reloads the config and rebuilds the toolbar and the body for currentPage. */
    public final void refreshPage() {
        SparkConfig config = SparkConfigStore.INSTANCE.loadConfig(this);
        LinearLayout body = SparkUiFactory.createVerticalLayout(this);
        int pad = SparkUiFactory.dpToPx(this, 16);
        body.setPadding(pad, SparkUiFactory.dpToPx(this, 12), pad, pad);
        toolbarHost.removeAllViews();
        String page = currentPage;
        if (page == null) {
            toolbarHost.addView(SparkUiFactory.buildToolbarRow(this, "星火燎原", null, null));
            buildHome(body, config);
        } else {
            int index = tabTitles.indexOf(page);
            String title = index < 0 ? page : PAGE_TITLES[index];
            toolbarHost.addView(SparkUiFactory.buildToolbarRow(this, title, null, () -> {
                onBackPressed();
                return SparkUiFactory.UNIT;
            }));
            body.addView(SparkUiFactory.createTitleView(this, title, 17, 0xFF1B1B1F, true));
        }
        pageHost.removeAllViews();
        pageHost.addView(body);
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

    /** The hook touched the config within HOST_ALIVE_MS. */
    public static boolean isHostAlive(SparkConfig config) {
        return config.hostAliveAt > 0 && System.currentTimeMillis() - config.hostAliveAt < HOST_ALIVE_MS;
    }

    /** Updates the selection marks; the page is simply rebuilt. */
    public final void refreshSelection() {
        refreshPage();
    }

    /** Home: the status card (master switch, host liveness, counts) and the menu. */
    private void buildHome(LinearLayout body, SparkConfig config) {
        LinearLayout status = SparkUiFactory.createCardRow(this);
        LinearLayout switchRow = SparkUiFactory.createHorizontalRow(this);
        switchRow.addView(SparkUiFactory.createTitleView(this, "总开关", 16, 0xFF1B1B1F, true));
        switchRow.addView(SparkUiFactory.createSpacer(this));
        switchRow.addView(createSwitch(config.enabled, 32766));
        status.addView(switchRow);
        status.addView(SparkUiFactory.createTextViewDefaults(this,
                config.enabled ? "已开启：抖音启动时自动续火花" : "已关闭：不会自动发送", 13, 0xFF6B6B72, 8));

        long aliveAt = config.hostAliveAt;
        boolean alive = isHostAlive(config);
        String seen = aliveAt > 0
                ? "最近一次 " + new SimpleDateFormat("MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(aliveAt))
                : "从未连接";
        TextView host = SparkUiFactory.createTextViewDefaults(this,
                (alive ? "抖音：在线 · " : "抖音：离线 · ") + seen, 14, alive ? 0xFF1E8E3E : 0xFF6B6B72, 8);
        host.setPadding(0, SparkUiFactory.dpToPx(this, 8), 0, 0);
        status.addView(host);
        status.addView(SparkUiFactory.createTextViewDefaults(this,
                "会话 " + config.snapshots.size() + " · 模板 " + config.groups.size()
                        + " · 宏 " + config.macros.size() + " · 函数 " + config.functions.size(),
                13, 0xFF6B6B72, 8));
        body.addView(status);

        LinearLayout menu = SparkUiFactory.createCardRow(this);
        menu.setPadding(0, SparkUiFactory.dpToPx(this, 4), 0, SparkUiFactory.dpToPx(this, 4));
        addMenuRow(menu, "概览", "会话状态、立即发送、手动标记", openPage("overview"));
        addMenuRow(menu, "已选目标", "给会话分配模板", openPage("assign"));
        addMenuRow(menu, "模板 · 宏 · 函数", "编辑模板、宏和控制函数", openPage("editor"));
        addMenuRow(menu, "宿主状态", "抖音端的运行记录", openPage("host"));
        addMenuRow(menu, "设置", "编辑器、导出与导入", openPage("config"));
        addMenuRow(menu, "关于", "版本与说明", openPage("about"));
        addMenuRow(menu, "使用文档", "脚本、变量、宏与函数的写法", () -> {
            startActivity(new Intent(this, DocsActivity.class));
            return SparkUiFactory.UNIT;
        });
        body.addView(menu);
    }

    private ActionTask openPage(String page) {
        return () -> {
            setCurrentPage(page);
            return SparkUiFactory.UNIT;
        };
    }

    private void addMenuRow(LinearLayout menu, String title, String hint, ActionTask action) {
        LinearLayout row = SparkUiFactory.createHorizontalRow(this);
        int pad = SparkUiFactory.dpToPx(this, 12);
        row.setPadding(pad, pad, pad, pad);
        row.setClickable(true);
        row.setOnClickListener(v -> action.execute());
        LinearLayout texts = SparkUiFactory.createVerticalLayout(this);
        texts.addView(SparkUiFactory.createTitleView(this, title, 16, 0xFF1B1B1F, false));
        texts.addView(SparkUiFactory.createTextViewDefaults(this, hint, 12, 0xFF6B6B72, 8));
        row.addView(texts, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        row.addView(SparkUiFactory.createTitleView(this, "›", 20, 0xFF6B6B72, false));
        menu.addView(row);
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
