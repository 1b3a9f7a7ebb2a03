package unnamed;

import java.util.Arrays;
import java.util.List;
import kotlin.collections.CollectionsKt;

public abstract class ThrowUtils {
    public static List listOf(Object[] elements) {
        return Arrays.asList(elements);
    }

    public static void throwIndexOverflow() {
        CollectionsKt.throwIndexOverflow();
    }
}
