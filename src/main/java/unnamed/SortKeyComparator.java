/*
 * Orders ReusableCursor objects by size in ascending order, puts null before any cursor and treats
 * two nulls as equal.
 */
package unnamed;

import java.util.Comparator;

public final class SortKeyComparator implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        ReusableCursor reusableCursor = (ReusableCursor) first;
        ReusableCursor reusableCursor2 = (ReusableCursor) second;
        if (reusableCursor == null && reusableCursor2 == null) {
            return 0;
        }
        if (reusableCursor == null) {
            return -1;
        }
        if (reusableCursor2 == null) {
            return 1;
        }
        // Integer.compare gives the sign directly, avoiding the overflow that subtracting two
        // sizes could cause.
        return Integer.compare(reusableCursor.size(), reusableCursor2.size());
    }
}
