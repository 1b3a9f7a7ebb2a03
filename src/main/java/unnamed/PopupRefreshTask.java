/*
 * Runs one step of a completion window's refresh, chosen by mode: 0 scrolls the list, 1 shows the
 * footer, 2 rebinds the suggestions and resizes and shows the popup, and any other mode dismisses
 * it. Mode 2 queues a mode 0 task and a delayed show, so these steps chain through the host's
 * scheduler.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.util.TypedValue;
import android.view.View;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class PopupRefreshTask implements Runnable {
    public final int mode;
    public final CompletionWindow owner;

    public PopupRefreshTask(CompletionWindow completionWindow, int i) {
        this.mode = i;
        this.owner = completionWindow;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.mode;
        CompletionWindow completionWindow = this.owner;
        switch (i) {
            case 0:
                ListViewHolder listViewHolder = completionWindow.listHolder;
                // Posting defers the scroll until the list view's message queue reaches it.
                listViewHolder.listView.post(new ListScrollTask(listViewHolder, 0, 0));
                return;
            case 1:
                // A hidden indicator leaves the footer as it is; this mode never hides it.
                if (completionWindow.indicatorVisible) {
                    completionWindow.listHolder.footer.setVisibility(View.VISIBLE);
                    return;
                }
                return;
            case 2:
                NodeContext nodeContext2 = completionWindow.host;
                RowAdapter rowAdapter = completionWindow.adapter;
                ArrayList arrayList = completionWindow.suggestions.items;
                if (completionWindow.styleEntries) {
                    ThemeConfig themeConfig = nodeContext2.theme;
                    if (themeConfig == null) {
                        themeConfig = ThemeConfig.DEFAULT;
                    }
                    themeConfig.colors.get(67);
                    int size = arrayList.size();
                    for (int i2 = 0; i2 < size; i2++) {
                        ((CompletionItem) arrayList.get(i2)).getClass();
                    }
                }
                // If the list is the same object as last time, only its contents changed and a
                // change notification is enough. Otherwise the new list is bound and the adapter
                // invalidated, and a weak reference remembers it without keeping it alive.
                Reference reference = completionWindow.lastItemsRef;
                if (reference != null && reference.get() == arrayList) {
                    rowAdapter.notifyDataSetChanged();
                } else {
                    rowAdapter.owner = completionWindow;
                    rowAdapter.items = arrayList;
                    rowAdapter.notifyDataSetInvalidated();
                    completionWindow.lastItemsRef = new WeakReference(arrayList);
                }
                if (nodeContext2.options.selectWithKeyboard) {
                    Context context = nodeContext2.getContext();
                    if (context != null) {
                        Configuration configuration = context.getResources().getConfiguration();
                        // A default row is selected only when a hardware keyboard is present or
                        // not hidden and nothing is selected yet.
                        if ((configuration.keyboard != Configuration.KEYBOARD_NOKEYS || configuration.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO) && completionWindow.selection == -1) {
                            completionWindow.selectDefault();
                        }
                    }
                }
                // Each row is 45dp truncated to whole pixels; e.g. 3 rows at density 2.625 give
                // 118 each and 354 in total, capped by maxHeight below.
                int applyDimension = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45.0f, rowAdapter.owner.host.getContext().getResources().getDisplayMetrics());
                float count = rowAdapter.getCount() * applyDimension;
                // An empty adapter dismisses the window; the refresh and layout steps below still
                // run.
                if (count == 0.0f) {
                    completionWindow.dismiss();
                }
                completionWindow.refreshList(true);
                int min = (int) Math.min(count, completionWindow.maxHeight);
                completionWindow.popupHeight = min;
                completionWindow.applyLayout(false);
                // Queues the mode 0 scroll 10 ms later, after this layout pass.
                nodeContext2.schedule(new PopupRefreshTask(completionWindow, 0), 10L);
                // Showing is deferred by 70 ms and tagged with the current requestId;
                // showRequestedAt records when it was asked for.
                if (!completionWindow.popup.isShowing() && !completionWindow.suppressed && completionWindow.autoShow) {
                    completionWindow.showRequestedAt = System.currentTimeMillis();
                    nodeContext2.schedule(new DelayedShowTask(completionWindow, completionWindow.requestId), 70L);
                    return;
                }
                return;
            default:
                completionWindow.dismiss();
                return;
        }
    }
}
