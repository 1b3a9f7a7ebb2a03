package unnamed;

import java.util.function.Consumer;

import org.mozilla.javascript.Hashtable;

/**
 * Consumer that clears each Hashtable.Entry it receives. Any other type fails the cast.
 */
public final class EntryClearer implements Consumer {
    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        ((Hashtable.Entry) obj).clear();
    }
}
