/*
 * Floating popup showing an enlarged copy of the window pixels around point (x, y) of the owner
 * view. PixelCopy copies them asynchronously into a bitmap, and the result is delivered on the
 * main thread.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.PixelCopy;
import android.widget.ImageView;
import android.widget.PopupWindow;

/**
 * A magnifier over an editor: shows the window's pixels around a point, enlarged.
 */
public final class EditorMagnifier {
    public final EditorView owner;
    public final PopupWindow popup = new PopupWindow();
    public final ImageView imageView;
    public final Paint paint = new Paint();
    public float x;
    public float y;

    public EditorMagnifier(EditorView owner) {
        this.owner = owner;
        this.imageView = new ImageView(owner.getContext());
        this.popup.setContentView(this.imageView);
        // The popup is 100 by 40 dp, converted to pixels through the display density.
        this.popup.setWidth((int) (owner.scale * 100.0f));
        this.popup.setHeight((int) (owner.scale * 40.0f));
    }

    /**
     * Copies the pixels around (x, y) of the editor at half the popup size; MagnifierCopyListener
     * scales them up into the image.
     */
    public final void updatePopup() {
        // PixelCopy needs the Activity's Window, so nothing happens when the view's context is not
        // an Activity.
        if (!(this.owner.getContext() instanceof Activity)) {
            return;
        }
        int[] location = new int[2];
        this.owner.getLocationInWindow(location);
        // Copying half the popup size gives a 2x enlargement; for example, a 300 by 120 px popup
        // copies a 150 by 60 px area.
        int width = this.popup.getWidth() / 2;
        int height = this.popup.getHeight() / 2;
        // The area is centred on (x, y) in window coordinates. With the view at (0, 50), a point
        // at (200, 100) and a 150 by 60 area, this gives left = 125 and top = 120.
        int left = location[0] + (int) this.x - width / 2;
        int top = location[1] + (int) this.y - height / 2;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        PixelCopy.request(((Activity) this.owner.getContext()).getWindow(), new Rect(left, top, left + width, top + height),
                bitmap, new MagnifierCopyListener(this, bitmap), new Handler(Looper.getMainLooper()));
        if (!this.popup.isShowing()) {
            // The popup sits directly above the copied area. Once it is showing, later calls do
            // not move it; only its image is replaced.
            this.popup.showAtLocation(this.owner, Gravity.TOP | Gravity.START, left, top - this.popup.getHeight());
        }
    }
}
