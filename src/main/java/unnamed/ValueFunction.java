package unnamed;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Kind 23 builds the cache map of a class; kind 24 maps the names of a class's public getters
 * (no parameters, a return value) to their methods. The statics throw the usual argument, state
 * and index errors.
 */
public final class ValueFunction implements TaskFilter {
    public final int kind;

    public ValueFunction(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object cls) {
        switch (this.kind) {
            case 23:
                return new ConcurrentHashMap();
            default:
                HashMap getters = new HashMap();
                for (Method method : ((Class) cls).getMethods()) {
                    if (method.getParameterCount() == 0 && method.getReturnType() != Void.TYPE && !Modifier.isStatic(method.getModifiers())) {
                        getters.put(method.getName(), method);
                    }
                }
                return getters;
        }
    }

    public static void throwIllegalArgumentMessage(String message) {
        throw new IllegalArgumentException(message);
    }

    public static void throwIllegalState() {
        throw new IllegalStateException();
    }

    public static void throwIndexOutOfBounds(int index, int size) {
        throw new IndexOutOfBoundsException("index: " + index + ", size: " + size);
    }

    public static void throwIndexError(int index, String prefix, String middle, int size) {
        throw new IndexOutOfBoundsException(prefix + index + middle + size);
    }
}
