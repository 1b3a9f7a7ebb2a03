/*
 * Adapts a TaskFilter to java.util.function.Function. apply hands its argument to source.invoke
 * and casts the result, to Method for mode 0 and to Map for any other mode, so a result of another
 * type throws ClassCastException.
 */
package unnamed;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.function.Function;

public final class MapperFunction implements Function {
   public final int mode;
   public final TaskFilter source;

    public MapperFunction( TaskFilter source, int mode) {
        super();
        this.mode = mode;
        this.source = source;
    }

   @Override
   public final Object apply(Object p0) {
      // source is the function that builds the value for a key.
      TaskFilter callback = this.source;
      switch (this.mode) {
         case 0:
            return (Method) callback.invoke(p0);
         case 1:
            return (Map) callback.invoke(p0);
         default:
            return (Map) callback.invoke(p0);
      }
   }
}
