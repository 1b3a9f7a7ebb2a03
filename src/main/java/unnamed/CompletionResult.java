/*
 * Holds one completion request's state, shared by the worker running the provider and the thread
 * of the given Handler. That state is the pending and scheduled item lists, a cancelled flag, a
 * fair lock and the PopupRefreshTask callback. CompletionWindow creates one per request and sets
 * cancelled to drop the request's items.
 */
package unnamed;

import android.os.Handler;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

public final class CompletionResult {
    public boolean cancelled = false;
    public final ArrayList scheduled;
    public final Handler handler;
    public final ArrayList pending;
    public final ReentrantLock lock;
    public final int interruptMode;
    public final int batchSize;
    public final PopupRefreshTask callback;

    /**
     * Both lists start empty and nothing is cancelled. batchSize is always 5.
     */
    public CompletionResult(Handler handler, PopupRefreshTask callback, int interruptMode) {
        this.handler = handler;
        this.pending = new ArrayList();
        this.scheduled = new ArrayList();
        this.batchSize = 5;
        // A fair lock, so waiting threads acquire it in arrival order.
        this.lock = new ReentrantLock(true);
        this.callback = callback;
        this.interruptMode = interruptMode;
    }
}
