/*
 * Walks an AbstractIndexedList by position. Mode 0 yields getElement and any other mode yields
 * getValueAt. remove steps back one position and deletes that element from the owner, keeping
 * index and size in step so that iteration continues with the element that followed.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class ElementIterator implements Iterator, Range {
    public int index;
    public boolean canRemove;
    public int mode;
    public AbstractIndexedList owner;
    /**
     * Copied from the store when the iterator is built; only this iterator's own remove calls
     * lower it.
     */
    public int size;

    public ElementIterator(int size) {
        this.size = size;
    }

    public ElementIterator(AbstractIndexedList store, int mode) {
        this(store.size);
        this.mode = mode;
        this.owner = store;
    }

    @Override
    public final boolean hasNext() {
        return this.index < this.size;
    }

    @Override
    public final Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        int position = this.index;

        int mode = this.mode;
        Object result;
        switch (mode) {
            case 0:
                result = this.owner.getElement(position);
                break;

            default:
                result = this.owner.getValueAt(position);
                break;
        }
        this.index++;
        // Permits exactly one remove for each successful next.
        this.canRemove = true;
        return result;
    }

    @Override
    public final void remove() {

        if (this.canRemove) {
            // For example, if next has just returned position 2, index is 3; remove sets it back
            // to 2 and deletes position 2, so the following next returns the element that was at
            // 3.
            int i = this.index - 1;
            this.index = i;

            int mode = this.mode;
            AbstractIndexedList rec = this.owner;
            switch (mode) {
                case 0:
                    rec.removeAt(i);
                    break;
                default:
                    rec.removeAt(i);
                    break;
            }
            this.size--;

            this.canRemove = false;
        } else {
            // A remove without a preceding next, or a second remove in a row, is reported through
            // ScriptOps.fail.
            ScriptOps.fail("Call next() before removing an element.");
        }
    }
}
