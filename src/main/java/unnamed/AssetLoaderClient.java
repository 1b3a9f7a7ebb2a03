/*
 * Serves app asset files to a WebView by intercepting its requests. For each request,
 * shouldInterceptRequest walks the loader's path configurations in order. The first one whose
 * authority and base path match an https URL gets the asset: the base path and one leading slash
 * are stripped, the rest is opened from the Activity's assets, gunzipped for .svgz, and returned
 * with a MIME type taken from the path. Returning null when nothing matches lets the WebView load
 * the URL itself.
 */
package unnamed;

import android.app.Activity;
import android.content.res.AssetManager;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

/**
 * A subclass of {@link WebViewClient} that serves app assets for requests matching one of the
 * loader's path configurations.
 */
public final class AssetLoaderClient extends WebViewClient {
    /**
     * Source of the path configurations checked on every intercepted request.
     */
    public final AssetLoader mLoader;

    public AssetLoaderClient(AssetLoader assetLoader) {
        mLoader = assetLoader;
    }

    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView view,
                                                            WebResourceRequest request) {
        Uri url = request.getUrl();
        for (Object entry : mLoader.pathConfigs) {
            AssetPathConfig pathHandler = (AssetPathConfig) entry;
            String basePath = pathHandler.basePath;
            PathHandler handler;
            // Only https requests for the configured authority and base path are served.
            if (url.getScheme().equals("http") || !url.getScheme().equals("http") && !url.getScheme().equals("https")
                    || !url.getAuthority().equals(pathHandler.authority) || !url.getPath().startsWith(basePath)) {
                handler = null;
            } else {
                handler = pathHandler.handler;
            }

            if (handler != null) {
                // basePath is used as a regular expression and its first match is removed; for
                // example, base "/assets" and path "/assets/www/a.html" give "/www/a.html".
                String path = url.getPath().replaceFirst(basePath, "");
                try {
                    // The handler's target is itself a PathHandler, whose target is the Activity
                    // that owns the AssetManager.
                    PathHandler assetHelper = (PathHandler) handler.target;
                    String assetPath;
                    // Drop one leading slash so the name is relative to the assets root:
                    // "/www/a.html" becomes "www/a.html", while a bare "/" is kept as it is.
                    if (path.length() > 1 && path.charAt(0) == '/') {
                        assetPath = path.substring(1);
                    } else {
                        assetPath = path;
                    }
                    InputStream stream = ((Activity) assetHelper.target).getAssets().open(assetPath, AssetManager.ACCESS_STREAMING);
                    if (assetPath.endsWith(".svgz")) {
                        // .svgz files are gzip-compressed SVG, so the stream is decompressed on
                        // the fly before it reaches the WebView.
                        stream = new GZIPInputStream(stream);
                    }
                    String mimeType = PathHandler.mimeTypeFor(path);
                    return new WebResourceResponse(mimeType, null, stream);
                } catch (IOException e) {
                    Log.e("WebViewAssetLoader", "Error opening asset path: " + path, e);
                    // A non-null response with no data stops the WebView from fetching the URL on
                    // its own after an asset fails to open.
                    return new WebResourceResponse(null, null, null);
                }
            }
        }
        return null;
    }
}
