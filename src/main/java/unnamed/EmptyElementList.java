/*
 * Exposes one shared empty List from Collections.emptyList through INSTANCE.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

public abstract class EmptyElementList {
    public static final List INSTANCE = Collections.emptyList();
}
