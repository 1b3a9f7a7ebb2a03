/*
 * Holds one row's line, column range, spans and wrapping settings; line is the only mutable field,
 * and overflowBy measures how far a width passes threshold.
 */
package unnamed;

import java.util.List;

public final class RowRegion
{
    public int line;
    public final int startColumn;
    public final int endColumn;
    public final List spans;
    public final float threshold;
    public final boolean wrapping;
    
    public RowRegion(final int line, final int startColumn, final int endColumn, final List spans, final float threshold, final boolean wrapping) {
        this.line = line;
        this.startColumn = startColumn;
        this.endColumn = endColumn;
        this.spans = spans;
        this.threshold = threshold;
        this.wrapping = wrapping;
    }
    
    /**
     * Returns n minus threshold only when wrapping is set and n exceeds it: threshold 100 and n
     * 130 give 30, while n 90 or wrapping off give 0.
     */
    public final float overflowBy(final float n) {
        final boolean wrapping = this.wrapping;
        float n2 = 0.0f;
        if (wrapping && n > this.threshold) {
            n2 = n - this.threshold;
        }
        return n2;
    }
    
    @Override
    public final String toString() {
        return "RowRegion{startColumn=" + this.startColumn + ", endColumn=" + this.endColumn + ", line=" + this.line + '}';
    }
}
