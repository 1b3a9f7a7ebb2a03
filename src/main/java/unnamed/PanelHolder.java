/*
 * Passes a fixed PanelState reference to code that acts on it later.
 */
package unnamed;

/**
 * Holds the completion window whose loading indicator a DelayedAction hides.
 */
public final class PanelHolder {
    public final PanelState state;

    public PanelHolder(PanelState state) {
        this.state = state;
    }
}
