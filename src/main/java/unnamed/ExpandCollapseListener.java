/*
 * Finishes an expand or collapse animation by fixing the target's final layout: height becomes
 * WRAP_CONTENT when expanding or 0 when collapsing, alpha is set back to 1, and a collapsed view
 * is also set to GONE.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;

public final class ExpandCollapseListener extends AnimatorListenerAdapter {
    public final View target;
    public final boolean expanded;

    public ExpandCollapseListener(View target, boolean expanding) {
        this.target = target;
        expanded = expanding;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        ViewGroup.LayoutParams params = target.getLayoutParams();
        // A view without layout params gets MATCH_PARENT width and zero height before the final
        // height is applied.
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        }
        boolean isExpanded = this.expanded;
        params.height = isExpanded ? ViewGroup.LayoutParams.WRAP_CONTENT : 0;
        target.setLayoutParams(params);
        // Alpha goes back to 1 in both directions, so the view is fully opaque whenever it is next
        // shown.
        target.setAlpha(1f);
        if (!isExpanded) {
            target.setVisibility(View.GONE);
        }
        target.requestLayout();
    }
}
