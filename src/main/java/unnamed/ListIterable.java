package unnamed;

import java.util.Iterator;

public final class ListIterable implements ItemSequence {
    public final ArrayHolder source;

    public ListIterable(ArrayHolder arrayHolder) {
        this.source = arrayHolder;
    }

    /**
     * Each call returns a new iterator object over the same source.
     */
    @Override // unnamed.ItemSequence
    public final Iterator iterator() {
        return new ListIterator(this);
    }
}
