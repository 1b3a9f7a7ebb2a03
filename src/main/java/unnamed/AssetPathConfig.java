/*
 * Pairs a path handler with a fixed authority and the base path /assets/, after checking that the
 * base path starts with a slash.
 */
package unnamed;

public final class AssetPathConfig {
    public final PathHandler handler;
    public final String authority;
    public final String basePath;

    public AssetPathConfig(PathHandler handler) {
        if ("/assets/".charAt(0) != '/') {
            ValueFunction.throwIllegalArgumentMessage("Path should start with a slash '/'.");
            throw null;
        }
        this.authority = "appassets.androidplatform.net";
        this.basePath = "/assets/";
        this.handler = handler;
    }
}
