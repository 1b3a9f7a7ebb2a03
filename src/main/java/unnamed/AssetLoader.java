/*
 * An ordered list of path configurations, fixed at construction.
 */
package unnamed;

import java.util.List;

/**
 * The path configurations AssetLoaderClient tries, in order.
 */
public final class AssetLoader {
    public final List pathConfigs;

    public AssetLoader(List pathConfigs) {
        this.pathConfigs = pathConfigs;
    }
}
