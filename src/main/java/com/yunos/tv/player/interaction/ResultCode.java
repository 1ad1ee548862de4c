/*
 * Holds a result status read from JSON: code, message and scope strings, each set only when its
 * key exists.
 */
package com.yunos.tv.player.interaction;

import com.yunos.tv.player.data.MTopInfoBase;

import org.json.JSONObject;

public class ResultCode extends MTopInfoBase {

    private JSONObject mResultValue;
    private String code;
    private String message;
    private String scope;

    @Override
    public void parseFromJson(JSONObject jsonObject) throws Exception {
        if (jsonObject != null) {
            try {
                mResultValue = jsonObject;

                if (jsonObject.has("code")) {
                    code = jsonObject.optString("code");
                }

                if (jsonObject.has("message")) {
                    message = jsonObject.optString("message");
                }

                if (jsonObject.has("scope")) {
                    scope = jsonObject.optString("scope");
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    @Override
    public boolean isDataEmpty() {
        // Reports empty only when no non-null object was ever parsed; missing keys leave the
        // strings null without making the object empty.
        return mResultValue == null;
    }

    @Override
    public ResultCode getDataResult() {
        // Returns itself, because the status strings are the result.
        return this;
    }

    @Override
    public JSONObject convertToJSObject() {
        return mResultValue;
    }
}
