package unnamed;

import android.os.Build;

import java.lang.reflect.Method;

/**
 * Reads and writes the device's system properties (android.os.SystemProperties, reached by
 * reflection), and tells the device model.
 */
public final class DeviceModelFallback {
    private static final String TAG = "DeviceModelFallback";

    /**
     * The property's value, or def when it is unset or cannot be read.
     */
    public static String getProperty(String key, String def) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            return (String) get.invoke(null, key, def);
        } catch (Exception e) {
            SdkLog.logWarn(TAG, "getProperty " + key + ": " + e);
            return def;
        }
    }

    public static void set(String key, String value) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method set = c.getMethod("set", String.class, String.class);
            set.invoke(null, key, value);
        } catch (Exception e) {
            SdkLog.logWarn(TAG, "set " + key + ": " + e);
        }
    }

    public static String getModel() {
        return Build.MODEL;
    }
}
