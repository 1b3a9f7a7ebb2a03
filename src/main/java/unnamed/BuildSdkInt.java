/*
 * Reads Android's Build.VERSION.SDK_INT once by reflection when the class loads, and leaves sdkInt
 * null off Android, on any reflection failure, or when the value is not positive.
 */
package unnamed;

public abstract class BuildSdkInt {
    public static final Integer sdkInt;

    static {
        Integer sdk = null;
        try {
            Object value = Class.forName("android.os.Build$VERSION").getField("SDK_INT").get(null);

            if (value instanceof Integer)
                sdk = (Integer) value;

        } catch (Throwable ignored) {
        }

        sdkInt = sdk == null || sdk <= 0 ? null : sdk;
    }
}
