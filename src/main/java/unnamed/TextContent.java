package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The text of an editor as lines. The TextView's Editable holds the text; this object watches it,
 * keeps a copy split into CharLines and tells its EditorCallbacks of every change. The mutators
 * write to the Editable, so every change, whoever makes it, goes the same way.
 */
public final class TextContent implements TextWatcher {
    public final TextView view;
    /**
     * One CharLine per line; lines.size() is the line count, and there is always at least one.
     */
    public final List lines = new ArrayList();
    public int[] lineStarts = {0};
    /**
     * The text length under two names; size is 0 only for an empty text.
     */
    public int size;
    public int end;
    public int batchDepth;
    /**
     * The editor's TextModel, once an editor shows this text.
     */
    public Object selection;
    /**
     * Counts changes, so that a reader on another thread can tell the text changed under it.
     */
    public volatile int version;
    public final ArrayList callbacks = new ArrayList();
    public final Positions positions = new Positions();
    public final EditorState editorState = new EditorState();
    public int removedStartLine;
    public int removedStartColumn;
    public int removedEndLine;
    public int removedEndColumn;
    public StringBuilder removed;

    public TextContent(TextView view) {
        this.view = view;
        this.lines.add(new CharLine("", 0, 0));
    }

    public final void register(EditorCallback callback) {
        this.callbacks.add(callback);
    }

    public final int length() {
        return this.end;
    }

    /**
     * The char at a global index; the end of each line but the last reads as '\n'.
     */
    public final char charAt(int index) {
        int line = lineOf(index);
        CharLine charLine = (CharLine) this.lines.get(line);
        int column = index - this.lineStarts[line];
        return column < charLine.length ? charLine.chars[column] : '\n';
    }

    public final String getLine(int line) {
        return this.lines.get(line).toString();
    }

    public final CharLine lineAt(int line) {
        return (CharLine) this.lines.get(line);
    }

    public final Positions positions() {
        return this.positions;
    }

    public final EditorState getEditorState() {
        return this.editorState;
    }

    public final int indexOf(int line, int column) {
        return this.lineStarts[line] + column;
    }

    /**
     * The line holding the global index, by binary search over the line starts.
     */
    public final int lineOf(int index) {
        int[] starts = this.lineStarts;
        int low = 0;
        int high = this.lines.size() - 1;
        while (low < high) {
            int mid = (low + high + 1) >>> 1;
            if (starts[mid] <= index) {
                low = mid;
            } else {
                high = mid - 1;
            }
        }
        return low;
    }

    public final void fill(CursorPosition position, int index) {
        int line = lineOf(index);
        position.line = line;
        position.column = index - this.lineStarts[line];
        position.offset = index;
        position.position = index;
    }

    public final void insert(int line, int column, CharSequence text) {
        editable().insert(indexOf(line, column), text);
    }

    public final void delete(int startLine, int startColumn, int endLine, int endColumn) {
        editable().delete(indexOf(startLine, startColumn), indexOf(endLine, endColumn));
    }

    public final void replace(int start, int end, CharSequence text) {
        editable().replace(start, end, text);
    }

    public final Editable editable() {
        return this.view.getEditableText();
    }

    @Override // android.text.TextWatcher
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        int startLine = lineOf(start);
        int endLine = lineOf(start + count);
        this.removedStartLine = startLine;
        this.removedStartColumn = start - this.lineStarts[startLine];
        this.removedEndLine = endLine;
        this.removedEndColumn = start + count - this.lineStarts[endLine];
        this.removed = new StringBuilder(s.subSequence(start, start + count));
    }

    @Override // android.text.TextWatcher
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        int startLine = this.removedStartLine;
        int endLine = this.removedEndLine;
        // The changed lines run from the start of the first touched line to the end of the last
        // one; their text after the change is cut into lines again.
        int regionStart = this.lineStarts[startLine];
        int regionEnd = start + count + (lineAt(endLine).length - this.removedEndColumn);
        ArrayList newLines = new ArrayList();
        int lineStart = regionStart;
        for (int i = regionStart; i < regionEnd; i++) {
            if (s.charAt(i) == '\n') {
                newLines.add(new CharLine(s, lineStart, i));
                lineStart = i + 1;
            }
        }
        newLines.add(new CharLine(s, lineStart, regionEnd));
        List changed = this.lines.subList(startLine, endLine + 1);
        changed.clear();
        changed.addAll(newLines);
        int lineCount = this.lines.size();
        int[] starts = new int[lineCount];
        int index = 0;
        for (int i = 0; i < lineCount; i++) {
            starts[i] = index;
            index += ((CharLine) this.lines.get(i)).length + 1;
        }
        this.lineStarts = starts;
        this.end = s.length();
        this.size = this.end;
        this.version++;
        if (before == 0 && count == 0) {
            return;
        }
        if (before > 0 && count > 0) {
            for (int i = 0; i < callbacks.size(); i++) {
                ((EditorCallback) callbacks.get(i)).onBegin(this);
            }
        }
        int startColumn = this.removedStartColumn;
        if (before > 0) {
            for (int i = 0; i < callbacks.size(); i++) {
                ((EditorCallback) callbacks.get(i)).afterDelete(this, startLine, startColumn, endLine, this.removedEndColumn, this.removed);
            }
        }
        if (count > 0) {
            int insertEndLine = lineOf(start + count);
            int insertEndColumn = start + count - starts[insertEndLine];
            CharSequence inserted = s.subSequence(start, start + count).toString();
            for (int i = 0; i < callbacks.size(); i++) {
                ((EditorCallback) callbacks.get(i)).afterInsert(this, startLine, startColumn, insertEndLine, insertEndColumn, inserted);
            }
        }
        for (int i = 0; i < callbacks.size(); i++) {
            ((EditorCallback) callbacks.get(i)).onEnd(this);
        }
    }

    @Override // android.text.TextWatcher
    public final void afterTextChanged(Editable s) {
    }

    /**
     * Makes positions of this text.
     */
    public final class Positions {
        public final CursorPosition create(int line, int column) {
            CursorPosition position = new CursorPosition();
            position.line = line;
            position.column = column;
            position.offset = indexOf(line, column);
            position.position = position.offset;
            return position;
        }

        public final CursorPosition createAt(int index) {
            CursorPosition position = new CursorPosition();
            fill(position, index);
            return position;
        }
    }

    /**
     * The state of the editor showing this text, as undo entries remember it.
     */
    public final class EditorState {
        /**
         * A memo of the selection: provider is its left end and extra its right end.
         */
        public final ViewExtras getExtras() {
            TextModel model = (TextModel) selection;
            ViewExtras memo = new ViewExtras();
            memo.provider = model.start.copy();
            memo.extra = model.end.copy();
            return memo;
        }
    }
}
