/*
 * Two mutable flags with no logic; isBusy is true only while a selection handle is held.
 */
package unnamed;

/**
 * The touch state of an editor: whether text is being selected by dragging, and which selection
 * handle is held (-1 none).
 */
public final class EditorManager {
    public boolean locked;
    public int heldHandle = -1;

    public final boolean isBusy() {
        return this.heldHandle != -1;
    }
}
