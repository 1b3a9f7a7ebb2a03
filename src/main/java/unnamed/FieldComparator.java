/*
 * Orders reflective Field objects so that any field named LIZ comes first; all other pairs compare
 * as equal.
 */
package unnamed;

import java.lang.reflect.Field;
import java.util.Comparator;

public final class FieldComparator implements Comparator {
  @Override // java.util.Comparator
  public final int compare(Object obj, Object obj2) {
    Field field = (Field) obj;
    Field field2 = (Field) obj2;

    // Fields named "LIZ" sort before all others.
    Integer rank = !Objects2.equals(field.getName(), "LIZ") ? 1 : 0;
    Integer rank2 = !Objects2.equals(field2.getName(), "LIZ") ? 1 : 0;

    // Two fields of equal rank give 0, so a stable sort keeps their order; LIZ against another
    // field gives 0.compareTo(1), which is -1.
    if (rank == rank2) {
      return 0;
    }
    return rank.compareTo(rank2);
  }
}
