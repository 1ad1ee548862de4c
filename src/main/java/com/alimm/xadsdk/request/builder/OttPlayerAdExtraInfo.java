/*
 * Collects descriptive metadata strings about a video and its playback context, to travel
 * alongside player ad requests. Every field is a String, even the duration and the paid and VR
 * flags, so values are kept exactly as given with no parsing or checks, and each stays null until
 * its setter runs. Each setter returns this, so the whole object can be filled in one chained
 * expression. The class implements Serializable and holds only String fields, so default Java
 * serialization handles it with no custom code.
 */
package com.alimm.xadsdk.request.builder;

import java.io.Serializable;

public class OttPlayerAdExtraInfo implements Serializable {
    /**
     * 专辑id
     */
    private String mShowId;
    /**
     * 视频时长
     */
    private String mVideoDuration;
    /**
     * 分类
     */
    private String mClassifyFirst;

    /**
     * 二级分类
     */
    private String mClassifySecondary;

    /**
     * 视频上传用户
     */
    private String mUploadUser;

    /**
     * 关键字
     */
    private String mKeyword;

    /**
     * 视频名
     */
    private String mVideoTitle;

    /**
     * 是否付费
     */
    private String mPaid;

    /**
     * 是否使用VR
     */
    private String mVr;

    /**
     * 视频题材
     */
    private String mVideoGenre;

    /**
     * 来源
     */
    private String mFrom;
    /**
     * 归属
     */
    private String mBelong;
    /**
     * 节目id
     */
    private String mProgramId;
    /**
     * 标签组
     */
    private String mTags;
    /**
     * 机型
     */
    private String mDeviceModel;

    /**
     * ccode
     */
    private String mCcode;

    /**
     * 站点类别
     */
    private String mSiteType;

    /**
     * Returns null when setShowId has not been called. Unlike PauseAdRequestInfo.getLiveId, there
     * is no fallback to an empty string, so callers must handle null here and in every other
     * getter of this class.
     */
    public String getShowId() {
        return mShowId;
    }

    public OttPlayerAdExtraInfo setShowId(String showId) {
        this.mShowId = showId;
        return this;
    }

    /**
     * The duration is kept as text, so any reader must parse it itself. Nothing here checks its
     * unit or format.
     */
    public String getVideoDuration() {
        return mVideoDuration;
    }

    public OttPlayerAdExtraInfo setVideoDuration(String videoDuration) {
        mVideoDuration = videoDuration;
        return this;
    }

    public String getClassifyFirst() {
        return mClassifyFirst;
    }

    public OttPlayerAdExtraInfo setClassifyFirst(String classifyFirst) {
        mClassifyFirst = classifyFirst;
        return this;
    }

    public String getClassifySecondary() {
        return mClassifySecondary;
    }

    public OttPlayerAdExtraInfo setClassifySecondary(String classifySecondary) {
        mClassifySecondary = classifySecondary;
        return this;
    }

    public String getUploadUser() {
        return mUploadUser;
    }

    public OttPlayerAdExtraInfo setUploadUser(String uploadUser) {
        mUploadUser = uploadUser;
        return this;
    }

    public String getKeyword() {
        return mKeyword;
    }

    public OttPlayerAdExtraInfo setKeyword(String keyword) {
        mKeyword = keyword;
        return this;
    }

    public String getVideoTitle() {
        return mVideoTitle;
    }

    public OttPlayerAdExtraInfo setVideoTitle(String videoTitle) {
        mVideoTitle = videoTitle;
        return this;
    }

    /**
     * The paid flag, like the VR flag below, is a string rather than a boolean. Whatever encoding
     * the caller passes is stored and returned as is.
     */
    public String getPaid() {
        return mPaid;
    }

    public OttPlayerAdExtraInfo setPaid(String paid) {
        mPaid = paid;
        return this;
    }

    public String getVr() {
        return mVr;
    }

    public OttPlayerAdExtraInfo setVr(String vr) {
        mVr = vr;
        return this;
    }

    public String getVideoGenre() {
        return mVideoGenre;
    }

    public OttPlayerAdExtraInfo setVideoGenre(String videoGenre) {
        mVideoGenre = videoGenre;
        return this;
    }

    public String getFrom() {
        return mFrom;
    }

    public OttPlayerAdExtraInfo setFrom(String from) {
        mFrom = from;
        return this;
    }

    public String getBelong() {
        return mBelong;
    }

    public OttPlayerAdExtraInfo setBelong(String belong) {
        mBelong = belong;
        return this;
    }

    public String getProgramId() {
        return mProgramId;
    }

    public OttPlayerAdExtraInfo setProgramId(String programId) {
        mProgramId = programId;
        return this;
    }

    /**
     * Tags arrive as one string. Any splitting into separate tags is left to whoever reads the
     * value.
     */
    public String getTags() {
        return mTags;
    }

    public OttPlayerAdExtraInfo setTags(String tags) {
        mTags = tags;
        return this;
    }

    public String getDeviceModel() {
        return mDeviceModel;
    }

    public OttPlayerAdExtraInfo setDeviceModel(String deviceModel) {
        mDeviceModel = deviceModel;
        return this;
    }

    /**
     * Stored and returned unchanged, like every other field here. An empty string and null stay
     * distinct.
     */
    public String getCcode() {
        return mCcode;
    }

    public OttPlayerAdExtraInfo setCcode(String ccode) {
        mCcode = ccode;
        return this;
    }

    public String getSiteType() {
        return mSiteType;
    }

    public OttPlayerAdExtraInfo setSiteType(String siteType) {
        mSiteType = siteType;
        return this;
    }
}
