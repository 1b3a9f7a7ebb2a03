/*
 * Stores a Sequence and a TaskFilter as Object fields; this class does no filtering itself.
 */
package unnamed;

import kotlin.sequences.Sequence;

/**
 * The items of inner for which predicate returns true.
 */
public final class FilterSequence {
    public final Object inner;
    public final Object predicate;

    public FilterSequence(Sequence inner, TaskFilter predicate) {
        this.inner = inner;
        this.predicate = predicate;
    }
}
