/*
 * Static helpers that wrap the SurroundingText constructor and EdgeEffect.onPullDistance, plus an
 * empty doNothing method, so callers reach these platform calls through one class.
 */
package unnamed;

import android.view.inputmethod.SurroundingText;
import android.widget.EdgeEffect;

public abstract class ApiCompat
{
    public static SurroundingText createSurroundingText(final CharSequence charSequence, final int n, final int n2, final int n3) {
        return new SurroundingText(charSequence, n, n2, n3);
    }
    
    public static void doNothing() {
    }
    
    public static void pullEdge(final EdgeEffect edgeEffect, final float deltaDistance, final float displacement) {
        edgeEffect.onPullDistance(deltaDistance, displacement);
    }
}
