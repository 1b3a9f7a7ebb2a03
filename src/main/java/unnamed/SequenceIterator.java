/*
 * Lazy iterator that produces a seed and then keeps applying a function to the last item, stopping
 * at the first null. The seed comes from the source's provider and later items from its extra
 * TaskFilter. Each item is computed only when hasNext or next asks for it, and remove is not
 * supported.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

import kotlin.jvm.internal.markers.KMappedMarker;

public final class SequenceIterator implements Iterator, KMappedMarker {

   public Object next;
   public final ViewExtras source;
   /**
    * -2 means the seed is not yet fetched, -1 that the next item is not yet computed, 0 that the
    * sequence has ended, and 1 that next holds an item not yet returned.
    */
   public int state;

   public SequenceIterator(ViewExtras source) {
      this.source = source;
      this.state = -2;
   }

   public final void fetchNext() {
      Object item;
      if (this.state == -2) {
         item = ((ActionTask) this.source.provider).execute();
      } else {
         TaskFilter fn = (TaskFilter) this.source.extra;
         Object prev = this.next;
         prev.getClass();
         item = fn.invoke(prev);
      }

      this.next = item;
      // A null result ends the sequence for good: hasNext then stays false and next throws
      // NoSuchElementException.
      this.state = item == null ? 0 : 1;
   }

   @Override
   public final boolean hasNext() {
      boolean available;
      if (this.state < 0) {
         this.fetchNext();
      }

      if (this.state == 1) {
         available = true;
      } else {
         available = false;
      }

      return available;
   }

   @Override
   public final Object next() {
      if (this.state < 0) {
         this.fetchNext();
      }

      if (this.state != 0) {
         Object item = this.next;
         item.getClass();
         // Marks the item as taken, so the following call computes the next item from it.
         this.state = -1;
         return item;
      } else {
         throw new NoSuchElementException();
      }
   }

   @Override
   public final void remove() {
      throw new UnsupportedOperationException("Operation is not supported for read-only collection");
   }
}
