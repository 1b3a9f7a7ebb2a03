/*
 * A plain mutable int-long pair with an empty Companion singleton; both fields start at 0.
 */
package unnamed;

/**
 * A mutable pair of an int and a long.
 */
public final class IntLongPair {
    public static final Companion Companion = new Companion();
    public int first;
    public long second;

    public static final class Companion {
    }
}
