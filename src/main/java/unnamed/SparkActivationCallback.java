package unnamed;

import android.widget.Toast;

import com.syneria.autospark.features.autospark.ui.SparkSettingsActivity;

/**
 * Told by ClickHandler whether the host app could be started. If it was, waits (checking about once
 * a second, for up to 15 s) until the hook reports the host alive, then runs the task that needed
 * the host.
 */
public final class SparkActivationCallback implements TaskFilter, Runnable {
    public final SparkSettingsActivity activity;
    public final ActionTask task;
    public long startedAt;

    public SparkActivationCallback(SparkSettingsActivity activity, ActionTask task) {
        this.activity = activity;
        this.task = task;
    }

    @Override
    public final Object invoke(Object launched) {
        // A failed start has already been toasted by ClickHandler.
        if ((Boolean) launched) {
            startedAt = System.currentTimeMillis();
            UiMessenger.mainHandler.postDelayed(this, 1000L);
        }
        return SparkUiFactory.UNIT;
    }

    @Override
    public final void run() {
        if (activity.isFinishing()) return;
        if (SparkSettingsActivity.isHostAlive(SparkConfigStore.INSTANCE.loadConfig(activity))) {
            task.execute();
        } else if (System.currentTimeMillis() - startedAt < 15000L) {
            UiMessenger.mainHandler.postDelayed(this, 1000L);
        } else {
            Toast.makeText(activity, "抖音还没就绪，请稍后再试", Toast.LENGTH_SHORT).show();
        }
    }
}
