/*
 * A live list over the owner's matcher: size and each item are read from the matcher on every
 * call, so they follow its current match.
 */
package unnamed;

import kotlin.collections.AbstractList;

/**
 * The group values of a match: index 0 is the whole match, and a group that did not take part
 * reads as "".
 */
public final class MatchGroups extends AbstractList {
    public final int kind;
    public final RegexMatchCursor owner;

    public MatchGroups(int kind, RegexMatchCursor owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final int getSize() {
        // groupCount does not count group 0, so one is added. Example: the pattern (a)(b) gives
        // size 3.
        return this.owner.matcher.groupCount() + 1;
    }

    @Override
    public final Object get(int index) {
        String group = this.owner.matcher.group(index);
        return group != null ? group : "";
    }
}
