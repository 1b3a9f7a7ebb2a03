package unnamed;

import android.app.Activity;
import android.view.View;

import java.util.List;

/**
 * The native script editor as the screens use it, the twin of InlineEditor.
 */
public final class TextEditorBridge implements CodeEditor, EditorCallback {
    public final Activity activity;
    public final EditorView editor;
    public TaskFilter changeListener;

    public TextEditorBridge(Activity activity, SparkConfig config) {
        this.activity = activity;
        this.editor = new EditorView(activity);
        this.editor.completion.provider = new ScriptCompletionProvider(config.functions);
        // The context menu: select all, copy, cut and paste.
        this.editor.eventBus.subscribe(MenuEvent.class, new Dispatcher(2, this));
        this.editor.text.register(this);
    }

    @Override // unnamed.ValueEditor
    public final View getView() {
        return this.editor;
    }

    @Override // unnamed.ValueEditor
    public final String getText() {
        return this.editor.getText().toString();
    }

    /**
     * Replaces the whole text.
     */
    @Override // unnamed.ValueEditor
    public final void replaceText(String value) {
        this.editor.setAllText(value);
    }

    /**
     * Inserts at the caret; empty text is ignored.
     */
    @Override // unnamed.ValueEditor
    public final void insertText(String value) {
        if (value.length() == 0) {
            return;
        }
        this.editor.insertAtCaret(value);
    }

    @Override // unnamed.ValueEditor
    public final void bindItems(SparkConfig config, List items) {
        this.editor.completion.provider = new ScriptCompletionProvider(config.functions);
    }

    /**
     * Compact mode for small row editors: smaller text that wraps instead of scrolling sideways.
     */
    @Override // unnamed.ValueEditor
    public final void setCompact(boolean compact) {
        editor.setTextSize(compact ? 12.0f : 14.0f);
        editor.setHorizontallyScrolling(!compact);
        editor.refreshLayout();
    }

    /**
     * Opens completion at the caret.
     */
    @Override // unnamed.ValueEditor
    public final void showSuggestions() {
        this.editor.requestFocus();
        this.editor.completion.show();
    }

    /**
     * Formats the text: every line is indented by its depth of open brackets, tabSize spaces a
     * level, and a line that starts with a closing bracket sits one level out. Brackets inside
     * quotes and after // do not count. One undo step reverts it.
     */
    @Override // unnamed.ValueEditor
    public final void format() {
        TextContent text = editor.text;
        StringBuilder formatted = new StringBuilder();
        int depth = 0;
        for (int i = 0; i < text.lines.size(); i++) {
            String line = text.getLine(i).trim();
            int level = depth;
            if (line.length() > 0 && "}])".indexOf(line.charAt(0)) >= 0) {
                level--;
            }
            if (i > 0) {
                formatted.append('\n');
            }
            if (line.length() > 0) {
                for (int j = 0; j < Math.max(0, level) * editor.options.tabSize; j++) {
                    formatted.append(' ');
                }
                formatted.append(line);
            }
            char quote = 0;
            for (int j = 0; j < line.length(); j++) {
                char c = line.charAt(j);
                if (quote != 0) {
                    if (c == '\\') {
                        j++;
                    } else if (c == quote) {
                        quote = 0;
                    }
                } else if (c == '"' || c == '\'' || c == '`') {
                    quote = c;
                } else if (c == '/' && j + 1 < line.length() && line.charAt(j + 1) == '/') {
                    break;
                } else if ("{[(".indexOf(c) >= 0) {
                    depth++;
                } else if ("}])".indexOf(c) >= 0) {
                    depth = Math.max(0, depth - 1);
                }
            }
        }
        if (formatted.toString().contentEquals(editor.getText())) {
            return;
        }
        CursorPosition caret = editor.textModel.end.copy();
        text.replace(0, text.end, formatted);
        int line = Math.min(caret.line, text.lines.size() - 1);
        editor.setSelection(text.indexOf(line, Math.min(caret.column, text.lineAt(line).length)));
    }

    /**
     * Releases the editor: completion is switched off and the editor reports no more events.
     */
    @Override // unnamed.ValueEditor
    public final void release() {
        new PopupKeyListener(this.editor.completion, 5).handle(null, null);
        this.editor.eventBus.active = false;
    }

    @Override // unnamed.ValueEditor
    public final void setChangeListener(TaskFilter listener) {
        this.changeListener = listener;
    }

    @Override // unnamed.EditorCallback
    public final void onBegin(TextContent textContent) {
    }

    @Override // unnamed.EditorCallback
    public final void afterInsert(TextContent textContent, int startLine, int startColumn, int endLine, int endColumn, CharSequence text) {
    }

    @Override // unnamed.EditorCallback
    public final void afterDelete(TextContent textContent, int startLine, int startColumn, int endLine, int endColumn, StringBuilder text) {
    }

    /**
     * Every change ends here: the listener gets the new text.
     */
    @Override // unnamed.EditorCallback
    public final void onEnd(TextContent textContent) {
        if (this.changeListener != null) {
            this.changeListener.invoke(getText());
        }
    }
}
