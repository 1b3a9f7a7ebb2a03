/*
 * A final IntProgression that passes its bounds and step straight to the superclass.
 */
package unnamed;

/**
 * The progression from first to last by step, both ends included.
 */
public final class IndexRange extends IntProgression {
    public IndexRange(int first, int last, int step) {
        super(first, last, step);
    }
}
