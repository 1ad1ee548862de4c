/*
 * Holds the status of the PASSPORT_YKS upstream service as parsed by Bresults: two integer codes
 * and the service name.
 */
package com.youku.ups.bean;

import org.json.JSONObject;

public class PassportYks {

    /**
     * These defaults survive only when parseJson is never called or gets null; parsing an object
     * replaces all three fields, using 0 or an empty string for missing keys.
     */
    private int code = 200;
    private int respCode = 0;
    private String serviceName = "passport_yks";

    /**
     * Returns false only for a null object, and true whatever keys were present.
     */
    public boolean parseJson(JSONObject json) {
        if (null == json) {
            return false;
        }
        code = json.optInt("code");
        respCode = json.optInt("respCode");
        serviceName = json.optString("serviceName");

        return true;
    }

    public int getCode() {
        return code;
    }

    public int getRespCode() {
        return respCode;
    }

    public String getServiceName() {
        return serviceName;
    }
}
