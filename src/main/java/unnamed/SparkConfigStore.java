package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 配置存储：整份配置以 ConfigIo.serialize 的 JSON 串存于应用私有 SharedPreferences。
 * 方法都在 INSTANCE 上同步；ConfigProvider 的读改写也锁同一个对象。
 */
public final class SparkConfigStore {
    public static final SparkConfigStore INSTANCE = new SparkConfigStore();

    private static final String PREFS = "spark_config";
    private static final String KEY = "json";

    private SparkConfigStore() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Absent or unreadable JSON gives the default config.
     */
    public final synchronized SparkConfig loadConfig(Context context) {
        String json = prefs(context).getString(KEY, null);
        if (json == null) return new SparkConfig();
        try {
            return ConfigIo.parse(json);
        } catch (Exception e) {
            return new SparkConfig();
        }
    }

    public final synchronized void saveConfig(Context context, SparkConfig config) {
        prefs(context).edit().putString(KEY, ConfigIo.serialize(config)).commit();
    }

    /**
     * Applies fn to the stored config and saves the result. Unchanged is judged by identity.
     */
    public final synchronized SparkConfig updateConfig(Context context, TaskFilter fn) {
        SparkConfig current = loadConfig(context);
        SparkConfig next = (SparkConfig) fn.invoke(current);
        if (next != current) saveConfig(context, next);
        return next;
    }
}
