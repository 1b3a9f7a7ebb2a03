/*
 * An immutable pair of strings: one opening symbol and its matching close.
 */
package unnamed;

/**
 * A pair of symbols typed together, such as ( and ): typing open also inserts close.
 */
public final class AutoClosePair {
    public final String open;
    public final String close;

    public AutoClosePair(String open, String close) {
        this.open = open;
        this.close = close;
    }
}
