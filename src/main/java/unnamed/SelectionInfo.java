package unnamed;

/**
 * What the text-action bar asks of an editor: the text length, and the depth of the batch edit
 * under way (0 when none).
 */
public final class SelectionInfo {
    public int length;
    public int batchDepth;
}
