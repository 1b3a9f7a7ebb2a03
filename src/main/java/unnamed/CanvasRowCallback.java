/*
 * Paints horizontal spans of a row table onto a canvas, shifted by a fixed offset and clipped to
 * the host's width.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.RectF;

public final class CanvasRowCallback implements RowCallback {
    public final Canvas canvas;
    public final float offset;
    public final RowTable table;

    public CanvasRowCallback(RowTable rowTable, float f, Canvas canvas) {
        this.table = rowTable;
        this.offset = f;
        this.canvas = canvas;
    }

    @Override // unnamed.RowCallback
    public final boolean onSpan(float f, float f2) {
        RowTable rowTable = this.table;
        NodeContext nodeContext = rowTable.host;
        RectF rectF = rowTable.rowRect;
        float f3 = this.offset;
        rectF.left = f + f3;
        rectF.right = f2 + f3;
        if (rectF.right > 0.0f && rectF.left < nodeContext.getWidth()) {
            int i = nodeContext.theme.colors.get(10);
            rowTable.fillRect(this.canvas, i, rectF);
        }
        return rectF.right < ((float) nodeContext.getWidth());
    }
}
