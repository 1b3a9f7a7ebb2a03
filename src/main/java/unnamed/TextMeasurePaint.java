package unnamed;

import android.graphics.Paint;

/**
 * A text paint that knows the width of one space and measures runs char by char.
 */
public final class TextMeasurePaint extends Paint {
    public float charWidth;

    public TextMeasurePaint(Paint paint) {
        super(paint);
        this.charWidth = measureText(" ");
    }

    /**
     * Widths of count chars from start, within the context run; each char's advance goes to
     * advances from advancesIndex. Returns the total.
     */
    public final float measure(char[] text, int start, int count, int contextStart, int contextCount, boolean rtl, float[] advances, int advancesIndex) {
        return getTextRunAdvances(text, start, count, contextStart, contextCount, rtl, advances, advancesIndex);
    }
}
