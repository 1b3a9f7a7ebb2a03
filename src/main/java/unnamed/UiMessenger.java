/*
 * Lets any thread show a message by posting a ToastTask to a handler bound to the main looper;
 * also holds a shared static concurrent map.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ConcurrentHashMap;

public abstract class UiMessenger {
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static final ConcurrentHashMap cache = new ConcurrentHashMap();

    public static void showMessage(Context context, String str) {
        mainHandler.post(new ToastTask(context, str, 1));
    }
}
