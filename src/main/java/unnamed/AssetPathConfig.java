package unnamed;

public final class AssetPathConfig {
    public final ArrayHolder handler;
    public final String host;
    public final String basePath;

    /**
     * Host and base path are fixed, and the base path is required to begin with a slash.
     */
    public AssetPathConfig(ArrayHolder handler) {
        if ("/assets/".charAt(0) != '/') {
            ValueFunction.throwIllegalArgumentMessage("Path should start with a slash '/'.");
            throw null;
        }
        this.host = "appassets.androidplatform.net";
        this.basePath = "/assets/";
        this.handler = handler;
    }
}
