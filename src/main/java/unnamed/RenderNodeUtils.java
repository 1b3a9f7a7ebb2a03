/*
 * Static helpers that create a named RenderNode, place it at the origin with a given size, and
 * build Insets with only top and bottom set.
 */
package unnamed;

import android.graphics.Insets;
import android.graphics.RenderNode;

public abstract class RenderNodeUtils {
    public static RenderNode createRenderNode() {
        return new RenderNode("editorRenderNode");
    }

    public static void setNodeSize(RenderNode node, int w, int h) {
        node.setPosition(0, 0, w, h);
    }

    public static Insets createInsets(int start, int end) {
        // start becomes the top inset and end the bottom one, while left and right stay 0.
        return Insets.of(0, start, 0, end);
    }
}
