/*
 * Iterates an IndexedMap by position and is itself the Map.Entry each step returns, so every
 * next() hands back this same object moved to the next index. Entry methods read and write through
 * the container at the current index and work only between next() and remove(). Outside that
 * window they call ScriptOps.fail instead.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;

public final class MapEntryIterator implements Iterator, Map.Entry {
    public final IndexedMap container;
    public int end;
    public int index;
    /**
     * Set by next() and cleared by remove(); it marks whether `index` currently names a live
     * entry.
     */
    public boolean valid;

    public MapEntryIterator(IndexedMap container) {
        this.container = container;
        // The last valid index is captured now; an empty map gives -1, so hasNext is false at
        // once.
        this.end = container.size - 1;
        this.index = -1;
    }

    @Override // java.util.Iterator
    public final boolean hasNext() {
        return this.index < this.end;
    }

    @Override // java.util.Iterator
    public final Object next() {
        if (!hasNext()) throw new NoSuchElementException();
        this.index++;
        this.valid = true;
        return this;
    }

    @Override // java.util.Iterator
    public final void remove() {
        if (this.valid) {
            this.container.removeAt(this.index);
            // Both counters step back after a removal, so the following next() lands on the same
            // position again and iteration stops one index earlier, matching one fewer entry.
            this.index--;
            this.end--;
            this.valid = false;
            return;
        }
        // Reached for remove() without a preceding next(), or a second remove() on one entry.
        ValueFunction.throwIllegalState();
    }

    public final String toString() {
        return getKey() + "=" + getValue();
    }

    public final boolean equals(Object o) {
        if (this.valid) {
            if (o instanceof Map.Entry) {
                Map.Entry other = (Map.Entry) o;
                if (StringUtils.areEqual(other.getKey(), this.container.keyAt(this.index))
                        && StringUtils.areEqual(other.getValue(), this.container.valueAt(this.index)))
                    return true;
            }
            return false;
        }
        ScriptOps.fail("This container does not support retaining Map.Entry objects");
        return false;
    }

    public final int hashCode() {
        if (this.valid) {
            // Key hash XOR value hash, with null counting as 0, as the Map.Entry contract
            // specifies.
            int k = this.container.keyAt(this.index) == null ? 0 : this.container.keyAt(this.index).hashCode();
            int v = this.container.valueAt(this.index) != null ? this.container.valueAt(this.index).hashCode() : 0;
            return k ^ v;
        }
        ScriptOps.fail("This container does not support retaining Map.Entry objects");
        return 0;
    }

    public final Object getKey() {
        if (this.valid) {
            return this.container.keyAt(this.index);
        }
        ScriptOps.fail("This container does not support retaining Map.Entry objects");
        return null;
    }

    public final Object getValue() {
        if (this.valid) {
            return this.container.valueAt(this.index);
        }
        ScriptOps.fail("This container does not support retaining Map.Entry objects");
        return null;
    }

    public final Object setValue(Object value) {
        if (this.valid) {
            return this.container.setValueAt(this.index, value);
        }
        ScriptOps.fail("This container does not support retaining Map.Entry objects");
        return null;
    }
}
