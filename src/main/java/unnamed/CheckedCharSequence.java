/*
 * Exposes a start..end window of a TextContent as a CharSequence that stays readable only while
 * the content's version equals the one captured at construction. Subclasses supply charAt.
 * subSequence and toString copy the characters through charAt after one version check, and any
 * mismatch raises AbortException so the caller can drop its work.
 */
package unnamed;

/**
 * A range of an TextContent that is only valid while the text stays as it was when the range
 * was made. Each read checks that first, so a reader on another thread stops when the user edits.
 */
public abstract class CheckedCharSequence implements CharSequence {
    public final int start;
    public final int end;
    public final TextContent content;
    public final int version;

    public CheckedCharSequence(int start, int end, TextContent content) {
        this.start = start;
        this.end = end;
        this.content = content;
        // This snapshot is the only thing ensureValid compares against, so a range built after an
        // edit is valid for the edited text.
        this.version = content.version;
    }

    /**
     * Throws AbortException when the text changed since this range was made.
     */
    public final void ensureValid() {
        if (this.content.version != this.version) {
            throw new AbortException();
        }
    }

    /**
     * Called before reading lines of the content directly; checks like ensureValid.
     */
    public final void prepare() {
        ensureValid();
    }

    @Override // java.lang.CharSequence
    public int length() {
        // Computed from the bounds alone with no version check, so it still answers after an edit.
        return this.end - this.start;
    }

    @Override // java.lang.CharSequence
    public CharSequence subSequence(int from, int to) {
        ensureValid();
        // The version is checked once, before the loop, not for each character; if to is less than
        // from the capacity is negative and StringBuilder throws.
        StringBuilder builder = new StringBuilder(to - from);
        for (int i = from; i < to; i++) {
            builder.append(charAt(i));
        }
        return builder.toString();
    }

    @Override
    public String toString() {
        // Copies indices 0 to length(), so charAt is called with offsets relative to the range.
        return subSequence(0, length()).toString();
    }
}
