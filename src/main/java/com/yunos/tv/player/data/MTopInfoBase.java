package com.yunos.tv.player.data;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import unnamed.PlayerErrorInfo;

/**
 * Base of the data an Mtop answer is read into: made empty (by its class), filled from the
 * answer's JSON, and carrying the error of a failed request.
 */
public abstract class MTopInfoBase {
    protected PlayerErrorInfo mediaError;

    /**
     * Reads the text as a JSON object or, for data that is a list, a JSON array. Empty text is
     * ignored.
     */
    public void parseFromJson(String json) throws JSONException, Exception {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        Object value = new JSONTokener(json).nextValue();
        if (value instanceof JSONArray) {
            parseFromJson((JSONArray) value);
        } else if (value instanceof JSONObject) {
            parseFromJson((JSONObject) value);
        } else {
            throw new JSONException("not a JSON object or array: " + json);
        }
    }

    public abstract void parseFromJson(JSONObject json) throws JSONException, Exception;

    /**
     * Only data that is a list takes an array.
     */
    public void parseFromJson(JSONArray jsonArray) throws Exception {
        throw new JSONException(getClass().getSimpleName() + " is not read from an array");
    }

    public abstract boolean isDataEmpty();

    public abstract Object getDataResult();

    public abstract Object convertToJSObject();

    public void setMediaError(PlayerErrorInfo error) {
        mediaError = error;
    }
}
