/*
 * Wraps a NodeContext as an EditorEvent by passing it straight to the superclass.
 */
package unnamed;

public final class ContextActionWrapper extends EditorEvent {
    public ContextActionWrapper(NodeContext nodeContext) {
        super(nodeContext);
    }
}
