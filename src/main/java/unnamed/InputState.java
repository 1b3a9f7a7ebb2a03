/*
 * Both flags start true and are plain mutable fields, so callers can change them at run time.
 */
package unnamed;

/**
 * Completion settings of an editor: completeWhileComposing lets completion run while the input
 * method composes, autoComplete lets Enter take the first item when none is selected.
 */
public final class InputState {
    public boolean completeWhileComposing = true;
    public boolean autoComplete = true;
}
