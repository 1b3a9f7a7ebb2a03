package unnamed;

import android.os.Handler;

import java.util.Map;

/**
 * The avatars already decoded, by key(url, suffix, size), and the main-thread handler that puts a
 * loaded one on its view. Both are UiMessenger's: one cache and one handler for the whole app.
 */
public final class ThumbnailCache {
    public static final Map CACHE = UiMessenger.cache;
    public static final Handler HANDLER = UiMessenger.mainHandler;

    public static String key(String url, String suffix, int size) {
        return url + "#" + suffix + "@" + size;
    }
}
