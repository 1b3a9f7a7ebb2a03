package unnamed;

public final class RowWidthTracker {
    public final int[] widths;

    public int count;

    public int maxWidth;

    public RowWidthTracker nextSibling;

    public final IntRope config;

    public RowWidthTracker(IntRope config) {
        this.config = config;
        // Capacity is the rope's maxLeafSize plus 5 spare slots. count must stay within
        // widths.length.
        this.widths = new int[config.maxLeafSize + 5];
        this.count = 0;
    }

    /**
     * Rescans the first count entries. The result is 0 when count is 0 or all widths are negative.
     */
    public final void updateMaxWidth() {
        int currentMax = 0;
        for (int i = 0; i < this.count; i++) {
            currentMax = Math.max(currentMax, this.widths[i]);
        }
        this.maxWidth = currentMax;
    }
}
