package com.alibaba.android.dingtalk.config.base;

import com.alibaba.android.dingtalk.config.base.constant.ConfigKey;

import unnamed.ConfigManager2;

/**
 * The config implementation that ConfigLoader finds through the manifest meta-data
 * "$Classpath:ConfigInterface:&lt;class&gt;".
 */
public interface ConfigInterface {

    /**
     * The implementation named in the manifest; throws when there is none.
     */
    static ConfigInterface getInstance() throws Throwable {
        return ConfigManager2.getInstance().getConfig();
    }

    /**
     * The value of a config key.
     */
    String getConfig(ConfigKey key);
}
