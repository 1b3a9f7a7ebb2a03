package unnamed;

import java.util.function.Function;

import org.mozilla.javascript.NativeConsole;

public final class ConsoleFunction implements Function {
    @Override
    public final Object apply(Object obj) {
        // The argument must be a String; anything else throws ClassCastException.
        return NativeConsole.a((String) obj);
    }
}
