/*
 * Set helpers that return new insertion-ordered sets and never change their input. They build a
 * set from varargs, add or remove one element, or add or remove a group. setOf gives immutable
 * empty or singleton sets for 0 or 1 elements.
 */
package unnamed;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public abstract class SetUtils extends ParamUtils {
    public static Set setOf(Object... elements) {
        int size = elements.length;
        if (size == 0) {
            return Collections.emptySet();
        }
        if (size == 1) {
            Set setSingleton = Collections.singleton(elements[0]);
            setSingleton.getClass();
            return setSingleton;
        }
        // A LinkedHashSet keeps the first position of repeated elements, so setOf of a, b, a gives
        // a, b.
        LinkedHashSet linkedHashSet = new LinkedHashSet(CapacityUtils.mapCapacity(elements.length));
        for (Object obj : elements) {
            linkedHashSet.add(obj);
        }
        return linkedHashSet;
    }

    public static LinkedHashSet plus(Set set, Iterable elements) {
        set.getClass();
        elements.getClass();

        // Only a Collection reports its size up front. For example, a set of 3 plus a list of 4
        // sizes for 7, while a set of 3 plus a non-Collection Iterable sizes for 6.
        Integer size = elements instanceof Collection ? ((Collection) elements).size() : null;

        int capacity;
        if (size != null) {
            capacity = size.intValue() + set.size();
        } else {
            capacity = set.size() * 2;
        }
        LinkedHashSet linkedHashSet = new LinkedHashSet(CapacityUtils.mapCapacity(capacity));
        linkedHashSet.addAll(set);
        CollectionUtils.addAllTo(elements, linkedHashSet);
        return linkedHashSet;
    }

    /**
     * Copies the set while dropping a match found with StringUtils.areEqual. If nothing matches,
     * the result is an equal, mutable copy.
     */
    public static LinkedHashSet minusElement(Set set, Object element) {
        set.getClass();
        LinkedHashSet linkedHashSet = new LinkedHashSet(CapacityUtils.mapCapacity(set.size()));
        boolean removed = false;
        for (Object obj : set) {
            boolean keep = false;
            // only the first equal element is left out
            if (!removed && StringUtils.areEqual(obj, element)) {
                removed = true;
            } else {
                keep = true;
            }
            if (keep) {
                linkedHashSet.add(obj);
            }
        }
        return linkedHashSet;
    }

    /**
     * Non-Collection elements are first turned into a list. With nothing to remove,
     * ListUtils.toSet makes the copy, which is immutable for sizes 0 and 1. A Set of elements is
     * checked with contains for each member. Any other collection goes through removeAll.
     */
    public static Set minus(Set set, Iterable elements) {
        Collection list;

        set.getClass();
        if (elements instanceof Collection) {
            list = (Collection) elements;
        } else {
            list = ListUtils.toList(elements);
        }
        if (list.isEmpty()) {
            return ListUtils.toSet(set);
        }
        if (list instanceof Set) {
            LinkedHashSet linkedHashSet = new LinkedHashSet();
            for (Object obj : set) {
                if (!((Set) list).contains(obj)) {
                    linkedHashSet.add(obj);
                }
            }
            return linkedHashSet;
        }
        LinkedHashSet linkedHashSet2 = new LinkedHashSet(set);
        linkedHashSet2.removeAll(list);
        return linkedHashSet2;
    }

    /**
     * Adding an element that is already present leaves the result equal to the input, and the
     * element keeps its original position.
     */
    public static LinkedHashSet plusElement(Set set, Object element) {
        set.getClass();
        LinkedHashSet linkedHashSet = new LinkedHashSet(CapacityUtils.mapCapacity(set.size() + 1));
        linkedHashSet.addAll(set);
        linkedHashSet.add(element);
        return linkedHashSet;
    }
}
