package com.youku.ups.bean;

import org.json.JSONObject;

/**
 * The error a play-info answer carries: its code (0: none) and note.
 */
public class UpsErrorInfo {
    public int errorCode;
    public String note;

    public void parseJson(JSONObject json) {
        if (json == null) {
            return;
        }
        errorCode = json.optInt("code");
        note = json.optString("note");
    }

    public int getCode() {
        return errorCode;
    }
}
