/*
 * Holds one content URI, parsed once when the class is first loaded.
 */
package unnamed;

import android.net.Uri;

public abstract class ConfigUris {
    public static final Uri CONFIG_URI;

    static {
        Uri parsed = Uri.parse("content://config.sparkflame.example");
        parsed.getClass();
        CONFIG_URI = parsed;
    }
}
