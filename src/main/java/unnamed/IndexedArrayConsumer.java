/*
 * Callback that receives an object array together with one position in it.
 */
package unnamed;

public interface IndexedArrayConsumer {
    void accept(Object[] array, int index);
}
