/*
 * An empty abstract base that only extends Kotlin's read-only AbstractList.
 */
package unnamed;

import kotlin.collections.AbstractList;

public abstract class ImmutableListBase extends AbstractList {
}
