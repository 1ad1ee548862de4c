/*
 * Describes one interaction point: the script it belongs to, whether it is displayed, and enter
 * and exit stages parsed into their own DTOs. The string overload logs the input when logging is
 * enabled, builds a JSONObject and forwards to the object overload. delayShowTime answers through
 * the enter stage.
 */
package com.yunos.tv.player.interaction;

import android.text.TextUtils;

import com.yunos.tv.player.data.MTopInfoBase;

import org.json.JSONObject;

import unnamed.SdkLog;

public class InteractionPointDTO extends MTopInfoBase {
    private static final String TAG = "InteractionPointDTO";

    public static final String TAG_SCRIPT_ID = "scriptId";
    public static final String TAG_DISPLAY = "display";
    public static final String TAG_ENTER = "enter";
    public static final String TAG_EXIT = "exit";

    /**
     * Boxed defaults hold until parsing: scriptId -1 and display false. The setters can replace
     * them with null, so unboxing by callers can then fail.
     */
    private Long scriptId = -1L;
    private Boolean display = false;
    private StageEnterDTO enter = null;
    private StageExitDTO exit = null;
    private JSONObject mDataValue = null;

    public Object convertToJSObject() {
        return convertToJSObject_2();
    }

    public Object getDataResult() {
        return getDataResult_2();
    }

    @Override
    public void parseFromJson(String json) throws Exception {
        if (SdkLog.isLoggable())
            SdkLog.logDebug(TAG, "parseFromJson json : " + json);
        // Null or empty text is ignored. Malformed text throws JSONException to the caller.
        if (!TextUtils.isEmpty(json)) {
            JSONObject jsonObj = new JSONObject(json);
            parseFromJson(jsonObj);
        }
    }

    @Override
    public void parseFromJson(JSONObject json) throws Exception {
        if (json != null) {
            try {
                mDataValue = json;

                // A present scriptId that is not numeric reads as 0 through optLong, not the -1
                // default.
                if (json.has(TAG_SCRIPT_ID)) {
                    scriptId = json.optLong(TAG_SCRIPT_ID);
                }

                if (json.has(TAG_DISPLAY)) {
                    display = json.optBoolean(TAG_DISPLAY);
                }

                // Each stage DTO is created only when its key exists. If the value is not an
                // object, the child receives null.
                if (json.has(TAG_ENTER)) {
                    enter = new StageEnterDTO();
                    enter.parseFromJson(json.optJSONObject(TAG_ENTER));
                }

                if (json.has(TAG_EXIT)) {
                    exit = new StageExitDTO();
                    exit.parseFromJson(json.optJSONObject(TAG_EXIT));
                }

            } catch (Throwable e) {
                // A failure in either stage parse is printed and swallowed; fields set before it
                // keep their values.
                e.printStackTrace();
            }
        }
    }

    public boolean isDataEmpty() {
        return (mDataValue == null);
    }

    public InteractionPointDTO getDataResult_2() {
        return this;
    }

    public JSONObject convertToJSObject_2() {
        return mDataValue;
    }

    public Long getScriptId() {
        return scriptId;
    }

    public void setScriptId(Long scriptId) {
        this.scriptId = scriptId;
    }

    public Boolean getDisplay() {
        return display;
    }

    public void setDisplay(Boolean display) {
        this.display = display;
    }

    /**
     * Returns -1 when no enter block was parsed. Otherwise the enter DTO computes the value from
     * the given position.
     */
    public int delayShowTime(int position) {
        return (enter != null) ? enter.delayShowTime(position) : -1;
    }

}
