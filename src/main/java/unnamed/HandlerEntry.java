/*
 * Wraps one AssetHandler in a holder set once by the constructor.
 */
package unnamed;

/**
 * A handler registered for the asset loader's "/assets/" path.
 */
public final class HandlerEntry {
    public final AssetHandler handler;

    public HandlerEntry(AssetHandler handler) {
        this.handler = handler;
    }
}
