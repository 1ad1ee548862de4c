/*
 * Holds the per-play fields of a player ad request on top of the common ones in RequestInfo. Each
 * setter stores one value and returns this, so calls can be chained. Getters hand back what was
 * stored: null for unset strings and extra info, 0 or false for the rest.
 */
package com.alimm.xadsdk.request.builder;

/**
 * A request for an ad in the player: the video, the play session and the player's state.
 */
public class PlayerAdRequestInfo extends RequestInfo {
    private String mVid;
    private String mSessionId;
    private int mMediaType;
    private boolean mFullScreen;
    private boolean mVert;
    private int mVideoType;
    /**
     * The OTT extra info stays null unless a caller sets it.
     */
    private OttPlayerAdExtraInfo mOttPlayerAdExtraInfo;

    public String getVid() {
        return mVid;
    }

    /**
     * These setters are typed as PlayerAdRequestInfo, so in a chain on a PasterAdRequestInfo its
     * own setters (setIndex, setQuality, setLiveId) must come before these.
     */
    public PlayerAdRequestInfo setVid(String vid) {
        mVid = vid;
        return this;
    }

    public String getSessionId() {
        return mSessionId;
    }

    public PlayerAdRequestInfo setSessionId(String sessionId) {
        mSessionId = sessionId;
        return this;
    }

    /**
     * 0 is on-demand video, 1 is live.
     */
    public int getMediaType() {
        return mMediaType;
    }

    public PlayerAdRequestInfo setMediaType(int mediaType) {
        mMediaType = mediaType;
        return this;
    }

    public boolean isFullScreen() {
        return mFullScreen;
    }

    public PlayerAdRequestInfo setFullScreen(boolean fullScreen) {
        mFullScreen = fullScreen;
        return this;
    }

    public boolean isVert() {
        return mVert;
    }

    public PlayerAdRequestInfo setVert(boolean vert) {
        mVert = vert;
        return this;
    }

    public int getVideoType() {
        return mVideoType;
    }

    public PlayerAdRequestInfo setVideoType(int videoType) {
        mVideoType = videoType;
        return this;
    }

    /**
     * Returns the object stored by setOttPlayerAdRequestInfo, which may be null.
     */
    public OttPlayerAdExtraInfo getOttPlayerAdRequestInfo() {
        return mOttPlayerAdExtraInfo;
    }

    public PlayerAdRequestInfo setOttPlayerAdRequestInfo(OttPlayerAdExtraInfo info) {
        mOttPlayerAdExtraInfo = info;
        return this;
    }
}
