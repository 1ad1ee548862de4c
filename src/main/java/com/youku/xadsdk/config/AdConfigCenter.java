/*
 * Holds the ad SDK's runtime switches. They come from the Orange namespace "adsdk_syscfg" and are
 * mirrored into a private SharedPreferences file so that later runs can read them.
 * initOrangeConfig parses the remote map into an AdOrangeConfig, keeps it in memory and writes
 * every field to prefs. Each getter reads the in-memory copy when one exists, otherwise the last
 * persisted value, otherwise a built-in default. The app context from OttGlobalInfoManager must be
 * available whenever prefs are read or written.
 */
package com.youku.xadsdk.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alimm.xadsdk.base.utils.LogUtils;
import com.taobao.orange.OrangeConfig;
import com.youku.xadsdk.OttGlobalInfoManager;

import java.util.List;
import java.util.Map;

public class AdConfigCenter {

    private final static String TAG = "AdConfigCenter";

    /**
     * Each PREF_KEY_ string serves both as the key in this namespace's map and as the key in
     * prefs.
     */
    private static final String ORANGE_ADSDK_CONFIG = "adsdk_syscfg";
    /**
     * Prefs file that mirrors the parsed Orange values and that every fallback getter reads.
     */
    private static final String PREF_NAME_AD_ORANGE_CONFIG = "SyscfgName";
    private static final String PREF_NAME_HOT_SPLASH_AD = "MinimumConfigName";

    /**
     * The same string is the key in Orange and in prefs, so renaming it strands values persisted
     * under the current spelling.
     */
    private static final String PREF_KEY_CONFIG_USE_HTTPS = "uesHttps";
    public static final int DEFAULT_USE_HTTPS = 1;

    /**
     * This key holds a JSON array string rather than an int and is parsed into OrangeStateConfig
     * items.
     */
    private static final String PREF_KEY_CONFIG_STATE_CONFIG = "adStateConfig";
    private static final String PREF_KEY_CONFIG_SCENE_AD_AL = "sceneAdAl";
    public static final int DEFAULT_SCENE_AD_AL = 10;

    private static final String PREF_KEY_CONFIG_NEED_GET_IPV4 = "getIpv4";
    public static final int DEFAULT_NEED_GET_IPV4 = 1;

    private static final String PREF_KEY_CONFIG_POLITICS_DISABLE_METHOD = "disableMethod";
    public static final int DEFAULT_POLITICS_DISABLE_METHOD = 1;

    private static final String PREF_KEY_CONFIG_POLITICS_SENSITIVE = "politicsKey";
    public static final String DEFAULT_KEY_POLITICS_SENSITIVE = "politics_sensitive";

    private static final String PREF_KEY_CONFIG_ENABLE_MICRO_ANIM = "enableMicroAnim";

    /**
     * Int switches are compared only with FEATURE_ENABLE, so any value other than 1, such as 2,
     * reads as disabled.
     */
    private static final int FEATURE_DISABLE = 0;
    private static final int FEATURE_ENABLE = 1;


    /**
     * Created eagerly when the class loads; it holds no Orange data until initOrangeConfig
     * succeeds.
     */
    private static AdConfigCenter sInstance = new AdConfigCenter();

    /**
     * Null until initOrangeConfig receives a non-null map; whether it is null decides if getters
     * use memory or prefs.
     */
    private AdOrangeConfig mOrangeConfigs;

    public static AdConfigCenter getInstance() {
        return sInstance;
    }

    /**
     * A null map leaves mOrangeConfigs as it was, so an earlier load or the prefs fallback stays
     * in effect. Otherwise a fresh instance starts from defaults and gets the common values and
     * the state JSON parsed into it.
     */
    public void initOrangeConfig() {
        Map<String, String> configs = OrangeConfig.getInstance().getConfigs(ORANGE_ADSDK_CONFIG);
        LogUtils.d(TAG, "initOrangeConfig: map = " + configs);

        if (configs != null) {
            mOrangeConfigs = new AdOrangeConfig();
            parseCommonConfigFromMap(configs, mOrangeConfigs.getCommonConfig());
            parseAdStateConfigFromString(configs.get(PREF_KEY_CONFIG_STATE_CONFIG), mOrangeConfigs.getAdStateConfig());

            // Prefs then hold the latest parsed set, including defaults for keys missing from the
            // map and "" for a missing state string.
            persistOrangeConfig(mOrangeConfigs);

            LogUtils.d(TAG, "initOrangeConfig end: mOrangeConfigs = " + mOrangeConfigs);
        }
    }

