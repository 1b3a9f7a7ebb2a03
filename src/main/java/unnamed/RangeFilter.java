/*
 * Predicate over Kotlin IndexedValue items that is true when the index lies from min to max, both
 * ends included, so min 2 and max 4 accept index 4 but not 5.
 */
package unnamed;

import kotlin.collections.IndexedValue;

public final class RangeFilter implements TaskFilter {

   public final int min;
   public final int max;

   public RangeFilter(int min, int max) {
      this.min = min;
      this.max = max;
   }

   @Override
   public final Object invoke(Object value) {
      IndexedValue item = (IndexedValue) value;
      item.getClass();
      int index = item.getIndex();
      return this.min <= index && index <= this.max;
   }
}
