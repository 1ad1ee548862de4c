/*
 * Stands for the TOP client SDK: an API's answer, kept as its raw body; it failed when the body
 * holds an "error_response", whose codes and messages it gives.
 */
package com.taobao.api;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class TaobaoResponse {
    private String body;
    private String errorCode;
    private String msg;
    private String subCode;
    private String subMsg;

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
        try {
            JSONObject error = new JSONObject(body).optJSONObject("error_response");
            if (error != null) {
                errorCode = error.optString("code", null);
                msg = error.optString("msg", null);
                subCode = error.optString("sub_code", null);
                subMsg = error.optString("sub_msg", null);
            }
        } catch (JSONException e) {
            errorCode = "parse_error";
            msg = e.getMessage();
        }
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getMsg() {
        return msg;
    }

    public String getSubCode() {
        return subCode;
    }

    public String getSubMsg() {
        return subMsg;
    }

    public boolean isSuccess() {
        return body != null && errorCode == null;
    }
}
