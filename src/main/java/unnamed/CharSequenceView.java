/*
 * Presents a TextContent as a checked character sequence that covers its whole length. Each charAt
 * call first runs ensureValid and then reads the character from the source.
 */
package unnamed;

public final class CharSequenceView extends CheckedCharSequence {
    public final TextContent source;

    public CharSequenceView(TextContent textContent) {
        super(0, textContent.length(), textContent);
        this.source = textContent;
    }

    @Override // unnamed.CheckedCharSequence, java.lang.CharSequence
    public final char charAt(int index) {
        ensureValid();
        return this.source.charAt(index);
    }
}
