/*
 * Provides an activity that finishes itself inside onCreate, after the superclass call, so
 * launching it leaves no screen behind.
 */
package com.syneria.autospark;

import android.app.Activity;
import android.os.Bundle;

/**
 * 空壳 Activity：onCreate 立刻 finish，用户无感知。
 */
public final class WakeActivity extends Activity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
