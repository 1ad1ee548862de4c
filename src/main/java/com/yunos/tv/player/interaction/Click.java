/*
 * Reads a click response from JSON: the response type, whether to remove the hint bubble and
 * whether to stop playback. The source object is kept and returned by convertToJSObject, and
 * getDataResult returns the Click itself.
 */
package com.yunos.tv.player.interaction;

import com.yunos.tv.player.data.MTopInfoBase;

import org.json.JSONObject;

/**
 * 点击事件的DTO
 */
public class Click extends MTopInfoBase {
    // 响应类型
    public static final String ACTION_RESPONSE_TYPE = "actionResponseType";
    // 隐藏提示气泡
    public static final String REMOVE_HINT = "removeHint";
    // 是否停播
    public static final String STOP_PLAY = "stopPlay";

    private JSONObject mDataValue;

    private String actionResponseType;
    private boolean removeHint;
    private boolean stopPlay;

    public Object convertToJSObject() {
        return convertToJSObject_2();
    }

    public Object getDataResult() {
        return getDataResult_2();
    }

    @Override
    public void parseFromJson(JSONObject json) throws Exception {
        if (json != null) {
            try {
                // Saved first, so isDataEmpty turns false as soon as a non-null object is given,
                // whatever its keys hold.
                mDataValue = json;

                // optString turns a non-string value into its text form. On a fresh instance,
                // absent keys leave actionResponseType null and both flags false.
                if (json.has(ACTION_RESPONSE_TYPE)) {
                    actionResponseType = json.optString(ACTION_RESPONSE_TYPE);
                }

                if (json.has(REMOVE_HINT)) {
                    removeHint = json.optBoolean(REMOVE_HINT);
                }

                if (json.has(STOP_PLAY)) {
                    stopPlay = json.optBoolean(STOP_PLAY);
                }

            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

    }

    public boolean isDataEmpty() {
        return (mDataValue == null);
    }

    public Click getDataResult_2() {
        return this;
    }

    public JSONObject convertToJSObject_2() {
        return mDataValue;
    }

}
