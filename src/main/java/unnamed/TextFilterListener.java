package unnamed;

import android.view.View;
import android.widget.TextView;

import com.syneria.autospark.features.autospark.ui.SparkSettingsActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Search-field callback for the settings screen. fac 0 records the macro search and any other
 * value records the template search; it then filters the paired views and shows or hides the empty
 * hint.
 */
public final class TextFilterListener implements Callback2 {
    public final int fac;
    public final SparkSettingsActivity data0;
    public final ArrayList data1;
    public final TextView data2;

    public TextFilterListener(SparkSettingsActivity sparkSettingsActivity, ArrayList arrayList, TextView textView, int i) {
        this.fac = i;
        this.data0 = sparkSettingsActivity;
        this.data1 = arrayList;
        this.data2 = textView;
    }

    @Override // unnamed.Callback2
    public final Object invoke(Object obj) {
        int i = this.fac;
        ArrayList arrayList = this.data1;
        SparkSettingsActivity sparkSettingsActivity = this.data0;
        String str = (String) obj;
        switch (i) {
            case 0: {
                List list = SparkSettingsActivity.tabTitles;
                sparkSettingsActivity.macroSearch = str;
                // Filtering must run first, since the hint check below reads each view's
                // visibility after filtering.
                SparkUiFactory.filterViews(str, arrayList);
                // 8 and 0 are View.GONE and View.VISIBLE. A blank query always hides the hint,
                // while a non-blank query over an empty list shows it.
                int visibility = 8;
                // The empty hint shows only for a non-blank query that leaves no view visible.
                if (!StringUtils.isBlank(str)) {
                    visibility = 0;
                    Iterator it = arrayList.iterator();
                    while (it.hasNext()) {
                        if (((View) ((ValuePair) it.next()).first).getVisibility() == 0) {
                            visibility = 8;
                            break;
                        }
                    }
                }
                TextView textView = this.data2;
                textView.setVisibility(visibility);
                return SparkUiFactory.sixKind;
            }
            default: {
                List list = SparkSettingsActivity.tabTitles;
                sparkSettingsActivity.templateSearch = str;
                // Same order as above: filter before reading the views' visibility.
                SparkUiFactory.filterViews(str, arrayList);
                int visibility = 8;
                // The empty hint shows only for a non-blank query that leaves no view visible.
                if (!StringUtils.isBlank(str)) {
                    visibility = 0;
                    Iterator it = arrayList.iterator();
                    while (it.hasNext()) {
                        if (((View) ((ValuePair) it.next()).first).getVisibility() == 0) {
                            visibility = 8;
                            break;
                        }
                    }
                }
                TextView textView = this.data2;
                textView.setVisibility(visibility);
                return SparkUiFactory.sixKind;
            }
        }
    }
}
