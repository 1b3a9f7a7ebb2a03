/*
 * A static holder for the Xposed interface, null until it is assigned.
 */
package unnamed;

import io.github.libxposed.api.XposedInterfaceWrapper;

public class ParamUtils {
    /** The framework interface; the module's entry sets it when the host app loads. */
    public static XposedInterfaceWrapper xposedInterface;
}
