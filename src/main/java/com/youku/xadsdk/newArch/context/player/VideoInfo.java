/*
 * Holds the identity and attributes of the current video. Callers fill these in through setters,
 * and may also attach an optional OttExtraVideoInfo.
 */
package com.youku.xadsdk.newArch.context.player;

import unnamed.MediaPlayerBridge;

public class VideoInfo {
    private MediaPlayerBridge mMediaPlayer;

    /**
     * May stay null, in which case PlayerContext adds no OTT keys.
     */
    private OttExtraVideoInfo mOttExtraVideoInfo;

    private String mVid;
    private String mDuration;
    private String mSessionId;
    /**
     * The array is stored and returned as the same object, so a change made through either
     * reference is seen by both.
     */
    private String[] mTypes;
    /**
     * Defaults to false. When true, PlayerContext reports it as vc=1.
     */
    private boolean mIsOffline;

    public VideoInfo(MediaPlayerBridge mediaPlayer) {
        mMediaPlayer = mediaPlayer;
    }

    public OttExtraVideoInfo getOttExtraVideoInfo() {
        return mOttExtraVideoInfo;
    }

    public void setOttExtraVideoInfo(OttExtraVideoInfo ottExtraVideoInfo) {
        mOttExtraVideoInfo = ottExtraVideoInfo;
    }

    public String getVid() {
        return mVid;
    }

    public void setVid(String vid) {
        mVid = vid;
    }

    public String getDuration() {
        return mDuration;
    }

    public void setDuration(String duration) {
        mDuration = duration;
    }

    public String getSessionId() {
        return mSessionId;
    }

    public void setSessionId(String sessionId) {
        mSessionId = sessionId;
    }

    public String[] getTypes() {
        return mTypes;
    }

    public void setTypes(String[] types) {
        mTypes = types;
    }

    public boolean isOffline() {
        return mIsOffline;
    }

    public void setOffline(boolean offline) {
        mIsOffline = offline;
    }
}
