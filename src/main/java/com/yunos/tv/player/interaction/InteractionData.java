/*
 * Parses the top-level interaction response. It reads an optional resultCode, then takes as
 * payload either the data object or, when data is absent, the response itself. From the payload it
 * builds the config, global setup and script list children. isDataEmpty and getDataResult look
 * only at the script list, while convertToJSObject returns the payload.
 */
package com.yunos.tv.player.interaction;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.yunos.tv.player.data.MTopInfoBase;

import org.json.JSONObject;

import unnamed.SdkLog;

public class InteractionData extends MTopInfoBase {
    public static final String TAG = "InteractionData";

    public static final String TAG_RESULT_CODE = "resultCode";
    public static final String TAG_DATA = "data";
    public static final String TAG_CONFIG = "config";
    public static final String TAG_GLOBAL_SETUP = "globalSetup";
    public static final String TAG_POINT_LIST = "pointList";
    public static final String TAG_SCRIPT_LIST = "scriptList";

    @SerializedName(InteractionData.TAG_GLOBAL_SETUP)
    private InteractionGlobalSetup mGlobalSetup;

    @SerializedName(InteractionData.TAG_CONFIG)
    private InteractionConfigDTO mConfigDTO;

    @SerializedName(InteractionData.TAG_SCRIPT_LIST)
    private InteractionScriptListDTO mScriptList;

    @SerializedName(InteractionData.TAG_POINT_LIST)
    private InteractionPointDTO mPointList;

    private ResultCode resultCode;
    private JSONObject mDataValue;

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
    public void parseFromJson(String json) throws Exception {
        if (SdkLog.isLoggable())
            SdkLog.logDebug(TAG, "parseFromJson json : " + json);
        if (!TextUtils.isEmpty(json)) {
            JSONObject jsonObj = new JSONObject(json);
            parseFromJson(jsonObj);
        }
    }

    @Override
    public void parseFromJson(JSONObject json) throws Exception {
        // resultCode is read from the outer object before the data unwrap below, so it must sit
        // beside data, not inside it.
        if (json.has(TAG_RESULT_CODE)) {
            resultCode = new ResultCode();
            resultCode.parseFromJson(json.optJSONObject(TAG_RESULT_CODE));
        }

        // When data exists but is not a JSON object, optJSONObject yields null, so mDataValue
        // becomes null and no child is built.
        if (json != null && json.has(TAG_DATA)) {
            json = json.optJSONObject(TAG_DATA);

        }

        try {
            // Stores the unwrapped payload, not the whole response.
            mDataValue = json;

            if (json != null) {
                if (json.has(TAG_CONFIG)) {
                    mConfigDTO = new InteractionConfigDTO();
                    // If config is not an object, the child receives null and stays empty.
                    mConfigDTO.parseFromJson(json.optJSONObject(TAG_CONFIG));
                }

                if (json.has(TAG_GLOBAL_SETUP)) {
                    mGlobalSetup = new InteractionGlobalSetup();
                    mGlobalSetup.parseFromJson(json.optJSONObject(TAG_GLOBAL_SETUP));
                }

                if (json.has(TAG_POINT_LIST)) {
                    if (SdkLog.isLoggable()) {
                        SdkLog.logDebug(TAG, "key " + TAG_POINT_LIST + " value : " + json.optString(TAG_POINT_LIST));
                    }

                }

                if (json.has(TAG_SCRIPT_LIST)) {
                    mScriptList = new InteractionScriptListDTO();
                    // scriptList is read as a JSON array, so a value that is not an array gives
                    // null to the child.
                    mScriptList.parseFromJson(json.optJSONArray(TAG_SCRIPT_LIST));
                }

            }
        } catch (Throwable e) {
            // Errors from child parsing are printed and swallowed; children parsed earlier keep
            // their values.
            e.printStackTrace();
        }

    }

    /**
     * Empty when no script list was parsed or the list reports itself empty, whatever the config
     * or global setup hold.
     */
    public boolean isDataEmpty() {
        return (mScriptList == null || mScriptList.isDataEmpty());
    }

    public InteractionScriptListDTO getDataResult_2() {
        return mScriptList;
    }

    public JSONObject convertToJSObject_2() {
        return mDataValue;
    }

}
