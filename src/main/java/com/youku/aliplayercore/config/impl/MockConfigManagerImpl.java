/*
 * Keeps the ability config as one JSON object in memory: updateConfig merges keys into it,
 * replacing the values of keys already there and keeping the rest, and getAliPlayerType and
 * getConfig read from it. init and release only log.
 */
package com.youku.aliplayercore.config.impl;

import android.content.Context;

import com.youku.aliplayercore.AliPlayerType;
import com.youku.aliplayercore.config.ConfigManager;
import com.youku.aliplayercore.config.exception.ConfigManagerException;
import com.youku.aliplayercommon.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ability config kept in Java, used when the native core is not loaded: it holds the JSON
 * given by updateConfig; without the core the player type is the Android one unless the config
 * names another.
 */
public class MockConfigManagerImpl implements ConfigManager {
    private static final String TAG = "Ap_Core_" + MockConfigManagerImpl.class.getSimpleName();
    private static final String CONFIG_KEY_MEDIA_TYPE = "system_media_player_type";

    private JSONObject config = new JSONObject();

    @Override
    public void init(Context appContext) {
        LogUtils.d(TAG, "init");
    }

    @Override
    public void release() {
        LogUtils.d(TAG, "release");
    }

    @Override
    public AliPlayerType getAliPlayerType() {
        // A missing key, or a value that is not a number, yields the Android type's number.
        return AliPlayerType.from(config.optInt(CONFIG_KEY_MEDIA_TYPE, AliPlayerType.AliPlayerType_Android.getType()));
    }

    @Override
    public int updateConfig(String playerAbility) throws ConfigManagerException {
        try {
            // Keys are copied only after the whole string parses, so bad JSON leaves the config as
            // it was.
            JSONObject update = new JSONObject(playerAbility);
            for (java.util.Iterator<String> keys = update.keys(); keys.hasNext(); ) {
                String key = keys.next();
                config.put(key, update.get(key));
            }
        } catch (JSONException e) {
            // The thrown exception carries the input text and a sub-code of -1.
            throw new ConfigManagerException(ConfigManagerException.ErrorCode.AliPlayerCore_Ability_Internal_Error,
                    -1, "playerAbility=" + playerAbility);
        }
        return 0;
    }

    @Override
    public String getConfig(String playerAbilityKey) {
        if (playerAbilityKey == null) {
            // A null key returns the whole object serialized.
            return config.toString();
        }
        // A missing key gives null; a value that is not a string comes back as its text.
        return config.optString(playerAbilityKey, null);
    }
}
