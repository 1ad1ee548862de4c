/*
 * Turns one answer into a DataResult and, when present, a SourceInfo, and keeps the raw result
 * object for convertToJSObject. isDataEmpty reports whether any result has been read, and
 * getErrorInfo returns whatever error setMediaError was given. Parsing never clears earlier
 * values, so an answer without a result leaves every field as it was.
 */
package com.yunos.tv.player.data;

import org.json.JSONObject;

import unnamed.PlayerErrorInfo;

/**
 * The play-url answer of the taotv server, read from {"data": {"result": {...}}} (Mtop) or
 * {"result": {...}} (TOP): the play data and, under "sourceInfo", the URL of each definition.
 */
public class MTopTaoTvInfo extends MTopInfoBase {
    public static class SourceInfo {
        public String definition0Url;
        public String definition1Url;
        public String definition2Url;
        public String definition3Url;
        public String definition4Url;
    }

    public static class DataResult {
        public String programId;
        public String userId;
        public boolean tokenValid;
        public boolean free;
        public boolean trial;
        /**
         * Milliseconds.
         */
        public int previewTime;
        public int headTime;
        public int tailTime;
        public boolean live;
        public String orderStatus;
        public String drmToken;
        public String hlsUrl;
        public String vrExtInfo;
    }

    /**
     * Stays null until an answer with a result object is parsed; isDataEmpty and the getters test
     * it.
     */
    private DataResult dataResult;
    private SourceInfo sourceInfo;
    private JSONObject resultJson;

    @Override
    public void parseFromJson(JSONObject json) throws Exception {
        JSONObject data = json.optJSONObject("data");
        // When "data" is an object, "result" is looked up only inside it, never at the root, so
        // {"data":{},"result":{...}} yields no result.
        JSONObject result = (data != null ? data : json).optJSONObject("result");
        if (result == null) {
            // Returns before touching any field, so a fresh object stays empty and a reused one
            // keeps its previous data.
            return;
        }
        resultJson = result;
        DataResult r = new DataResult();
        // A missing string key gives null. A missing boolean gives false and a missing int gives
        // 0, so an absent previewTime reads as 0 ms.
        r.programId = result.optString("programId", null);
        r.userId = result.optString("userId", null);
        r.tokenValid = result.optBoolean("tokenValid");
        r.free = result.optBoolean("free");
        r.trial = result.optBoolean("trial");
        r.previewTime = result.optInt("previewTime");
        r.headTime = result.optInt("headTime");
        r.tailTime = result.optInt("tailTime");
        r.live = result.optBoolean("live");
        r.orderStatus = result.optString("orderStatus", null);
        r.drmToken = result.optString("drmToken", null);
        r.hlsUrl = result.optString("hlsUrl", null);
        r.vrExtInfo = result.optString("vrExtInfo", null);
        dataResult = r;
        // sourceInfo is replaced only when the answer has a "sourceInfo" object; otherwise any
        // earlier SourceInfo is kept next to the new DataResult.
        JSONObject source = result.optJSONObject("sourceInfo");
        if (source != null) {
            SourceInfo s = new SourceInfo();
            s.definition0Url = source.optString("definition0Url", null);
            s.definition1Url = source.optString("definition1Url", null);
            s.definition2Url = source.optString("definition2Url", null);
            s.definition3Url = source.optString("definition3Url", null);
            s.definition4Url = source.optString("definition4Url", null);
            sourceInfo = s;
        }
    }

    public SourceInfo getSouceInfo() {
        return sourceInfo;
    }

    public DataResult getDataResult_2() {
        return dataResult;
    }

    public String getVrExtInfo() {
        return dataResult != null ? dataResult.vrExtInfo : null;
    }

    public boolean isTrial() {
        // False both when no result has been read and when the answer's trial flag is false.
        return dataResult != null && dataResult.trial;
    }

    /**
     * The error of the request, or null when it succeeded.
     */
    public PlayerErrorInfo getErrorInfo() {
        // Filled only through setMediaError in the base class; parsing never sets or clears it.
        return mediaError;
    }

    @Override
    public boolean isDataEmpty() {
        return dataResult == null;
    }

    @Override
    public Object getDataResult() {
        return dataResult;
    }

    @Override
    public Object convertToJSObject() {
        // The result object exactly as parsed, not a copy built from DataResult; null until a
        // result is read.
        return resultJson;
    }
}
