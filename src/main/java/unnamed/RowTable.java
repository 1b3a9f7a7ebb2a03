/*
 * Fills rectangles for an editor's row backgrounds, reusing one Paint and one RectF. Each fillRect
 * call sets the paint colour again, so one call's colour never carries into the next.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * Paints row backgrounds, such as the selection, of an editor.
 */
public final class RowTable {
    public final NodeContext host;
    public final RectF rowRect = new RectF();
    public final Paint paint = new Paint();

    public RowTable(NodeContext host) {
        this.host = host;
    }

    public final void fillRect(Canvas canvas, int color, RectF rect) {
        this.paint.setColor(color);
        canvas.drawRect(rect, this.paint);
    }
}
