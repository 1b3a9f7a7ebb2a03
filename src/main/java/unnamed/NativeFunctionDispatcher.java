package unnamed;

import org.mozilla.javascript.Callable;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeJSON;
import org.mozilla.javascript.NativeJavaMap;
import org.mozilla.javascript.NativeJavaObject;
import org.mozilla.javascript.NativePromise;
import org.mozilla.javascript.ScriptRuntimeES6;
import org.mozilla.javascript.Scriptable;

/**
 * Routes a Rhino call to one of several static targets by selector. The number is the only link
 * between an instance and its target, so reordering the cases changes what existing instances
 * call.
 */
public final class NativeFunctionDispatcher implements Callable {
    public final int selector;

    public NativeFunctionDispatcher(int i) {
        this.selector = i;
    }

    @Override // org.mozilla.javascript.Callable
    public final Object call(Context context, Scriptable scriptable, Scriptable scriptable2, Object[] objArr) {
        switch (this.selector) {
            case 0:
                return NativeJSON.a(context, scriptable, scriptable2, objArr);
            case 1:
                return NativeJSON.b(context, scriptable, scriptable2, objArr);
            case 2:
                return NativeJavaMap.b(context, scriptable, scriptable2, objArr);
            case 3:
                return NativeJavaObject.a(context, scriptable, scriptable2, objArr);
            case 4:
                return NativePromise.g(context, scriptable, scriptable2, objArr);
            case 5:
                return NativePromise.o(context, scriptable, scriptable2, objArr);
            case 6:
                return NativePromise.l(context, scriptable, scriptable2, objArr);
            case 7:
                return NativePromise.h(context, scriptable, scriptable2, objArr);
            case 8:
                return NativePromise.n(context, scriptable, scriptable2, objArr);
            case 9:
                return NativePromise.c(context, scriptable, scriptable2, objArr);
            // Selectors outside 0–9 all fall through to ScriptRuntimeES6.a rather than failing.
            default:
                return ScriptRuntimeES6.a(context, scriptable, scriptable2, objArr);
        }
    }
}
