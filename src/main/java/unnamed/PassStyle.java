/*
 * Bundles the one paint that both draws and measures a row's text.
 */
package unnamed;

/**
 * How a row's text is drawn.
 */
public final class PassStyle {
    public final TextMeasurePaint paint;

    public PassStyle(TextMeasurePaint paint) {
        this.paint = paint;
    }
}
