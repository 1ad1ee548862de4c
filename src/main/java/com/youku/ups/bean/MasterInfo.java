/*
 * Holds one master entry from the response: a language plus h264, h265, subtitle and logo strings,
 * each copied from the JSON key of the same name.
 */
package com.youku.ups.bean;

import org.json.JSONObject;

public class MasterInfo {

    public String language;
    public String h264;
    public String h265;
    public String subtitle;
    public String logo;

    /**
     * A missing key yields an empty string, while a null object leaves the fields null.
     */
    public void parseJson(JSONObject json) {
        if (null == json) {
            return;
        }
        language = json.optString("language");
        h264 = json.optString("h264");
        h265 = json.optString("h265");
        subtitle = json.optString("subtitle");
        logo = json.optString("logo");
    }

    public String getLanguage() {
        return language;
    }

    public String getH264() {
        return h264;
    }

    public String getH265() {
        return h265;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getLogo() {
        return logo;
    }
}
