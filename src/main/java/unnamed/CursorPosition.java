/*
 * Mutable text position. copy() gives an independent object, so a caller can keep a position, for
 * example in a selection event, while the original goes on changing.
 */
package unnamed;

/**
 * A place in the text: line and column, plus the char index under two names (offset and
 * position hold the same value).
 */
public final class CursorPosition {
    public int line;
    public int column;
    public int offset;
    public int position;

    public CursorPosition() {
    }

    public final CursorPosition copy() {
        // All four fields are copied as they are, so offset and position stay equal in the copy.
        CursorPosition copy = new CursorPosition();
        copy.line = this.line;
        copy.column = this.column;
        copy.offset = this.offset;
        copy.position = this.position;
        return copy;
    }

    /**
     * A copy, like copy().
     */
    public final CursorPosition getPosition() {
        return copy();
    }
}
