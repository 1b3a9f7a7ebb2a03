/*
 * Maps a small integer kind to one of the platform's text context-menu ids and passes it to the
 * bridge's editor, so a menu item can run as an ActionTask. The editor is read from the bridge
 * each time execute runs, not at construction.
 */
package unnamed;

/**
 * A context-menu command on the editor of a TextEditorBridge: kind 0 paste, 1 copy, 2 cut, 3
 * select all.
 */
public final class MenuAction implements ActionTask {
    public final TextEditorBridge bridge;
    public final int kind;

    public MenuAction(TextEditorBridge bridge, int kind) {
        this.bridge = bridge;
        this.kind = kind;
    }

    @Override // unnamed.ActionTask
    public final Object execute() {
        EditorView editor = this.bridge.editor;
        switch (this.kind) {
            case 0:
                editor.onTextContextMenuItem(android.R.id.paste);
                break;
            case 1:
                editor.onTextContextMenuItem(android.R.id.copy);
                break;
            case 2:
                editor.onTextContextMenuItem(android.R.id.cut);
                break;
            // Any kind other than 0, 1 or 2, negative ones included, lands here and selects all.
            default:
                editor.onTextContextMenuItem(android.R.id.selectAll);
                break;
        }
        return SparkUiFactory.UNIT;
    }
}
