/*
 * Adapts the host TextView's Layout to the LayoutProvider API. Row queries, offsets and hit tests
 * go straight to that Layout, while line and column positions are converted to char indexes
 * through TextContent. It also keeps a rope of per-line pixel widths, measured through
 * TextLayoutCache runs, so the widest line is found from the leaf maxima. Edit callbacks keep the
 * rope in step with the text, and prepare rebuilds it.
 */
package unnamed;

import android.text.Layout;
import android.text.StaticLayout;
import android.util.SparseArray;

/**
 * The layout of an editor over its TextView layout: rows are the TextView's lines, columns are
 * within text lines. Offsets are in the view's content coordinates without scrolling: {bottom y
 * of the row, x from the text's left edge}. It also keeps the width of every text line in an
 * IntRope.
 */
public final class LineLayout extends LayoutProvider {
    /**
     * Holds one width per text line, indexed by line number; the edit callbacks insert and remove
     * entries so that entry i matches line i.
     */
    public final IntRope widths = new IntRope();
    public final TextLayoutCache runs;
    public final TextMeasurer measurer = new TextMeasurer();
    public TextMeasurePaint paint;

    public LineLayout(NodeContext host, TextContent text) {
        super(host, text);
        this.runs = new TextLayoutCache(text);
        this.runs.cacheEnabled = true;
        text.register(this);
        // Runs last because it measures every line through runs, created just above.
        prepare();
    }

    /**
     * The TextView's layout; before the view is first measured, one made over the text as it
     * would be.
     */
    public final Layout textLayout() {
        // getLayout can be null before the view is measured, hence the fallback below.
        Layout layout = this.host.getLayout();
        if (layout != null) {
            return layout;
        }
        CharSequence text = this.host.getText();
        // A width of 1 << 20 pixels keeps the fallback layout from wrapping, so only newlines
        // start new rows.
        return StaticLayout.Builder.obtain(text, 0, text.length(), this.host.getPaint(), 1 << 20).build();
    }

    /**
     * Measures every line again, as after a change of the text size.
     */
    @Override
    public final void prepare() {
        // A fresh paint is built from the host's paint on every call, so a changed text size is
        // picked up.
        this.paint = new TextMeasurePaint(this.host.getPaint());
        if (widths.totalSize > 0) {
            widths.removeRange(0, widths.totalSize);
        }
        for (int i = 0; i < this.text.lines.size(); i++) {
            widths.insert(i, measureLine(i));
        }
    }

    public final int measureLine(int line) {
        CharLine charLine = this.text.lineAt(line);
        WidthHolder holder = new WidthHolder();
        // The line's width is read from holder.maxWidth after onPageReady returns.
        new SelectionListener(this.measurer, this.paint, holder, 0).onPageReady(line, charLine, this.runs.getRuns(line, charLine));
        return holder.maxWidth;
    }

    @Override
    public final int getRowCount() {
        // Rows are the Layout's lines, so one wrapped text line counts as several rows.
        return textLayout().getLineCount();
    }

    @Override
    public final float[] fillOffsets(int line, int column, float[] target) {
        if (target == null) {
            target = new float[2];
        }
        Layout layout = textLayout();
        int index = this.text.indexOf(line, column);
        // Adds the top padding because Layout y values start at the text. Example: padding 8 and a
        // row bottom of 40 give 48.
        target[0] = this.host.getTotalPaddingTop() + layout.getLineBottom(layout.getLineForOffset(index));
        target[1] = layout.getPrimaryHorizontal(index);
        return target;
    }

    @Override
    public final int getRowHeight(int row) {
        Layout layout = textLayout();
        return layout.getLineBottom(row) - layout.getLineTop(row);
    }

    /**
     * The width of the widest text line in pixels.
     */
    @Override
    public final int getMaxLineWidth() {
        int max = 0;
        // Takes the largest cached leaf maximum instead of scanning every width.
        for (IntNode node = this.widths.rootLeaf; node != null; node = node.next) {
            max = Math.max(max, node.maxValue);
        }
        return max;
    }

