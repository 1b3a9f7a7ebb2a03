/*
 * Holds one Span, created with the object and never replaced.
 */
package unnamed;

/**
 * A range that follows the edits of its editor (Dispatcher kind 3 moves it).
 */
public final class RangeAdjuster {
    public final Span span = new Span();
}
