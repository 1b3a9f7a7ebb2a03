/*
 * Holds one shared empty raw List, taken from Collections.emptyList, for reuse.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

public abstract class EmptyCollections {
    public static final List LIST = Collections.emptyList();
}
