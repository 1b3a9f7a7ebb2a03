/*
 * Item ordered only by priority, in ascending order, so sorting puts lower values first. children
 * plays no part in comparison.
 */
package unnamed;

import java.util.ArrayList;

public final class PrioritizedItem implements Comparable {
    public int priority;
    public ArrayList children;

    @Override
    public final int compareTo(Object o) {
        PrioritizedItem prioritizedItem = (PrioritizedItem) o;
        return Integer.compare(this.priority, prioritizedItem.priority);
    }
}
