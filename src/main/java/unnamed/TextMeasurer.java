package unnamed;

/**
 * Measures text with a paint.
 */
public final class TextMeasurer {
    public final float measure(CharSequence text, int start, int end, TextMeasurePaint paint) {
        return paint.measureText(text, start, end);
    }
}
