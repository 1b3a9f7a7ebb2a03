/*
 * Lays out rows one at a time through PassLayout.layoutRow, adding up the amount each row uses
 * until a limit is reached.
 */
package unnamed;

import android.graphics.Canvas;

import java.util.ArrayList;

public final class LayoutPass implements LayoutCallback {
    public final Canvas canvas;
    public float consumed;
    public final float limit;
    public boolean more;
    public final PassStyle state;
    public final PassLayout owner;

    public LayoutPass(PassLayout passLayout, Canvas canvas, PassStyle passStyle, float f) {
        this.owner = passLayout;
        this.canvas = canvas;
        this.state = passStyle;
        this.limit = f;
        this.consumed = 0.0f;
        this.more = true;
    }

    @Override // unnamed.LayoutCallback
    public final boolean onRow(ArrayList arrayList, boolean z, PassRow passRow) {
        float f = this.consumed;
        PassStyle passStyle = this.state;
        this.consumed = PassLayout.layoutRow(this.owner, arrayList, z, passRow, this.canvas, f, passStyle) + this.consumed;
        boolean z2 = this.consumed < this.limit;
        this.more = z2;
        return z2;
    }
}
