/*
 * One listener class serves two click roles on the variables screen, chosen by kind. The first
 * constructor takes its kind from the caller and leaves row null. The second fixes kind 1 and
 * leaves arrow null.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syneria.autospark.features.autospark.ui.VariableListActivity;

/**
 * Clicks on the variables screen. A section header (the first constructor) folds or unfolds its
 * content column; the delete icon of a custom row (the second) removes that row.
 */
public final class RowClickListener implements View.OnClickListener {
    public final VariableListActivity activity;
    public final LinearLayout layout;
    public final TextView arrow;
    public final EditorBinding row;
    public final int kind;

    public RowClickListener(LinearLayout column, VariableListActivity activity, TextView arrow, int kind) {
        this.layout = column;
        this.activity = activity;
        this.arrow = arrow;
        this.row = null;
        this.kind = kind;
    }

    public RowClickListener(VariableListActivity activity, EditorBinding row, LinearLayout rowLayout) {
        this.activity = activity;
        this.row = row;
        this.layout = rowLayout;
        this.arrow = null;
        this.kind = 1;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                // Anything but VISIBLE counts as folded, so both GONE and INVISIBLE expand.
                boolean expand = this.layout.getVisibility() != View.VISIBLE;
                // The arrow goes along with the column so both change together.
                SparkUiFactory.animateVisibility(activity, this.layout, expand, this.arrow);
                return;
            }
            default: {
                // The row leaves the data list before its view leaves the host, and updateCount
                // runs last so the count reflects both removals.
                activity.rows.remove(this.row);
                activity.customHost.removeView(this.layout);
                // A failing release must not keep the row on screen or the count stale.
                try {
                    this.row.valueEditor.release();
                } catch (Throwable ignored) {
                }
                activity.updateCount();
            }
        }
    }
}
