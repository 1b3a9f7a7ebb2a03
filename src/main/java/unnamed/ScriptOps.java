/*
 * Bundles several small callbacks into one class whose int kind picks the behaviour on each call.
 * As a pair function it turns an editor view and a cursor position into a new position for
 * vertical moves, home and end (plain or smart), document start and end, and one-step left and
 * right moves; its fallback kind boxes an Integer and a Long into an IntLongPair. As a task filter
 * it maps a user function, a config or a template variable to a derived value. As a Rhino class
 * shutter it defers to the script engine's visibility check.
 */
package unnamed;

import android.text.Selection;

import com.syneria.autospark.features.autospark.script.SparkScriptEngine;

import java.util.Collections;
import java.util.Set;

import org.mozilla.javascript.ClassShutter;

public final class ScriptOps implements PairFunction, SessionCommandHandler, TaskFilter, ClassShutter {
    /**
     * Selects the behaviour: apply handles 0 to 10 and sends any other value to the pair builder,
     * while invoke handles 14, 16 and 17 and returns UNIT for anything else.
     */
    public final int kind;

    public ScriptOps(int i) {
        this.kind = i;
    }

    public ScriptOps(LineBreakPatterns lineBreakPatterns, int i) {
        this.kind = i;
    }

    /**
     * Throws an IllegalStateException carrying the message, so it never returns normally.
     */
    public static void throwIllegalState(String message) {
        throw new IllegalStateException(message);
    }

    /**
     * Always throws IllegalStateException with the message.
     */
    public static void fail(String message) {
        throw new IllegalStateException(message);
    }

