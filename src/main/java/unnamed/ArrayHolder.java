/*
 * A single public field that callers read and overwrite directly.
 */
package unnamed;

/**
 * Holds one object; the editor listeners keep a WeakReference to their editor in it.
 */
public final class ArrayHolder {
    public Object ref;
}
