/*
 * Delivers text from the page on the UI thread. Kind 0 stores the text in the editor and forwards
 * it to the change listener; any other kind puts it on the clipboard.
 */
package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

/**
 * A page event that carries text, run on the UI thread: kind 0 the text changed, kind 1 the user
 * copied it. Nothing runs once the editor is destroyed.
 */
public final class EditorTextTask implements Runnable {
    public final InlineEditor host;
    public final String text;
    public final int kind;

    public EditorTextTask(InlineEditor host, String text, int kind) {
        this.host = host;
        this.text = text;
        this.kind = kind;
    }

    @Override
    public final void run() {
        InlineEditor editor = this.host;
        if (editor.destroyed) {
            return;
        }
        if (this.kind == 0) {
            // The text is stored before the listener runs, so the listener already sees the
            // editor's text updated.
            editor.text = this.text;
            TaskFilter listener = editor.changeListener;
            if (listener != null) {
                listener.invoke(this.text);
            }
            return;
        }
        Object service = editor.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        if (service instanceof ClipboardManager) {
            ((ClipboardManager) service).setPrimaryClip(ClipData.newPlainText("code", this.text));
            Toast.makeText(editor.activity, "已复制", Toast.LENGTH_SHORT).show();
        }
    }
}
