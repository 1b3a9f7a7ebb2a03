/*
 * Splits a character sequence into lines, treating \n, \r and \r\n as separators and leaving them
 * out of the returned strings. hasNext scans from bufferOffset to the next separator and records
 * lineEnd and the separator length. next returns that slice and moves bufferOffset past the
 * separator. state is 0 (not yet scanned), 1 (line ready) or 2 (finished).
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

import kotlin.jvm.internal.markers.KMappedMarker;

public final class LineIterator implements Iterator, KMappedMarker {
  public int state = 0;
  public int lineEnd;
  public int newlineLen;
  public int bufferOffset;
  public final CharSequence input;

  public LineIterator(CharSequence input) {
    this.input = input;
  }

  @Override // java.util.Iterator
  public final void remove() {
    throw new UnsupportedOperationException("Operation is not supported for read-only collection");
  }

  @Override // java.util.Iterator
  public final boolean hasNext() {
    int i = this.state;
    if (i != 0) {
      return i == 1;
    }
    // A negative separator length means the previous line ended the input, so iteration stops;
    // "a\r\nb" yields "a" then "b", and "a\n" yields "a" and then a trailing empty line.
    if (this.newlineLen < 0) {
      this.state = 2;
      return false;
    }
    // With no separator found, the line runs to the end of the input, so an empty input yields
    // exactly one empty line.
    int length = this.input.length();
    // -1 marks the last line, which has no line separator
    int separatorLength = -1;
    for (int i6 = this.bufferOffset; i6 < this.input.length(); i6++) {
      char cCharAt = this.input.charAt(i6);
      if (cCharAt == '\n' || cCharAt == '\r') {
        if (cCharAt == '\r' && i6 + 1 < this.input.length() && this.input.charAt(i6 + 1) == '\n') {
          separatorLength = 2;
        } else {
          separatorLength = 1;
        }
        length = i6;
        break;
      }
    }
    this.state = 1;
    this.newlineLen = separatorLength;
    this.lineEnd = length;
    return true;
  }

  @Override // java.util.Iterator
  public final Object next() {
    if (hasNext()) {
      this.state = 0;
      int i = this.lineEnd;
      int i2 = this.bufferOffset;
      this.bufferOffset = this.newlineLen + i;
      return this.input.subSequence(i2, i).toString();
    }
    throw new NoSuchElementException();
  }
}
