/*
 * An explicit broadcast sent here is received by an onReceive that does nothing, so delivery
 * changes no state in the app.
 */
package com.syneria.autospark.features.autospark.provider;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 显式广播接收器：不做实际工作，收到广播即可让系统拉起本应用进程。
 */
public final class WakeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
