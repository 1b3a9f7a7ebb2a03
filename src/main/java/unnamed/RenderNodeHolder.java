/*
 * Mutable slot that pairs a RenderNode with an index and a visibility flag.
 */
package unnamed;

import android.graphics.RenderNode;

public final class RenderNodeHolder {
    public int index;
    public RenderNode renderNode;
    public boolean visible;
}
