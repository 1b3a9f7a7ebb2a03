package unnamed;

/**
 * Chars start to end of a line, all of one direction.
 */
public final class TextRange {
    public int start;
    public int end;
    public boolean rtl;
}
