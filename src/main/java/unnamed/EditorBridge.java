/*
 * Receives callbacks from the editor page's JavaScript and hands each one to the InlineEditor as a
 * task. JavaScript interface methods run on a background thread, not the UI thread. Change, ready,
 * focus and blur are posted to the editor's container view. Copy, paste and menu requests go
 * through the activity's runOnUiThread. Each event is identified by the numeric code given to
 * EditorTextTask or EditorActionTask.
 */
package unnamed;

import android.webkit.JavascriptInterface;

public final class EditorBridge {
    public final InlineEditor host;

    public EditorBridge(InlineEditor host) {
        this.host = host;
    }

    @JavascriptInterface
    public final void onChange(String text) {
        // getClass() works as a null check. A null text from the page throws here on the bridge
        // thread rather than inside the posted task.
        text.getClass();
        InlineEditor inlineEditor = this.host;
        inlineEditor.container.post(new EditorTextTask(inlineEditor, text, 0));
    }

    @JavascriptInterface
    public final void onReady() {
        InlineEditor inlineEditor = this.host;
        inlineEditor.container.post(new EditorActionTask(inlineEditor, 1));
    }

    @JavascriptInterface
    public final void onFocus() {
        InlineEditor inlineEditor = this.host;
        inlineEditor.container.post(new EditorActionTask(inlineEditor, 4));
    }

    @JavascriptInterface
    public final void onBlur() {
        InlineEditor inlineEditor = this.host;
        inlineEditor.container.post(new EditorActionTask(inlineEditor, 2));
    }

    @JavascriptInterface
    public final void onCopy(String text) {
        text.getClass();
        InlineEditor inlineEditor = this.host;
        inlineEditor.activity.runOnUiThread(new EditorTextTask(inlineEditor, text, 1));
    }

    @JavascriptInterface
    public final void onPasteRequest() {
        InlineEditor inlineEditor = this.host;
        inlineEditor.activity.runOnUiThread(new EditorActionTask(inlineEditor, 3));
    }

    @JavascriptInterface
    public final void onMenuRequest() {
        InlineEditor inlineEditor = this.host;
        inlineEditor.activity.runOnUiThread(new EditorActionTask(inlineEditor, 0));
    }
}
