package unnamed;

import java.util.WeakHashMap;

/**
 * Equal strings map to one shared instance while the pool holds them. Keys are weak, so entries
 * can vanish once unreferenced.
 */
public final class InternedString {
    public static final WeakHashMap pool = new WeakHashMap();
    public final String value;

    public InternedString(String str) {
        this.value = str;
    }

    /**
     * Synchronized because WeakHashMap is not thread-safe.
     */
    public static synchronized InternedString intern(String str) {
        InternedString internedString;
        WeakHashMap weakHashMap = pool;
        internedString = (InternedString) weakHashMap.get(str);
        if (internedString == null) {
            internedString = new InternedString(str);
            weakHashMap.put(str, internedString);
        }
        return internedString;
    }
}