    @Override // unnamed.PairFunction
    public final Object apply(Object obj, Object obj2) {
        // Kinds 0 to 10 expect an EditorView and a CursorPosition (kind 5 ignores the position,
        // kind 4 both arguments); other argument types make the casts throw ClassCastException.
        switch (this.kind) {
            case 0: {
                EditorView editorView = (EditorView) obj;
                CursorPosition cursorPosition = (CursorPosition) obj2;
                LayoutProvider layoutProvider = editorView.layout;
                int row = layoutProvider.getRowForIndex(cursorPosition.offset);
                // The column within the current visual row is kept so the cursor lands at the same
                // slot in the target row. Example: column 7 in a row starting at 5 gives 2; if the
                // target row spans 20 to 21, min(2, 1) + 20 puts the cursor at 21.
                int columnInRow = cursorPosition.column - layoutProvider.getRowInfo(row).start;
                LineInfo rowInfo = layoutProvider.getRowInfo(editorView.rowAbove());
                int targetLine = rowInfo.line;
                int rowStart = rowInfo.start;
                return editorView.document.positions().create(targetLine, Math.min(columnInRow, rowInfo.end - rowStart) + rowStart);
            }
            case 1: {
                EditorView editorView = (EditorView) obj;
                CursorPosition cursorPosition = (CursorPosition) obj2;
                LayoutProvider layoutProvider = editorView.layout;
                int row = layoutProvider.getRowForIndex(cursorPosition.offset);
                int columnInRow = cursorPosition.column - layoutProvider.getRowInfo(row).start;
                // Same as kind 0, but the target row comes from rowBelow, and the in-row column is
                // clamped to that row's length.
                LineInfo rowInfo = layoutProvider.getRowInfo(editorView.rowBelow());
                int targetLine = rowInfo.line;
                int rowStart = rowInfo.start;
                return editorView.document.positions().create(targetLine, Math.min(columnInRow, rowInfo.end - rowStart) + rowStart);
            }
            case 2: {
                EditorView editorView = (EditorView) obj;
                CursorPosition cursorPosition = (CursorPosition) obj2;
                // Without smart home, the cursor goes straight to column 0 of its line.
                if (!editorView.options.smartHomeEnd) {
                    return editorView.document.positions().create(cursorPosition.line, 0);
                }
                CharLine charLine = editorView.document.lineAt(cursorPosition.line);
                // contentRange packs a start in the high 32 bits and an end in the low 32 bits;
                // home keeps the start.
                int contentStart = (int) (Objects2.contentRange(charLine, 0, charLine.length) >> 32);
                // Smart home toggles. If contentRange reports a start of 4, a cursor at 9 moves to
                // 4 and a cursor already at 4 moves to 0. A start equal to the line length also
                // sends it to 0.
                return (cursorPosition.column == contentStart || contentStart == editorView.document.lineAt(cursorPosition.line).length) ? editorView.document.positions().create(cursorPosition.line, 0) : editorView.document.positions().create(cursorPosition.line, contentStart);
            }
            case 3: {
                EditorView editorView = (EditorView) obj;
                CursorPosition cursorPosition = (CursorPosition) obj2;
                int lineLength = editorView.document.lineAt(cursorPosition.line).length;
                if (!editorView.options.smartHomeEnd) {
                    return editorView.document.positions().create(cursorPosition.line, lineLength);
                }
                CharLine charLine = editorView.document.lineAt(cursorPosition.line);
                // Smart end reads the low 32 bits. With an end of 9 on a 12-character line, a
                // cursor at 3 moves to 9 and one already at 9 moves to 12.
                int contentEnd = (int) (Objects2.contentRange(charLine, 0, charLine.length) & 4294967295L);
                return cursorPosition.column != contentEnd ? editorView.document.positions().create(cursorPosition.line, contentEnd) : editorView.document.positions().create(cursorPosition.line, lineLength);
            }
            case 4: {
                // The document start is built directly as a zeroed position instead of going
                // through the position factory.
                CursorPosition start = new CursorPosition();
                start.column = 0;
                start.line = 0;
                start.offset = 0;
                return start;
            }
            case 5: {
                EditorView editorView = (EditorView) obj;
                // The end position comes from the document's end marker, so no line or column
                // arithmetic happens here.
                return editorView.document.positions().createAt(editorView.document.end);
            }
            case 6: {
                EditorView editorView = (EditorView) obj;
                CursorPosition cursorPosition = (CursorPosition) obj2;
                LayoutProvider layoutProvider = editorView.layout;
                int row = layoutProvider.getRowForIndex(cursorPosition.offset);
                LineInfo rowInfo = layoutProvider.getRowInfo(row);
                // When row + 1 equals getTotalHeight there is no next row to inspect, so rowEnd
                // stays unchanged. Example: a row ending at 40 followed by a row of the same line
                // gives rowEnd 39.
                int rowEnd = rowInfo.end;
                // A row that wraps onto the next row of the same line ends one column earlier.
                boolean wrapsToNextRow = row + 1 != layoutProvider.getTotalHeight() && layoutProvider.getRowInfo(row + 1).line == rowInfo.line;
                if (wrapsToNextRow) {
                    rowEnd -= 1;
                }
                if (!editorView.options.smartHomeEnd) {
                    // Plain row home uses the row's own line and start column.
                    return editorView.document.positions().create(rowInfo.line, rowInfo.start);
                }
                // Smart row home looks for content only between the row start and rowEnd, so each
                // wrapped row has its own content start. Landing on it again, or finding it at
                // rowEnd, falls back to the row start.
                int contentStart = (int) (Objects2.contentRange(editorView.document.lineAt(cursorPosition.line), rowInfo.start, rowEnd) >> 32);
                return (cursorPosition.column == contentStart || contentStart == rowEnd) ? editorView.document.positions().create(cursorPosition.line, rowInfo.start) : editorView.document.positions().create(cursorPosition.line, contentStart);
            }
            case 7: {
                EditorView editorView = (EditorView) obj;
                CursorPosition cursorPosition = (CursorPosition) obj2;
                LayoutProvider layoutProvider = editorView.layout;
                int row = layoutProvider.getRowForIndex(cursorPosition.offset);
                LineInfo rowInfo = layoutProvider.getRowInfo(row);
                int rowEnd = rowInfo.end;
                // A row that wraps onto the next row of the same line ends one column earlier.
                boolean wrapsToNextRow = row + 1 != layoutProvider.getTotalHeight() && layoutProvider.getRowInfo(row + 1).line == rowInfo.line;
                if (wrapsToNextRow) {
                    rowEnd -= 1;
                }
                if (!editorView.options.smartHomeEnd) {
                    // Plain row end goes to rowEnd, which on a wrapped row is one column before
                    // the row boundary.
                    return editorView.document.positions().create(rowInfo.line, rowEnd);
                }
                int contentEnd = (int) (Objects2.contentRange(editorView.document.lineAt(cursorPosition.line), rowInfo.start, rowEnd) & 4294967295L);
                // A first press goes to the row's content end; a second press from there goes to
                // rowEnd.
                return cursorPosition.column != contentEnd ? editorView.document.positions().create(cursorPosition.line, contentEnd) : editorView.document.positions().create(cursorPosition.line, rowEnd);
            }
            // getUpPosition returns the line in the high 32 bits and the column in the low 32 bits.
            case 8: {
                EditorView editorView = (EditorView) obj;
                CursorPosition cursorPosition = (CursorPosition) obj2;
                // Unlike kinds 0 and 1, the layout computes the whole vertical move from the line
                // and column.
                long packed = editorView.layout.getUpPosition(cursorPosition.line, cursorPosition.column);
                return editorView.document.positions().create((int) (packed >> 32), (int) (packed & 4294967295L));
            }
            case 9: {
                EditorView editorView = (EditorView) obj;
                CursorPosition cursorPosition = (CursorPosition) obj2;
                TextModel textModel = editorView.textModel;
                // Packing and unpacking leave the line and column unchanged; the result uses the
                // same long form.
                long packed = Objects2.pack(cursorPosition.line, cursorPosition.column);
                int line = (int) (packed >> 32);
                int column = (int) (packed & 4294967295L);
                LayoutMeasurer measurer = LayoutMeasurer.forCurrentThread();
                TextContent document = textModel.document;
                // previousOffset works within the current line only, so crossing to the previous
                // line is handled below.
                int previousOffset = measurer.previousOffset(column, document.lineAt(line));
                long target;
                // At the start of a line, step back to the end of the previous line.
                if (previousOffset == column && column == 0) {
                    if (line != 0) {
                        int previousLine = line - 1;
                        target = Objects2.pack(previousLine, document.lineAt(previousLine).length);
                    } else {
                        target = 0L;
                    }
                } else {
                    target = Objects2.pack(line, previousOffset);
                }
                return editorView.document.positions().create((int) (target >> 32), (int) (target & 4294967295L));
            }
            case 10: {
                EditorView editorView = (EditorView) obj;
                CursorPosition cursorPosition = (CursorPosition) obj2;
                TextModel textModel = editorView.textModel;
                long packed = Objects2.pack(cursorPosition.line, cursorPosition.column);
                int line = (int) (packed >> 32);
                int column = (int) (4294967295L & packed);
                TextContent document = textModel.document;
                int lineLength = document.lineAt(line).length;
                LayoutMeasurer measurer = LayoutMeasurer.forCurrentThread();
                CharLine charLine = document.lineAt(line);
                // Only a slice of the line around the cursor is laid out.
                int max = Math.max(0, column - 64);
                measurer.buffer.append(charLine, max, Math.min(charLine.length, column + 65));
                // Clamping to the buffer length keeps the selection inside the slice even when
                // column lies past the line's end.
                Selection.setSelection(measurer.buffer, Math.min(column - max, measurer.buffer.length()));
                Selection.moveRight(measurer.buffer, measurer.layout);
                int nextOffset = Selection.getSelectionStart(measurer.buffer) + max;
                // The buffer and its selection are reset after the result is read, so the next use
                // of this measurer starts from an empty buffer.
                measurer.buffer.clear();
                Selection.removeSelection(measurer.buffer);
                // At the end of a line the cursor moves to column 0 of the next line, except on
                // the last line, where it stays at the line length; otherwise it takes nextOffset.
                long target = (nextOffset == lineLength && column == nextOffset) ? line + 1 == document.lines.size() ? Objects2.pack(line, lineLength) : Objects2.pack(line + 1, 0) : Objects2.pack(line, nextOffset);
                return editorView.document.positions().create((int) (target >> 32), (int) (target & 4294967295L));
            }
            default: {
                // The fallback kind only boxes its arguments: obj must be an Integer and obj2 a
                // Long, or the casts throw.
                int intValue = (Integer) obj;
                long longValue = (Long) obj2;
                IntLongPair pair = new IntLongPair();
                pair.first = intValue;
                pair.second = longValue;
                return pair;
            }
        }
    }

