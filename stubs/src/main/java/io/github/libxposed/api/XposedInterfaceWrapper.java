/*
 * Stand-in for the libxposed API (io.github.libxposed:api), which the Maven registry does not
 * serve. Here the framework's log is Android's log.
 */
package io.github.libxposed.api;

import android.util.Log;

/**
 * The wrapper here has no base interface to delegate to. In libxposed, XposedInterfaceWrapper
 * forwards each call to the XposedInterface passed to its constructor.
 */
public class XposedInterfaceWrapper implements XposedInterface {
    @Override
    public void log(int priority, String tag, String msg) {
        Log.println(priority, tag, msg);
    }
}
