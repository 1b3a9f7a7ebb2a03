/*
 * Draws text selection handles on a canvas and records each handle's touch bounds in a
 * SelectionHandle. Types 0 and -1 draw a tinted drop drawable hanging below the point. Other types
 * draw a circle with one square corner at the point, with the circle to the left for type 1 and to
 * the right otherwise. Sizes are fixed in dp at construction, and the tint filter is cached by
 * color across calls.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import io.github.syneria.sparkflame.R;

public final class HandleDrawer {
    public final Paint paint;
    public final Drawable dropDrawable;
    /**
     * Last color given to the drop filter; because it starts at 0, a first handleColor of 0 leaves
     * the drawable unfiltered.
     */
    public int lastColor = 0;
    public final int handleWidth;
    public final int handleHeight;
    public final int handleSize;

    public HandleDrawer(Context ctx) {
        // mutate gives this drawer its own drawable state, so the color filter and alpha set here
        // do not change other users of the same resource.
        dropDrawable = ctx.getDrawable(R.drawable.ic_sora_handle_drop).mutate();
        // Converts 20, 30 and 22 dp to pixels once; at density 2 they become 40, 60 and 44 px,
        // truncated to int.
        handleWidth = (int) TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            20,
            ctx.getResources().getDisplayMetrics()
        );
        handleHeight = (int) TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            30,
            ctx.getResources().getDisplayMetrics()
        );
        handleSize = (int) TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            22,
            ctx.getResources().getDisplayMetrics()
        );
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    public final void draw(
        Canvas canvas,
        int type,
        float x,
        float y,
        int handleColor,
        SelectionHandle h
    ) {
        var r = (float) handleSize / 2;
        var paint = this.paint;
        paint.setColor(handleColor);
        // Types 0 and -1 use the drop drawable; other types draw a circle with one square corner
        if (type == 0 || type == -1) {
            RectF bnd;
            // A new PorterDuff filter is created only when the color differs from the one used
            // last time.
            var needAdjust = lastColor != handleColor;
            if (needAdjust) {
                lastColor = handleColor;
                dropDrawable.setColorFilter(
                    new PorterDuffColorFilter(
                        lastColor,
                        PorterDuff.Mode.SRC_ATOP
                    )
                );
            }
            var cr = (float) handleWidth * 1f / 2;
            var left = x - cr;
            var top = y;
            var right = x + cr;
            var bottom = y + (float) handleHeight * 1f;
            dropDrawable.setBounds((int) left, (int) top, (int) right, (int) bottom);
            dropDrawable.setAlpha(255);
            dropDrawable.draw(canvas);
            h.size = 0;
            // h.data must be a RectF; it receives the drawn bounds, truncated to whole pixels, and
            // size 0 marks the drop shape.
            bnd = ((RectF) h.data);
            bnd.set((int) left, (int) top, (int) right, (int) bottom);
        } else {
            int direction = (type == 1) ? 1 : 0;
            // Worked case with r 22 at x 100, y 50: type 1 puts the center at (78, 72), fills the
            // square from 78 to 100 by 50 to 72, and records bounds 56 to 100 by 50 to 94.
            var xPrime = direction != 0 ? x - r : x + r;
            var yPrime = y + r;
            canvas.drawCircle(xPrime, yPrime, r, paint);
            var xInc = direction != 0 ? xPrime : xPrime - r;
            var xDec = direction != 0 ? xPrime + r : xPrime;
            canvas.drawRect(xInc, y, xDec, yPrime, paint);
            var xMin = xPrime - r;
            var xLeft = xPrime + r;
            var lineStart = y;
            var lineEnd = y + r * 2;
            var bound = (RectF) h.data;
            // Size is 1 for type 1 and 2 for every other circle type, beside 0 for the drop types.
            h.size = direction == 0 ? 2 : 1;
            bound.set(xMin, lineStart, xLeft, lineEnd);
        }
    }
}
