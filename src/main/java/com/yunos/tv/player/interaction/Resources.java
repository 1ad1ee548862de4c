/*
 * Parses the resources block of plugin render data into eleven optional entries: three video URLs
 * (low, medium, high) and an image as MediaInfo, and seven configuration values as RenderInfo.
 * Each entry is created only when its key exists and is parsed from the matching sub-object. The
 * three video entries alone decide emptiness and have getters, and the raw object stays available
 * through convertToJSObject.
 */
package com.yunos.tv.player.interaction;

import com.yunos.tv.player.data.MTopInfoBase;

import org.json.JSONObject;

public class Resources extends MTopInfoBase {
    private JSONObject mDataValue;

    /**
     * Key names match field names; parseFromJson reads each constant once.
     */
    public static final String LOW_VIDEO_URL = "lowVideoUrl";
    public static final String MEDIUM_VIDEO_URL = "mediumVideoUrl";
    public static final String HIGH_VIDEO_URL = "highVideoUrl";
    public static final String IS_PRELOAD = "isPreload";
    public static final String POSTLOAD_TIME = "postloadTime";
    public static final String PRELOAD_RETRY = "preloadRetry";
    public static final String IS_LOGIN = "isLogin";
    public static final String PRELOAD_TIME = "preloadTime";
    public static final String IS_ENTER_SUBSCREEN = "isEnterSubscreen";
    public static final String PRELOAD_TIMEOUT = "preloadTimeout";
    public static final String IMG = "img";

    private MediaInfo lowVideoUrl;
    private MediaInfo mediumVideoUrl;
    private MediaInfo highVideoUrl;
    private RenderInfo isPreload;
    private RenderInfo postloadTime;
    private RenderInfo preloadRetry;
    private RenderInfo isLogin;
    private RenderInfo preloadTime;
    private RenderInfo isEnterSubscreen;
    private RenderInfo preloadTimeout;
    private MediaInfo img;

    @Override
    public void parseFromJson(JSONObject jsonObject) throws Exception {
        if (jsonObject != null) {
            try {
                mDataValue = jsonObject;

                if (jsonObject.has(LOW_VIDEO_URL)) {
                    // A key with a non-object value still creates the MediaInfo, which stays empty
                    // because its parser receives null.
                    lowVideoUrl = new MediaInfo();
                    lowVideoUrl.parseFromJson(jsonObject.optJSONObject(LOW_VIDEO_URL));
                }

                if (jsonObject.has(MEDIUM_VIDEO_URL)) {
                    mediumVideoUrl = new MediaInfo();
                    mediumVideoUrl.parseFromJson(jsonObject.optJSONObject(MEDIUM_VIDEO_URL));
                }

                if (jsonObject.has(HIGH_VIDEO_URL)) {
                    highVideoUrl = new MediaInfo();
                    highVideoUrl.parseFromJson(jsonObject.optJSONObject(HIGH_VIDEO_URL));
                }

                // Configuration entries use RenderInfo so their content can hold any JSON type;
                // they never affect isDataEmpty.
                if (jsonObject.has(IS_PRELOAD)) {
                    isPreload = new RenderInfo();
                    isPreload.parseFromJson(jsonObject.optJSONObject(IS_PRELOAD));
                }

                if (jsonObject.has(POSTLOAD_TIME)) {
                    postloadTime = new RenderInfo();
                    postloadTime.parseFromJson(jsonObject.optJSONObject(POSTLOAD_TIME));
                }

                if (jsonObject.has(PRELOAD_RETRY)) {
                    preloadRetry = new RenderInfo();
                    preloadRetry.parseFromJson(jsonObject.optJSONObject(PRELOAD_RETRY));
                }

                if (jsonObject.has(IS_LOGIN)) {
                    isLogin = new RenderInfo();
                    isLogin.parseFromJson(jsonObject.optJSONObject(IS_LOGIN));
                }

                if (jsonObject.has(PRELOAD_TIME)) {
                    preloadTime = new RenderInfo();
                    preloadTime.parseFromJson(jsonObject.optJSONObject(PRELOAD_TIME));
                }

                if (jsonObject.has(IS_ENTER_SUBSCREEN)) {
                    isEnterSubscreen = new RenderInfo();
                    isEnterSubscreen.parseFromJson(jsonObject.optJSONObject(IS_ENTER_SUBSCREEN));
                }

                if (jsonObject.has(PRELOAD_TIMEOUT)) {
                    preloadTimeout = new RenderInfo();
                    preloadTimeout.parseFromJson(jsonObject.optJSONObject(PRELOAD_TIMEOUT));
                }

                // The image is parsed like the videos but does not count toward isDataEmpty.
                if (jsonObject.has(IMG)) {
                    img = new MediaInfo();
                    img.parseFromJson(jsonObject.optJSONObject(IMG));
                }
            } catch (Throwable throwable) {
                // A failure partway through keeps the entries created before it, and later keys
                // stay null.
                throwable.printStackTrace();
            }
        }

    }

    @Override
    public boolean isDataEmpty() {
        // Non-empty when any of the three video entries has a non-empty url. E.g.
        // {"img":{"url":"i"}} is empty, while
        // {"lowVideoUrl":{"url":""},"highVideoUrl":{"url":"h"}} is not, because the high entry has
        // a url.
        return !((lowVideoUrl != null && !lowVideoUrl.isDataEmpty())
                || (mediumVideoUrl != null && !mediumVideoUrl.isDataEmpty())
                || (highVideoUrl != null && !highVideoUrl.isDataEmpty()));

    }

    @Override
    public Resources getDataResult() {
        return this;
    }

    @Override
    public JSONObject convertToJSObject() {
        return mDataValue;
    }

    /**
     * Returns null when the key was absent; a non-null entry can still have an empty url, so check
     * isDataEmpty on it.
     */
    public MediaInfo getLowVideoUrl() {
        return lowVideoUrl;
    }

    public MediaInfo getMediumVideoUrl() {
        return mediumVideoUrl;
    }

    public MediaInfo getHighVideoUrl() {
        return highVideoUrl;
    }
}