    /**
     * Example: Orange value "0" parses to 0, which is not FEATURE_ENABLE, so this returns false;
     * with no Orange data and nothing persisted, the default 1 gives true.
     */
    public boolean getUseHttps() {
        boolean configValue;
        if (mOrangeConfigs != null) {
            configValue = mOrangeConfigs.getCommonConfig().useHttps == FEATURE_ENABLE;
        } else {
            configValue = getConfigFromPref(PREF_KEY_CONFIG_USE_HTTPS, DEFAULT_USE_HTTPS) == FEATURE_ENABLE;
        }
        return configValue;
    }

    public int getSceneAdAl() {
        return mOrangeConfigs != null ? mOrangeConfigs.getCommonConfig().sceneAdAl
                : getConfigFromPref(PREF_KEY_CONFIG_SCENE_AD_AL, DEFAULT_SCENE_AD_AL);
    }

    public boolean getNeedReqIpV4() {
        boolean configValue;
        if (mOrangeConfigs != null) {
            configValue = mOrangeConfigs.getCommonConfig().needGetIpV4 == FEATURE_ENABLE;
        } else {
            configValue = getConfigFromPref(PREF_KEY_CONFIG_NEED_GET_IPV4, DEFAULT_NEED_GET_IPV4) == FEATURE_ENABLE;
        }
        return configValue;
    }

    public int getPoliticsDisableMethod() {
        return mOrangeConfigs != null ? mOrangeConfigs.getCommonConfig().disableMethod
                : getConfigFromPref(PREF_KEY_CONFIG_POLITICS_DISABLE_METHOD, DEFAULT_POLITICS_DISABLE_METHOD);
    }

    /**
     * With Orange data this returns the map's value, which may be empty, or the default key when
     * the map lacks one.
     */
    public String getPoliticsSensitiveKey() {
        return mOrangeConfigs != null ? mOrangeConfigs.getCommonConfig().politicsSensitive
                : getConfigFromPref(PREF_KEY_CONFIG_POLITICS_SENSITIVE, DEFAULT_KEY_POLITICS_SENSITIVE);
    }

    /**
     * Both paths default to enabled.
     */
    public boolean isMicroAnimEnabled() {
        boolean configValue;
        if (mOrangeConfigs != null) {
            configValue = mOrangeConfigs.getCommonConfig().enableMicroAnim == FEATURE_ENABLE;
        } else {
            configValue = getConfigFromPref(PREF_KEY_CONFIG_ENABLE_MICRO_ANIM, FEATURE_ENABLE) == FEATURE_ENABLE;
        }

        return configValue;
    }

    /**
     * Either path can return null. Without Orange data the list is rebuilt from the persisted JSON
     * on each call, and an empty or unparsable string gives null.
     */
    public List<OrangeStateConfig> getAdStateConfig() {
        if (mOrangeConfigs != null) {
            return mOrangeConfigs.getAdStateConfig().getConfig();
        } else {
            AdOrangeConfig.AdStateConfig config = new AdOrangeConfig.AdStateConfig();
            config.setJsonString(getConfigFromPref(PREF_KEY_CONFIG_STATE_CONFIG, ""));
            return config.getConfig();
        }
    }


