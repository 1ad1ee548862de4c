package com.youku.ups.bean;

import org.json.JSONObject;

/**
 * The viewer's membership in a play-info answer: whether ads are skipped, a note and the reason
 * when they are not.
 */
public class VipInfo {
    private boolean ad;
    private String note;
    private String reason;

    public void parseJson(JSONObject json) {
        if (json == null) {
            return;
        }
        ad = json.optBoolean("ad");
        note = json.optString("note", null);
        reason = json.optString("reason", null);
    }

    public boolean isAd() {
        return ad;
    }

    public String getNote() {
        return note;
    }

    public String getReason() {
        return reason;
    }
}
