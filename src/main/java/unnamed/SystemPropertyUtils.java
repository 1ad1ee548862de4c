package unnamed;

import java.lang.reflect.Method;

/**
 * Reads Android system properties (android.os.SystemProperties, which the SDK does not export).
 */
public class SystemPropertyUtils {

    /**
     * "" when the property is not set or cannot be read.
     */
    public static String getValue(String key) {
        return getValue(key, "");
    }

    public static String getValue(String key, String defaultValue) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class, String.class);
            return (String) get.invoke(null, key, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
