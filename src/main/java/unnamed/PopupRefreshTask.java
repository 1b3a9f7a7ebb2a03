package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.util.TypedValue;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * One Runnable covers several popup steps, chosen by mode: 0 scrolls the list to the top, 1 shows
 * the footer, 2 rebinds and resizes, and any other value dismisses.
 */
public final class PopupRefreshTask implements Runnable {
    public final int mode;
    public final TaskRunner owner;

    public PopupRefreshTask(TaskRunner taskRunner, int i) {
        this.mode = i;
        this.owner = taskRunner;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.mode;
        TaskRunner taskRunner = this.owner;
        switch (i) {
            case 0:
                ListViewHolder listViewHolder = taskRunner.listHolder;
                // Posted rather than run directly, so the scroll runs later on the list view's
                // message queue.
                listViewHolder.listView.post(new ListScrollTask(listViewHolder, 0, 0));
                return;
            case 1:
                if (taskRunner.indicatorVisible) {
                    taskRunner.listHolder.footer.setVisibility(0);
                    return;
                }
                return;
            case 2:
                NodeContext nodeContext2 = taskRunner.host;
                RowAdapter rowAdapter = taskRunner.adapter;
                ArrayList arrayList = taskRunner.suggestions.items;
                if (taskRunner.styleEntries) {
                    ThemeConfig themeConfig = nodeContext2.theme;
                    if (themeConfig == null) {
                        themeConfig = ThemeConfig.DEFAULT;
                    }
                    themeConfig.colors.get(67);
                    int size = arrayList.size();
                    for (int i2 = 0; i2 < size; i2++) {
                        ((ChatEntry) arrayList.get(i2)).getClass();
                    }
                }
                // If this is the same list instance as last time, a content change is enough. A
                // new list is rebound and the adapter invalidated. Only a weak reference is kept,
                // so the popup does not hold an old list alive.
                Reference reference = taskRunner.lastItemsRef;
                if (reference != null && reference.get() == arrayList) {
                    rowAdapter.notifyDataSetChanged();
                } else {
                    rowAdapter.owner = taskRunner;
                    rowAdapter.items = arrayList;
                    rowAdapter.notifyDataSetInvalidated();
                    taskRunner.lastItemsRef = new WeakReference(arrayList);
                }
                if (nodeContext2.options.selectWithKeyboard) {
                    Context context = nodeContext2.getContext();
                    if (context != null) {
                        Configuration configuration = context.getResources().getConfiguration();
                        // Pre-select a row when the device has keys or the hardware keyboard is
                        // shown, and only if nothing is selected yet.
                        if ((configuration.keyboard != 1 || configuration.hardKeyboardHidden == 1) && taskRunner.selection == -1) {
                            taskRunner.selectDefault();
                        }
                    }
                }
                // Each row is taken as 45dp. At density 2.0 that is 90px, so 4 rows ask for 360px,
                // capped by maxHeight.
                int applyDimension = (int) TypedValue.applyDimension(1, 45.0f, rowAdapter.owner.host.getContext().getResources().getDisplayMetrics());
                float count = rowAdapter.getCount() * applyDimension;
                // An empty list gives zero height, so the popup is dismissed.
                if (count == 0.0f) {
                    taskRunner.dismiss();
                }
                taskRunner.refreshList(true);
                int i3 = taskRunner.popupWidth;
                int min = (int) Math.min(count, taskRunner.maxHeight);
                taskRunner.popupWidth = i3;
                taskRunner.popupHeight = min;
                taskRunner.applyLayout(false);
                // Scroll back to the top 10ms later. The first showing waits 70ms and records when
                // it was requested.
                nodeContext2.schedule(new PopupRefreshTask(taskRunner, 0), 10L);
                if (!taskRunner.popup.isShowing() && !taskRunner.suppressed && taskRunner.autoShow) {
                    taskRunner.showRequestedAt = System.currentTimeMillis();
                    nodeContext2.schedule(new DelayedDismissTask(taskRunner, taskRunner.showDelay), 70L);
                    return;
                }
                return;
            default:
                taskRunner.dismiss();
                return;
        }
    }
}
