/*
 * Posted page callbacks for an InlineEditor, each tagged with a kind. run() checks destroyed first
 * because the editor can be torn down between posting and running. The ready kind flushes values
 * buffered in the editor's pending fields while the page loaded, and the menu kind routes the
 * user's choice back through onClick on this same object.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;

import org.json.JSONObject;

/**
 * A page event run on the UI thread, chosen by kind: 0 menu request, 1 ready, 2 blur, 3 paste
 * request, 4 focus. Nothing runs once the editor is destroyed. The menu's choices come back to
 * onClick.
 */
public final class EditorActionTask implements Runnable, DialogInterface.OnClickListener {
    public final InlineEditor host;
    public final int kind;

    public EditorActionTask(InlineEditor host, int kind) {
        this.host = host;
        this.kind = kind;
    }

    @Override
    public final void run() {
        InlineEditor editor = this.host;
        if (editor.destroyed) {
            return;
        }
        switch (this.kind) {
            case 0:
                // This task is the dialog's click listener, so the order of these labels must
                // match the indexes handled in onClick.
                new AlertDialog.Builder(editor.activity).setItems(new String[]{"粘贴", "补全", "格式化"}, this).show();
                return;
            case 1:
                // Everything asked for before the page was ready is sent now, text first.
                editor.ready = true;
                // Each pending value is cleared once it has been sent, so a later ready event does
                // not send it again.
                if (editor.pendingText != null) {
                    editor.replaceText(editor.pendingText);
                    editor.pendingText = null;
                }
                if (editor.pendingTypes != null) {
                    // JSONObject.quote turns the types into a quoted, escaped JavaScript string
                    // literal. The window.spark guard makes the script do nothing when the page
                    // has not defined that object.
                    editor.runScript("window.spark && window.spark.setTypes(" + JSONObject.quote(editor.pendingTypes) + ")");
                    editor.pendingTypes = null;
                }
                if (editor.pendingCompact != null) {
                    // pendingCompact is a Boolean so that null can mean no request was made.
                    editor.setCompact(editor.pendingCompact.booleanValue());
                    editor.pendingCompact = null;
                }
                return;
            case 2:
                // Only a blur inside the page hides the keyboard; a native field that took the
                // focus keeps it.
                if (editor.webView.hasFocus()) {
                    InputMethodManager imm = inputMethodManager(editor);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(editor.webView.getWindowToken(), 0);
                    }
                }
                return;
            case 3:
                editor.pasteFromClipboard();
                return;
            // Covers kind 4 and any kind not listed above.
            default:
                editor.webView.requestFocus();
                InputMethodManager imm = inputMethodManager(editor);
                if (imm != null) {
                    // SHOW_IMPLICIT asks for the keyboard without marking it as explicitly
                    // requested by the user.
                    imm.showSoftInput(editor.webView, InputMethodManager.SHOW_IMPLICIT);
                }
                return;
        }
    }

    /** The menu's choices: 0 paste, 1 suggestions, 2 format. */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        InlineEditor editor = this.host;
        if (which == 0) {
            editor.pasteFromClipboard();
        } else if (which == 1) {
            editor.showSuggestions();
        } else {
            editor.format();
        }
    }

    private static InputMethodManager inputMethodManager(InlineEditor editor) {
        Object service = editor.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Returns null when the service is missing or of another type, and the callers then skip
        // the keyboard call.
        return service instanceof InputMethodManager ? (InputMethodManager) service : null;
    }
}
