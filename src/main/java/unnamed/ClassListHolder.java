package unnamed;

import java.util.ArrayList;

/**
 * equals and hashCode compare only the runtime class, so all instances are equal to each other.
 */
public final class ClassListHolder implements ReflectedClass {
    static {
        // Pairs each class with its list index: ActionTask gets 0, Callback2 gets 1, and so on up
        // to Function22 at 22.
        Iterable iterable = CollectionsUtil.listOf(new Class[]{ActionTask.class, Callback2.class, Function2.class, Function3.class, Function4.class, Function5.class, Function6.class,
                ValueFunction.class, Function8.class, Function9.class, Function10.class, Function11.class, Function12.class, Function13.class, Function14.class, Function15.class, Function16.class,
                Function17.class, Function18.class, Function19.class, Function20.class, Function21.class, Function22.class});
        ArrayList list = new ArrayList<>(CollectionSizes.sizeOrDefault(iterable));
        int i = 0;
        for (Object o : iterable) {
            int next = i + 1;
            // A count past Integer.MAX_VALUE would turn i negative. That case throws instead of
            // storing a negative index.
            if (i < 0) {
                CollectionsUtil.throwIndexOverflow();
                throw null;
            }
            Class c = (Class) o;
            Integer integer = i;
            list.add(new ValuePair(c, integer));
            i = next;
        }
        // The resulting map is not kept.
        CapacityUtils.toMap(list);
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        return (obj instanceof ClassListHolder) && ConfigIo.javaClassOf(this).equals(ConfigIo.javaClassOf((ClassListHolder) obj));
    }

    @Override // java.lang.Object
    public final int hashCode() {
        return ConfigIo.javaClassOf(this).hashCode();
    }

    @Override // java.lang.Object
    public final String toString() {
        return RegexMatchCursor.class.toString() + " (Kotlin reflection is not available)";
    }
}
