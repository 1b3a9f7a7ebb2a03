/*
 * Static helper that builds a platform TextSnapshot, passing the surrounding text, composition
 * bounds and caps mode through unchanged.
 */
package unnamed;

import android.view.inputmethod.SurroundingText;
import android.view.inputmethod.TextSnapshot;

public abstract class TextSnapshotFactory {
    public static TextSnapshot create(SurroundingText surroundingText, int compositionStart, int compositionEnd, int cursorCapsMode) {
        return new TextSnapshot(surroundingText, compositionStart, compositionEnd, cursorCapsMode);
    }
}
