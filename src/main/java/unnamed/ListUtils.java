/*
 * Collection helpers for joining elements into text, copying an Iterable into a list or set, and
 * building an extended list. The list and set copies return empty or singleton forms for sizes 0
 * and 1 instead of fresh copies. Only larger sizes produce new ArrayList or LinkedHashSet
 * instances.
 */
package unnamed;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public abstract class ListUtils extends CollectionUtils {
    /**
     * Appends prefix, then each element with separator between neighbours, then postfix. A
     * taskFilter, when present, maps each element to its text. Otherwise a CharSequence is
     * appended as is, null as the text null, a Character as one char, and anything else through
     * String.valueOf.
     */
    public static final void joinTo(Iterable iterable, StringBuilder builder, CharSequence separator, CharSequence prefix, CharSequence postfix, CharSequence truncated, TaskFilter taskFilter) {
        iterable.getClass();
        builder.append(prefix);
        int i = 0;
        for (Object next : iterable) {
            i++;
            if (i > 1) {
                builder.append(separator);
            }
            if (taskFilter != null) {
                builder.append((CharSequence) taskFilter.invoke(next));
            } else if (next == null || (next instanceof CharSequence)) {
                builder.append((CharSequence) next);
            } else if (next instanceof Character) {
                builder.append(((Character) next).charValue());
            } else {
                builder.append(String.valueOf(next));
            }
        }
        builder.append(postfix);
    }

    /**
     * Bits in i select defaults. Bit 2 drops the "[" prefix, bit 4 drops the "]" postfix, and bit
     * 32 drops the taskFilter. For example, elements a and b with separator ", " give "[a, b]" for
     * i = 0 and "a, b" for i = 6.
     */
    public static String joinToString(Iterable iterable, String str, TaskFilter taskFilter, int i) {
        String str2 = (i & 2) != 0 ? "" : "[";
        String str3 = (i & 4) == 0 ? "]" : "";
        TaskFilter taskFilter2 = (i & 32) != 0 ? null : taskFilter;
        iterable.getClass();
        StringBuilder sb = new StringBuilder();
        joinTo(iterable, sb, str, str2, str3, "...", taskFilter2);
        return sb.toString();
    }

    /**
     * Size 0 gives the empty set and size 1 an immutable singleton. Larger sizes give a
     * LinkedHashSet in the collection's iteration order, with duplicates dropped.
     */
    public static Set toSet(Collection collection) {
        int size = collection.size();
        if (size == 0) {
            return Collections.emptySet();
        }
        if (size == 1) {
            // A List is read by index, so no iterator is created.
            Set setSingleton = Collections.singleton(collection instanceof List ? ((List) collection).get(0) : collection.iterator().next());
            setSingleton.getClass();
            return setSingleton;
        }
        LinkedHashSet set = new LinkedHashSet(CapacityUtils.mapCapacity(collection.size()));
        addAll(collection, set);
        return set;
    }

    /**
     * A Collection is handled by size: 0 gives EmptyElementList.INSTANCE, 1 a singleton list, and
     * more a new ArrayList copy. Any other Iterable is first drained into an ArrayList and then
     * reduced by size the same way.
     */
    public static List toList(Iterable iterable) {
        ArrayList arrayList;
        iterable.getClass();
        if (iterable instanceof Collection) {
            Collection collection = (Collection) iterable;
            int size = collection.size();
            return size != 0 ? size != 1 ? new ArrayList(collection) : Collections.singletonList(iterable instanceof List ? ((List) iterable).get(0) : collection.iterator().next()) : EmptyElementList.INSTANCE;
        }
        if (iterable instanceof Collection) {
            arrayList = new ArrayList((Collection) iterable);
        } else {
            arrayList = new ArrayList();
            addAll(iterable, arrayList);
        }
        int size2 = arrayList.size();
        return size2 != 0 ? size2 != 1 ? arrayList : Collections.singletonList(arrayList.get(0)) : EmptyElementList.INSTANCE;
    }

    /**
     * Adds each element in iteration order. A target that rejects duplicates keeps only the first
     * of equal ones.
     */
    public static final void addAll(Iterable iterable, AbstractCollection abstractCollection) {
        iterable.getClass();
        Iterator it = iterable.iterator();
        while (it.hasNext()) {
            abstractCollection.add(it.next());
        }
    }

    /**
     * Returns a new list with the collection's elements followed by obj, allocated once with room
     * for size + 1.
     */
    public static ArrayList plus(Collection collection, Object obj) {
        collection.getClass();
        ArrayList arrayList = new ArrayList(collection.size() + 1);
        arrayList.addAll(collection);
        arrayList.add(obj);
        return arrayList;
    }

    /**
     * A Collection is added with addAll into a list presized to both sizes. Any other Iterable is
     * added after a copy of list through CollectionUtils.addAllTo. In both cases the elements of
     * list come first.
     */
    public static ArrayList plus(List list, Iterable iterable) {
        iterable.getClass();
        if (iterable instanceof Collection) {
            Collection collection2 = (Collection) iterable;
            ArrayList arrayList = new ArrayList(list.size() + collection2.size());
            arrayList.addAll(list);
            arrayList.addAll(collection2);
            return arrayList;
        }
        ArrayList arrayList2 = new ArrayList(list);
        CollectionUtils.addAllTo(iterable, arrayList2);
        return arrayList2;
    }
}
