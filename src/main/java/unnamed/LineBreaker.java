/*
 * Fills a shared list of LineInfo lines from text ranges, keeping each line's measured width under
 * `maxWidth`. breakLines measures each range char by char through the paint's metrics. A range
 * that fits is appended to the open line; a wider range is split at positions chosen by
 * `measurer`. `currentLine` and `currentWidth` persist between calls, and finishLine stores the
 * open line and starts a fresh one, so a trailing partial line stays open until finishLine is
 * called.
 */
package unnamed;

import java.util.ArrayList;

public final class LineBreaker implements LineBreakStrategy {
    public final TextContext paint;
    public final ArrayList lines;
    public final int maxWidth;
    public final IntOperation measurer;
    public float currentWidth;
    public LineInfo currentLine;

    public LineBreaker(TextContext paint, ArrayList lines, int maxWidth, IntOperation measurer) {
        this.paint = paint;
        this.lines = lines;
        this.maxWidth = maxWidth;
        this.measurer = measurer;
        this.currentLine = new LineInfo();
        this.currentWidth = 0.0f;
    }

    /**
     * The width is recorded before the line is added, and the counters are reset so the next text
     * starts at zero width.
     */
    public final void finishLine() {
        this.currentLine.width = this.currentWidth;
        this.lines.add(this.currentLine);
        this.currentWidth = 0.0f;
        this.currentLine = new LineInfo();
    }

    @Override // unnamed.LineBreakStrategy
    public final boolean breakLines(ArrayList ranges, boolean trimTrailingSpaces, LineSink sink) {
        int len = ranges.size();
        int index = 0;
        while (index < len) {
            Object element = ranges.get(index);
            index++;
            TextRange r = (TextRange) element;
            // Per-character widths for this range, indexed relative to `r.start`; the pooled array
            // is recycled on both the fit and split paths.
            float[] w = FloatArrayPool.obtain(r.end - r.start);
            int rangeStart = r.start;
            int rangeEnd = r.end;
            boolean rtl = r.rtl;
            char[] text = this.paint.content.chars;
            // A tab is given a fixed width of tab size times one character width, whatever its
            // column.
            float tabWidth = this.paint.tabs.size * this.paint.metrics.charWidth;
            float width2 = 0.0f;
            int bufIdx = rangeStart;
            int textIdx = bufIdx;
            // Measure the range run by run, giving each tab a fixed width
            while (bufIdx <= rangeEnd) {
                // A run ends at a tab or at `rangeEnd`, and the loop runs up to `rangeEnd`
                // inclusive so the last run is measured too. For "ab\tc" at 0..4, "ab" is measured
                // at index 2, the tab adds `tabWidth`, and "c" is measured at index 4.
                if (bufIdx == rangeEnd || text[bufIdx] == '\t') {
                    if (bufIdx > textIdx) {
                        width2 += this.paint.metrics.measure(text, textIdx, bufIdx - textIdx, rangeStart, rangeEnd - rangeStart, rtl, w, textIdx - rangeStart);
                    }
                    if (bufIdx < rangeEnd) {
                        width2 += tabWidth;
                        w[bufIdx - rangeStart] = tabWidth;
                    }
                    textIdx = bufIdx + 1;
                    bufIdx++;
                } else {
                    bufIdx++;
                }
            }
            // The test is strict: a range exactly as wide as the space left goes to the splitting
            // path.
            if (this.currentWidth + width2 < this.maxWidth) {
                if (this.currentLine.empty) {
                    int start3 = r.start;
                    int end3 = r.end;
                    this.currentLine.empty = false;
                    this.currentLine.start = start3;
                    this.currentLine.end = end3;
                } else if (this.currentLine.empty) {
                    ValueFunction.throwIllegalState();
                    return false;
                } else {
                    this.currentLine.end = r.end;
                }
                this.currentWidth += width2;
                FloatArrayPool.recycle(w);
            } else {
                int total = r.end - r.start;
                int i = 0;
                while (i < total) {
                    // Space left is truncated to an int. Zero-width characters are added without
                    // being tested against it, so they never cause the break.
                    int remain = (int) (this.maxWidth - this.currentWidth);
                    int j = i;
                    float sum = 0.0f;
                    for (; j < total; j++) {
                        float charWidth = w[j];
                        if (charWidth != 0.0f) {
                            sum += charWidth;
                            if (sum > remain) {
                                break;
                            }
                        }
                    }
                    // When not even one character fits, a non-empty line is closed and the same
                    // `i` is retried with a full width; on an empty line one character is forced
                    // in so the loop always advances.
                    if (j == i) {
                        if (!this.currentLine.empty) {
                            finishLine();
                            continue;
                        } else {
                            j++;
                        }
                    }
                    int startLocal = i + r.start;
                    int endLocal = j + r.start;
                    // `measurer` takes the proposed absolute span and returns the absolute break
                    // position, converted back to range-relative here; only widths up to that
                    // break are added.
                    int start4 = this.measurer.apply(startLocal, endLocal) - r.start;
                    float lineWidth = 0.0f;
                    for (int q = i; q < start4; q++) {
                        lineWidth += w[q];
                    }
                    if (this.currentLine.empty) {
                        this.currentLine.empty = false;
                        this.currentLine.start = i + r.start;
                        this.currentLine.end = start4 + r.start;
                    } else if (this.currentLine.empty) {
                        ValueFunction.throwIllegalState();
                        return false;
                    } else {
                        this.currentLine.end = start4 + r.start;
                    }
                    this.currentWidth += lineWidth;
                    // A break before `j` means the line is full, so it is closed. When the break
                    // equals `j` the line stays open: either the range ended there, or the next
                    // pass finds nothing fits and closes it.
                    if (j != start4) {
                        finishLine();
                    }
                    i = start4;
                }
                FloatArrayPool.recycle(w);
            }
        }
        return true;
    }
}
