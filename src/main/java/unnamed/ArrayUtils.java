/*
 * Static array helpers built on System.arraycopy and java.util.Arrays. Each helper first calls
 * getClass on its arrays, so a null array throws NullPointerException before anything is copied.
 */
package unnamed;

import java.util.Arrays;

import kotlin.collections.CollectionsKt;

/**
 * Array helpers, and the capacity for a list built from an iterable: its size if it is a
 * collection, otherwise 10.
 */
public abstract class ArrayUtils {
    public static int collectionSizeOrDefault(Iterable iterable) {
        return CollectionsKt.collectionSizeOrDefault(iterable, 10);
    }

    /**
     * Copies src[srcFrom, srcTo) to out at dstOffset. For example, 2 to 5 copies 3 elements.
     */
    public static void copyInts(int[] src, int[] out, int dstOffset, int srcFrom, int srcTo) {
        src.getClass();
        out.getClass();
        System.arraycopy(src, srcFrom, out, dstOffset, srcTo - srcFrom);
    }

    /**
     * Uses the same range rule as copyInts. When source and target are the same array and the
     * ranges overlap, System.arraycopy still copies correctly.
     */
    public static void copyObjects(Object[] src, Object[] out, int dstOffset, int srcFrom, int srcTo) {
        src.getClass();
        out.getClass();
        System.arraycopy(src, srcFrom, out, dstOffset, srcTo - srcFrom);
    }

    /**
     * Returns src[fromIndex, toIndex) as a new array. For a length-4 array, 1 to 3 gives two
     * elements.
     */
    public static Object[] copyRangeObjects(Object[] src, int fromIndex, int toIndex) {
        src.getClass();
        int sizeFromArray = src.length;
        // Only the upper bound gets this message. Other range errors come from Arrays.copyOfRange.
        if (toIndex > sizeFromArray) {
            throw new IndexOutOfBoundsException("toIndex (" + toIndex + ") is greater than size (" + sizeFromArray + ").");
        }
        Object[] copyOfRange = Arrays.copyOfRange(src, fromIndex, toIndex);
        copyOfRange.getClass();
        return copyOfRange;
    }

    /**
     * An empty array returns with nothing written.
     */
    public static void fillWithSentinel(long[] dst) {
        int len = dst.length;
        dst.getClass();
        // Every slot gets the same fixed constant.
        Arrays.fill(dst, 0, len, -9187201950435737472L);
    }

    public static Object getOrNull(Object[] elements, int index) {
        // Negative or too-large indexes return null instead of throwing.
        if (index >= 0 && index < elements.length) {
            return elements[index];
        }
        return null;
    }
}
