package unnamed;

/**
 * Code editor of the edit screens: the Monaco page (InlineEditor) or the native widget
 * (TextEditorBridge).
 */
public interface CodeEditor extends ValueEditor {
}
