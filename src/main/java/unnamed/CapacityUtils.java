/*
 * Delegates to Kotlin's MapsKt.mapCapacity to size hash maps for an expected entry count.
 */
package unnamed;

import kotlin.collections.MapsKt;

public abstract class CapacityUtils {
    /**
     * The hash capacity that holds the given number of entries without rehashing.
     */
    public static int mapCapacity(int expectedSize) {
        return MapsKt.mapCapacity(expectedSize);
    }
}
