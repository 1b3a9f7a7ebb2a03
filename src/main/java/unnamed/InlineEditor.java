/*
 * Hosts a code editor page inside a WebView wrapped in a FrameLayout, and controls it by
 * evaluating calls on window.spark. The page is served from the appassets domain through an
 * AssetLoader. The ready flag gates some calls. While it is false, replaceText, bindItems and
 * setCompact store their values in the pending fields instead of running script. Page events
 * return through EditorBridge. The text field holds the content on the Java side. After release
 * sets destroyed, runScript does nothing.
 */
package unnamed;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.syneria.autospark.features.autospark.script.SparkTypeScript;

import io.github.libxposed.api.XposedInterfaceWrapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class InlineEditor implements CodeEditor {
    public final Activity activity;
    public final FrameLayout container;
    public final WebView webView;
    public boolean ready;
    public boolean destroyed;
    public String text;
    public String pendingText;
    public String pendingTypes;
    public Boolean pendingCompact;
    public TaskFilter changeListener;

    public InlineEditor(Activity activity) {
        this.activity = activity;
        this.container = new FrameLayout(activity);
        this.webView = new WebView(activity);
        this.text = "";
        // The asset handler is wrapped twice: first in a HandlerEntry, then per entry in an
        // AssetPathConfig. The resulting single-config list builds the AssetLoader that is handed
        // to AssetLoaderClient.
        ArrayList list = new ArrayList();
        AssetHandler handler = new AssetHandler();
        handler.target = new AssetHandler(activity);
        list.add(new HandlerEntry(handler));
        ArrayList list1 = new ArrayList();
        for (Object item : list) {
            HandlerEntry entry = (HandlerEntry) item;
            entry.getClass();
            AssetHandler entryHandler = entry.handler;
            list1.add(new AssetPathConfig(entryHandler));
        }
        AssetLoader assetLoader = new AssetLoader(list1);
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setDomStorageEnabled(true);
        // File and content access are switched off. The page is loaded from the https asset URL
        // rather than a file path.
        this.webView.getSettings().setAllowFileAccess(false);
        this.webView.getSettings().setAllowContentAccess(false);
        this.webView.setVerticalScrollBarEnabled(false);
        this.webView.setFocusable(true);
        this.webView.setFocusableInTouchMode(true);
        // Long-click is disabled. Copy, paste and menu requests reach Java through the bridge
        // methods instead.
        this.webView.setLongClickable(false);
        this.webView.setOnLongClickListener(new ConsumingLongClickListener());
        this.webView.setBackgroundColor(Color.WHITE);
        // The page sees EditorBridge as the global AndroidEditor. Events such as onChange and
        // onReady come back through it.
        this.webView.addJavascriptInterface(new EditorBridge(this), "AndroidEditor");
        this.webView.setWebViewClient(new AssetLoaderClient(assetLoader));
        container.addView(this.webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // loadUrl returns before the page has loaded. ready is therefore still false when the
        // constructor ends, and early calls are stored in the pending fields.
        this.webView.loadUrl("https://appassets.androidplatform.net/assets/monaco/index.html");
    }

    @Override // unnamed.ValueEditor
    public final View getView() {
        return this.container;
    }

    @Override // unnamed.ValueEditor
    public final String getText() {
        return this.text;
    }

    @Override // unnamed.ValueEditor
    public final void replaceText(String value) {
        // Throws on null. text is updated right away, so getText returns the new value even while
        // the page is still loading.
        value.getClass();
        this.text = value;
        if (this.ready) {
            // JSONObject.quote produces a double-quoted, escaped literal. Text containing quotes,
            // backslashes or line breaks therefore stays a single string argument.
            String quote = JSONObject.quote(value);
            // The window.spark && guard turns the call into a no-op if the page has not defined
            // spark.
            runScript("window.spark && window.spark.setText(" + quote + ")");
        } else {
            this.pendingText = value;
        }
    }

    @Override // unnamed.ValueEditor
    public final void insertText(String text) {
        // Empty input returns early, so no script runs.
        if (text.length() == 0) {
            return;
        }
        // The Java copy changes only when it is empty, and then it becomes the inserted text. For
        // example, text "" plus insert "ab" gives "ab", while text "x" plus insert "ab" leaves
        // "x".
        String newText = this.text;
        if (newText.length() == 0) {
            newText = text;
        }
        this.text = newText;
        String quote = JSONObject.quote(text);
        String script = "window.spark && window.spark.insertText(" + quote + ")";
        // Unlike replaceText, there is no ready check, so the call is sent to the page
        // immediately.
        runScript(script);
    }

    @Override // unnamed.ValueEditor
    public final void setChangeListener(TaskFilter listener) {
        this.changeListener = listener;
    }

    @Override // unnamed.ValueEditor
    public final void bindItems(SparkConfig config, List items) {
        config.getClass();
        // config is null-checked first. The string from SparkTypeScript.dts is built on every
        // call, even when it only goes into pendingTypes.
        String dts = SparkTypeScript.INSTANCE.dts(config, items);
        if (this.ready) {
            String quote = JSONObject.quote(dts);
            String script = "window.spark && window.spark.setTypes(" + quote + ")";
            runScript(script);
        } else {
            // Another call before ready overwrites this value, so only the last one is kept.
            this.pendingTypes = dts;
        }
    }

    @Override // unnamed.ValueEditor
    public final void setCompact(boolean compact) {
        if (this.ready) {
            String script = "window.spark && window.spark.setCompact(" + (compact ? "true" : "false") + ")";
            runScript(script);
        } else {
            // Boxed so that null can mean no pending value has been set.
            this.pendingCompact = Boolean.valueOf(compact);
        }
    }

    @Override // unnamed.ValueEditor
    public final void showSuggestions() {
        String script = "window.spark && window.spark.triggerSuggest()";
        runScript(script);
    }

    @Override // unnamed.ValueEditor
    public final void format() {
        String script = "window.spark && window.spark.format()";
        runScript(script);
    }

    /**
     * Reads the first item of the primary clip as text and passes it to window.spark.insertText.
     * The Java text field is not changed. A missing clipboard service, an absent or empty clip, or
     * null or empty text all end in a toast instead.
     */
    public final void pasteFromClipboard() {
        ClipboardManager clipboardManager;

        Object systemService = activity.getSystemService(Context.CLIPBOARD_SERVICE);
        if (systemService instanceof ClipboardManager) {
            clipboardManager = (ClipboardManager) systemService;
        } else {
            clipboardManager = null;
        }
        ClipData primaryClip = null;
        String str = null;
        if (clipboardManager != null) {
            primaryClip = clipboardManager.getPrimaryClip();
            if (primaryClip != null) {
                int itemCount = primaryClip.getItemCount();
                if (itemCount <= 0) {
                    primaryClip = null;
                }
                if (primaryClip != null) {
                    ClipData.Item item = primaryClip.getItemAt(0);
                    if (item != null) {
                        // coerceToText also turns URI and intent items into text, not just
                        // plain-text items.
                        CharSequence text = item.coerceToText(activity);
                        if (text != null) {
                            str = text.toString();
                        }
                    }
                }
            }
        }
        if (str != null) {
            if (str.length() == 0) {
                str = null;
            }
        }

        if (str != null) {
            String quote = JSONObject.quote(str);
            String script = "window.spark && window.spark.insertText(" + quote + ")";
            runScript(script);
        } else {
            Toast.makeText(activity, "剪贴板是空的", Toast.LENGTH_SHORT).show();
        }
    }

    @Override // unnamed.ValueEditor
    public final void release() {
        // destroyed is set before teardown, so any later runScript returns without touching the
        // destroyed WebView. Anything thrown during teardown is ignored.
        this.destroyed = true;
        try {
            this.container.removeAllViews();
            this.webView.destroy();
        } catch (Throwable th) {
        }
    }

    /**
     * Evaluates the script without a result callback. A throw from evaluateJavascript is wrapped
     * in a Failure. When ResultUtils.exceptionOrNull yields it, a warning is logged under the
     * DouMCP tag, but only if an Xposed interface is set. Errors inside the page script are not
     * seen here, because evaluation is asynchronous.
     */
    public final void runScript(String script) {
        if (!this.destroyed) {
            Object unit;
            try {
                this.webView.evaluateJavascript(script, null);
                unit = ViewUtils.UNIT;
            } catch (Throwable th) {
                unit = new Failure(th);
            }
            Throwable error = ResultUtils.exceptionOrNull(unit);
            if (error != null) {
                String str = "Monaco 执行失败: " + error;
                XposedInterfaceWrapper xposedInterfaceWrapper = ParamUtils.xposedInterface;
                if (xposedInterfaceWrapper != null) {
                    xposedInterfaceWrapper.log(Log.WARN, "DouMCP", str);
                }
            }
        }
    }
}
