/*
 * Parses a stage's plugin render data into a fetch-mode string and a nested Resources object.
 * Emptiness is delegated to Resources, so render data counts only when at least one video entry
 * has a URL.
 */
package com.yunos.tv.player.interaction;

import com.yunos.tv.player.data.MTopInfoBase;

import org.json.JSONObject;

public class PluginRenderDataDTO extends MTopInfoBase {
    private JSONObject mDataValue;

    public static final String BIZ_EXTEND_FETCH_MODE = "bizExtendFetchMode";

    private Resources resources;

    private String bizExtendFetchMode;

    @Override
    public void parseFromJson(JSONObject jsonObject) throws Exception {
        if (jsonObject != null) {
            try {
                mDataValue = jsonObject;

                if (jsonObject.has(BIZ_EXTEND_FETCH_MODE)) {
                    bizExtendFetchMode = jsonObject.optString(BIZ_EXTEND_FETCH_MODE);
                }

                // A non-object value still creates a Resources, which parses nothing and reports
                // empty.
                if (jsonObject.has("resources")) {
                    resources = new Resources();
                    resources.parseFromJson(jsonObject.optJSONObject("resources"));
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }

        }

    }

    @Override
    public boolean isDataEmpty() {
        return !(resources != null && !resources.isDataEmpty());
    }

    @Override
    public Resources getDataResult() {
        return resources;
    }

    @Override
    public JSONObject convertToJSObject() {
        return mDataValue;
    }
}
