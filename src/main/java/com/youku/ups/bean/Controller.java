package com.youku.ups.bean;

import org.json.JSONObject;

/**
 * The play-info answer's player controls: the clarity to start at.
 */
public class Controller {
    public int startClarity;

    public void parseJson(JSONObject json) {
        if (json == null) {
            return;
        }
        startClarity = json.optInt("start_clarity");
    }
}
