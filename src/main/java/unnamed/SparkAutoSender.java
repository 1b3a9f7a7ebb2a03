package unnamed;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.syneria.autospark.WakeActivity;
import com.syneria.autospark.features.autospark.provider.WakeReceiver;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 宿主进程内的自动发送状态：前台 Activity 计数、主线程 Handler、设置页广播的接收器，
 * 以及经 ConfigProvider 的调用（调不通时先拉起本应用进程再重试）。
 */
public final class SparkAutoSender {
    public static final String ACTION_REFRESH_SNAPSHOT = "com.syneria.autospark.action.REFRESH_SNAPSHOT";
    public static final String ACTION_SEND_NOW = "com.syneria.autospark.action.SEND_NOW";
    /** The settings app, which holds ConfigProvider, WakeReceiver and WakeActivity. */
    public static final String APP_PACKAGE = "io.github.syneria.sparkflame";
    /** How long a wake is given before the provider is called again. */
    public static final long WAKE_WAIT_MS = 1500L;

    public static final AtomicInteger startedActivityCount = new AtomicInteger();
    public static final AtomicBoolean receiverRegistered = new AtomicBoolean();
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** The host's Application; the module's entry sets it before ActivityTracker runs. */
    public static volatile Context appContext;

    /** REFRESH_SNAPSHOT and SEND_NOW (extra "targets") from the settings app, each run on its own thread. */
    public static final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_SEND_NOW.equals(intent.getAction())) {
                new Thread(new AutoSparkTask(context, AutoSparkTask.SEND_NOW, intent.getStringArrayListExtra("targets"))).start();
            } else {
                new Thread(new AutoSparkTask(context, AutoSparkTask.REFRESH)).start();
            }
        }
    };

    private SparkAutoSender() {
    }

    /** Registers the receiver on appContext, once per process. */
    public static void registerReceiverOnce() {
        Context context = appContext;
        if (context == null || !receiverRegistered.compareAndSet(false, true)) return;
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_REFRESH_SNAPSHOT);
        filter.addAction(ACTION_SEND_NOW);
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    /**
     * ConfigProvider.call at ConfigUris.CONFIG_URI. When it cannot be reached, the app's process is
     * woken through WakeReceiver and the call retried; then through WakeActivity and retried once
     * more. Null when it still cannot be reached.
     */
    public static Bundle call(Context context, String method, String arg, Bundle extras) {
        Bundle result = tryCall(context, method, arg, extras);
        if (result == null) {
            wake(context, false);
            result = tryCall(context, method, arg, extras);
        }
        if (result == null) {
            wake(context, true);
            result = tryCall(context, method, arg, extras);
        }
        return result;
    }

    private static Bundle tryCall(Context context, String method, String arg, Bundle extras) {
        try {
            return context.getContentResolver().call(ConfigUris.CONFIG_URI, method, arg, extras);
        } catch (Exception e) {
            return null;
        }
    }

    private static void wake(Context context, boolean activity) {
        try {
            if (activity) {
                context.startActivity(new Intent().setComponent(new ComponentName(APP_PACKAGE, WakeActivity.class.getName()))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } else {
                context.sendBroadcast(new Intent().setComponent(new ComponentName(APP_PACKAGE, WakeReceiver.class.getName()))
                        .addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES));
            }
        } catch (Exception e) {
            // Not allowed from here (e.g. an activity start from the background): the retry decides.
        }
        SystemClock.sleep(WAKE_WAIT_MS);
    }
}
