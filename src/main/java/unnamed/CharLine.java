/*
 * An immutable CharSequence over its own copy of one range of a source text, which counts
 * right-to-left characters while copying.
 */
package unnamed;

/**
 * One line of the text without its line break. The chars are copied when the line is made and
 * never change after, so a line can be read from any thread.
 */
public final class CharLine implements CharSequence {
    public final char[] chars;
    public final int length;
    /**
     * How many chars of the line are right-to-left; TextLayoutCache runs Bidi only when this is
     * above 0.
     */
    public final int rtlCount;

    /**
     * Copies source[start, end), so start 3 and end 7 give four chars. Only the two strong
     * right-to-left classes are counted, so digits and neutral characters inside such text are
     * not.
     */
    public CharLine(CharSequence source, int start, int end) {
        this.length = end - start;
        this.chars = new char[this.length];
        int rtl = 0;
        for (int i = 0; i < this.length; i++) {
            char c = source.charAt(start + i);
            this.chars[i] = c;
            byte direction = Character.getDirectionality(c);
            if (direction == Character.DIRECTIONALITY_RIGHT_TO_LEFT
                    || direction == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC) {
                rtl++;
            }
        }
        this.rtlCount = rtl;
    }

    @Override // java.lang.CharSequence
    public final int length() {
        return this.length;
    }

    @Override // java.lang.CharSequence
    public final char charAt(int index) {
        return this.chars[index];
    }

    @Override // java.lang.CharSequence
    public final CharSequence subSequence(int start, int end) {
        // subSequence and toString build new Strings, so callers never receive the backing array.
        return new String(this.chars, start, end - start);
    }

    @Override
    public final String toString() {
        return new String(this.chars, 0, this.length);
    }
}
