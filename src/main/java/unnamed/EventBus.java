/*
 * Routes events to listeners registered per exact event class, then on to child buses arranged in
 * a tree. Each bus keeps a map from class to a HandlerList; every list has its own read-write
 * lock, and the map is guarded by the bus lock. dispatch copies the matching list into a pooled
 * array under the list's read lock and calls each listener outside any lock. It then drops
 * listeners that marked the result consumed and recurses into the children until bit 0 of the
 * event state is set. register and subscribe add listeners through getHandlers, which creates a
 * list the first time a class is used.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Vector;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class EventBus {
    /**
     * Holds up to five reusable listener buffers, where a null slot is empty. A buffer may be
     * longer than the list it holds.
     */
    public final CommandListener[][] arrayPool = new CommandListener[5][];
    /**
     * When false, dispatch returns the event state without calling any listener or child.
     */
    public boolean active = true;
    public final HashMap handlersByType = new HashMap();
    public final EventBus parent;
    public final ReentrantReadWriteLock lock;
    public final Vector children;

    /**
     * A non-null parent gets this bus appended to its children, so events dispatched on the parent
     * reach this bus after the parent's own listeners have run.
     */
    public EventBus(EventBus parent) {
        this.parent = parent;
        this.lock = new ReentrantReadWriteLock();
        this.children = new Vector();
        if (parent != null) {
            parent.children.add(this);
        }
    }

    public final int dispatch(EditorEvent event) {
        if (!this.active) {
            return event.state;
        }
        Class eventType = event.getClass();
        HandlerList handlerList = this.getHandlers(eventType);
        ArrayList handlers = handlerList.handlers;
        ReentrantReadWriteLock handlerListLock = handlerList.lock;
        CommandListener[] handlerBuffer;
        int count;
        // The list is copied under the read lock so that registration or removal during delivery
        // doesn't disturb this pass. Listeners added meanwhile wait for the next dispatch.
        handlerListLock.readLock().lock();
        try {
            count = handlers.size();
            // take a pooled array that is large enough, if one is free
            synchronized (this) {
                int i = 0;
                while (true) {
                    if (i >= this.arrayPool.length) {
                        handlerBuffer = null;
                        break;
                    }
                    handlerBuffer = arrayPool[i];
                    // Any free buffer with at least count slots is taken, e.g. an 8-slot buffer
                    // for 3 listeners. Its pool slot is nulled so that no other dispatch uses the
                    // same buffer at the same time.
                    if (handlerBuffer != null && handlerBuffer.length >= count) {
                        arrayPool[i] = null;
                        break;
                    }
                    i++;
                }
            }
            if (handlerBuffer == null) {
                handlerBuffer = new CommandListener[count];
            }
            // Only the first count entries are read below, so extra slots in a larger buffer are
            // ignored.
            handlers.toArray(handlerBuffer);
        } finally {
            handlerListLock.readLock().unlock();
        }
        LinkedList listenersToRemove = null;
        CommandResult result = new CommandResult();
        result.consumed = false;
        try {
            for (int i = 0; i < count; i++) {
                // bit 0 of the state stops further delivery
                if ((event.state & 1) != 0) break;
                CommandListener listener = handlerBuffer[i];
                listener.handle(event, result);
                // A listener that sets consumed still receives this event and is then removed. The
                // flag is cleared again so the next listener starts from false.
                if (result.consumed) {
                    if (listenersToRemove == null) listenersToRemove = new LinkedList();
                    listenersToRemove.add(listener);
                }
                result.consumed = false;
            }
        } finally {
            // Removal happens in finally, under the write lock, so consumed listeners are dropped
            // even if a later listener throws. The buffer also returns to the pool on that path.
            if (listenersToRemove != null) {
                handlerListLock.writeLock().lock();
                try {
                    handlers.removeAll(listenersToRemove);
                } finally {
                    handlerListLock.writeLock().unlock();
                }
            }
            this.recycleArray(handlerBuffer);
        }
        // Children get the event in list order after this bus, each running its own listeners and
        // subtree. Delivery stops as soon as bit 0 is set.
        for (int i = 0; i < this.children.size(); i++) {
            if ((event.state & 1) != 0) break;
            EventBus child = null;
            // The children list may shrink between the size check and get; that index is then
            // skipped instead of failing.
            try {
                child = (EventBus) this.children.get(i);
            } catch (IndexOutOfBoundsException ignored) {
            }
            if (child != null) {
                child.dispatch(event);
            }
        }
        return event.state;
    }

    /**
     * Looks the class up under the read lock first. On a miss it takes the write lock and checks
     * the map again, because another thread may have created the list meanwhile, so each class key
     * ends up with exactly one HandlerList.
     */
    public final HandlerList getHandlers(Class keyClass) {

        lock.readLock().lock();
        HandlerList handlerList;
        try {
            handlerList = (HandlerList) handlersByType.get(keyClass);
        } finally {
            lock.readLock().unlock();
        }
        if (handlerList == null) {
            lock.writeLock().lock();
            try {
                handlerList = (HandlerList) handlersByType.get(keyClass);
                if (handlerList == null) {
                    ArrayList list = new ArrayList();
                    handlerList = new HandlerList();
                    handlerList.lock = new ReentrantReadWriteLock();
                    handlerList.handlers = list;
                    handlersByType.put(keyClass, handlerList);
                }
            } finally {
                lock.writeLock().unlock();
            }
        }
        return handlerList;
    }

    /**
     * Clears the buffer so the pool holds no listener references, then puts it in the first empty
     * slot. If all five slots are full, the buffer is dropped.
     */
    public final synchronized void recycleArray(CommandListener[] array) {
        int i = 0;
        while (true) {
            if (i >= this.arrayPool.length) {
                return;
            }
            if (this.arrayPool[i] == null) break;
            i++;
        }
        Arrays.fill(array, null);
        this.arrayPool[i] = array;
    }

    /**
     * A handler already in the list (by equals) is not added twice. Both paths return a new
     * SparkUiFactory wrapping the handler.
     */
    public final SparkUiFactory register(Class eventType, CommandListener handler) {
        HandlerList handlerList = this.getHandlers(eventType);
        ArrayList handlers = handlerList.handlers;
        ReentrantReadWriteLock handlerListLock = handlerList.lock;

        handlerListLock.writeLock().lock();
        try {
            if (handlers.contains(handler)) {
                return new SparkUiFactory(handler);
            }
            handlers.add(handler);
        } finally {
            handlerListLock.writeLock().unlock();
        }
        return new SparkUiFactory(handler);
    }

    /**
     * Wraps the callback in a Dispatcher built with 6 and registers that wrapper.
     */
    public final void subscribe(Class eventType, Callback handler) {
        this.register(eventType, new Dispatcher(6, handler));
    }
}
