/*
 * Wraps an EditorView in a Tracker that reports whether input-method composition is in progress,
 * read from the composing span in the editor's text.
 */
package unnamed;

import android.view.inputmethod.BaseInputConnection;

/**
 * The editor's input-method side; stateTracker tells whether the input method is composing text.
 */
public final class InputHelper {
    public final Tracker stateTracker;

    public InputHelper(EditorView editor) {
        this.stateTracker = new Tracker(editor);
    }

    public static final class Tracker {
        public final EditorView editor;

        public Tracker(EditorView editor) {
            this.editor = editor;
        }

        /**
         * Whether the text holds a composing region of the input method.
         */
        public final boolean isComposing() {
            // getComposingSpanStart returns -1 when no composing span is set, so any other value
            // means a composing region exists.
            return BaseInputConnection.getComposingSpanStart(this.editor.getText()) != -1;
        }
    }
}