    /**
     * Writes every common field plus the state JSON through one editor.
     */
    private void persistOrangeConfig(AdOrangeConfig config) {
        if (config == null) {
            return;
        }
        SharedPreferences sharedPrefs = OttGlobalInfoManager.getInstance().getAppContext()
                .getSharedPreferences(PREF_NAME_AD_ORANGE_CONFIG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        AdOrangeConfig.CommonConfig commonConfig = config.getCommonConfig();
        editor.putInt(PREF_KEY_CONFIG_USE_HTTPS, commonConfig.useHttps);
        editor.putInt(PREF_KEY_CONFIG_SCENE_AD_AL, commonConfig.sceneAdAl);
        editor.putInt(PREF_KEY_CONFIG_NEED_GET_IPV4, commonConfig.needGetIpV4);
        editor.putInt(PREF_KEY_CONFIG_POLITICS_DISABLE_METHOD, commonConfig.disableMethod);
        editor.putString(PREF_KEY_CONFIG_POLITICS_SENSITIVE, commonConfig.politicsSensitive);
        editor.putInt(PREF_KEY_CONFIG_ENABLE_MICRO_ANIM, commonConfig.enableMicroAnim);

        persistAdStateConfig(config.getAdStateConfig(), editor);

        // apply() updates the in-memory prefs at once and writes to disk in the background.
        editor.apply();
    }

    /**
     * Each int falls back to its default when its key is missing, empty or not a number.
     * politicsSensitive is overwritten only when its key is present, even if the value is empty.
     */
    public void parseCommonConfigFromMap(Map<String, String> configs, AdOrangeConfig.CommonConfig commonConfig) {
        commonConfig.useHttps = parseInt(configs, PREF_KEY_CONFIG_USE_HTTPS, AdConfigCenter.DEFAULT_USE_HTTPS);
        commonConfig.sceneAdAl = parseInt(configs, PREF_KEY_CONFIG_SCENE_AD_AL, AdConfigCenter.DEFAULT_SCENE_AD_AL);
        commonConfig.needGetIpV4 = parseInt(configs, PREF_KEY_CONFIG_NEED_GET_IPV4, AdConfigCenter.DEFAULT_NEED_GET_IPV4);
        commonConfig.disableMethod = parseInt(configs, PREF_KEY_CONFIG_POLITICS_DISABLE_METHOD, AdConfigCenter.DEFAULT_POLITICS_DISABLE_METHOD);
        commonConfig.enableMicroAnim = parseInt(configs, PREF_KEY_CONFIG_ENABLE_MICRO_ANIM, FEATURE_ENABLE);
        if (configs.get(PREF_KEY_CONFIG_POLITICS_SENSITIVE) != null) {
            commonConfig.politicsSensitive = configs.get(PREF_KEY_CONFIG_POLITICS_SENSITIVE);
        }
    }

    /**
     * Empty input leaves the list in stateConfig null.
     */
    private void parseAdStateConfigFromString(String configString, AdOrangeConfig.AdStateConfig stateConfig) {
        if (!TextUtils.isEmpty(configString)) {
            try {
                LogUtils.d(TAG, "parseAdStateConfigFromString " + configString);
                stateConfig.setJsonString(configString);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A null or empty list is stored as "", which getAdStateConfig later reads back as null.
     */
    private void persistAdStateConfig(AdOrangeConfig.AdStateConfig stateConfig, SharedPreferences.Editor editor) {
        try {
            LogUtils.d(TAG, "persistAdStateConfig " + stateConfig.toJsonString());
            editor.putString(PREF_KEY_CONFIG_STATE_CONFIG, stateConfig.toJsonString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the prefs file by name on every call; Android caches the instance per name.
     */
    private int getConfigFromPref(String key, int defaultValue) {
        SharedPreferences sharedPrefs = OttGlobalInfoManager.getInstance().getAppContext()
                .getSharedPreferences(PREF_NAME_AD_ORANGE_CONFIG, Context.MODE_PRIVATE);
        return sharedPrefs.getInt(key, defaultValue);
    }

    private String getConfigFromPref(String key, String defaultValue) {
        SharedPreferences sharedPrefs = OttGlobalInfoManager.getInstance().getAppContext()
                .getSharedPreferences(PREF_NAME_AD_ORANGE_CONFIG, Context.MODE_PRIVATE);
        return sharedPrefs.getString(key, defaultValue);
    }

    private float getConfigFromPref(String key, float defaultValue) {
        SharedPreferences sharedPrefs = OttGlobalInfoManager.getInstance().getAppContext()
                .getSharedPreferences(PREF_NAME_AD_ORANGE_CONFIG, Context.MODE_PRIVATE);
        return sharedPrefs.getFloat(key, defaultValue);
    }

    /**
     * Example: "12" gives 12; "" or a missing key gives defaultValue; "1.5" throws
     * NumberFormatException, which is printed, and also gives defaultValue.
     */
    private int parseInt(Map<String, String> configs, String key, int defaultValue) {
        String value = configs.get(key);
        int result = defaultValue;
        try {
            if (!TextUtils.isEmpty(value)) {
                result = Integer.parseInt(value);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Same fallback rules as parseInt, for float values.
     */
    private float parseFloat(Map<String, String> configs, String key, float defaultValue) {
        String value = configs.get(key);
        float result = defaultValue;
        try {
            if (!TextUtils.isEmpty(value)) {
                result = Float.parseFloat(value);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return result;
    }
}
