package com.youku.ups.bean;

import org.json.JSONObject;

/**
 * Whether the viewer may play the video, as a play-info answer says.
 */
public class PayInfo {
    public boolean can_play;

    public void parseJson(JSONObject json) {
        if (json == null) {
            return;
        }
        can_play = json.optBoolean("can_play");
    }
}