    @Override // unnamed.SessionCommandHandler
    public final void handle(EditorEvent editorEvent, CommandResult commandResult) {
        // Nothing to do for these commands.
    }

    @Override // unnamed.TaskFilter
    public final Object invoke(Object obj) {
        // Only kinds 14, 16 and 17 read obj; any other kind returns UNIT without touching it.
        switch (this.kind) {
            case 14:
                return SparkConfig.functionSource((UserFunction) obj);
            // Copies the config with the two set arguments set to the empty set, then drops
            // stale entries relative to the current time.
            case 16: {
                SparkConfig sparkConfig = (SparkConfig) obj;
                Set empty = Collections.emptySet();
                return SparkConfig.copy$default(sparkConfig, false, null, null, null, null, null, empty, empty, null, null, null, null, 0L, 0L, false, 32575).pruneStale(System.currentTimeMillis());
            }
            case 17: {
                TemplateVar templateVar = (TemplateVar) obj;
                return templateVar.name;
            }
            default: {
                return SparkUiFactory.UNIT;
            }
        }
    }

    @Override // org.mozilla.javascript.ClassShutter
    public final boolean visibleToScripts(String str) {
        // Rhino asks this for each Java class name a script tries to reach, and the answer comes
        // from SparkScriptEngine.isClassVisible.
        return SparkScriptEngine.isClassVisible(str);
    }
}
