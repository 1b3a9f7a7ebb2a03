/*
 * A PathHandler subclass with two constructors. The one that takes a context stores it in the
 * inherited target field.
 */
package unnamed;

import android.content.Context;

/**
 * Asset path handler. Built without a context it is the outer handler whose target is the inner
 * one; built with a context it is the inner handler, whose target is that context.
 */
public final class AssetHandler extends PathHandler {

    public AssetHandler() {
    }

    public AssetHandler(Context context) {
        this.target = context;
    }
}
