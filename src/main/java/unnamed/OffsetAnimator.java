/*
 * Animates the cursor between positions with four ValueAnimators that share a 120 ms duration.
 * captureState must run before the cursor moves to save the start values, then
 * maybeRestartAnimators builds animators from those saved values to the new layout positions, then
 * startAll starts them. If animators are still running, their current values become the new start
 * values, so a quick second move continues from mid-flight. Only captureValues has an update
 * listener, and it asks the host to redraw on each frame.
 */
package unnamed;

import android.animation.ValueAnimator;

public final class OffsetAnimator implements ValueAnimator.AnimatorUpdateListener {
    /**
     * Animates the horizontal cursor offset, which is index 1 of measureOffsets plus
     * getContentLeft().
     */
    public ValueAnimator captureValues;
    /**
     * Animates the vertical offset of the cursor, which is index 0 of measureOffsets.
     */
    public ValueAnimator secondaryAnimator;
    /**
     * Animates getRowStart of the cursor line multiplied by the row height.
     */
    public ValueAnimator tertiaryAnimator;
    /**
     * Animates the vertical offset measured at the end of the cursor line.
     */
    public ValueAnimator quaternaryAnimator;
    public final long duration = 120;
    public float savedPrimary, savedSecondary, savedTertiary, savedQuaternary;
    public final NodeContext host;
    /**
     * startAll updates this even when it skips starting. With calls every 50 ms, each one finds
     * only 50 ms elapsed, so no animation ever starts.
     */
    public long lastStartTime;

    public OffsetAnimator(NodeContext host) {
        this.host = host;
        this.captureValues = new ValueAnimator();
        this.secondaryAnimator = new ValueAnimator();
        this.tertiaryAnimator = new ValueAnimator();
        this.quaternaryAnimator = new ValueAnimator();
    }

    public final boolean isAnyRunning() {
        return captureValues.isRunning() || secondaryAnimator.isRunning() || tertiaryAnimator.isRunning() ||
                quaternaryAnimator.isRunning();
    }

    public final void maybeRestartAnimators() {
        if (!host.cursorAnimationEnabled) return;
        if (isAnyRunning()) {
            // Snapshotting the running values before cancelling makes the next animation begin
            // where the cursor currently appears.
            savedPrimary = (float) captureValues.getAnimatedValue();
            savedSecondary = (float) secondaryAnimator.getAnimatedValue();
            savedTertiary = (float) tertiaryAnimator.getAnimatedValue();
            savedQuaternary = (float) quaternaryAnimator.getAnimatedValue();

            captureValues.cancel();
            secondaryAnimator.cancel();
            tertiaryAnimator.cancel();
            quaternaryAnimator.cancel();
        }
        // Animators are only rebuilt when the last start was at least 100 ms ago
        long elapsed = System.currentTimeMillis() - lastStartTime;
        // Within 100 ms of the last start the old animators stay cancelled and are not rebuilt;
        // startAll applies the same 100 ms check.
        if (elapsed < 100) return;

        int row = host.cursor.position.line;
        // The old primary animator is detached before it is replaced, so it no longer posts
        // redraws.
        captureValues.removeAllUpdateListeners();
        float[] posA = host.layout.measureOffsets(host.cursor.position.line, host.cursor.position.column);

        // The end values must match what captureState stores. Primary is the vertical offset plus
        // getContentLeft(), secondary is the horizontal offset, and tertiary is getRowStart
        // times the row height.
        captureValues = ValueAnimator.ofFloat(
                savedPrimary, posA[1] + host.getContentLeft()
        );

        secondaryAnimator = ValueAnimator.ofFloat(
                savedSecondary, posA[0] - 0.0F
        );

        tertiaryAnimator = ValueAnimator.ofFloat(
                savedTertiary, host.layout.getRowStart(host.cursor.position.line) * host.getRowHeight()
        );

        // The column passed is the line length, so this measures the end of the cursor's line.
        float[] posB = host.layout.measureOffsets(row, host.text.lineAt(row).length);
        quaternaryAnimator = ValueAnimator.ofFloat(
                savedQuaternary, posB[0]
        );
        // All four animators share one duration and are started together, so one listener is
        // enough to drive redraws for them all.
        captureValues.addUpdateListener(this);
        captureValues.setDuration(duration);
        secondaryAnimator.setDuration(duration);
        tertiaryAnimator.setDuration(duration);
        quaternaryAnimator.setDuration(duration);
    }

    public final void captureState() {
        int row = host.cursor.position.line;

        float[] pos = host.layout.measureOffsets(row, host.cursor.position.column);
        // For example, offsets {40, 12} with getContentLeft() 8 give primary 20 and secondary 40.
        savedPrimary = pos[1] + host.getContentLeft();
        savedSecondary = pos[0] - 0.0F;

        int lineStartRaw = host.layout.getRowStart(row);
        savedTertiary = lineStartRaw * host.getRowHeight();

        float[] value = host.layout.measureOffsets(row, host.text.lineAt(row).length);
        savedQuaternary = value[0];
    }

    public final void startAll() {
        if (!host.cursorAnimationEnabled) {
            // With animation off, only the timestamp is recorded, which keeps the 100 ms window
            // consistent when animation is turned back on.
            lastStartTime = System.currentTimeMillis();
            return;
        }
        long elapsed = System.currentTimeMillis() - lastStartTime;
        if (elapsed < 100) {
            lastStartTime = System.currentTimeMillis();
            return;
        }
        captureValues.start();
        secondaryAnimator.start();
        tertiaryAnimator.start();
        quaternaryAnimator.start();
        this.lastStartTime = System.currentTimeMillis();
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // Asks for a redraw on the next animation frame rather than drawing immediately.
        host.postInvalidateOnAnimation();
    }
}
