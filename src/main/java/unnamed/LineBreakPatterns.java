/*
 * Compiles a CR, LF or CRLF pattern once, when the class loads.
 */
package unnamed;

import java.util.regex.Pattern;

public final class LineBreakPatterns {

    static {
        Pattern.compile("\\r|\\n|\\r\\n");
    }
}
