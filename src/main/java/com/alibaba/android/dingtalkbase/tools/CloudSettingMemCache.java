package com.alibaba.android.dingtalkbase.tools;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The cloud settings held in memory, by module and key; null for a setting not received.
 */
public class CloudSettingMemCache {

    private static final CloudSettingMemCache sInstance = new CloudSettingMemCache();

    private final Map<String, String> mValues = new ConcurrentHashMap<String, String>();

    public static CloudSettingMemCache getInstance() {
        return sInstance;
    }

    public String getValue(String module, String key) {
        return mValues.get(module + "/" + key);
    }
}
