/*
 * Keeps the raw bresults JSON object and pulls out the first upStreamCodeList entry whose
 * serviceName is PASSPORT_YKS, in any letter case, parsing it as a PassportYks.
 */
package com.youku.ups.bean;

import org.json.JSONArray;
import org.json.JSONObject;

public class Bresults {

    private JSONObject bresults;
    private PassportYks passportYks;

    public void parseJson(JSONObject json) {
        if (null == json) {
            return;
        }
        // Stored before the list check, so getBresultsJson returns the object even when
        // upStreamCodeList is absent.
        bresults = json;
        JSONArray upStreamCodeList = json.optJSONArray("upStreamCodeList");
        if (null == upStreamCodeList) {
            return;
        }
        int sCount = upStreamCodeList.length();
        for (int i = 0; i < sCount; i++) {
            JSONObject item = upStreamCodeList.optJSONObject(i);
            if ("PASSPORT_YKS".equalsIgnoreCase(item.optString("serviceName"))) {
                passportYks = new PassportYks();
                passportYks.parseJson(item);
                // Only the first matching entry is parsed; getPassportYks returns null when no
                // entry matched.
                break;
            }
        }



    }

    public PassportYks getPassportYks() {
        return passportYks;
    }

    public JSONObject getBresultsJson() {
        return bresults;
    }

}
