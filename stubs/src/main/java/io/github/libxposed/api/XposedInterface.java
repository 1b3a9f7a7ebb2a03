/*
 * Stand-in for the libxposed API (io.github.libxposed:api), which the Maven registry does not
 * serve. It declares only the member the project calls.
 */
package io.github.libxposed.api;

public interface XposedInterface {
    /** Writes one line to the framework's log (the API 101 form). */
    void log(int priority, String tag, String msg);
}
