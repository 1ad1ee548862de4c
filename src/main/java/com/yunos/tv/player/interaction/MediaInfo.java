/*
 * Holds one media resource entry, video or image: a preload flag, a resource type string and a
 * URL, each read from the JSON object when its key is present. Emptiness depends only on the URL,
 * which is also the data result.
 */
package com.yunos.tv.player.interaction;

import android.text.TextUtils;

import com.yunos.tv.player.data.MTopInfoBase;

import org.json.JSONObject;

/**
 * 媒体资源，视频或图片
 */
public class MediaInfo extends MTopInfoBase {
    public static final String IS_PRELOAD_RESOURCE = "isPreloadResource";
    public static final String RESOURCE_TYPE = "resourceType";
    public static final String URL = "url";

    private JSONObject mDataValue;
    private boolean isPreloadResource;// 是否预加载资源
    private String resourceType;
    /**
     * Stays null unless the url key is present, in which case isDataEmpty is true.
     */
    private String url = null;

    @Override
    public void parseFromJson(JSONObject jsonObject) throws Exception {
        if (jsonObject != null) {
            try {
                mDataValue = jsonObject;

                if (jsonObject.has(IS_PRELOAD_RESOURCE)) {
                    isPreloadResource = jsonObject.optBoolean(IS_PRELOAD_RESOURCE);
                }

                if (jsonObject.has(RESOURCE_TYPE)) {
                    resourceType = jsonObject.optString(RESOURCE_TYPE);
                }

                if (jsonObject.has(URL)) {
                    url = jsonObject.optString(URL);
                }

            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    @Override
    public boolean isDataEmpty() {
        // True for a null or zero-length url; e.g. {"url":""} counts as empty, so Resources
        // ignores that video entry.
        return TextUtils.isEmpty(url);
    }

    @Override
    public String getDataResult() {
        return url;
    }

    @Override
    public JSONObject convertToJSObject() {
        return mDataValue;
    }

    public String getUrl() {
        return url;
    }

    public String getResourceType() {
        return resourceType;
    }
}
