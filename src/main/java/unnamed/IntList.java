/*
 * A growable list of primitive ints: elements holds the data, size counts how many leading slots
 * are in use, and the rest is spare capacity. Reads, removal, equality, hashing and printing all
 * look only at the first size entries.
 */
package unnamed;

import java.util.Arrays;

public final class IntList {
    public int size;
    /**
     * Starts with 16 slots while size begins at 0.
     */
    public int[] elements = new int[16];

    /**
     * Grows to the larger of the request and 1.5 times the current length. For example, 16 slots
     * and a request for 17 give 24, while a request for 40 gives 40. Size is unchanged.
     */
    public final void ensureCapacity(int capacity) {
        int[] current = this.elements;
        if (current.length < capacity) {
            this.elements = Arrays.copyOf(this.elements, Math.max(capacity, (current.length * 3) / 2));
        }
    }

    public int get(int index) {
        // The index is checked against size, not capacity, so spare slots can't be read.
        if (index >= 0 && index < this.size) {
            return this.elements[index];
        }
        throw new IndexOutOfBoundsException("Index must be between 0 and size");
    }

    /**
     * Removes [fromIndex, toIndex). Both ends must lie in 0..size, toIndex must not be below
     * fromIndex, and an empty range changes nothing. With size 10, removeRange(2, 5) moves the
     * tail left when there is one and leaves size 7.
     */
    public final void removeRange(int fromIndex, int toIndex) {
        if (fromIndex < 0 || fromIndex > this.size || toIndex < 0 || toIndex > this.size) {
            throw new IndexOutOfBoundsException("Index must be between 0 and size");
        } else if (toIndex < fromIndex) {
            ValueFunction.throwIllegalArgumentMessage("The end index must be < start index");
        } else if (toIndex != fromIndex) {
            int count = this.size;
            if (toIndex < count) {
                int[] values = this.elements;
                ArrayUtils.copyInts(values, values, fromIndex, toIndex, count);
            }
            this.size -= toIndex - fromIndex;
        }
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof IntList)) {
            return false;
        }
        IntList intList = (IntList) obj;
        // Capacity and slots past size don't matter. Lists of equal size with equal leading
        // elements are equal, and two empty lists are equal.
        if (intList.size != this.size) {
            return false;
        }
        int[] values = this.elements;
        int[] otherValues = intList.elements;
        IndexRange intRange = Objects2.until(0, this.size);
        int index = intRange.first;
        int last = intRange.last;
        if (index > last) {
            return true;
        }
        while (values[index] == otherValues[index]) {
            if (index == last) {
                return true;
            }
            index++;
        }
        return false;
    }

    public int hashCode() {
        int[] values = this.elements;
        int count = this.size;
        int hash = 0;
        // Each element adds 31 times its hash, so equal lists give equal hashes.
        for (int index = 0; index < count; index++) {
            hash += Integer.hashCode(values[index]) * 31;
        }
        return hash;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        int[] values = this.elements;
        int count = this.size;
        // Prints in the form [1, 2, 3], with a separator before every element except the first.
        for (int index = 0; index < count; index++) {
            int value = values[index];
            if (index != -1 && index != 0) {
                sb.append(", ");
            }
            if (index == -1) {
                sb.append("...");
            } else {
                sb.append(value);
            }
        }
        sb.append("]");
        return sb.toString();
    }
}
