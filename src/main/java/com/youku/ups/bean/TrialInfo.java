package com.youku.ups.bean;

import org.json.JSONObject;

public class TrialInfo {

    public void parseJson(JSONObject json) {
        if (json == null) {
            return;
        }
    }
}
