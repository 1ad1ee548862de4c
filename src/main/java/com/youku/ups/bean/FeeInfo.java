package com.youku.ups.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class FeeInfo {
    /**
     * The ways the video is paid for ("mon": by subscription); null when play-info names none.
     */
    public List<String> paid_type;

    public void parseJson(JSONObject json) {
        if (json == null) {
            return;
        }
        JSONArray types = json.optJSONArray("paid_type");
        if (types != null) {
            paid_type = new ArrayList<String>();
            for (int i = 0; i < types.length(); i++) {
                paid_type.add(types.optString(i));
            }
        }
    }
}
