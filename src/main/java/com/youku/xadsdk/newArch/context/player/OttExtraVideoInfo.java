/*
 * Holds extra descriptive fields of a video, all stored as plain strings. Each setter returns
 * this, so calls chain, e.g. new OttExtraVideoInfo().setShowId(a).setVideoTitle(b). Fields that
 * are never set stay null. PlayerContext copies every field into its parameter map under a short
 * key of its own, so a null field reaches that map as a null value rather than being left out.
 */
package com.youku.xadsdk.newArch.context.player;

public class OttExtraVideoInfo {
    /**
     * PlayerContext publishes this under key "s".
     */
    private String mShowId;
    /**
     * Kept as text, not a number; nothing here parses it or checks its range. It is published as
     * "vl".
     */
    private String mVideoDuration;
    /**
     * Published as "ct"; mClassifySecondary below goes out as "cs".
     */
    private String mClassifyFirst;
    private String mClassifySecondary;
    /**
     * Published as "u"; the keyword field below goes out as "k".
     */
    private String mUploadUser;
    private String mKeyword;
    /**
     * Published as "ti".
     */
    private String mVideoTitle;
    /**
     * Yes/no flags such as this one and mVr are held as strings; the class places no limit on
     * their text. They are published as "paid" and "vr".
     */
    private String mPaid;
    private String mVr;
    /**
     * Published as "vit"; the source field below goes out as "from".
     */
    private String mVideoGenre;
    private String mVideoSource;
    private String mBelong;
    private String mProgramId;
    /**
     * One string for all tags; any splitting is left to whoever reads it. Published as "tags".
     */
    private String mTags;
    /**
     * This field and the two after it are published as "device_model", "ccode" and "site_type".
     */
    private String mDeviceModel;
    private String mCcode;
    private String mSiteType;

    public String getShowId() {
        return mShowId;
    }

    public OttExtraVideoInfo setShowId(String showId) {
        mShowId = showId;
        return this;
    }

    public String getVideoDuration() {
        return mVideoDuration;
    }

    public OttExtraVideoInfo setVideoDuration(String videoDuration) {
        mVideoDuration = videoDuration;
        return this;
    }

    public String getClassifyFirst() {
        return mClassifyFirst;
    }

    public OttExtraVideoInfo setClassifyFirst(String classifyFirst) {
        mClassifyFirst = classifyFirst;
        return this;
    }

    public String getClassifySecondary() {
        return mClassifySecondary;
    }

    public OttExtraVideoInfo setClassifySecondary(String classifySecondary) {
        mClassifySecondary = classifySecondary;
        return this;
    }

    public String getUploadUser() {
        return mUploadUser;
    }

    public OttExtraVideoInfo setUploadUser(String uploadUser) {
        mUploadUser = uploadUser;
        return this;
    }

    public String getKeyword() {
        return mKeyword;
    }

    public OttExtraVideoInfo setKeyword(String keyword) {
        mKeyword = keyword;
        return this;
    }

    public String getVideoTitle() {
        return mVideoTitle;
    }

    public OttExtraVideoInfo setVideoTitle(String videoTitle) {
        mVideoTitle = videoTitle;
        return this;
    }

    public String getPaid() {
        return mPaid;
    }

    public OttExtraVideoInfo setPaid(String paid) {
        mPaid = paid;
        return this;
    }

    public String getVr() {
        return mVr;
    }

    public OttExtraVideoInfo setVr(String vr) {
        mVr = vr;
        return this;
    }

    public String getVideoGenre() {
        return mVideoGenre;
    }

    public OttExtraVideoInfo setVideoGenre(String videoGenre) {
        mVideoGenre = videoGenre;
        return this;
    }

    public String getVideoSource() {
        return mVideoSource;
    }

    public OttExtraVideoInfo setVideoSource(String videoSource) {
        mVideoSource = videoSource;
        return this;
    }

    public String getBelong() {
        return mBelong;
    }

    public OttExtraVideoInfo setBelong(String belong) {
        mBelong = belong;
        return this;
    }

    public String getProgramId() {
        return mProgramId;
    }

    public OttExtraVideoInfo setProgramId(String programId) {
        mProgramId = programId;
        return this;
    }

    public String getTags() {
        return mTags;
    }

    public OttExtraVideoInfo setTags(String tags) {
        mTags = tags;
        return this;
    }

    public String getDeviceModel() {
        return mDeviceModel;
    }

    public OttExtraVideoInfo setDeviceModel(String deviceModel) {
        mDeviceModel = deviceModel;
        return this;
    }

    public String getCcode() {
        return mCcode;
    }

    public OttExtraVideoInfo setCcode(String ccode) {
        mCcode = ccode;
        return this;
    }

    public String getSiteType() {
        return mSiteType;
    }

    public OttExtraVideoInfo setSiteType(String siteType) {
        mSiteType = siteType;
        return this;
    }
}
