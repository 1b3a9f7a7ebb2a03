package unnamed;

import kotlin.jvm.internal.markers.KMappedMarker;

/**
 * Marks a read-only collection or range.
 */
public interface Range extends KMappedMarker {
}
