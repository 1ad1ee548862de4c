/*
 * Holds the outcome of one ad network call: the error code and message, the response code, the
 * body bytes, a success flag and cookies. The constructor fills the first four. The success flag
 * and cookies are set later through setters, so until then they read false and null.
 */
package com.alimm.xadsdk.base.net;

import java.util.List;

public class AdNetResponse {

    //异常
    private int errorCode = 0;
    private String errorMsg;

    //返回码
    private int responseCode = -1;

    //返回值
    private byte[] bytes;
    private boolean callSucceed;
    private List<String> cookies;

    public AdNetResponse(int errorCode, String errorMsg, int responseCode,
                         byte[] data) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
        this.responseCode = responseCode;
        // The array is kept by reference, not copied, so later changes made by the caller show
        // through getBytes.
        this.bytes = data;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    public boolean isCallSucceed() {
        return callSucceed;
    }

    public void setCallSucceed(boolean callSucceed) {
        this.callSucceed = callSucceed;
    }

    public List<String> getCookies() {
        return cookies;
    }

    public void setCookies(List<String> cookies) {
        this.cookies = cookies;
    }
}
