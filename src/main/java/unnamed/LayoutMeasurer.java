/*
 * Each thread lazily gets one LayoutMeasurer from a ThreadLocal. previousOffset copies a window of
 * the line into that thread's buffer and places the selection in it. It then lets
 * Selection.moveLeft step the selection by the platform's rules on the DynamicLayout, and empties
 * the buffer for the next call.
 */
package unnamed;

import android.text.DynamicLayout;
import android.text.Layout;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;

/**
 * Steps the caret over whole graphemes (surrogate pairs, combining marks, emoji) the way the
 * platform does, on a small per-thread layout.
 */
public final class LayoutMeasurer {
    public static final ThreadLocal instances = new ThreadLocal();
    public final SpannableStringBuilder buffer = new SpannableStringBuilder();
    /**
     * The very large width keeps the window's text from wrapping onto further rows.
     */
    public final Layout layout = DynamicLayout.Builder.obtain(this.buffer, new TextPaint(), Integer.MAX_VALUE / 2).build();

    public static LayoutMeasurer forCurrentThread() {
        LayoutMeasurer measurer = (LayoutMeasurer) instances.get();
        if (measurer == null) {
            measurer = new LayoutMeasurer();
            instances.set(measurer);
        }
        return measurer;
    }

    /**
     * The column one caret step left of column. Only 64 chars either side are laid out.
     */
    public final int previousOffset(int column, CharLine line) {
        // Example: column 100 copies columns 36 up to 165 (capped at line.length) and puts the
        // selection at 64 in the window. The result then adds from back.
        int from = Math.max(0, column - 64);
        this.buffer.append(line, from, Math.min(line.length, column + 65));
        // The min keeps the selection inside the buffer when the copied window is shorter than
        // column - from.
        Selection.setSelection(this.buffer, Math.min(column - from, this.buffer.length()));
        Selection.moveLeft(this.buffer, this.layout);
        int previous = Selection.getSelectionStart(this.buffer) + from;
        // Clearing the text and the selection leaves the per-thread buffer empty, which the next
        // call's append relies on.
        this.buffer.clear();
        Selection.removeSelection(this.buffer);
        return previous;
    }
}
