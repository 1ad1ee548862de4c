package com.youku.ups.bean;

import org.json.JSONObject;

/**
 * A trial play in a play-info answer: its kind ("time": limited to a length) and length in seconds.
 */
public class TrialInfo {
    public String type;
    public String time;

    public void parseJson(JSONObject json) {
        if (json == null) {
            return;
        }
        type = json.optString("type", null);
        time = json.optString("time", null);
    }

    public String getType() {
        return type;
    }

    public String getTime() {
        return time;
    }
}
