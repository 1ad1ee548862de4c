/*
 * Takes a play-info JSON object but reads none of its fields.
 */
package com.youku.ups.bean;

import org.json.JSONObject;

public class ZpdPayInfo {

    public void parseJson(JSONObject json) {
        if (json == null) {
            return;
        }
    }
}
