package unnamed;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a toast when run; posted to the main looper by UiMessenger, so any thread may ask for one.
 */
public final class ToastTask implements Runnable {
    public final Context context;
    public final String text;
    public final int duration;

    public ToastTask(Context context, String text, int duration) {
        this.context = context;
        this.text = text;
        this.duration = duration;
    }

    @Override
    public final void run() {
        Toast.makeText(context, text, duration).show();
    }
}
