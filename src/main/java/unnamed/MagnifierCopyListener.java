/*
 * Receives the result of a PixelCopy request and turns the copied bitmap into the magnifier's
 * image, scaled to the popup's size and clipped to a rounded rectangle.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.Log;
import android.view.PixelCopy;
import android.widget.PopupWindow;

public final class MagnifierCopyListener implements PixelCopy.OnPixelCopyFinishedListener {
    public final EditorMagnifier magnifier;
    public final Bitmap source;

    public MagnifierCopyListener(EditorMagnifier magnifier, Bitmap bitmap) {
        this.magnifier = magnifier;
        this.source = bitmap;
    }

    @Override // android.view.PixelCopy.OnPixelCopyFinishedListener
    public final void onPixelCopyFinished(int i) {
        Paint paint = magnifier.paint;
        PopupWindow popupWindow = magnifier.popup;
        // Any result other than PixelCopy.SUCCESS leaves the current image in place. The source bitmap
        // is not recycled on this path.
        if (i != PixelCopy.SUCCESS) {
            Log.w("Magnifier", "Failed to copy pixels, error = " + i);
            return;
        }
        // The result bitmap is popup-sized ARGB_8888, so the corners outside the rounded shape
        // stay transparent.
        Bitmap createBitmap = Bitmap.createBitmap(popupWindow.getWidth(), popupWindow.getHeight(), Bitmap.Config.ARGB_8888);
        int width = popupWindow.getWidth();
        int height = popupWindow.getHeight();
        Bitmap bitmap = this.source;
        Bitmap createScaledBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        // The source is recycled as soon as its scaled copy exists and must not be used
        // afterwards.
        bitmap.recycle();
        Canvas canvas = new Canvas(createBitmap);
        // Reset clears the SRC_IN mode that an earlier call left on the shared paint, so the mask
        // below draws normally.
        paint.reset();
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        // The corner radius grows with the owner's scale; e.g. scale 2 gives 12.
        float f = magnifier.owner.scale * 6.0f;
        canvas.drawRoundRect(0.0f, 0.0f, popupWindow.getWidth(), popupWindow.getHeight(), f, f, paint);
        // SRC_IN keeps the copied pixels only where the rounded mask was drawn.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(createScaledBitmap, 0.0f, 0.0f, paint);
        createScaledBitmap.recycle();
        magnifier.imageView.setImageBitmap(createBitmap);
    }
}
