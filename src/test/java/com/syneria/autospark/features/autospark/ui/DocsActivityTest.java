package com.syneria.autospark.features.autospark.ui;

import static com.syneria.autospark.features.autospark.ui.Screens.click;
import static com.syneria.autospark.features.autospark.ui.Screens.find;
import static com.syneria.autospark.features.autospark.ui.Screens.launcher;
import static com.syneria.autospark.features.autospark.ui.Screens.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DocsActivityTest {

    /** Opens the manual through the launcher's "使用文档" row. */
    private static DocsActivity open() {
        SparkSettingsActivity home = launcher();
        click(home, "使用文档");
        return next(home, DocsActivity.class);
    }

    private static String html(DocsActivity activity) {
        WebView webView = (WebView) find(activity.getWindow().getDecorView(), WebView.class, null);
        return shadowOf(webView).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void openingTheManualShowsItAsHtml() {
        DocsActivity activity = open();
        assertTrue(activity.markdown.startsWith("# 星火燎原 使用文档"));
        String html = html(activity);
        for (String tag : new String[]{"<h1>", "<h2>", "<ul>", "<ol>", "<pre><code", "<table>", "<blockquote>"}) {
            assertTrue(tag, html.contains(tag));
        }
    }

    @Test
    public void copyAllPutsTheMarkdownOnTheClipboard() {
        DocsActivity activity = open();
        click(activity, "复制全文");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(activity.markdown, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void exportWritesTheMarkdownToTheChosenDocumentOrToastsAFailure() {
        DocsActivity activity = open();
        click(activity, "导出 .md");
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(81, request.requestCode);
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, request.intent.getAction());

        Uri good = Uri.parse("content://docs/good.md");
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        shadowOf(activity.getContentResolver()).registerOutputStream(good, written);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(good));
        assertEquals(activity.markdown, new String(written.toByteArray(), StandardCharsets.UTF_8));

        Uri bad = Uri.parse("content://docs/bad.md");
        shadowOf(activity.getContentResolver()).registerOutputStream(bad, new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                throw new IOException("disk full");
            }
        });
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(bad));
        assertEquals("导出失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareStartsASendIntentWithTheMarkdown() {
        DocsActivity activity = open();
        click(activity, "分享");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(activity.markdown, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void backClosesTheScreen() {
        DocsActivity activity = open();
        assertFalse(activity.isFinishing());
        find(activity.getWindow().getDecorView(), View.class, "返回").performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fencedCodeIsEscapedVerbatimAndTablesGetHeadAndBody() {
        String html = html(open());
        assertTrue(html.contains("<pre><code class=\"language-js\">var who = ctx.io.name || &quot;朋友&quot;;\n"));
        assertFalse(html.contains("```"));
        assertTrue(html.contains("<table><thead><tr><th>名字</th><th>类型</th><th>说明</th></tr></thead>"
                + "<tbody><tr><td><code>ctx.builtin.date</code></td><td>string</td>"));
    }

    @Test
    public void headingsKeepTheirLevelListsAndQuotesBecomeBlocks() {
        String html = html(open());
        assertTrue(html.contains("<h1>星火燎原 使用文档</h1>"));
        assertTrue(html.contains("<h2>页面</h2>"));
        assertTrue(html.contains("<h3>ctx.builtin：日期时间</h3>"));
        assertTrue(html.contains("<ul><li><strong>概览</strong>："));
        assertTrue(html.contains("<ol><li>标了&quot;强制续&quot;的一定发。</li>"));
        assertTrue(html.contains("<blockquote>模块在抖音里运行："));
    }
}
