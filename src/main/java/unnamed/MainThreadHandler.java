/*
 * Handler bound to the main looper; the shared mainHandler, created when the class loads, runs
 * posted work on the main thread.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

public final class MainThreadHandler extends Handler {
    public static final MainThreadHandler mainHandler = new MainThreadHandler(Looper.getMainLooper());

    public MainThreadHandler(Looper looper) {
        super(looper);
    }
}
