/*
 * Caches bidirectional run layouts for text lines, keyed by line index, and keeps the keys in step
 * with edits. getRuns returns a cached TextRuns when one exists. Otherwise it computes runs with
 * java.text.Bidi for lines containing right-to-left characters, or a single left-to-right run for
 * the rest, and puts the result at the front of a 64-slot array. afterInsert and afterDelete,
 * registered with the TextContent at construction, shift or drop cached entries so that each key
 * still names the same line.
 */
package unnamed;

import android.text.TextUtils;

import java.text.Bidi;

public final class TextLayoutCache implements EditorCallback {
  /**
   * When false, getRuns neither reads nor fills the cache and always returns a single
   * left-to-right run, even for right-to-left text.
   */
  public boolean cacheEnabled;
  /**
   * Most recent first; each entry's size holds a line index and its data holds that line's
   * TextRuns.
   */
  public final SelectionHandle[] entries = new SelectionHandle[64];

  public TextLayoutCache(TextContent doc) {
    doc.register(this);
  }

  @Override // unnamed.EditorCallback
  public final void onBegin(TextContent textContent) {
  }

  public final TextRuns getRuns(int index, CharLine line) {
    // One run at offset 0 with level 0, packed the same way as the Bidi runs below.
    long ltrRun = Objects2.pack(0, 0);
    if (!this.cacheEnabled) {
      return new TextRuns(new long[]{ltrRun}, line.length);
    }
    synchronized (this) {
      for (int i2 = 0; i2 < this.entries.length; i2++) {
        SelectionHandle selectionHandle = this.entries[i2];
        if (selectionHandle != null && selectionHandle.size == index) {
          return (TextRuns) selectionHandle.data;
        }
      }
    }
    int iLength = line.length;
    TextRuns runs;
    if (line.rtlCount > 0) {
      // Take the shared buffer, if any, so no other thread uses it meanwhile.
      char[] pooled;
      synchronized (ConfigIo.class) {
        pooled = ConfigIo.bidiCharPool;
        ConfigIo.bidiCharPool = null;
      }
      // The pooled buffer is reused only when it is at least as long as this line.
      char[] charCharBuffer = pooled == null || pooled.length < iLength ? new char[iLength] : pooled;
      TextUtils.getChars(line, 0, iLength, charCharBuffer, 0);
      // The paragraph direction follows the first strong character and defaults to left-to-right
      // when there is none.
      int direction = Bidi.DIRECTION_DEFAULT_LEFT_TO_RIGHT;
      Bidi bidi = new Bidi(charCharBuffer, 0, null, 0, line.length, direction);
      int runCount = bidi.getRunCount();
      long[] runArray = new long[runCount];
      for (int runIndex = 0; runIndex < runCount; runIndex++) {
        runArray[runIndex] = Objects2.pack(bidi.getRunStart(runIndex), bidi.getRunLevel(runIndex));
      }
      // Only buffers of at most 1000 chars go back to the pool, so the pool never holds a larger
      // array.
      if (charCharBuffer.length <= 1000) {
        synchronized (ConfigIo.class) {
          ConfigIo.bidiCharPool = charCharBuffer;
        }
      }
      runs = new TextRuns(runArray, iLength);
    } else {
      runs = new TextRuns(new long[]{ltrRun}, iLength);
    }

    synchronized (this) {
      SelectionHandle[] selectionHandleArr = this.entries;
      // Shifting every entry one slot right frees slot 0 and drops whatever was in slot 63 once
      // all 64 slots are full.
      System.arraycopy(selectionHandleArr, 0, selectionHandleArr, 1, selectionHandleArr.length - 1);
      SelectionHandle entry = new SelectionHandle();
      entry.data = runs;
      entry.size = index;
      this.entries[0] = entry;
    }
    return runs;
  }

  @Override // unnamed.EditorCallback
  public final synchronized void afterInsert(TextContent textContent, int startLine, int startColumn, int endLine, int endColumn, CharSequence charSequence) {
    int lineDelta = endLine - startLine;
    for (int i6 = 0; i6 < this.entries.length; i6++) {
      SelectionHandle selectionHandle2 = this.entries[i6];
      if (selectionHandle2 != null) {
        int size = selectionHandle2.size;
        if (size > startLine) {
          // lines after the insertion point move down
          selectionHandle2.size = size + lineDelta;
        } else if (size == startLine) {
          this.entries[i6] = null;
        }
      }
    }
  }

  @Override // unnamed.EditorCallback
  public final synchronized void afterDelete(TextContent textContent, int startLine, int startColumn, int endLine, int endColumn, StringBuilder oldBuffer) {
    int removedLines = endLine - startLine;
    for (int cursor = 0; cursor < this.entries.length; cursor++) {
      SelectionHandle e = this.entries[cursor];
      if (e != null) {
        int eNewEnd = e.size;
        if (eNewEnd < startLine) {
          // unaffected
          continue;
        }
        if (eNewEnd > endLine) {
          // lines after the removed range move up
          e.size = eNewEnd - removedLines;
        } else {
          this.entries[cursor] = null;
        }
      }
    }
  }
}
