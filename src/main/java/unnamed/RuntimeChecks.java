/*
 * Thin wrappers over the Kotlin runtime and Objects2: the uninitialized-property throw, null-safe
 * equality, clamping, and until. until returns the IndexRange that Objects2.until builds, which is
 * empty when to is Integer.MIN_VALUE.
 */
package unnamed;

import java.util.Objects;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

public abstract class RuntimeChecks {
    public static void throwUninitialized(String name) {
        Intrinsics.throwUninitializedPropertyAccessException(name);
    }

    public static boolean areEqual(Object a, Object b) {
        return Objects.equals(a, b);
    }

    public static int coerceIn(int value, int min, int max) {
        return RangesKt.coerceIn(value, min, max);
    }

    public static IndexRange until(int from, int to) {
        return Objects2.until(from, to);
    }
}
