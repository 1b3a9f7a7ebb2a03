/*
 * Gives IndexedMap's keyAt and valueAt list-style names, so getElement returns the key at an
 * index.
 */
package unnamed;

public abstract class AbstractIndexedList extends IndexedMap {
    public Object getElement(int index) {
        return keyAt(index);
    }

    public Object getValueAt(int index) {
        return valueAt(index);
    }
}
