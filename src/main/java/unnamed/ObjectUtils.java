/*
 * Null-tolerant equality: two nulls are equal, and a null never equals a non-null.
 */
package unnamed;

import java.util.Objects;

public abstract class ObjectUtils {
    public static boolean areEqual(Object a, Object b) {
        return Objects.equals(a, b);
    }
}
