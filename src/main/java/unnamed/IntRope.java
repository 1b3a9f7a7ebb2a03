/*
 * Stores a growable list of ints as a singly linked chain of leaves starting at rootLeaf, each
 * leaf also tracking its largest value. seek turns an absolute index into cachedLeaf plus
 * leafOffset, walking from the root or from the nearest cached finger. insert, get and set read
 * that pair right after calling seek. Inserts split a leaf once it passes maxLeafSize, removals
 * put emptied leaves into recycledNodes for later splits, and both discard fingers whose start may
 * have moved.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.locks.ReentrantLock;

public final class IntRope {
    public IntNode cachedLeaf;
    public int leafOffset;
    public int modCount;
    public final ReentrantLock lock = new ReentrantLock();
    public final ArrayList recycledNodes = new ArrayList();
    public final int maxLeafSize = 1000;
    public int scratchA;
    public int scratchB;
    public int totalSize = 0;
    public IntNode rootLeaf = new IntNode(this);
    public final ArrayList fingers = new ArrayList(10);

    public final void insert(int i, int i2) {
        // Position totalSize is allowed and appends; if the bounds helper returns instead of
        // throwing, nothing is inserted.
        if (i < 0 || i > this.totalSize) {
            ValueFunction.throwIndexOutOfBounds(i, this.totalSize);
            return;
        }
        seek(i);
        int i3 = 0;
        while (true) {
            ArrayList arrayList = this.fingers;
            if (i3 >= arrayList.size()) {
                break;
            }
            // start is a leaf's absolute start index; fingers at or after i are dropped because
            // those starts move by one.
            if (((RopeFinger) arrayList.get(i3)).start >= i) {
                arrayList.remove(i3);
                i3--;
            }
            i3++;
        }
        IntNode intNode = this.cachedLeaf;
        int i4 = this.leafOffset;
        int i5;
        int[] iArr;
        // After seek this normally does nothing; it steps on only while the offset lies past the
        // leaf's end, and an offset equal to size appends at that leaf's end.
        while (true) {
            i5 = intNode.size;
            iArr = intNode.values;
            if (i4 <= i5) {
                break;
            }
            IntNode nextNode = intNode.next;
            if (nextNode == null) {
                break;
            }
            i4 -= i5;
            intNode = nextNode;
        }
        // Shifts the tail right by one; since a leaf splits only after reaching 1001 entries, its
        // array must hold at least maxLeafSize + 1 slots.
        System.arraycopy(iArr, i4, iArr, i4 + 1, i5 - i4);
        iArr[i4] = i2;
        int i6 = intNode.size + 1;
        intNode.size = i6;
        if (i2 > intNode.maxValue) {
            intNode.maxValue = i2;
        }
        this.totalSize++;
        if (i6 > this.maxLeafSize) {
            // split the full leaf, keeping three quarters in place
            IntRope intRope = intNode.rope;
            IntNode intNode2 = intNode.next;
            IntNode intNode3 = intRope.recycledNodes.isEmpty() ? new IntNode(intRope) : (IntNode) intRope.recycledNodes.remove(intRope.recycledNodes.size() - 1);
            // With maxLeafSize 1000 the split point is 750, so a leaf of 1001 keeps 750 values and
            // moves 251 into the new node linked right after it.
            int i7 = (intRope.maxLeafSize * 3) / 4;
            int i8 = intNode.size;
            int i9 = i8 - i7;
            System.arraycopy(iArr, i7, intNode3.values, 0, i8 - i7);
            intNode3.size = i9;
            intNode.size = i7;
            intNode.next = intNode3;
            intNode3.next = intNode2;
            intNode.recomputeMax();
            intNode3.recomputeMax();
        }
        this.modCount++;
    }

    public final void seek(int i) {
        int i2;
        int i3;
        IntNode intNode = this.rootLeaf;
        int i4 = 0;
        int i5 = i;
        int i6 = -1;
        int i7 = 0;
        ArrayList arrayList;
        while (true) {
            arrayList = this.fingers;
            if (i7 >= arrayList.size()) {
                break;
            }
            RopeFinger ropeFinger = (RopeFinger) arrayList.get(i7);
            int i8 = ropeFinger.start;
            // Picks the finger with the smallest distance i - start among those starting before i;
            // without one the walk starts at rootLeaf at distance i.
            if (i8 < i && (i3 = i - i8) < i5) {
                intNode = ropeFinger.leaf;
                i6 = i7;
                i5 = i3;
            }
            i7++;
        }
        if (i6 != -1) {
            Collections.swap(arrayList, 0, i6);
        }
        while (true) {
            i2 = intNode.size;
            // Stops at the leaf that contains the offset, or at the last leaf, where an offset
            // equal to its size marks the append position.
            if (i5 < i2) {
                break;
            }
            IntNode nextNode = intNode.next;
            if (nextNode == null) {
                break;
            }
            i5 -= i2;
            i4++;
            intNode = nextNode;
        }
        // remember a shortcut when the walk was long
        if (i4 >= 30) {
            RopeFinger finger = new RopeFinger();
            finger.start = i - i5;
            finger.leaf = intNode;
            arrayList.add(finger);
        }
        if (arrayList.size() > 8) {
            arrayList.remove(arrayList.size() - 1);
        }
        this.leafOffset = i5;
        this.cachedLeaf = intNode;
    }

    public final int get(int i) {
        if (i < 0 || i >= this.totalSize) {
            ValueFunction.throwIndexOutOfBounds(i, this.totalSize);
            return 0;
        }
        seek(i);
        IntNode intNode = this.cachedLeaf;
        int i2 = this.leafOffset;
        return intNode.values[i2];
    }

    public final void set(int i, int i2) {
        if (i < 0 || i >= this.totalSize) {
            ValueFunction.throwIndexOutOfBounds(i, this.totalSize);
            return;
        }
        seek(i);
        IntNode intNode = this.cachedLeaf;
        int i3 = this.leafOffset;
        int[] iArr = intNode.values;
        int i4 = iArr[i3];
        iArr[i3] = i2;
        int i5 = intNode.maxValue;
        // Keeps maxValue exact: lowering the current maximum, e.g. 50 replaced by 20, forces a
        // rescan, while any other change only compares.
        if (i4 == i5) {
            if (i2 >= i4) {
                intNode.maxValue = i2;
            } else {
                intNode.recomputeMax();
            }
        } else if (i2 > i5) {
            intNode.maxValue = i2;
        }
        this.modCount++;
    }

    public final void removeRange(int i, int i2) {
        IntNode intNode;
        // Removes the half-open range [i, i2); when i equals i2 nothing is removed but the fingers
        // are still cleared.
        if (i2 > this.totalSize || i < 0 || i > i2) {
            throw new IndexOutOfBoundsException();
        }
        IntNode intNode2 = this.rootLeaf;
        IntNode intNode3 = null;
        // Walks from rootLeaf, rebasing both bounds into the leaf that holds i and remembering the
        // previous leaf for unlinking.
        while (true) {
            int i3 = intNode2.size;
            if (i < i3 || intNode2.next == null) {
                break;
            }
            i -= i3;
            i2 -= i3;
            IntNode intNode4 = intNode2.next;
            intNode3 = intNode2;
            intNode2 = intNode4;
        }
        int i4 = i2 - i;
        int i5 = i4;
        while (i5 > 0) {
            // Example: with leaves of 750 and 251 values, range [700, 800) cuts the last 50 values
            // of the first leaf and the first 50 of the second, leaving 901 values.
            if (i != 0 || i5 < intNode2.size) {
                int min = Math.min(intNode2.size - i, i5);
                int[] iArr = intNode2.values;
                System.arraycopy(iArr, i + min, iArr, i, intNode2.size - i - min);
                intNode2.size -= min;
                intNode2.recomputeMax();
                i = 0;
                i5 -= min;
                intNode = intNode2.next;
                intNode3 = intNode2;
            } else if (intNode3 != null) {
                intNode3.next = intNode2.next;
                this.recycledNodes.add(intNode2);
                i5 -= intNode2.size;
                intNode2.size = 0;
                intNode = intNode2.next;
            } else {
                i5 -= intNode2.size;
                intNode2.size = 0;
                intNode = intNode2.next;
            }
            intNode2 = intNode;
        }
        this.totalSize -= i4;
        // Leaf starts after the range moved and emptied leaves were recycled, so no finger holds.
        this.fingers.clear();
    }
}
