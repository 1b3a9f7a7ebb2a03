/*
 * Describes an arithmetic int sequence by first, last and a non-zero step, and normalises last at
 * construction so it is the final value actually reached. Iteration is delegated to
 * IntRangeIterator, and equality treats every empty progression as equal.
 */
package unnamed;

import java.util.Iterator;

public class IntProgression implements Iterable, Range {
    public static final IntProgression EMPTY = new IntProgression(1, 0, 1);
    public final int first;
    public final int last;
    public final int step;

    public IntProgression(int first, int last, int step) {

        // A step of zero would never advance, and Integer.MIN_VALUE cannot be negated, which the
        // negative-step branch does.
        if (step == 0) {
            ValueFunction.throwIllegalArgumentMessage("Step must be non-zero.");
            throw null;
        } else if (step == Integer.MIN_VALUE) {
            ValueFunction.throwIllegalArgumentMessage("Step must be greater than Int.MIN_VALUE to avoid overflow on negation.");
            throw null;
        } else {
            this.first = first;
            // Align last so that it is reachable from first by whole steps
            if (step > 0) {
                // Ranges with first >= last are left as given. Example: first 0, last 10, step 3
                // gives lastMod 1, firstMod 0 and diff 1, so last becomes 9 and the values are 0,
                // 3, 6, 9.
                if (first < last) {
                    int lastMod = last % step;
                    if (lastMod < 0) {
                        lastMod += step;
                    }

                    int firstMod = first % step;
                    if (firstMod < 0) {
                        firstMod += step;
                    }

                    int diff = (lastMod - firstMod) % step;
                    last -= diff < 0 ? diff + step : diff;
                }
            } else {
                if (step >= 0) {
                    ValueFunction.throwIllegalArgumentMessage("Step is zero.");
                    throw null;
                }

                // Example: first 10, last 0, step -3 gives firstMod 1, lastMod 0 and diff 1, so
                // last rises to 1 and the values are 10, 7, 4, 1.
                if (first > last) {
                    int negStep = -step;
                    int firstMod = first % negStep;
                    if (firstMod < 0) {
                        firstMod += negStep;
                    }

                    int lastMod = last % negStep;
                    if (lastMod < 0) {
                        lastMod += negStep;
                    }

                    int diff = (firstMod - lastMod) % negStep;
                    last += diff < 0 ? diff + negStep : diff;
                }
            }

            this.last = last;
            this.step = step;
        }
    }

    @Override
    public final Iterator iterator() {
        return new IntRangeIterator(this.first, this.last, this.step);
    }

    public final boolean isEmpty() {
        // Empty when first lies past last in the step's direction; EMPTY, built as (1, 0, 1), is
        // one such case.
        return this.step > 0 ? this.first > this.last : this.first < this.last;
    }

    @Override
    public final boolean equals(Object other) {
        if (other instanceof IntProgression) {
            // Any two empty progressions are equal regardless of their bounds, which agrees with
            // the shared hashCode of -1 below.
            if (isEmpty() && ((IntProgression) other).isEmpty()) {
                return true;
            } else {
                IntProgression elem = (IntProgression) other;
                return this.first == elem.first && this.last == elem.last && this.step == elem.step;
            }
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        return isEmpty() ? -1 : ((this.first * 31 + this.last) * 31 + this.step);
    }

    @Override
    public final String toString() {
        // Shows only the bounds, so progressions that differ only in step print alike, for example
        // 0..9.
        return this.first + ".." + this.last;
    }
}
