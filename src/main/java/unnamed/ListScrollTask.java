/*
 * A Runnable, so the scroll can be posted and run later; it calls setSelectionFromTop with the
 * stored position and offset.
 */
package unnamed;

/**
 * Scrolls a completion list so that row position stands offset pixels from its top.
 */
public final class ListScrollTask implements Runnable {
    public final ListViewHolder holder;
    public final int position;
    public final int offset;

    public ListScrollTask(ListViewHolder holder, int position, int offset) {
        this.holder = holder;
        this.position = position;
        this.offset = offset;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.holder.listView.setSelectionFromTop(this.position, this.offset);
    }
}
