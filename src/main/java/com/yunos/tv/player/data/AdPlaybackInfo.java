/*
 * Wraps the playback parameters for a video that may carry an ad. It reads ad fields through the
 * inherited getString, getInt and getBoolean accessors, using the key constants declared here.
 * Each string getter defaults to an empty string, so the has* checks treat a missing key and an
 * empty value the same way. Whether an ad exists depends only on the filed id, not on the ad URL
 * or play info. Request parameters for the ad service are built by passing this object to
 * PlayerConfigs.
 */
package com.yunos.tv.player.data;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import unnamed.PlayerConfigs;

/**
 * @see PlayerConfigs#getAdVideoParams(PlaybackInfo)
 */
public class AdPlaybackInfo extends PlaybackInfo {
    /**广告信息ID,非空表示有广告,否则无广告*/
    public static final String TAG_AD_FILED_ID = "ad_filed_id";
    /**广告播放地址*/
    public static final String TAG_AD_VIDEO_URL = "ad_url";
    /**广告播放信息*/
    public static final String TAG_AD_PLAY_INFO = "ad_play_info";
    public static final String TAG_VIDEO_PLAY_INFO = "video_play_info";
    public static final String TAG_PAUSE_URI = "pause_uri";
    public static final String TAG_AD_DEFINITION = "ad_definition";
    /**广告展示位置*/
    public static final String TAG_AD_POSITION = "ad_position";
    /**是否可计费, true 可计费,false 不可计费*/
    public static final String TAG_CHARGE = "charge";
    protected static final String TAG = AdPlaybackInfo.class.getSimpleName();

    public String getVideoPlayInfo() {
        return getString(TAG_VIDEO_PLAY_INFO, "");
    }

    /**
     * 获取广告视频播放地址
     */
    public String getAdVideoUrl() {
        return getString(TAG_AD_VIDEO_URL, "");
    }

    /**
     * 获取广告播放信息
     * @return 广告播放信息
     */
    public String getAdPlayInfo() {
        return getString(TAG_AD_PLAY_INFO, "");
    }

    public AdPlaybackInfo() {
        super();
    }

    public AdPlaybackInfo(Bundle bundle) {
        super(bundle);
    }

    /**
     * The result comes from PlayerConfigs given this whole object, so it reflects whatever values
     * are stored at call time.
     */
    public JSONObject getAdRequestParams(int currAdType) {
        return PlayerConfigs.getAdVideoParams(this);
    }


    public boolean hasAdVideoUrl() {
        return !TextUtils.isEmpty(getAdVideoUrl());
    }

    public boolean hasAdPlayInfo() {
        return !TextUtils.isEmpty(getAdPlayInfo());
    }

    public boolean hasVideoPlayInfo() {
        return !TextUtils.isEmpty(getVideoPlayInfo());
    }

    public String getAdFiledId() {
        return getString(TAG_AD_FILED_ID, "");
    }

    public String getPauseUri() {
        return getString(TAG_PAUSE_URI, "");
    }

    /**
     * Returns 0 when no definition was stored; the position getter below uses the same default.
     */
    public int getADDefinition() {
        return getInt(TAG_AD_DEFINITION, 0);
    }

    public int getADPosition() {
        return getInt(TAG_AD_POSITION, 0);
    }

    public boolean isCharge() {
        return getBoolean(TAG_CHARGE, false);
    }

    /**
     * True only when the filed id is non-empty; an ad URL or play info alone does not count.
     */
    public boolean hasAdVideo() {
        return !TextUtils.isEmpty(getAdFiledId());
    }

    /**
     * Reads the literal key "token" rather than one of the constants above, and gives false when
     * it is absent.
     */
    public boolean hasToken() {
        return getBoolean("token", false);
    }

}
