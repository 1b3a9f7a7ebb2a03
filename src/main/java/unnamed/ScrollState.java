package unnamed;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;

/**
 * Scrolls an editor, at once or animated.
 */
public final class ScrollState {
    public final EditorView editor;

    public ScrollState(EditorView editor) {
        this.editor = editor;
    }

    public final void scrollTo(float x, float y, boolean animate) {
        if (animate) {
            ObjectAnimator.ofPropertyValuesHolder(this.editor, PropertyValuesHolder.ofInt("scrollX", (int) x),
                    PropertyValuesHolder.ofInt("scrollY", (int) y)).start();
        } else {
            this.editor.scrollTo((int) x, (int) y);
        }
    }
}
