package unnamed;

import android.view.View;
import android.widget.TextView;

import com.syneria.autospark.features.autospark.ui.SparkSettingsActivity;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Search-field callback for the settings screen. kind 0 records the macro search and any other
 * value records the template search; it then filters the paired views and shows or hides the empty
 * hint.
 */
public final class TextFilterListener implements TaskFilter {
    public final int kind;
    public final SparkSettingsActivity activity;
    public final ArrayList rows;
    public final TextView emptyHint;

    public TextFilterListener(SparkSettingsActivity activity, ArrayList rows, TextView emptyHint, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.rows = rows;
        this.emptyHint = emptyHint;
    }

    @Override // unnamed.TaskFilter
    public final Object invoke(Object obj) {
        ArrayList arrayList = this.rows;
        SparkSettingsActivity sparkSettingsActivity = this.activity;
        String str = (String) obj;
        switch (this.kind) {
            case 0: {
                sparkSettingsActivity.macroSearch = str;
                // Filtering must run first, since the hint check below reads each view's
                // visibility after filtering.
                SparkUiFactory.filterViews(str, arrayList);
                // A blank query always hides the hint, while a non-blank query over an empty list
                // shows it.
                int visibility = View.GONE;
                // The empty hint shows only for a non-blank query that leaves no view visible.
                if (!StringUtils.isBlank(str)) {
                    visibility = View.VISIBLE;
                    Iterator it = arrayList.iterator();
                    while (it.hasNext()) {
                        if (((View) ((ValuePair) it.next()).first).getVisibility() == View.VISIBLE) {
                            visibility = View.GONE;
                            break;
                        }
                    }
                }
                this.emptyHint.setVisibility(visibility);
                return SparkUiFactory.UNIT;
            }
            default: {
                sparkSettingsActivity.templateSearch = str;
                // Same order as above: filter before reading the views' visibility.
                SparkUiFactory.filterViews(str, arrayList);
                int visibility = View.GONE;
                // The empty hint shows only for a non-blank query that leaves no view visible.
                if (!StringUtils.isBlank(str)) {
                    visibility = View.VISIBLE;
                    Iterator it = arrayList.iterator();
                    while (it.hasNext()) {
                        if (((View) ((ValuePair) it.next()).first).getVisibility() == View.VISIBLE) {
                            visibility = View.GONE;
                            break;
                        }
                    }
                }
                this.emptyHint.setVisibility(visibility);
                return SparkUiFactory.UNIT;
            }
        }
    }
}
