/*
 * Exercises InlineEditor, the WebView-hosted editor, from both sides under Robolectric, where no
 * page script ever runs. The RecordingWebView shadow puts every script the editor evaluates into a
 * static list, and open() clears it before each test, so assertions compare the exact ordered
 * calls sent. The page side is driven by taking the object registered as the JavaScript interface
 * "AndroidEditor" and calling its onReady and onChange directly, then idling the main looper so
 * posted work lands. The last test calls the WebViewClient's request interception with a
 * hand-built request to check which URLs the asset loader answers.
 */
package com.syneria.autospark.features.autospark.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import unnamed.EditorBridge;
import unnamed.InlineEditor;
import unnamed.TaskFilter;

/** The Monaco editor: InlineEditor and its page bridge, under Robolectric's WebView (which runs no JS). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MonacoEditorTest.RecordingWebView.class)
public class MonacoEditorTest {

    /** Keeps every script the editor sends to its page, not only the last one. */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        /**
         * Static because Robolectric creates the shadow instances itself and the tests hold no
         * reference to them; the list outlives each test, so open() must clear it first.
         */
        static final List<String> scripts = new ArrayList<>();

        @Implementation
        @Override
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            // Added before delegating, so the order of the list is exactly the order of the
            // editor's calls.
            scripts.add(script);
            // Delegating keeps the base shadow's own behaviour for anything else that reads it.
            super.evaluateJavascript(script, callback);
        }
    }

    private Activity activity;
    private InlineEditor editor;
    private EditorBridge page;

    @Before
    public void open() {
        // Clears scripts recorded by an earlier test, since the list is static and shared.
        RecordingWebView.scripts.clear();
        // setup() takes the activity through create, start and resume, so it has a window for the
        // editor's view.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        editor = new InlineEditor(activity);
        activity.setContentView(editor.getView());
        // The cast also checks that the object registered under "AndroidEditor" is an
        // EditorBridge.
        page = (EditorBridge) shadowOf(editor.webView).getJavascriptInterface("AndroidEditor");
    }

    /**
     * Builds the exact text the editor is expected to evaluate, guarded on window.spark so it does
     * nothing if the page has not defined it; for example call("format", "") gives "window.spark
     * && window.spark.format()".
     */
    private static String call(String function, String arg) {
        return "window.spark && window.spark." + function + "(" + arg + ")";
    }

    @Test
    public void callsBeforeReadyAreQueuedThenSentAfterReady() {
        // Construction alone loads the page from the asset host, before any ready signal.
        assertEquals("https://appassets.androidplatform.net/assets/monaco/index.html",
                shadowOf(editor.webView).getLastLoadedUrl());
        editor.replaceText("old");
        editor.replaceText("function f() {}");
        editor.setCompact(true);
        // Before onReady the three calls must send nothing at all.
        assertEquals(Collections.emptyList(), RecordingWebView.scripts);

        // The ready signal flushes the queue; the expected list holds a single setText with the
        // later text quoted as a JSON string, so the earlier "old" is dropped, then setCompact.
        page.onReady();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(call("setText", JSONObject.quote("function f() {}")), call("setCompact", "true")),
                RecordingWebView.scripts);
        // Once ready, calls go out without idling; indices 2 and 3 come right after the two
        // flushed scripts.
        editor.showSuggestions();
        editor.format();
        assertEquals(List.of(call("triggerSuggest", ""), call("format", "")),
                RecordingWebView.scripts.subList(2, 4));
    }

    @Test
    public void changeFromThePageUpdatesTheTextAndCallsTheListener() {
        // Collects every value the listener receives, so an extra or missing call would show in
        // the list.
        List<Object> heard = new ArrayList<>();
        editor.setChangeListener(new TaskFilter() {
            @Override
            public Object invoke(Object text) {
                heard.add(text);
                return null;
            }
        });
        // A quote and a newline in the text check that the page's text arrives unaltered.
        page.onChange("var a = \"1\";\n");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("var a = \"1\";\n", editor.getText());
        assertEquals(List.of("var a = \"1\";\n"), heard);
    }

    @Test
    public void afterReleaseThePageIsNoLongerHeardOrCalled() {
        // The page is made ready first, so an empty script list at the end proves release stopped
        // the sends, not the pre-ready queue.
        page.onReady();
        shadowOf(Looper.getMainLooper()).idle();
        editor.release();
        // A change arriving after release must leave the editor's text empty.
        page.onChange("late");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", editor.getText());
        // The list is still empty here because onReady had nothing queued to flush and release
        // blocks this call.
        editor.showSuggestions();
        assertTrue(RecordingWebView.scripts.isEmpty());
    }

    /**
     * Calls the WebViewClient's interception directly with a minimal main-frame GET request and
     * returns what the client serves, or null when it declines.
     */
    private WebResourceResponse request(String url) {
        Uri uri = Uri.parse(url);
        return shadowOf(editor.webView).getWebViewClient().shouldInterceptRequest(editor.webView, new WebResourceRequest() {
            // Only getUrl carries test data; the other answers are fixed.
            public Uri getUrl() { return uri; }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        });
    }

    @Test
    public void theAssetLoaderServesThePageOnlyOverHttpsOnItsHost() throws IOException {
        WebResourceResponse html = request("https://appassets.androidplatform.net/assets/monaco/index.html");
        assertEquals("text/html", html.getMimeType());
        // The served page must reference the loader script, showing real asset bytes were read.
        assertTrue(new String(html.getData().readAllBytes(), StandardCharsets.UTF_8).contains("vs/loader.js"));
        assertEquals("text/javascript", request("https://appassets.androidplatform.net/assets/monaco/spark.js").getMimeType());
        // A missing asset still gets a response object, but one with no data, unlike the null
        // answers below.
        assertNull(request("https://appassets.androidplatform.net/assets/monaco/none.js").getData());
        // Plain http on the same host, and any other host, get null, which lets the WebView load
        // the URL itself.
        assertNull(request("http://appassets.androidplatform.net/assets/monaco/index.html"));
        assertNull(request("https://example.org/assets/monaco/index.html"));
    }
}
