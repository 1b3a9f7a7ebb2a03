/*
 * An unchecked exception with a fixed message and no cause, so no throws clause is needed.
 */
package com.syneria.autospark.features.autospark.script;

/** 脚本执行超时（可能存在死循环）。 */
public final class ScriptTimeoutException extends RuntimeException {
    public ScriptTimeoutException() { super("脚本执行超时（可能存在死循环）"); }
}
