/*
 * Base for completion sources. A subclass supplies its state, its interrupt mode and the complete
 * method that fills the result.
 */
package unnamed;

import android.os.Bundle;

/**
 * Computes completion items for a position of a text and publishes them through a CompletionResult.
 * complete runs on a background thread.
 */
public abstract class BaseCompletionProvider {
    public abstract Object getState();

    /**
     * How an interrupted run ends: above 1 it skips its remaining items, else it aborts.
     */
    public abstract int getMode();

    public abstract void complete(CharSequenceView view, CursorPosition position, CompletionResult result, Bundle extra);
}
