/*
 * Shows the bundled user manual as a rendered page. onCreate reads the markdown asset into the
 * markdown field, or builds a short error document if that fails. A small line-by-line block
 * parser turns the text into HTML, which is wrapped in a styled page, has its shared indentation
 * removed, and is loaded into a WebView with JavaScript off. Toolbar and action buttons are
 * DocsActionTask instances given ids 0 to 3. onActivityResult writes the same markdown field to
 * the URI returned for REQUEST_EXPORT.
 */
package com.syneria.autospark.features.autospark.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import unnamed.DocsActionTask;
import unnamed.Objects2;
import unnamed.StringUtils;
import unnamed.SparkUiFactory;

/**
 * 使用文档：一个简易的 markdown 渲染器（标题 / 列表 / 代码块 / 表格 / 引用）把
 * manual.md 转成 HTML 显示在 WebView 里。导出按钮把原始 md 保存到用户选择的位置。
 */
public final class DocsActivity extends Activity {

    /**
     * Export results are handled only when their request code equals this value, so whatever
     * starts the save-location picker must pass the same code.
     */
    public static final int REQUEST_EXPORT = 81;
    /**
     * Raw markdown kept on the instance so the export writes exactly the text that was rendered;
     * it stays empty until onCreate assigns it.
     */
    public String markdown = "";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(getAssets().open("docs/manual.md"), StandardCharsets.UTF_8), 8192)) {
            markdown = Objects2.readText(reader);
        } catch (Throwable t) {
            // Any failure, including a missing asset, becomes a small markdown document with a
            // heading and the exception text, so the parser below always has input.
            markdown = "# 使用文档缺失\n\n请重新安装模块（" + t + "）";
        }

        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(false);
        // Same colour as the CSS body background (#f7f7f9), so the view and the page match.
        webView.setBackgroundColor(0xfff7f7f9);

        // 极简 markdown → HTML
        StringBuilder body = new StringBuilder();
        // Turns CRLF and lone CR into LF so the split sees each line once, e.g. "a\r\nb\rc"
        // becomes "a\nb\nc".
        String normalized = markdown.replace("\r\n", "\n").replace('\r', '\n');
        List<String> lines = StringUtils.split(normalized, new char[]{'\n'});
        // Collects consecutive plain lines until a block start, a blank line or the end of input
        // flushes them into body.
        ArrayList<String> paragraph = new ArrayList<>();

        // Block handlers advance i themselves and leave it on the last line they consumed, so the
        // loop's own i++ moves to the next unread line.
        for (int i = 0; i < lines.size(); i++) {
            String trimmed = StringUtils.trim(lines.get(i)).toString();

            // Fenced code: text after the opening ``` is the language, and lines are copied
            // untrimmed until a closing fence; an unclosed fence takes the rest of the document.
            if (trimmed.startsWith("```")) {
                Objects2.flushParagraph(paragraph, body);
                String codeLang = StringUtils.trim(trimmed.substring(3)).toString();
                StringBuilder code = new StringBuilder();
                while (true) {
                    i++;
                    // Stops with i on the closing fence, so the for loop's i++ skips that fence
                    // line.
                    if (i >= lines.size()
                            || StringUtils.trim(lines.get(i)).toString().startsWith("```")) {
                        break;
                    }
                    code.append(lines.get(i)).append('\n');
                }
                body.append("<pre><code");
                if (codeLang.length() > 0) {
                    // A class is added only for a non-empty language, e.g. "```java" gives
                    // class="language-java".
                    body.append(" class=\"language-").append(Objects2.esc(codeLang)).append('"');
                }
                // Code text goes through esc rather than inline, so markdown characters inside a
                // block stay literal.
                body.append('>').append(Objects2.esc(code.toString())).append("</code></pre>\n");
                continue;
            }

            // 表格：以 | 开头且下一行是分隔行（每格都只由 - 或 : 组成）
            if (trimmed.startsWith("|") && i + 1 < lines.size()) {
                String sep = StringUtils.trim(lines.get(i + 1)).toString();
                if (sep.startsWith("|")) {
                    boolean isSep = true;
                    for (String cell : Objects2.splitTableRow(sep)) {
                        // An empty cell disqualifies the row, so a line like "| |" is not taken as
                        // a separator.
                        if (cell.length() <= 0) { isSep = false; break; }
                        for (int k = 0; k < cell.length(); k++) {
                            char ch = cell.charAt(k);
                            if (ch != '-' && ch != ':') { isSep = false; break; }
                        }
                        if (!isSep) break;
                    }
                    if (isSep) {
                        Objects2.flushParagraph(paragraph, body);
                        List<String> header = Objects2.splitTableRow(trimmed);
                        // Skips the header and separator; data rows are then collected while lines
                        // start with "|".
                        i += 2;
                        List<List<String>> rows = new ArrayList<>();
                        while (i < lines.size()
                                && StringUtils.trim(lines.get(i)).toString().startsWith("|")) {
                            rows.add(Objects2.splitTableRow(StringUtils.trim(lines.get(i)).toString()));
                            i++;
                        }
                        // Steps back onto the last table row so the loop's i++ lands on the first
                        // non-table line.
                        i--;
                        body.append("<table><thead><tr>");
                        // Header and data rows are emitted with as many cells as splitTableRow
                        // returns for each; counts are not matched.
                        for (String c : header) body.append("<th>").append(Objects2.inline(c)).append("</th>");
                        body.append("</tr></thead><tbody>");
                        for (List<String> r : rows) {
                            body.append("<tr>");
                            for (String c : r) body.append("<td>").append(Objects2.inline(c)).append("</td>");
                            body.append("</tr>");
                        }
                        body.append("</tbody></table>\n");
                        continue;
                    }
                }
            }

            // One to six '#' followed by whitespace; "#Title" with no space or seven '#' fall
            // through to paragraph text.
            if (Pattern.matches("^#{1,6}\\s+.*$", trimmed)) {
                Objects2.flushParagraph(paragraph, body);
                // Level is the number of leading '#': for "## Intro", 8 - 6 = 2, and substring(2)
                // trimmed gives "Intro".
                int level = trimmed.length() - trimmed.replaceFirst("^#+", "").length();
                body.append("<h").append(level).append('>')
                        .append(Objects2.inline(StringUtils.trim(trimmed.substring(level)).toString()))
                        .append("</h").append(level).append(">\n");
            } else if (trimmed.equals("---") || trimmed.equals("***")) {
                // Reached only for a line that is exactly "---" or "***" after trimming.
                Objects2.flushParagraph(paragraph, body);
                body.append("<hr>\n");
            } else if (trimmed.startsWith(">")) {
                Objects2.flushParagraph(paragraph, body);
                // Consecutive '>' lines are trimmed, stripped of one '>', trimmed again and joined
                // with spaces: "> a" and "> b" give one blockquote "a b".
                List<String> qa = new ArrayList<>();
                while (i < lines.size() && StringUtils.trim(lines.get(i)).toString().startsWith(">")) {
                    qa.add(StringUtils.trim(StringUtils.trim(lines.get(i)).toString().substring(1)).toString());
                    i++;
                }
                i--;
                body.append("<blockquote>").append(Objects2.inline(String.join(" ", qa)))
                        .append("</blockquote>\n");
            } else if (Pattern.matches("^[-*]\\s+.*$", trimmed)) {
                Objects2.flushParagraph(paragraph, body);
                // substring(2) drops the marker and one whitespace character, and the trim removes
                // any further spaces.
                body.append("<ul>");
                while (i < lines.size()
                        && Pattern.matches("^[-*]\\s+.*$", StringUtils.trim(lines.get(i)).toString())) {
                    String t = StringUtils.trim(lines.get(i)).toString();
                    body.append("<li>").append(Objects2.inline(StringUtils.trim(t.substring(2)).toString()))
                            .append("</li>");
                    i++;
                }
                i--;
                body.append("</ul>\n");
            } else if (Pattern.matches("^\\d+\\.\\s+.*$", trimmed)) {
                Objects2.flushParagraph(paragraph, body);
                body.append("<ol>");
                while (i < lines.size()
                        && Pattern.matches("^\\d+\\.\\s+.*$", StringUtils.trim(lines.get(i)).toString())) {
                    String t = StringUtils.trim(lines.get(i)).toString();
                    // Text after the first '.' becomes the item, e.g. "12. Step" gives "Step";
                    // source numbers are dropped and the ol element numbers items itself.
                    int dot = t.indexOf('.');
                    body.append("<li>").append(Objects2.inline(StringUtils.trim(t.substring(dot + 1)).toString()))
                            .append("</li>");
                    i++;
                }
                i--;
                body.append("</ol>\n");
            } else if (trimmed.isEmpty()) {
                // A blank line ends the current paragraph without emitting anything else.
                Objects2.flushParagraph(paragraph, body);
            } else {
                paragraph.add(trimmed);
            }
        }
        // Emits a paragraph still pending when the input ends without a blank line.
        Objects2.flushParagraph(paragraph, body);

        String html = "\n"
                + "        <!DOCTYPE html>\n"
                + "        <html lang=\"zh-CN\"><head><meta charset=\"utf-8\">\n"
                + "        <meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">\n"
                + "        <style>\n"
                + "        body { margin: 0; padding: 12px 16px 48px; background: #f7f7f9; color: #1f1f1f;\n"
                + "               font: 15px/1.7 -apple-system, \"Noto Sans CJK SC\", sans-serif; }\n"
                + "        h1 { font-size: 22px; margin: 8px 0 12px; }\n"
                + "        h2 { font-size: 19px; margin: 22px 0 8px; padding-bottom: 4px; border-bottom: 1px solid #e3e3e8; }\n"
                + "        h3 { font-size: 16px; margin: 18px 0 6px; }\n"
                + "        p, li { margin: 6px 0; }\n"
                + "        code { background: #ececf1; border-radius: 4px; padding: 1px 5px;\n"
                + "               font: 13px/1.5 ui-monospace, Menlo, monospace; }\n"
                + "        pre { background: #26262b; color: #f2f2f7; border-radius: 8px; padding: 12px;\n"
                + "              overflow-x: auto; }\n"
                + "        pre code { background: none; color: inherit; padding: 0; font-size: 12.5px; }\n"
                + "        table { border-collapse: collapse; width: 100%; margin: 10px 0; font-size: 13.5px; }\n"
                + "        th, td { border: 1px solid #dcdce3; padding: 6px 8px; text-align: left; vertical-align: top; }\n"
                + "        th { background: #ececf1; }\n"
                + "        blockquote { margin: 10px 0; padding: 8px 12px; background: #efeff5;\n"
                + "                     border-left: 3px solid #6c7cff; color: #414154; }\n"
                + "        hr { border: none; border-top: 1px solid #e3e3e8; margin: 18px 0; }\n"
                + "        a { color: #2f6bff; }\n"
                + "        </style></head><body>\n"
                + "        " + body.toString() + "\n"
                + "        </body></html>\n"
                + "        ";

        // 去掉各行共有的缩进，并去掉首尾的空行
        List<String> htmlLines = StringUtils.lines(html);
        // -1 means no non-blank line has been seen yet; it falls back to 0 if every line is blank.
        int minIndent = -1;
        for (String l : htmlLines) {
            if (StringUtils.isBlank(l)) continue;
            int indent = 0;
            while (indent < l.length() && Objects2.isWhitespace(l.charAt(indent))) indent++;
            // The smallest leading-whitespace width over non-blank lines: if all are indented 8 it
            // is 8, but any non-blank line at column 0 makes it 0.
            if (minIndent == -1 || indent < minIndent) minIndent = indent;
        }
        if (minIndent == -1) minIndent = 0;
        int last = htmlLines.size() - 1;
        List<String> kept = new ArrayList<>();
        for (int k = 0; k < htmlLines.size(); k++) {
            String l = htmlLines.get(k);
            // Only the first and last lines are dropped when blank; blank lines in between are
            // kept.
            if ((k == 0 || k == last) && StringUtils.isBlank(l)) continue;
            kept.add(StringUtils.drop(minIndent, l));
        }
        // The "utf-8" encoding agrees with the meta charset in the template.
        webView.loadDataWithBaseURL(null, String.join("\n", kept), "text/html", "utf-8", null);

        LinearLayout page = SparkUiFactory.createVerticalLayout(this);
        page.setBackgroundColor(Color.WHITE);
        SparkUiFactory.applyWindowInsetPadding(page);
        // Toolbar button wired to DocsActionTask id 0.
        page.addView(SparkUiFactory.buildToolbarRowDefaults(this, "使用文档",
                new DocsActionTask(this, 0), 2));
        page.addView(SparkUiFactory.createDivider(this));

        // 操作栏：复制 / 导出 .md / 分享
        LinearLayout actions = SparkUiFactory.createHorizontalRow(this);
        actions.setPadding(SparkUiFactory.dpToPx(this, 16), SparkUiFactory.dpToPx(this, 4),
                SparkUiFactory.dpToPx(this, 16), SparkUiFactory.dpToPx(this, 4));
        // Action ids 1, 2 and 3 sit behind the copy, export .md and share buttons in that order.
        actions.addView(SparkUiFactory.buildActionRowDefaults(this, "\uebcc", "复制全文",
                null, new DocsActionTask(this, 1), 16));
        actions.addView(SparkUiFactory.buildActionRowDefaults(this, "\ueac2", "导出 .md",
                null, new DocsActionTask(this, 2), 20));
        actions.addView(SparkUiFactory.buildActionRowDefaults(this, "\uec25", "分享", null,
                new DocsActionTask(this, 3), 20));
        page.addView(actions);

        // Zero height with weight 1 lets the WebView fill the space left below the toolbar and
        // action row.
        page.addView(webView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(page);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes, a cancelled picker and a result without data.
        if (requestCode != REQUEST_EXPORT || resultCode != RESULT_OK || data == null) return;
        Uri uri = data.getData();
        if (uri == null) return;
        boolean ok;
        // A null stream and any exception both count as failure; on success the whole markdown,
        // including fallback text, is written as UTF-8.
        try (OutputStream out = getContentResolver().openOutputStream(uri)) {
            if (out == null) { ok = false; }
            else { out.write(markdown.getBytes(StandardCharsets.UTF_8)); ok = true; }
        } catch (Throwable t) { ok = false; }
        // The toast only reports success or failure; the written file's name comes from the
        // picker.
        Toast.makeText(this, ok ? "已导出 星火燎原-使用文档.md" : "导出失败",
                Toast.LENGTH_SHORT).show();
    }

}
