/*
 * Returns one shared InternedString for each equal string for as long as that instance stays
 * reachable. intern is synchronized because the WeakHashMap pool is not thread-safe. A cleared
 * reference counts as absent, and a new instance takes its place.
 */
package unnamed;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public final class InternedString {
    public static final WeakHashMap pool = new WeakHashMap();
    public final String value;

    public InternedString(String str) {
        this.value = str;
    }

    public static synchronized InternedString intern(String str) {
        InternedString internedString;
        WeakHashMap weakHashMap = pool;
        // Values are weak too: an InternedString holds its key, so a strong value would keep it.
        WeakReference reference = (WeakReference) weakHashMap.get(str);
        internedString = reference == null ? null : (InternedString) reference.get();
        if (internedString == null) {
            internedString = new InternedString(str);
            weakHashMap.put(str, new WeakReference(internedString));
        }
        return internedString;
    }
}
