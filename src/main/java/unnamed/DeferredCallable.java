package unnamed;

import org.mozilla.javascript.Callable;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativePromise;
import org.mozilla.javascript.Scriptable;

public final class DeferredCallable implements Callable {
    public final int mode;
    public final Scriptable scope;
    public final Callable target;
    public final Object thisObj;

    public DeferredCallable(Scriptable scope, Callable target, Object thisObj, int mode) {
        this.mode = mode;
        this.scope = scope;
        this.target = target;
        this.thisObj = thisObj;
    }

    @Override
    public final Object call(Context context, Scriptable outer, Scriptable inner, Object[] args) {
        // Mode 0 forwards to NativePromise.a and any other mode to NativePromise.q. Both receive
        // the captured scope, target and thisObj plus the call arguments.
        switch (mode) {
            case 0: {
                Callable target = this.target;
                Object thisObj = this.thisObj;
                return NativePromise.a(this.scope, target, thisObj, context, outer, inner, args);
            }
            default: {
                Callable target = this.target;
                Object thisObj = this.thisObj;
                return NativePromise.q(this.scope, target, thisObj, context, outer, inner, args);
            }
        }
    }
}
