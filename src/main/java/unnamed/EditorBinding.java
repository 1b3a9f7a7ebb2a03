/*
 * Bundles the text input and the code editor of one editor layout into a single object that
 * callers pass around together.
 */
package unnamed;

import android.widget.EditText;
import android.widget.LinearLayout;

public final class EditorBinding {
    public final EditText input;
    public final CodeEditor valueEditor;

    public EditorBinding(EditText input, CodeEditor valueEditor, LinearLayout root) {
        this.input = input;
        this.valueEditor = valueEditor;
    }
}
