/*
 * An EditText base whose public fields helpers read directly. theme starts as ThemeConfig.DEFAULT,
 * cursorAnimationEnabled starts false, and options, layout, cursor and text stay null until
 * something assigns them.
 */
package unnamed;

import android.content.Context;
import android.widget.EditText;

/**
 * What the editor's helpers (layout, animators, popups) need of it: its text, selection, layout,
 * colours and options.
 */
public abstract class NodeContext extends EditText {
    public ThemeConfig theme = ThemeConfig.DEFAULT;
    public EditorSettings options;
    public LayoutProvider layout;
    public TextModel cursor;
    public TextContent text;
    public boolean cursorAnimationEnabled;

    public NodeContext(Context context) {
        super(context);
    }

    /**
     * The x where the text starts, right of the gutter.
     */
    public float getContentLeft() {
        return getTotalPaddingLeft();
    }

    public int getRowHeight() {
        return getLineHeight();
    }

    /**
     * Runs the task on the view's message queue after the delay, through postDelayed.
     */
    public void schedule(Runnable runnable, long delayMillis) {
        postDelayed(runnable, delayMillis);
    }
}
