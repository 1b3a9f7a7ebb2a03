/*
 * A delayed Runnable that clears the activity's dirty flag and then refreshes its page.
 */
package unnamed;

import com.syneria.autospark.features.autospark.ui.SparkSettingsActivity;

/**
 * Posted 12 s after a send-now request (kind 0): by then the host has usually written its results,
 * so the page is reloaded to show them.
 */
public final class PageReloadTask implements Runnable {
    public final SparkSettingsActivity activity;
    public final int kind;

    public PageReloadTask(SparkSettingsActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // A finishing activity is left alone, so the reload never touches a screen that is going
        // away.
        if (activity.isFinishing()) return;
        activity.dirty = false;
        activity.refreshPage();
    }
}
