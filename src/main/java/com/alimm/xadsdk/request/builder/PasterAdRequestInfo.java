package com.alimm.xadsdk.request.builder;

import android.text.TextUtils;

/**
 * A request for the ads played in the stream: pre-roll (7) and mid-roll (8).
 */
public class PasterAdRequestInfo extends PlayerAdRequestInfo {
    private int mIndex;
    private String mIes;
    private String mQuality;
    private int mOfflineVideo;
    private int mReqFrom;
    private String mLiveId;
    private int mLiveState;
    private int mLiveAdFlag;

    public int getIndex() {
        return mIndex;
    }

    public PasterAdRequestInfo setIndex(int index) {
        mIndex = index;
        return this;
    }

    /**
     * The ad ids the request is limited to ("white_idea_ids").
     */
    public String getIes() {
        return mIes;
    }

    public String getQuality() {
        return mQuality;
    }

    public PasterAdRequestInfo setQuality(String quality) {
        mQuality = quality;
        return this;
    }

    public int getOfflineVideo() {
        return mOfflineVideo;
    }

    /**
     * 1 when the request is made for an offline play.
     */
    public int getReqFrom() {
        return mReqFrom;
    }

    public String getLiveId() {
        if (!TextUtils.isEmpty(mLiveId)) {
            return mLiveId;
        }
        return "";
    }

    public PasterAdRequestInfo setLiveId(String id) {
        mLiveId = id;
        return this;
    }

    public int getLiveState() {
        return mLiveState;
    }

    public int getLiveAdFlag() {
        return mLiveAdFlag;
    }
}
