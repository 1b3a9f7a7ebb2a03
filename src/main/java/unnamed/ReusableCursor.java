/*
 * Implementations need to report only a size; nothing else is required.
 */
package unnamed;

/**
 * What SortKeyComparator orders: anything that reports its size.
 */
public interface ReusableCursor {
    int size();
}
