/*
 * Only stores the input, the limit and the matcher. Every call to iterator() builds a new
 * MatchIterator over this object, so the ranges can be walked more than once.
 */
package unnamed;

import java.util.Iterator;

/**
 * The ranges of input between the matches that matcher finds. The matcher takes the input and a
 * start index and returns a ValuePair of the match start and length, or null. A positive
 * threshold limits the number of ranges.
 */
public final class EdgeFinder implements Iterable {
    public final Object input;
    public final int threshold;
    public final Object matcher;

    public EdgeFinder(CharSequence input, int threshold, PairFunction matcher) {
        this.input = input;
        this.threshold = threshold;
        this.matcher = matcher;
    }

    @Override
    public final Iterator iterator() {
        return new MatchIterator(this);
    }
}
