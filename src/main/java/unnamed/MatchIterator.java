/*
 * Splits the finder's input into the index ranges between matches, where the matcher returns a
 * pair of match start and match length, or null when nothing more matches. state is -1 when the
 * next range is not yet computed, 1 when one is ready and 0 when done. hasNext and next compute
 * lazily through advance. For example, "a,b" split on ',' gives 0..0, then 2..2, then ends.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class MatchIterator implements Iterator, Range {
    public int count;
    public final EdgeFinder finder;
    public int position;
    public IndexRange range;
    public int searchFrom;
    public int state;

    public MatchIterator(EdgeFinder edgeFinder) {
        this.finder = edgeFinder;
        this.state = -1;
        int length = ((CharSequence) edgeFinder.input).length();
        this.position = RuntimeChecks.coerceIn(0, 0, length);
        this.searchFrom = this.position;
    }

    public final void advance() {
        EdgeFinder edgeFinder = this.finder;
        CharSequence charSequence = (CharSequence) edgeFinder.input;
        int i = this.searchFrom;
        if (i < 0) {
            this.state = 0;
            this.range = null;
            return;
        }
        int threshold = edgeFinder.threshold;
        // With threshold 2, the first call splits at a match and the second returns the whole
        // rest, so there are at most threshold pieces.
        if ((threshold > 0 && ++this.count >= threshold) || i > charSequence.length()) {
            this.range = new IndexRange(this.position, charSequence.length() - 1, 1);
            this.searchFrom = -1;
        } else {
            ValuePair nextMatch = (ValuePair) ((PairFunction) edgeFinder.matcher).apply(charSequence, Integer.valueOf(i));
            if (nextMatch == null) {
                this.range = new IndexRange(this.position, charSequence.length() - 1, 1);
                this.searchFrom = -1;
            } else {
                int first = ((Number) nextMatch.first).intValue();
                int intValue = ((Number) nextMatch.second).intValue();
                this.range = RuntimeChecks.until(this.position, first);
                this.position = first + intValue;
                // For an empty match, searching again from the same index would find it again
                // forever, so the search moves on by one.
                this.searchFrom = this.position + (intValue == 0 ? 1 : 0);
            }
        }
        this.state = 1;
    }

    @Override
    public final boolean hasNext() {
        if (this.state == -1) {
            advance();
        }
        return this.state == 1;
    }

    @Override
    public final Object next() {
        if (this.state == -1) {
            advance();
        }
        if (this.state == 0) {
            throw new NoSuchElementException();
        }
        IndexRange indexRange = this.range;
        indexRange.getClass();
        this.range = null;
        // Resetting to -1 makes the following hasNext or next compute a fresh range.
        this.state = -1;
        return indexRange;
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
