/*
 * A one-slot float array pool. obtain hands out the cached array when it is large enough and
 * clears the slot; recycle puts an array back. Both methods are synchronized on the class, so two
 * concurrent obtain calls cannot both take the cached array.
 */
package unnamed;

/**
 * Keeps one float array for reuse.
 */
public abstract class FloatArrayPool {
    public static float[] cached;

    /**
     * The kept array if it holds at least size floats, otherwise a new one.
     */
    public static synchronized float[] obtain(int size) {
        float[] array = cached;
        if (array != null && array.length >= size) {
            // Clearing the slot gives the caller sole use of the array. Example: the cached array
            // has length 500, so obtain(300) returns it.
            cached = null;
            return array;
        }
        return new float[size];
    }

    /**
     * Only arrays of up to 1000 floats are kept, so one very long line does not keep a large
     * array alive.
     */
    public static synchronized void recycle(float[] array) {
        if (array.length <= 1000) {
            cached = array;
        }
    }
}
