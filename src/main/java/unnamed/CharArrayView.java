/*
 * Exposes the first `length` characters of a char array as a CharSequence without copying them,
 * and adds GetChars so text code can bulk-copy a span. Both subSequence and getChars read the same
 * array the view wraps.
 */
package unnamed;

import android.text.GetChars;

import java.nio.CharBuffer;

public final class CharArrayView implements CharSequence, GetChars {
    public final char[] chars;
    public final int length;

    public CharArrayView(char[] chars, int length) {
        this.chars = chars;
        this.length = length;
    }

    @Override // java.lang.CharSequence
    public int length() {
        return this.length;
    }

    @Override // java.lang.CharSequence
    public char charAt(int index) {
        // Only the array's own bounds limit `index` here; `length` is not checked.
        return this.chars[index];
    }

    @Override // java.lang.CharSequence
    public CharSequence subSequence(int start, int end) {
        // The CharBuffer wraps the same array, so later writes to `chars` show through the
        // returned sequence.
        return CharBuffer.wrap(this.chars, start, end - start);
    }

    @Override // android.text.GetChars
    public void getChars(int start, int end, char[] dest, int destOffset) {
        // `end` is checked against `length`; bad `start` or destination bounds are left to
        // System.arraycopy to reject.
        if (end > this.length) throw new StringIndexOutOfBoundsException();
        System.arraycopy(this.chars, start, dest, destOffset, end - start);
    }
}
