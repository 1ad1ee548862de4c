/*
 * Holds the global display settings of an interaction: a stage mutuality strategy string and a
 * minimum show time in seconds. Parsing keeps the source object, and both getDataResult and
 * convertToJSObject return it. The two getters return the parsed values.
 */
package com.yunos.tv.player.interaction;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.yunos.tv.player.data.MTopInfoBase;

import org.json.JSONException;
import org.json.JSONObject;

public class InteractionGlobalSetup extends MTopInfoBase {
    private static final String TAG_STAGE_MUTUALITY_STRATEGY = "stageMutualityStrategy";
    private static final String TAG_MINIMUM_SHOW_SECONDS = "minimumShowSeconds";

    @SerializedName(InteractionGlobalSetup.TAG_STAGE_MUTUALITY_STRATEGY)
    private String mStageMutualityStrategy;

    @SerializedName(InteractionGlobalSetup.TAG_MINIMUM_SHOW_SECONDS)
    private int mMinimumShowSeconds;

    /**
     * Package-private. It becomes non-null once a non-null object has been parsed, and that is
     * what isDataEmpty checks.
     */
    JSONObject mDataValue;

    public Object convertToJSObject() {
        return convertToJSObject_2();
    }

    /**
     * 实现抽象的解析功能
     */
    @Override
    public void parseFromJson(String json) throws JSONException, Exception {
        // Null or empty text is ignored. Malformed text throws JSONException to the caller, since
        // this overload has no catch.
        if (!TextUtils.isEmpty(json)) {
            JSONObject jsonObj = new JSONObject(json);
            parseFromJson(jsonObj);
        }
    }

    @Override
    public void parseFromJson(JSONObject json) throws JSONException, Exception {
        if (json != null) {
            try {
                mDataValue = json;
                // Without the key the value stays 0 on a fresh instance. A present but non-numeric
                // value also reads as 0 through optInt.
                if (json.has(TAG_MINIMUM_SHOW_SECONDS)) {
                    mMinimumShowSeconds = json.optInt(TAG_MINIMUM_SHOW_SECONDS);
                }

                // mStageMutualityStrategy stays null when the key is absent, so callers of its
                // getter must handle null.
                if (json.has(TAG_STAGE_MUTUALITY_STRATEGY)) {
                    mStageMutualityStrategy = json.optString(TAG_STAGE_MUTUALITY_STRATEGY);
                }

            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

    }

    public boolean isDataEmpty() {
        return (mDataValue == null);
    }

    public Object getDataResult() {
        return mDataValue;
    }

    public JSONObject convertToJSObject_2() {
        return mDataValue;
    }

    public String getStageMutualityStrategy() {
        return mStageMutualityStrategy;
    }

    public int getMinimumShowSeconds() {
        return mMinimumShowSeconds;
    }

}
