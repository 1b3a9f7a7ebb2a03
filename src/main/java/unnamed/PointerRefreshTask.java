/*
 * A self-reposting Runnable that toggles the ready flag for the view's text cursor and redraws
 * while the cursor is on screen. Each SegmentChange from the view's event bus stamps lastTime and
 * forces ready back to true, so edits hold ready steady for two intervals. run must be posted once
 * to start the loop; it then reposts itself every interval until active is false or interval is
 * not positive.
 */
package unnamed;

public final class PointerRefreshTask implements Runnable, CommandListener {
    public boolean active;
    public float[] lastPoint;
    public long lastTime = 0L;
    public boolean ready = true;
    public final EditorView view;
    public int interval;

    public PointerRefreshTask(EditorView view, int interval) {
        this.view = view;
        this.interval = interval;
        // Registering in the constructor means change events reach this task from creation, even
        // before active is set.
        view.eventBus.register(SegmentChange.class, this);
    }

    @Override
    public final void handle(EditorEvent session, CommandResult result) {
        SegmentChange event = (SegmentChange)session;
        lastTime = System.currentTimeMillis();
        ready = true;
    }

    @Override
    public final void run() {
        // Returning without reposting ends the loop, and ready is left true so the stopped state
        // stays fixed.
        if (!active || interval <= 0) {
            ready = true;
            return;
        }

        long now = System.currentTimeMillis();
        long elapsed = now - lastTime;
        // With interval 500, toggling starts only once 1000 ms have passed since the last change
        // event.
        long threshold = (long)interval * 2L;

        if (elapsed >= threshold) {
            ready = !ready;
            CursorPosition startPos = view.model.start.getPosition();
            // lastPoint is handed back into fillOffsets and replaced by its result; index 0 is
            // then tested against vertical bounds and index 1 against horizontal bounds.
            lastPoint = view.layout.fillOffsets(startPos.line, startPos.column, lastPoint);

            // y must be at least scrollTop and at most one row height past the bottom edge; x must
            // be at least scrollLeft and at most 100 past the right edge.
            if (!view.model.hasSelection() &&
                lastPoint[0] >= view.getScrollTop() &&
                lastPoint[0] - view.getRowHeightF() <= view.getScrollTop() + view.getHeight() &&
                lastPoint[1] >= view.getScrollLeft() &&
                lastPoint[1] - 100f <= view.getScrollLeft() + view.getWidth()) {
                view.postInvalidate();
            }
        } else {
            ready = true;
        }

        view.postDelayedTask(this, interval);
    }
}
