/*
 * Holds string configuration values in one process-wide concurrent map and turns them into feature
 * switches. Lookups treat a missing or empty value as absent and fall back to a caller default.
 * The boolean checks then adjust that switch with regex lists stored under the config name plus a
 * suffix such as _blacklist or _whitettid. These lists are matched against the device model and
 * the player's ttid. The map is handed out by reference, so entries written through it are what
 * every lookup reads.
 */
package unnamed;

import android.text.TextUtils;

import com.yunos.tv.player.OTTPlayer;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

public class OrangeConfig2 {

    /**
     * Volatile is what makes the double-checked locking below work: without it a thread could see
     * a non-null reference to an object whose fields are not yet visible.
     */
    private static volatile OrangeConfig2 instance = null;
    ConcurrentHashMap<String,String> configMap= new ConcurrentHashMap<>();

    private OrangeConfig2() {
    }

    /**
     * The outer check skips the lock once the instance exists. The inner check stops two threads
     * that both saw null from each creating an instance.
     */
    public static OrangeConfig2 getInstance() {
        if (instance == null) {
            synchronized (OrangeConfig2.class) {
                if (instance == null) {
                    instance = new OrangeConfig2();
                }
            }
        }
        return instance;
    }

    /**
     * A key mapped to "" is treated like a missing key, so it returns defValue. A null key throws
     * from ConcurrentHashMap.get instead of returning the default.
     */
    private String getConfigValue(String key, String defValue) {
        String config = configMap.get(key);
        if((config == null || config.isEmpty())){
            config = defValue;
        }
        return config;
    }

    /**
     * A missing value becomes the default's text, which parses back to defValue. An unparsable
     * value such as "12a" is logged and also yields defValue.
     */
    private int getConfigIntValue(String key, int defValue) {
        try {
            String s = getConfigValue(key, String.valueOf(defValue));
            return Integer.parseInt(s);
        } catch (Exception e) {
            if (SdkLog.isLoggable()) {
                SdkLog.logErrorWithThrowable("OrangeConfig", "getConfigIntValue() called with: key = [" + key + "], defaultValue = [" + defValue + "]", e);
            }
        }
        return defValue;
    }

    @SuppressWarnings("SameParameterValue")
    public final boolean isEnabled(String key) {
        try {
            // A missing value counts as "true", so features are on by default. The comparison
            // ignores case, so "TRUE" enables, while "1" or "yes" disable. If the lookup throws
            // (for example on a null key), the result is still true.
            return "true".equalsIgnoreCase(getConfigValue(key, String.valueOf(true)));
        } catch (Exception e) {
            if (SdkLog.isLoggable()) {
                SdkLog.logErrorWithThrowable("OrangeConfig", "getConfigIntValue() called with: key = [" + key + "], defaultValue = [" + true + "]", e);
            }
            return true;
        }
    }

