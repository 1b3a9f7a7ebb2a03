/*
 * Looks up Throwable's public addSuppressed(Throwable) method by reflection once, when the class
 * is initialised, and holds it in addSuppressedMethod, which stays null if no such method exists.
 */
package unnamed;

import java.lang.reflect.Method;

public abstract class ThrowableMethods {
  public static final Method addSuppressedMethod;

  static {
    Method[] methods = Throwable.class.getMethods();
    Method method = null;
    for (Method candidate : methods) {
      if (Objects2.equals(candidate.getName(), "addSuppressed")) {
        Class[] parameterTypes = candidate.getParameterTypes();
        // Only a method with exactly one parameter of type Throwable qualifies; any other
        // parameter count gives null and fails the check.
        Object singleType = parameterTypes.length == 1 ? parameterTypes[0] : null;
        if (Objects2.equals(singleType, Throwable.class)) {
          method = candidate;
          break;
        }
      }
    }
    addSuppressedMethod = method;

    int length2 = methods.length;
    for (int i2 = 0; i2 < length2 && !Objects2.equals(methods[i2].getName(), "getSuppressed"); i2++) {
    }
  }
}
