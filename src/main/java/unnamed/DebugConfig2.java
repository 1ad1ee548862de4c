/*
 * Reads debug switches and string values from system properties through
 * DeviceModelFallback.getProperty, and per-key values from a one-line JSON file. The static flag
 * enabled gates getSwitch and both property getters, which return the caller's default (or null)
 * while it is off. logEnabled controls info logging and is refreshed from "debug.debugconfig.log"
 * only by setDebug(true) or reloadLogSwitch. getLocalFileValue ignores both flags.
 */
package unnamed;

import android.text.TextUtils;


import java.io.BufferedReader;
import java.io.FileReader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Debug switches read from system properties and a local config file.
 */
public final class DebugConfig2 {
    public static boolean enabled = true;
    /**
     * Starts true, so every lookup logs until a refresh reads the property.
     */
    private static boolean logEnabled = true;
    public static void setDebug(boolean enable) {
        if(SdkLog.isLoggable()) {
            SdkLog.logDebug("DebugConfig", "setDebug: debug="+enable);
        }
        enabled=enable;
        // On setDebug(false), logEnabled keeps its last value; isDebug still turns false because
        // enabled is false.
        if(enabled){
            String logDebug=DeviceModelFallback.getProperty("debug.debugconfig.log", "false");
            logEnabled = "true".equals(logDebug);
        }
    }

    /**
     * Whether the debug logs are on: the switches are read and the log switch is set.
     */
    public static boolean isDebug() {
        return enabled && logEnabled;
    }

    public static void reloadLogSwitch(){
        if(enabled){
            String logDebug=DeviceModelFallback.getProperty("debug.debugconfig.log", "false");
            logEnabled = "true".equals(logDebug);
        }
    }

    public static boolean getSwitch(String key, boolean defVal) {
        if (!enabled) {
            return defVal;
        }
        return getLocalSwitch(key, defVal);
    }

    /**
     * get switch value from system configuration.
     */
    public static boolean getLocalSwitch(String key, boolean defVal) {
        String val = DeviceModelFallback.getProperty(key, String.valueOf(defVal));
        if (logEnabled) {
            SdkLog.logInfo("DebugConfig", "getLocalSwitch key=" + key + "; value=" + val + "; defVal=" + defVal);
        }
        // Parsing examples: "TRUE" or "False" in any case set the result directly. "1" or "12"
        // give true and "0" gives false. "-1" fails isDigitsOnly, and "yes" or "" match nothing,
        // so defVal stays. A digit string past int range, such as "99999999999", throws inside
        // valueOf and is caught, so defVal stays.
        boolean enable = defVal;
        if ("true".equalsIgnoreCase(val)) {
            enable = true;
        } else if ("false".equalsIgnoreCase(val)) {
            enable = false;
        } else if (!TextUtils.isEmpty(val)) {
            if (TextUtils.isDigitsOnly(val)) {
                try {
                    int valInt = Integer.valueOf(val).intValue();
                    if (valInt > 0) {
                        enable = true;
                    } else {
                        enable = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return enable;
    }

    public static String getSystemProperty(String key) {
        if (!enabled) {
            return null;
        }
        // A null default means an absent property comes back as null.
        String val = DeviceModelFallback.getProperty(key, null);
        if (logEnabled) {
            SdkLog.logInfo("DebugConfig", "getSystemProperties key=" + key + "; value=" + val);
        }
        return val;
    }

    public static String getSystemPropertyOrDefault(String key, String defVal) {
        if (!enabled) {
            return defVal;
        }
        String val = DeviceModelFallback.getProperty(key, defVal);
        if (logEnabled) {
            SdkLog.logInfo("DebugConfig", "getSystemProperties key=" + key + "; value=" + val + "; defVal=" + defVal);
        }
        return val;
    }

    /**
     * Get local file configuration setting
     *
     * @param key configuration key
     * @return value
     */
    public static String getLocalFileValue(String key) {
        // Only the first line is read, so the whole JSON object must sit on that line. A missing
        // file is logged and null is returned.
        String localFilePath = "/sdcard/debug_ottsdk.cfg";
        String configString = null;

        try {
            FileReader fReader = new FileReader(localFilePath);
            BufferedReader bufReader = new BufferedReader(fReader, 8192);
            configString = bufReader.readLine();
            bufReader.close();
        } catch (Throwable e) {
            SdkLog.logErrorWithThrowable("DebugConfig", "getLocalFileValue error!", e);
        }

        if (!TextUtils.isEmpty(configString) && !TextUtils.isEmpty(key)) {
            configString = configString.trim();

            try {
                JSONObject obj = new JSONObject(configString);
                // optString gives "" for an absent key, not null. A number value comes back as its
                // text, so {"a":1} gives "1" for key "a".
                return obj.optString(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Reached for a missing or empty file, an empty key, or text that is not a JSON object.
        return null;
    }

    public static boolean isTraceEnabled() {
        return getSwitch("debug.ottsdk.trace", false);
    }

}
