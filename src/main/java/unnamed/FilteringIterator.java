/*
 * Iterates lazily over only those source items that the filter's predicate accepts. hasNext and
 * next call computeNext when the state is -1 (unknown). computeNext pulls source items until one
 * passes (state 1, with the item held in nextItem) or the source runs out (state 0, which then
 * stays fixed). next hands out the held item and resets the state to -1.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

import kotlin.jvm.internal.markers.KMappedMarker;
import kotlin.sequences.Sequence;

public final class FilteringIterator implements Iterator, KMappedMarker {
  public final FilterSequence sequence;
  public final Iterator sourceIterator;
  public int state = -1;
  public Object nextItem;

  public FilteringIterator(FilterSequence sequence) {
    this.sequence = sequence;
    this.sourceIterator = ((Sequence) sequence.inner).iterator();
  }

  @Override // java.util.Iterator
  public final void remove() {
    throw new UnsupportedOperationException("Operation is not supported for read-only collection");
  }

  /**
   * Sets state to 1 with nextItem when a later source item passes the predicate; otherwise sets
   * state to 0.
   */
  public final void computeNext() {
    while (this.sourceIterator.hasNext()) {
      Object next = this.sourceIterator.next();
      if ((Boolean) ((TaskFilter) this.sequence.predicate).invoke(next)) {
        this.nextItem = next;
        this.state = 1;
        return;
      }
    }
    this.state = 0;
  }

  @Override // java.util.Iterator
  public final boolean hasNext() {
    if (this.state == -1) {
      computeNext();
    }
    return this.state == 1;
  }

  @Override // java.util.Iterator
  public final Object next() {
    if (this.state == -1) {
      computeNext();
    }
    if (this.state == 0) {
      throw new NoSuchElementException();
    }
    Object obj = this.nextItem;
    // Clearing the held item drops the reference and makes the next hasNext or next call search
    // again.
    this.nextItem = null;
    this.state = -1;
    return obj;
  }
}
