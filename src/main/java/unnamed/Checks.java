/*
 * Static forwarders: one raises Kotlin's uninitialized-property exception for a name, the other is
 * null-tolerant Objects.equals.
 */
package unnamed;

import java.util.Objects;
import kotlin.jvm.internal.Intrinsics;

public abstract class Checks {
    public static void uninitialized(String name) {
        Intrinsics.throwUninitializedPropertyAccessException(name);
    }

    public static boolean areEqual(Object a, Object b) {
        return Objects.equals(a, b);
    }
}
