/*
 * Accepts a play-info JSON object; no field of it is read.
 */
package com.youku.ups.bean;

import org.json.JSONObject;

public class Playlog {

    public void parseJson(JSONObject json) {
        if (json == null) {
            return;
        }
    }
}
