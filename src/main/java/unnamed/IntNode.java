/*
 * A leaf of an IntRope: a fixed-size int array with a used count, a cached maximum and a link to
 * the next leaf.
 */
package unnamed;

public final class IntNode {
    public final int[] values;

    public int size;

    public int maxValue;

    public IntNode next;

    public final IntRope rope;

    public IntNode(IntRope rope) {
        this.rope = rope;
        // Capacity is the rope's maxLeafSize plus 5 spare slots. size must stay within
        // values.length.
        this.values = new int[rope.maxLeafSize + 5];
        this.size = 0;
    }

    /**
     * Rescans the first size entries. The result is 0 when size is 0 or all values are negative.
     */
    public final void recomputeMax() {
        // Example: size 3 with values {3, 9, 4} sets maxValue to 9; entries past size are ignored.
        int currentMax = 0;
        for (int i = 0; i < this.size; i++) {
            currentMax = Math.max(currentMax, this.values[i]);
        }
        this.maxValue = currentMax;
    }
}
