/*
 * Pads a view so its content clears the system bars and the on-screen keyboard, plus fixed extra
 * offsets at the top and bottom. Left and right padding are kept. The insets are returned
 * unchanged, so they still reach child views.
 */
package unnamed;

import android.graphics.Insets;
import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

public final class InsetsPaddingListener implements View.OnApplyWindowInsetsListener {
    public final int topOffset;
    public final int bottomOffset;

    public InsetsPaddingListener(int i, int i2) {
        this.topOffset = i;
        this.bottomOffset = i2;
    }

    @Override // android.view.View.OnApplyWindowInsetsListener
    public final WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
        view.getClass();
        windowInsets.getClass();
        Insets insets;
        // Below API 30 only the system window top and bottom are read, and the keyboard height
        // stays 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            insets = windowInsets.getInsets(WindowInsets.Type.systemBars());
        } else {
            insets = RenderNodeUtils.createInsets(windowInsets.getSystemWindowInsetTop(), windowInsets.getSystemWindowInsetBottom());
        }
        insets.getClass();
        int imeBottom;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            imeBottom = windowInsets.getInsets(WindowInsets.Type.ime()).bottom;
        } else {
            imeBottom = 0;
        }

        // The bottom uses the larger of the bar inset and the keyboard inset. For example, a 48px
        // bar, an 800px keyboard and a bottomOffset of 16 give a bottom padding of 816.
        view.setPadding(view.getPaddingLeft(), insets.top + this.topOffset, view.getPaddingRight(), Math.max(insets.bottom, imeBottom) + this.bottomOffset);
        return windowInsets;
    }
}
