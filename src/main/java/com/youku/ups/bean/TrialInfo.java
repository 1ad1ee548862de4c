package com.youku.ups.bean;

import org.json.JSONObject;

public class TrialInfo {
    /**
     * How the trial is limited, as play-info names it.
     */
    public String type;

    public String getType() {
        return type;
    }

    public void parseJson(JSONObject json) {
        if (json == null) {
            return;
        }
        type = json.optString("type");
    }
}
