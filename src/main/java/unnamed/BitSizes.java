/*
 * Hash-table size helpers: a shared empty control array and the all-ones mask that covers a count.
 */
package unnamed;

public abstract class BitSizes {
    /**
     * The shared control words of a table with no slots; compared by identity.
     */
    public static final long[] EMPTY_GROUP = {0x80808080808080FFL, -1L};

    /**
     * The all-ones mask that covers n, or 0 when n is not positive. For example, 5 gives 7.
     */
    public static int maskFor(int n) {
        // For 8, numberOfLeadingZeros is 28, so -1 >>> 28 gives 15.
        return n > 0 ? (-1 >>> Integer.numberOfLeadingZeros(n)) : 0;
    }
}
