/*
 * Exposes an ArrayHolder as a Kotlin Sequence; each call to iterator builds a new ListIterator
 * over this wrapper, so every iteration starts fresh.
 */
package unnamed;

import java.util.Iterator;

import kotlin.sequences.Sequence;

public final class ListIterable implements Sequence {
    public final ArrayHolder source;

    public ListIterable(ArrayHolder arrayHolder) {
        this.source = arrayHolder;
    }

    @Override // kotlin.sequences.Sequence
    public final Iterator iterator() {
        return new ListIterator(this);
    }
}
