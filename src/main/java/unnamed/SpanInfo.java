package unnamed;

/**
 * The rows a line is laid out on: rowCount rows from firstRow.
 */
public final class SpanInfo {
    public int line;
    public int firstRow;
    public int rowCount;
}
