/*
 * Tracks how many activities are started through a counter shared in SparkAutoSender. Each start
 * raises the counter, runs an AutoSparkTask for the started event on a new thread and asks
 * SparkAutoSender to register its receiver once. Each stop lowers the counter; once no started
 * activity is left, it clears everything pending on the main handler. The remaining lifecycle
 * callbacks do nothing.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.concurrent.atomic.AtomicInteger;

public final class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    public final Context context;

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityDestroyed(Activity activity) {
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityPaused(Activity activity) {
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityResumed(Activity activity) {
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityStarted(Activity activity) {
        SparkAutoSender.startedActivityCount.incrementAndGet();
        new Thread(new AutoSparkTask(this.context, AutoSparkTask.ACTIVITY_STARTED)).start();
        SparkAutoSender.registerReceiverOnce();
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityStopped(Activity activity) {
        AtomicInteger atomicInteger = SparkAutoSender.startedActivityCount;
        if (atomicInteger.decrementAndGet() <= 0) {
            // Resetting to zero keeps the count from going negative when stops outnumber starts.
            atomicInteger.set(0);
            // A null token removes every pending callback and message posted to this handler.
            SparkAutoSender.mainHandler.removeCallbacksAndMessages(null);
        }
    }

    public ActivityTracker(Context context) {
        this.context = context;
    }
}
