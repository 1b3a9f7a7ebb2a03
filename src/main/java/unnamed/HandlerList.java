/*
 * Pairs a raw handler list with a read-write lock; both fields are mutable and start null.
 */
package unnamed;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * The listeners of one event type on one bus, and the lock that guards them.
 */
public final class HandlerList {
    public ArrayList handlers;
    public ReentrantReadWriteLock lock;
}
