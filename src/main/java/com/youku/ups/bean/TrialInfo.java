package com.youku.ups.bean;

import org.json.JSONObject;

public class TrialInfo {
    /**
     * How the trial is limited, as play-info names it ("time": to a length).
     */
    public String type;
    /**
     * The trial's length in seconds, when it is limited in time.
     */
    public String time;

    public String getType() {
        return type;
    }

    public String getTime() {
        return time;
    }

    public void parseJson(JSONObject json) {
        if (json == null) {
            return;
        }
        type = json.optString("type");
        time = json.optString("time", null);
    }
}