    @Override
    public final LineInfo getRowInfo(int row) {
        Layout layout = textLayout();
        int start = layout.getLineStart(row);
        int end = layout.getLineEnd(row);
        // Drops a trailing newline so end stops at the last visible column; an empty row keeps end
        // equal to start.
        if (end > start && layout.getText().charAt(end - 1) == '\n') {
            end--;
        }
        int line = this.text.lineOf(start);
        LineInfo info = new LineInfo();
        info.line = line;
        // Both ends are made relative to the line's start. Example: row chars 120 to 150 on a line
        // starting at 100 give start 20 and end 50.
        info.start = start - this.text.lineStarts[line];
        info.end = end - this.text.lineStarts[line];
        info.width = layout.getLineWidth(row);
        info.empty = false;
        return info;
    }

    /**
     * The number of rows.
     */
    @Override
    public final int getTotalHeight() {
        return getRowCount();
    }

    @Override
    public final SpanInfo getLineSpan(int line, SparseArray spanLayouts) {
        SpanInfo info = new SpanInfo();
        info.line = line;
        info.firstRow = getRowStart(line);
        info.rowCount = (line + 1 < this.text.lines.size() ? getRowStart(line + 1) : getRowCount()) - info.firstRow;
        return info;
    }

    /**
     * The first row of a text line.
     */
    @Override
    public final int getRowStart(int line) {
        return textLayout().getLineForOffset(this.text.lineStarts[line]);
    }

    /**
     * The row of a char index.
     */
    @Override
    public final int getRowForIndex(int index) {
        return textLayout().getLineForOffset(index);
    }

    /**
     * The position one row below (line, column) at the same x, packed as line and column.
     */
    @Override
    public final long getDownPosition(int line, int column) {
        return rowStep(line, column, 1);
    }

    /**
     * The position one row above (line, column) at the same x, packed as line and column.
     */
    @Override
    public final long getUpPosition(int line, int column) {
        return rowStep(line, column, -1);
    }

    public final long rowStep(int line, int column, int delta) {
        Layout layout = textLayout();
        int index = this.text.indexOf(line, column);
        // Clamping keeps a step above the first row or below the last row on that row.
        int row = Objects2.clamp(layout.getLineForOffset(index) + delta, 0, layout.getLineCount() - 1);
        // Keeps the current x, finds the nearest offset on the target row, and packs it back into
        // a line and column.
        return pack(layout.getOffsetForHorizontal(row, layout.getPrimaryHorizontal(index)));
    }

    /**
     * The position at (x, y): x from the text's left edge, y from the view's top with scrolling.
     */
    @Override
    public final long hitTestIndex(float x, float y) {
        Layout layout = textLayout();
        // Only the top padding is removed from y before the row is looked up.
        int row = layout.getLineForVertical((int) y - this.host.getTotalPaddingTop());
        return pack(layout.getOffsetForHorizontal(row, x));
    }

    public final long pack(int index) {
        int line = this.text.lineOf(index);
        // The column is the index minus the line's first index; Objects2.pack joins the line and
        // column into one long.
        return Objects2.pack(line, index - this.text.lineStarts[line]);
    }

    @Override // unnamed.EditorCallback
    public final void onBegin(TextContent textContent) {
    }

    @Override // unnamed.EditorCallback
    public final void afterDelete(TextContent textContent, int startLine, int startColumn, int endLine, int endColumn, StringBuilder text) {
        if (endLine > startLine) {
            this.widths.removeRange(startLine + 1, endLine + 1);
        }
        // The joined line is always measured again, even after a delete within one line.
        this.widths.set(startLine, measureLine(startLine));
    }

    @Override // unnamed.EditorCallback
    public final void afterInsert(TextContent textContent, int startLine, int startColumn, int endLine, int endColumn, CharSequence text) {
        for (int line = startLine + 1; line <= endLine; line++) {
            // Placeholder entries shift later widths down, so indexes match the lines before any
            // line is measured.
            this.widths.insert(line, 0);
        }
        for (int line = startLine; line <= endLine; line++) {
            // Every touched line is measured, including startLine, whose tail changed.
            this.widths.set(line, measureLine(line));
        }
    }
}
