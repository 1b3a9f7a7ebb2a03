/*
 * Paints row text range by range from the shared character buffer of its TextContext, advancing x
 * by each range's measured width.
 */
package unnamed;

import android.graphics.Canvas;

import java.util.ArrayList;

/**
 * Draws the text of rows, range by range.
 */
public final class PassLayout {
    public final TextContext context;

    public PassLayout(TextContext context) {
        this.context = context;
    }

    /**
     * Draws the ranges of one row from x and returns the width they took.
     */
    public static float layoutRow(PassLayout layout, ArrayList ranges, boolean rtl, PassRow row, Canvas canvas, float x, PassStyle style) {
        char[] chars = layout.context.content.chars;
        float width = 0.0f;
        for (int i = 0; i < ranges.size(); i++) {
            TextRange range = (TextRange) ranges.get(i);
            int count = range.end - range.start;
            // The context window equals the run itself, so shaping never looks past the range, and
            // each range is drawn with its own direction flag.
            canvas.drawTextRun(chars, range.start, count, range.start, count, x + width, row.baseline, range.rtl, style.paint);
            width += style.paint.measureText(chars, range.start, count);
        }
        return width;
    }
}
