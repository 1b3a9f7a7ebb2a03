/*
 * A list adapter for completion rows. It builds a vertical LinearLayout with a title TextView and
 * a summary TextView only when no recycled view is given, then refills the texts and colours on
 * every call. Colours are read from the owner's host theme at each bind, so a theme change shows
 * on the next redraw. A null item list reports zero rows.
 */
package unnamed;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of CompletionItem completion items: the title over its summary, 45dp high; the selected row is
 * highlighted.
 */
public final class RowAdapter extends ItemAdapter {
    public CompletionWindow owner;
    public List items;

    @Override // android.widget.Adapter
    public final int getCount() {
        return this.items == null ? 0 : this.items.size();
    }

    @Override // android.widget.Adapter
    public final Object getItem(int position) {
        return this.items.get(position);
    }

    @Override // android.widget.Adapter
    public final long getItemId(int position) {
        return position;
    }

    @Override // android.widget.Adapter
    public final View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        // The cast expects convertView to be a row this adapter built; a recycled row keeps its
        // two children, which are read back by index below.
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);
            // Sizes are given in dp and converted with the display density, so 45dp becomes 90 px
            // at density 2.
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45.0f, context.getResources().getDisplayMetrics());
            row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8.0f, context.getResources().getDisplayMetrics());
            row.setPadding(padding, 0, padding, 0);
            row.setGravity(Gravity.CENTER_VERTICAL);
            TextView title = new TextView(context);
            title.setTextSize(14.0f);
            title.setSingleLine();
            row.addView(title);
            TextView summary = new TextView(context);
            summary.setTextSize(11.0f);
            summary.setSingleLine();
            row.addView(summary);
        }
        CompletionItem entry = (CompletionItem) getItem(position);
        ThemeConfig theme = this.owner.host.theme;
        TextView title = (TextView) row.getChildAt(0);
        title.setText(entry.title);
        title.setTextColor(theme.colors.get(67));
        TextView summary = (TextView) row.getChildAt(1);
        summary.setText(entry.summary);
        summary.setTextColor(0xFF8A8A8A);
        // Every bind sets the background and clears it to 0 on unselected rows, so a recycled row
        // never keeps an old highlight.
        row.setBackgroundColor(position == this.owner.selectedIndex ? theme.colors.get(10) : 0);
        return row;
    }
}
