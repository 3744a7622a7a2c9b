package util;

/**
 * Reads a system property through android.os.SystemProperties, which the SDK reaches by
 * reflection; def when it is unset or unreadable.
 */
public final class SystemPropertyUtil {
    public static String get(String key, String def) {
        try {
            Object value = Class.forName("android.os.SystemProperties")
                    .getMethod("get", String.class, String.class).invoke(null, key, def);
            return value == null || ((String) value).isEmpty() ? def : (String) value;
        } catch (Exception e) {
            return def;
        }
    }
}
