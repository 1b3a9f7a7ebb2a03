package unnamed;

/**
 * The value type of LruStringMap; the map only tests and casts it.
 */
public class CacheValue {
}
