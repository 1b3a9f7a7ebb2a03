/*
 * A mutable row record: the numeric fields start at zero and empty starts true.
 */
package unnamed;

/**
 * One row of the layout: columns start to end of line, and its width. A new one is empty until a
 * range is put on it.
 */
public final class LineInfo {
    public int line;
    public int start;
    public int end;
    public float width;
    public boolean empty = true;
}
