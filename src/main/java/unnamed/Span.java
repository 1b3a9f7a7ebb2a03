package unnamed;

/**
 * A range of char indexes.
 */
public final class Span {
    public int start;
    public int end;
}
