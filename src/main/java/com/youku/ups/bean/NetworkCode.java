package com.youku.ups.bean;

import org.json.JSONObject;

/**
 * The viewer's network region in a play-info answer.
 */
public class NetworkCode {
    public String area_code;
    public String dma_code;

    public void parseJson(JSONObject json) {
        if (json == null) {
            return;
        }
        area_code = json.optString("area_code", null);
        dma_code = json.optString("dma_code", null);
    }
}
