package com.youku.ups.bean;

import org.json.JSONObject;

/**
 * The video's payment kind in a play-info answer.
 */
public class FeeInfo {
    public String paid_type;

    public void parseJson(JSONObject json) {
        if (json == null) {
            return;
        }
        paid_type = json.optString("paid_type", null);
    }
}
