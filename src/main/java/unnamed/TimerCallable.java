package unnamed;

import org.mozilla.javascript.Callable;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.tools.shell.Timers;

/**
 * Adapts one of two Timers entry points to a Rhino Callable. Both kinds share the given Timers
 * instance.
 */
public final class TimerCallable implements Callable {
    public final int kind;
    public final Timers timers;

    public TimerCallable(Timers timers, int i) {
        this.kind = i;
        this.timers = timers;
    }

    @Override // org.mozilla.javascript.Callable
    public final Object call(Context context, Scriptable scriptable, Scriptable scriptable2, Object[] objArr) {
        Timers timers = this.timers;
        switch (this.kind) {
            case 0:
                return Timers.a(timers, context, scriptable, scriptable2, objArr);
            // Any kind other than 0 goes to Timers.b.
            default:
                return Timers.b(timers, context, scriptable, scriptable2, objArr);
        }
    }
}
