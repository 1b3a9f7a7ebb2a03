/*
 * Moves a completion run's scheduled items into pending while holding the run's lock, then calls
 * the run's callback outside the lock.
 */
package unnamed;

import java.util.ArrayList;

/**
 * Publishes the items a completion run collected: moves them from scheduled to pending and lets
 * the window show them. A forced flush always runs; a batch flush gives way when the run holds
 * the lock.
 */
public final class FlushTask implements Runnable {
    public final CompletionResult queue;
    public final boolean force;

    public FlushTask(CompletionResult queue, boolean force) {
        this.queue = queue;
        this.force = force;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // A run that was cancelled publishes nothing.
        if (queue.cancelled) {
            return;
        }
        // A forced flush waits for the lock. A batch flush uses tryLock and skips this round if
        // another thread holds the lock.
        if (this.force) {
            queue.lock.lock();
        } else if (!queue.lock.tryLock()) {
            return;
        }
        try {
            ArrayList scheduled = queue.scheduled;
            // An empty batch flush returns here; finally still unlocks, and the callback is
            // skipped. A forced flush calls the callback even when nothing is new.
            if (scheduled.isEmpty() && !this.force) {
                return;
            }
            queue.pending.addAll(scheduled);
            scheduled.clear();
        } finally {
            queue.lock.unlock();
        }
        // Runs after unlock, so the callback never runs while holding the lock.
        queue.callback.run();
    }
}
