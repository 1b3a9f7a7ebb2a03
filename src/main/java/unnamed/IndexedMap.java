/*
 * An abstract map addressed by index: subclasses supply the storage behind the four accessors, and
 * valid indices run from 0 to size - 1.
 */
package unnamed;

/**
 * A map stored in index order: entry i has a key and a value, and size entries are in use.
 */
public abstract class IndexedMap {
    public int size;

    public abstract Object keyAt(int index);

    public abstract Object valueAt(int index);

    /**
     * Returns the value that was replaced.
     */
    public abstract Object setValueAt(int index, Object value);

    /**
     * Returns the value that was removed; later entries move down by one.
     */
    public abstract Object removeAt(int index);
}
