/*
 * Holds the preload settings of an action. parseFromJson copies the flags and timings out of a
 * JSON object and keeps the object itself, which convertToJSObject and getDataResult hand back
 * unchanged.
 */
package com.yunos.tv.player.interaction;

import com.yunos.tv.player.data.MTopInfoBase;

import org.json.JSONObject;

/**
 * 预加载资源类的DTO
 */
public class ActionData extends MTopInfoBase {
    public static final String IS_PRELOAD = "isPreload";
    public static final String POSTLOAD_TIME = "postloadTime";
    public static final String PRELOAD_RETRY = "preloadRetry";
    public static final String PRELOAD_TIME = "preloadTime";
    public static final String PRELOAD_TIMEOUT = "preloadTimeout";

    private boolean isPreload;// 是否加载资源
    private int preloadTime;// 预加载资源的时刻
    private int postloadTime;// 资源加载失败，继续加载时刻
    private int preloadRetry;// 预加载重试次数
    private int preloadTimeout;// 预加载超时时间
    private JSONObject mDataValue;

    public Object convertToJSObject() {
        return convertToJSObject_2();
    }

    @Override
    public void parseFromJson(JSONObject json) throws Exception {
        // A null argument leaves every field untouched, so an instance that was never given an
        // object stays empty as isDataEmpty reports it.
        if (json != null) {
            try {
                // Stored before any key is read, so the object counts as non-empty even if a read
                // below throws.
                mDataValue = json;

                // Each key is read only when present, so absent keys keep their earlier values
                // (false or 0 on a fresh instance). A present value that cannot be coerced reads
                // as false through optBoolean, or as 0 through optInt.
                if (json.has(IS_PRELOAD)) {
                    isPreload = json.optBoolean(IS_PRELOAD);
                }

                if (json.has(POSTLOAD_TIME)) {
                    postloadTime = json.optInt(POSTLOAD_TIME);
                }

                if (json.has(PRELOAD_RETRY)) {
                    preloadRetry = json.optInt(PRELOAD_RETRY);
                }

                if (json.has(PRELOAD_TIME)) {
                    preloadTime = json.optInt(PRELOAD_TIME);
                }

                if (json.has(PRELOAD_TIMEOUT)) {
                    preloadTimeout = json.optInt(PRELOAD_TIMEOUT);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isDataEmpty() {
        return (mDataValue == null);
    }

    public Object getDataResult() {
        return mDataValue;
    }

    public JSONObject convertToJSObject_2() {
        return mDataValue;
    }

}
