/*
 * Wraps one configuration entry of Resources: a raw content value of any JSON type, plus a preload
 * flag, a resource type and a url. Each field is taken only if its key exists.
 */
package com.yunos.tv.player.interaction;

import com.yunos.tv.player.data.MTopInfoBase;

import org.json.JSONObject;

public class RenderInfo extends MTopInfoBase {
    private JSONObject mDataValue;
    private Object content = null;
    private boolean isPreloadResource;
    private String resourceType = null;
    private String url;

    @Override
    public void parseFromJson(JSONObject jsonObject) throws Exception {
        if (jsonObject != null) {
            try {
                mDataValue = jsonObject;

                if (jsonObject.has("content")) {
                    // opt returns the value untyped, so content may be a String, Number, Boolean,
                    // JSONObject or JSONArray, and callers must check its type.
                    content = jsonObject.opt("content");
                }

                if (jsonObject.has("isPreloadResource")) {
                    isPreloadResource = jsonObject.optBoolean("isPreloadResource");
                }

                if (jsonObject.has("resourceType")) {
                    resourceType = jsonObject.optString("resourceType");
                }

                if (jsonObject.has("url")) {
                    url = jsonObject.optString("url");
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    @Override
    public boolean isDataEmpty() {
        // Non-empty once any non-null object was parsed, whichever keys it had.
        return mDataValue == null;
    }

    @Override
    public RenderInfo getDataResult() {
        return this;
    }

    @Override
    public JSONObject convertToJSObject() {
        return mDataValue;
    }
}
