/*
 * In-memory form of the Orange ad settings: a CommonConfig of scalar switches and an AdStateConfig
 * list of per-ad-type entries. The constructor creates both, so neither getter returns null.
 * AdConfigCenter fills a fresh instance, persists it and then serves its fields.
 */
package com.youku.xadsdk.config;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.util.List;

public class AdOrangeConfig {

    /**
     * Default for enableMicroAnim, the same value as AdConfigCenter's FEATURE_ENABLE.
     */
    private static final int ENABLE = 1;

    private CommonConfig mCommonConfig;
    private AdStateConfig mAdStateConfig;

    public AdOrangeConfig() {
        mCommonConfig = new CommonConfig();
        mAdStateConfig = new AdStateConfig();
    }

    public CommonConfig getCommonConfig() {
        return mCommonConfig;
    }

    public AdStateConfig getAdStateConfig() {
        return mAdStateConfig;
    }

    /**
     * Converts between the JSON array string stored in Orange and prefs and a list of
     * OrangeStateConfig.
     */
    public static class AdStateConfig {
        private List<OrangeStateConfig> mConfigs;

        /**
         * Empty input or a parse error keeps the previous list, which is null on a fresh instance.
         */
        public void setJsonString(String configString) {
            if (!TextUtils.isEmpty(configString)) {
                try {
                    mConfigs = JSON.parseArray(configString, OrangeStateConfig.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * A null list and an empty list both give "", so they persist the same way.
         */
        public String toJsonString() {
            if (mConfigs != null && mConfigs.size() > 0) {
                try {
                    return JSONArray.toJSONString(mConfigs);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return "";
        }

        public List<OrangeStateConfig> getConfig() {
            return mConfigs;
        }
    }

    /**
     * The constructor seeds the same defaults that AdConfigCenter uses for missing keys, so a
     * fresh instance and an empty Orange map give equal values.
     */
    public static class CommonConfig {
        public int useHttps;
        public int sceneAdAl;
        public int needGetIpV4;
        public int disableMethod;
        public String politicsSensitive;
        public int enableMicroAnim;

        public CommonConfig() {
            useHttps = AdConfigCenter.DEFAULT_USE_HTTPS;
            sceneAdAl = AdConfigCenter.DEFAULT_SCENE_AD_AL;
            needGetIpV4 = AdConfigCenter.DEFAULT_NEED_GET_IPV4;
            disableMethod = AdConfigCenter.DEFAULT_POLITICS_DISABLE_METHOD;
            politicsSensitive = AdConfigCenter.DEFAULT_KEY_POLITICS_SENSITIVE;
            enableMicroAnim = AdOrangeConfig.ENABLE;
        }

        @Override
        public String toString() {
            return "CommonConfig{" +
                    "needGetIpV4=" + needGetIpV4 +
                    ", sceneAdAl=" + sceneAdAl +
                    ", useHttps=" + useHttps +
                    ", disableMethod=" + disableMethod +
                    ", politicsSensitive=" + politicsSensitive +
                    ", enableMicroAnim=" + enableMicroAnim +
                    '}';
        }
    }
}
