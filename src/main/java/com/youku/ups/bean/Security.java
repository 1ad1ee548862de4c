/*
 * Holds the key_index string read from a JSON object, which is empty when the key is missing.
 */
package com.youku.ups.bean;

import org.json.JSONObject;

public class Security {

    public String key_index;

    public void parseJson(JSONObject json) {
        if (null == json) {
            return;
        }
        key_index = json.optString("key_index");
    }

}
