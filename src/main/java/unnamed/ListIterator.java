/*
 * Wraps an iterator and pairs each item with a running index as a Kotlin IndexedValue; remove
 * always throws because the view is read-only.
 */
package unnamed;

import java.util.Arrays;
import java.util.Iterator;
import kotlin.collections.CollectionsKt;
import kotlin.collections.IndexedValue;
import kotlin.jvm.internal.markers.KMappedMarker;

/**
 * Yields each item of the source together with its index, counting from 0.
 */
public final class ListIterator implements Iterator, KMappedMarker {
    public final Iterator source;
    public int index;

    public ListIterator(Iterator source) {
        this.source = source;
    }

    /**
     * Walks the array held by the sequence's holder.
     */
    public ListIterator(ListIterable sequence) {
        // Casts the holder's ref to Object[]; any other type there makes this constructor throw
        // ClassCastException.
        this(Arrays.asList((Object[]) sequence.source.ref).iterator());
    }

    @Override
    public final boolean hasNext() {
        return this.source.hasNext();
    }

    @Override
    public final Object next() {
        int i = this.index;
        this.index = i + 1;
        // After Integer.MAX_VALUE items the index wraps to a negative number, and
        // throwIndexOverflow is called instead of yielding that index.
        if (i < 0) {
            CollectionsKt.throwIndexOverflow();
        }
        // The index is read before source.next is called, so the first item gets 0.
        return new IndexedValue(i, this.source.next());
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
