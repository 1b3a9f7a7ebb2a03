package unnamed;

import android.widget.EditText;
import android.widget.LinearLayout;

public final class EditorBinding {
    public final EditText input;
    public final CodeEditor binding;

    /**
     * The root layout is accepted but not kept.
     */
    public EditorBinding(EditText input, CodeEditor binding, LinearLayout root) {
        this.input = input;
        this.binding = binding;
    }
}
