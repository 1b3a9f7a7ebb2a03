/*
 * A holder for one View, set once by the constructor.
 */
package unnamed;

import android.view.View;

/**
 * The loading indicator of a completion window.
 */
public final class LoadingPanel {
    public final View view;

    public LoadingPanel(View view) {
        this.view = view;
    }
}
