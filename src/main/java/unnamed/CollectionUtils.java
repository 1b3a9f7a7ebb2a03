/*
 * Static helpers over Java collections that add items and filter a list in place. They also pass
 * list conversion, joining and size hints on to ListUtils and the Kotlin collections runtime.
 * removeIf takes a TaskFilter whose invoke must return a Boolean, drops the items for which it is
 * true, and keeps the rest in order.
 */
package unnamed;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.collections.CollectionsKt;

public abstract class CollectionUtils {

   public static void addAllTo(Iterable iterable, AbstractCollection collection) {
      // Fails with a NullPointerException when iterable is null, before any item is added.
      iterable.getClass();
      // A Collection is added in one addAll call, and any other iterable is walked item by item.
      if (iterable instanceof Collection) {
         collection.addAll((Collection) iterable);
         return;
      }
      for (Object item : iterable) {
         collection.add(item);
      }
   }

   public static void removeIf(ArrayList list, TaskFilter predicate) {
      list.getClass();
      // The first pass compacts kept items toward the front: writeIndex counts them, and each is
      // copied down only when items were dropped before it. Example: [a, b, c, d] with the
      // predicate true for b ends the pass as [a, c, d, d] with index set to 3.
      int lastIndex = list.size() - 1;
      int index = 0;
      if (lastIndex >= 0) {
         int writeIndex = 0;

         while (true) {
            Object item = list.get(index);
            if (!((Boolean) predicate.invoke(item)).booleanValue()) {
               if (writeIndex != index) {
                  list.set(writeIndex, item);
               }

               ++writeIndex;
            }

            if (index == lastIndex) {
               index = writeIndex;
               break;
            }

            ++index;
         }
      }

      // The second pass trims the tail from the last index down to index, so no element is
      // shifted; in the example it removes index 3. An empty list, or one where nothing matched,
      // leaves index equal to the size and skips this.
      if (index < list.size()) {
         int removeIndex = list.size() - 1;
         if (index <= removeIndex) {
            while (true) {
               list.remove(removeIndex);
               if (removeIndex == index) {
                  return;
               }

               --removeIndex;
            }
         }
      }
   }

   public static List toList(Collection collection) {
      return ListUtils.toList((Iterable) collection);
   }

   public static String joinToString(Iterable iterable, String separator, TaskFilter transform, int mask) {
      return ListUtils.joinToString(iterable, separator, transform, mask);
   }

   /**
    * The size of a collection, or 10 for any other iterable.
    */
   public static int collectionSizeOrDefault(Iterable iterable) {
      return CollectionsKt.collectionSizeOrDefault(iterable, 10);
   }

   /**
    * Returns exactly what collectionSizeOrDefault returns.
    */
   public static int capacityOf(Iterable iterable) {
      return CollectionsKt.collectionSizeOrDefault(iterable, 10);
   }
}
