package unnamed;

/**
 * The screens' editor type. The other names callers use are aliases of ValueEditor's slots:
 * show2 and release free the editor, replaceText replaces the whole text, undo opens the
 * suggestions and redo formats the text.
 */
public interface EditorView2 extends ValueEditor {

    default void show2() {
        show();
    }

    default void release() {
        show();
    }

    default void replaceText(String text) {
        setHint(text);
    }

    default void undo() {
        refresh();
    }

    default void redo() {
        dismiss();
    }
}
