/*
 * A LinkedHashMap with String keys and CacheValue values that drops its eldest entry once it grows
 * past its limit. Lookups and removals given a key of another type answer false, null or the
 * default without touching the map; typed arguments are cast to String and CacheValue before
 * reaching LinkedHashMap.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

public final class LruStringMap extends LinkedHashMap
{
    /**
     * With accessOrder true, each get moves its entry to the end, so eviction drops the least
     * recently used entry; with false, insertion order decides.
     */
    public LruStringMap(final int initialCapacity, final float loadFactor, final boolean accessOrder) {
        super(initialCapacity, loadFactor, accessOrder);
    }

    @Override
    public final boolean containsKey(final Object o) {
        return o instanceof String && super.containsKey((String)o);
    }
    
    @Override
    public final boolean containsValue(final Object o) {
        return o instanceof CacheValue && super.containsValue((CacheValue)o);
    }
    
    @Override
    public final Object get(final Object o) {
        if (!(o instanceof String)) {
            return null;
        }
        return (CacheValue)super.get((String)o);
    }
    
    @Override
    public final Object getOrDefault(final Object o, final Object v) {
        if (!(o instanceof String)) {
            return v;
        }
        return (CacheValue)super.getOrDefault((String)o, (CacheValue)v);
    }
    
    @Override
    public final boolean remove(final Object o, final Object o2) {
        return o instanceof String && o2 instanceof CacheValue && super.remove((String)o, (CacheValue)o2);
    }
    
    // Keeps at most 128 entries.
    @Override
    public final boolean removeEldestEntry(final Map.Entry entry) {
        // LinkedHashMap calls this after each insertion; adding a 129th distinct key makes size
        // 129, so the eldest entry is removed.
        return super.size() > 128;
    }
    
    @Override
    public final Object remove(final Object o) {
        if (!(o instanceof String)) {
            return null;
        }
        return (CacheValue)super.remove((String)o);
    }
}
