package unnamed;

import java.util.LinkedHashSet;
import java.util.Set;

public abstract class SetOps {
    public static Set setOf(Object... elements) {
        return SetUtils.setOf(elements);
    }

    public static LinkedHashSet plus(Set set, Iterable elements) {
        return SetUtils.plus(set, elements);
    }
}
