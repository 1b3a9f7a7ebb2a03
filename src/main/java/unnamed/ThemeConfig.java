package unnamed;

import android.util.SparseIntArray;

/**
 * The colours of an editor by slot: 4 popup background, 10 selection background, 67 completion
 * item text.
 */
public final class ThemeConfig {
    public static final ThemeConfig DEFAULT = new ThemeConfig();
    public final SparseIntArray colors = new SparseIntArray();

    public ThemeConfig() {
        this.colors.put(4, 0xFFFFFFFF);
        this.colors.put(10, 0xFFB4D7FF);
        this.colors.put(67, 0xFF1F1F1F);
    }
}
