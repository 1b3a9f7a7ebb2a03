/*
 * left and right are the x positions of one span within the row.
 */
package unnamed;

/**
 * Told of each span from left to right of a row; returns whether to go on.
 */
public interface RowCallback {
    boolean onSpan(float left, float right);
}
