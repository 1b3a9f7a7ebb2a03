/*
 * Declares a one-argument Kotlin function type whose invoke takes and returns plain Object.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

public interface TaskFilter extends Function1 {
    @Override
    Object invoke(Object arg);
}
