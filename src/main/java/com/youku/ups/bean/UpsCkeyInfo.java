package com.youku.ups.bean;

import org.json.JSONObject;

/**
 * The play-info server's record of the request: its session id, the client address it saw and
 * the key index to sign the next request with.
 */
public class UpsCkeyInfo {
    public String psid;
    public String ups_client_netip;
    public Security security;

    public void parseJson(JSONObject json) {
        if (json == null) {
            return;
        }
        psid = json.optString("psid");
        ups_client_netip = json.optString("ups_client_netip");
        JSONObject securityJson = json.optJSONObject("security");
        if (securityJson != null) {
            security = new Security();
            security.parseJson(securityJson);
        }
    }

    public String getPsid() {
        return psid;
    }
}
