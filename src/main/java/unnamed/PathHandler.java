/*
 * Maps a file path to the MIME type its response should carry, using the text after the last dot,
 * and keeps the next handler in target. The path is lowercased first, so extensions match in any
 * case.
 */
package unnamed;

import java.net.URLConnection;

/**
 * A path handler of the asset loader. target is what it hands requests to: the outer handler
 * holds the inner one, the inner one holds the Context whose assets are opened.
 */
public class PathHandler {
    public Object target;

    /**
     * MIME type by file extension. Monaco's scripts and workers must be served as JavaScript.
     */
    public static String mimeTypeFor(String path) {
        String name = path.toLowerCase();
        int dot = name.lastIndexOf('.');
        // A path with no dot gives an empty extension, which matches no case. A path such as
        // dir.v2/file takes "v2/file" as its extension and also falls through.
        String ext = dot < 0 ? "" : name.substring(dot + 1);
        switch (ext) {
            case "html":
            case "htm":
                return "text/html";
            case "js":
            case "mjs":
                return "text/javascript";
            case "css":
                return "text/css";
            case "json":
            case "map":
                return "application/json";
            case "svg":
            case "svgz":
                return "image/svg+xml";
            case "ttf":
                return "font/ttf";
            case "woff":
                return "font/woff";
            case "woff2":
                return "font/woff2";
            case "wasm":
                return "application/wasm";
            case "png":
                return "image/png";
            case "jpg":
            case "jpeg":
                return "image/jpeg";
            case "gif":
                return "image/gif";
            case "md":
            case "txt":
                return "text/plain";
        }
        // Unlisted extensions go to the JDK's filename map, and octet-stream is the last resort
        // when that map knows none.
        String guess = URLConnection.guessContentTypeFromName(name);
        return guess != null ? guess : "application/octet-stream";
    }
}
