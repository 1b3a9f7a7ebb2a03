/*
 * Holds per-class maps in two concurrent caches. computeIfAbsent fills each class's entry on the
 * first request.
 */
package unnamed;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class ReflectionCache {
    public static final ConcurrentHashMap classMaps = new ConcurrentHashMap();
    public static final ConcurrentHashMap getterCache = new ConcurrentHashMap();

    public static Map mapsFor(Class<?> cls) {
        return (Map) classMaps.computeIfAbsent(cls, new MapperFunction(new ValueFunction(23), 1));
    }

    /**
     * Finds a method by name in the cached map for obj's class and calls it with no arguments. An
     * unknown name, or any throw from invoke, gives null. Callers cannot tell a null result from a
     * failure.
     */
    public static Object invokeGetter(Object obj, String str) {
        str.getClass();
        Class<?> cls = obj.getClass();
        Object getters = getterCache.computeIfAbsent(cls, new MapperFunction(new ValueFunction(24), 2));
        getters.getClass();
        Method nsMethod = (Method) ((Map) getters).get(str);

        if (nsMethod == null) {
            return null;
        }

        Object value;
        try {
            value = nsMethod.invoke(obj, new Object[0]);
        } catch (Throwable th) {
            value = new Failure(th);
        }
        if (value instanceof Failure) {
            return null;
        }
        return value;
    }
}
