package unnamed;

/**
 * Completion settings of an editor: locked lets completion run while the input method composes,
 * autoComplete lets Enter take the first item when none is selected.
 */
public final class InputState {
    public boolean locked = true;
    public boolean autoComplete = true;
}
