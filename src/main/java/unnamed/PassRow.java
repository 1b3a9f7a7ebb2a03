/*
 * A mutable holder of a line index and a baseline y, rewritten for each row.
 */
package unnamed;

/**
 * A row being drawn: its line and the y of its text baseline.
 */
public final class PassRow {
    public int line;
    public float baseline;
}