    public final boolean isTsProxyEnable(String configName, int defaultValue, boolean allowDebug) {
        // A numeric debug property, when present, decides alone. Otherwise a positive
        // config value enables the feature unless the model or ttid matches the blacklist,
        // and a non-positive value disables it unless they match the whitelist.
        if (allowDebug && DebugConfig2.isDebug()) {
            // Reads the property "debug." plus the config name. For example, "0" forces false and
            // "5" forces true. A non-numeric value fails to parse and falls through to the normal
            // rules below.
            String debugString =
                DeviceModelFallback.getProperty("debug." + configName, "");
            if (!TextUtils.isEmpty(debugString)) {
                try {
                    @SuppressWarnings("radix")
                    final int debugValue = Integer.parseInt(debugString);
                    SdkLog.logDebug("OrangeConfig",
                        "isTsProxyEnable returns debug value:" + debugValue + "; key=" + configName);
                    return debugValue > 0;
                } catch (Throwable ignored) {
                }
            }
        }
        final String model = DeviceModelFallback.getModel();
        final String ttid = OTTPlayer.getInstance().ykTtid;
        int configValue = getConfigIntValue(configName, defaultValue);
        if (DebugConfig2.isDebug()) {
            SdkLog.logDebug("OrangeConfig", "isTsProxyEnable configValue=" + configValue);
        }
        // A positive value means enabled unless a blacklist matches. Zero, a negative value, or an
        // unparsable value replaced by a non-positive default all go to the whitelist branch.
        if (configValue > 0) {
            String blacklist = getConfigValue(configName + "_blacklist", "");
            String blackfingerprints = getConfigValue(configName + "_blackttid", "");
            if (model != null && model.length() > 0 && blacklist != null && blacklist.length() > 0) {
                try {

                    // Pattern.matches must match the whole model string: "A.*" matches "A1" but
                    // not "xA1". An invalid regex throws, is swallowed, and counts as no match.
                    if (Pattern.matches(blacklist, model)) {
                        if (DebugConfig2.isDebug()) {
                            SdkLog.logDebug("OrangeConfig", "isTsProxyEnable=false, model='" + model + "', black='" + blacklist + "'");
                        }
                        return false;
                    }
                } catch (Throwable ignored) {
                }
            }
            // The ttid blacklist is checked only when the model did not match; either match alone
            // disables.
            if (ttid != null && ttid.length() > 0 && blackfingerprints != null && blackfingerprints.length() > 0) {
                try {
                    if (Pattern.matches(blackfingerprints, ttid)) {
                        if (DebugConfig2.isDebug()) {
                            SdkLog.logDebug("OrangeConfig", "isTsProxyEnable=false, ttid='" + ttid + "', black='" + blackfingerprints + "'");
                        }
                        return false;
                    }
                } catch (Throwable ignored) {
                }
            }
            return true;
        } else {
            // In this branch either a matching model or a matching ttid is enough to enable; with
            // both whitelists empty the result is false.
            final String whitelist =
                    getConfigValue(configName + "_whitelist", "");
            final String whitefingerprints =
                    getConfigValue(configName + "_whitettid", "");
            if (model != null && model.length() > 0 && whitelist != null && whitelist.length() > 0) {
                try {
                    if (Pattern.matches(whitelist, model)) {
                        if (DebugConfig2.isDebug()) {
                            SdkLog.logDebug("OrangeConfig", "isTsProxyEnable=true, model='" + model + "', white='" + whitelist + "'");
                        }
                        return true;
                    }
                } catch (Throwable ignored) {
                }
            }
            if (ttid != null && ttid.length() > 0 && whitefingerprints != null && whitefingerprints.length() > 0) {
                try {
                    if (Pattern.matches(whitefingerprints, ttid)) {
                        if (DebugConfig2.isDebug()) {
                            SdkLog.logDebug("OrangeConfig", "isTsProxyEnable=true, ttid='" + ttid + "', white='" + whitefingerprints + "'");
                        }
                        return true;
                    }
                } catch (Throwable ignored) {
                }
            }
            return false;
        }
    }

    public final boolean isEnableString(final String configName, final String defaultValue) {
        // 1. 模型黑名单，参考 isTsProxyEnable
        // 2. 模型白名单
        final String model = DeviceModelFallback.getModel();
        // Unlike isTsProxyEnable, the value is compared as a string and case-sensitively, so
        // "TRUE" takes the whitelist branch. There is also no debug property override and no ttid
        // list.
        String configValue = getConfigValue(configName, defaultValue);
        if (DebugConfig2.isDebug()) {
            SdkLog.logDebug("OrangeConfig", "isEnableString configValue=" + configValue);
        }
        if ("true".equals(configValue)) {
            final String blacklist = getConfigValue(configName + "_blacklist", "");
            if (model != null && model.length() > 0 && blacklist != null && blacklist.length() > 0) {
                try {
                    if (Pattern.matches(blacklist, model)) {
                        if (DebugConfig2.isDebug()) {
                            SdkLog.logDebug("OrangeConfig", "isTsProxyEnable=false, model='" + model + "', black='" + blacklist + "'");
                        }
                        return false;
                    }
                } catch (Throwable ignored) {
                }
            }
            return true;
        } else {
            final String whitelist =
                    getConfigValue(configName + "_whitelist", "");
            if (model != null && model.length() > 0 && whitelist != null && whitelist.length() > 0) {
                try {
                    if (Pattern.matches(whitelist, model)) {
                        if (DebugConfig2.isDebug()) {
                            SdkLog.logDebug("OrangeConfig", "isTsProxyEnable=true, model='" + model + "', white='" + whitelist + "'");
                        }
                        return true;
                    }
                } catch (Throwable ignored) {
                }
            }
            return false;
        }
    }

    public Set<Object> observers = new HashSet<>();

    /**
     * The live map itself is returned, not a copy.
     */
    public final Map<String, String> getConfigMap() {
        return configMap;
    }
}
