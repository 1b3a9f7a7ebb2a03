/*
 * Abstract NodeBase subclass whose no-argument constructor always passes null upward.
 */
package unnamed;

public abstract class BaseWrapper extends NodeBase {
    protected BaseWrapper() {
        super(null);
    }
}
