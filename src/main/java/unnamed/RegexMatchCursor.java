/*
 * Walks regex matches over one input one at a time. Each cursor wraps a Matcher already positioned
 * on a match, and next builds a fresh Matcher on the same pattern and input for the following
 * match, or returns null when none remain. Groups are wrapped lazily and cached per cursor.
 */
package unnamed;

import java.util.List;
import java.util.regex.Matcher;

public final class RegexMatchCursor {
    public final Matcher matcher;
    public final CharSequence input;
    public MatchGroups cachedGroups;

    public RegexMatchCursor(Matcher matcher, CharSequence input) {
        // A null input fails at construction.
        input.getClass();
        this.matcher = matcher;
        this.input = input;
    }

    public final List getGroups() {
        // Built on the first call and reused afterwards, so repeated getGroups calls share one
        // MatchGroups.
        if (cachedGroups == null) {
            cachedGroups = new MatchGroups(0, this);
        }

        MatchGroups groups = cachedGroups;
        groups.getClass();
        return groups;
    }

    public final RegexMatchCursor next() {
        Matcher currentMatcher = matcher;
        // An empty match would be found again at the same index, so the search moves one past it:
        // a match spanning 3..3 resumes at 4, one spanning 3..7 at 7.
        int startOffset = currentMatcher.end() + (currentMatcher.end() == currentMatcher.start() ? 1 : 0);

        // Stepping past an empty match at the very end gives length + 1, which Matcher.find(int)
        // rejects with an exception, so iteration stops here instead.
        if (startOffset > input.length()) {
            return null;
        }

        Matcher newMatcher = currentMatcher.pattern().matcher(input);
        newMatcher.getClass();
        if (!newMatcher.find(startOffset)) {
            return null;
        }

        return new RegexMatchCursor(newMatcher, input);
    }
}
