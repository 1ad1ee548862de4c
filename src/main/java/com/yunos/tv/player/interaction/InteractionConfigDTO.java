/*
 * Parses the configMap block of an interaction config into a map from each key to its own JSON
 * object. The string overload builds a JSONObject and forwards to the object overload. The raw
 * configMap object is kept for convertToJSObject, while getDataResult returns the map.
 */
package com.yunos.tv.player.interaction;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.yunos.tv.player.data.MTopInfoBase;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class InteractionConfigDTO extends MTopInfoBase {
    private static final String TAG_CONFIG_MAP = "configMap";

    @SerializedName(InteractionConfigDTO.TAG_CONFIG_MAP)
    private JSONObject mConfigMapDataValue;

    /**
     * Package-private and backed by ConcurrentHashMap. It stays null until a JSON object with a
     * configMap key is parsed.
     */
    Map<String, JSONObject> configMap;

    public Object convertToJSObject() {
        return convertToJSObject_2();
    }

    public Object getDataResult() {
        return getDataResult_2();
    }

    /**
     * 实现抽象的解析功能
     */
    @Override
    public void parseFromJson(String json) throws JSONException, Exception {
        // Null or empty text is ignored. Malformed text makes the JSONObject constructor throw
        // JSONException, which reaches the caller because this overload has no catch.
        if (!TextUtils.isEmpty(json)) {
            JSONObject jsonObj = new JSONObject(json);
            parseFromJson(jsonObj);
        }
    }

    @Override
    public void parseFromJson(JSONObject json) throws JSONException, Exception {
        if (json != null) {
            try {
                if (json.has(TAG_CONFIG_MAP)) {
                    // The existing map is reused by clearing it, so a second parse replaces
                    // entries instead of merging with them. Without the configMap key, the
                    // previous map is kept.
                    if (configMap == null) {
                        configMap = new ConcurrentHashMap<String, JSONObject>();
                    } else {
                        configMap.clear();
                    }

                    // If configMap is present but not an object, this is null and the map stays
                    // empty.
                    mConfigMapDataValue = json.optJSONObject(TAG_CONFIG_MAP);

                    if (mConfigMapDataValue != null) {
                        Iterator<String> iterator = mConfigMapDataValue.keys();
                        while (iterator.hasNext()) {
                            final String key = iterator.next();

                            // Each value is re-parsed from its string form, so it must itself be a
                            // JSON object. A value that is not throws, the error is caught below,
                            // and the map keeps only the keys handled before it.
                            configMap.put(key, new JSONObject(mConfigMapDataValue.optString(key)));
                        }

                    }

                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

    }

    public boolean isDataEmpty() {
        return (configMap == null || configMap.size() <= 0);
    }

    public Map<String, JSONObject> getDataResult_2() {
        return configMap;
    }

    public JSONObject convertToJSObject_2() {
        return mConfigMapDataValue;
    }
}
