/*
 * Compiles its regex once, throwing PatternSyntaxException at construction if it is invalid, and
 * builds lazy match sequences over any input.
 */
package unnamed;

import java.util.regex.Pattern;

public final class PatternWrapper {
    public final Pattern pattern;

    public PatternWrapper(String regex) {
        this.pattern = Pattern.compile(regex);
    }

    /**
     * The lazy sequence of all matches in the input, from the start: the first match, then each
     * match's next.
     */
    public static ViewExtras matchSequence(PatternWrapper regex, CharSequence input) {
        ViewExtras sequence = new ViewExtras();
        // toString fixes the text, so a mutable input changed later does not affect the matches.
        sequence.provider = new SparkActionTask(regex, input.toString(), 0);
        sequence.extra = (TaskFilter) match -> ((RegexMatchCursor) match).next();
        return sequence;
    }
}
