/*
 * Takes a play-info JSON object but stores nothing from it.
 */
package com.youku.ups.bean;

import org.json.JSONObject;

public class PreviewInfo {

    public void parseJson(JSONObject json) {
        if (json == null) {
            return;
        }
    }
}
