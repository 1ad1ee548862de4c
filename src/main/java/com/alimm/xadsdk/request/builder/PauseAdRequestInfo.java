/*
 * Extends PlayerAdRequestInfo with a live id and two int live flags for pause ad requests. The
 * ints default to 0, which the field comment reads as the live state. getLiveId never returns
 * null.
 */
package com.alimm.xadsdk.request.builder;

import android.text.TextUtils;

/**
 * 暂停广告请求中需要的字段
 */
public class PauseAdRequestInfo extends PlayerAdRequestInfo {

    /**
     * 直播ID
     */
    private String mLiveId;

    /**
     * 直播或者点播
     * 0:直播
     * 1:回看
     */
    private int mLiveState;

    /**
     * 直播广告是否打开过
     */
    private int mLiveAdFlag;

    public String getLiveId() {
        // TextUtils.isEmpty treats both null and zero-length strings as empty. An unset or
        // zero-length id therefore comes back as an empty string, never as null.
        if (!TextUtils.isEmpty(mLiveId)) {
            return mLiveId;
        }
        return "";
    }

    public PauseAdRequestInfo setLiveId(String id) {
        mLiveId = id;
        return this;
    }

    public int getLiveState() {
        return mLiveState;
    }

    /**
     * Stores any int unchanged. Only 0 and 1 are described by the field comment, and nothing
     * rejects other values.
     */
    public PauseAdRequestInfo setLiveState(int mLiveState) {
        this.mLiveState = mLiveState;
        return this;
    }

    public int getLiveAdFlag() {
        return mLiveAdFlag;
    }

    public PauseAdRequestInfo setLiveAdFlag(int mLiveAdFlag) {
        this.mLiveAdFlag = mLiveAdFlag;
        return this;
    }
}
