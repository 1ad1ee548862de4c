package com.youku.aliplayercore.config;

import android.content.Context;

import com.youku.aliplayercore.AliPlayerType;
import com.youku.aliplayercore.config.exception.ConfigManagerException;

/**
 * The player ability config: which player core to use and what the device can decode.
 */
public interface ConfigManager {
    void init(Context appContext);

    void release();

    AliPlayerType getAliPlayerType();

    int updateConfig(String playerAbility) throws ConfigManagerException;

    /**
     * The value of one ability key, or the whole config as JSON for a null key.
     */
    String getConfig(String playerAbilityKey);
}
