/*
 * Static forwarders to ListUtils for set conversion, list concatenation and joining; they add no
 * logic, so null and empty input behave as ListUtils does.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

public abstract class CollectionOps {
    public static Set toSet(Collection collection) {
        return ListUtils.toSet(collection);
    }

    public static ArrayList plus(List list, Iterable elements) {
        return ListUtils.plus(list, elements);
    }

    public static String joinToString(Iterable iterable, String separator, TaskFilter transform, int mask) {
        return ListUtils.joinToString(iterable, separator, transform, mask);
    }
}
