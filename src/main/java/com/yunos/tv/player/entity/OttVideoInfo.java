/*
 * Abstract base for one video's business and playback information. Subclasses supply the
 * definition lists, audio languages, ad points, VIP limit and user note, plus three hooks that
 * work on a PlaybackInfo. The base keeps shared per-video state behind getters and setters:
 * preview, head and tail lengths, ids, VIP and free flags, tokens, and live status. Most fields
 * are package-private, so subclasses in other packages reach them only through these accessors.
 * licenseNum, registerNum and the two show durations are public fields with no accessors.
 */
package com.yunos.tv.player.entity;

import com.yunos.tv.player.data.PlaybackInfo;

import java.util.List;

/**
 * 
 * <p>提供播控与Ott业务相关信息的基类,用于封装ott的一些相关信息，用户可以将该基类扩展为用户自定义的视频信息类。
 * <p>
 * 该类仅提供了一些基本方法供播控内部处理流程来使用，具体的行为取决于子类的实现。
 *
 */
public abstract class OttVideoInfo {
    protected static final String TAG = "OttVideoInfo";

    /**
     * Values for a definition's VR mode, matching DefinitionDetail.vrMode, where 1 means normal
     * video and 2 means cubic video.
     */
    public final static int VR_MODE_NORMAL = 1;
    public final static int VR_MODE_CUBIC = 2;

    public final static int REGISTER_NUM_TYPE = 2;
    public final static int LICENSE_NUM_TYPE = 3;

    public abstract boolean isVipLimit();

    /**
     * Returns the entry for a language and an int defin; getDefinitions(String) returns the whole
     * list for one language.
     */
    public abstract Definition getDefinition(String language, int defin);

    public abstract List<Definition> getDefinitions();

    public abstract List<Audiolang> getAudiolangs();

    public abstract String getUserInfoNote();

    public abstract int getPassportYksCode();

    /**
     * Three hooks that take a PlaybackInfo; the base class gives them no behavior, so what each
     * one changes depends on the subclass.
     */
    public abstract void updateDefinitionIfNeed(PlaybackInfo definitions);

    public abstract void convertUpsDefinitionToPlayInfo(PlaybackInfo definitions);

    public abstract void correctVidAndLanguage(PlaybackInfo definitions);

    public abstract List<Definition> getDefinitions(String language);

    public abstract List<BaricFlowAdInfo> getBFAdInfo();

    /**
     * Generic lookup by string key for values outside the declared fields; what each key returns
     * is up to the subclass.
     */
    public abstract Object getOtherExtendValue(String key);

    /**
     * 是否是预览状态
     */
    boolean isPreview = false;
    /**
     * 预览时间长度
     */
    int previewTime = 0;
    /**
     * 视频片头时间长度
     */
    int headTime = 0;
    /**
     * 视频片尾时间长度
     */
    int tailTime = 0;
    /**
     * 视频的节目Id
     */
    String programId;
    /**
     * 播放 vid
     */
    String videoId;
    /**
     * 节目id
     */
    String showId;
    /**
     * 用户id
     */
    String userId;
    /**
     * 是否vip
     */
    boolean isVip;
    /**
     * Has no initializer, so it is false until setFree is called.
     */
    boolean isFree;
    /**
     * 附加信息
     */
    Object extra;

    /**
     * Starts as an empty string rather than null, unlike the other string fields.
     */
    String psid = "";

    public String licenseNum;
    public String registerNum;

    boolean isUpdate = false;

    String drmToken;

    /**
     * Both durations stay at -1 until a caller assigns them.
     */
    public int registerNumShowDuration = -1;
    public int licenseNumShowDuration = -1;

    /**
     * token 是否过期
     */
    boolean tokenExpired = false;

    /**
     * token 是否非法
     */
    boolean tokenValid;

    /**
     * 是否是直播
     */
    boolean isLive = false;

    String orderStatus;

    public boolean isPreview() {
        return isPreview;
    }

    public void setPreview(boolean isPreview) {
        this.isPreview = isPreview;
    }

    public int getPreviewTime() {
        return previewTime;
    }

    public void setPreviewTime(int previewTime) {
        this.previewTime = previewTime;
    }

    public int getHeadTime() {
        return headTime;
    }

    public void setHeadTime(int headTime) {
        this.headTime = headTime;
    }

    public int getTailTime() {
        return tailTime;
    }

    public void setTailTime(int tailTime) {
        this.tailTime = tailTime;
    }

    public String getProgramId() {
        return programId;
    }

    public void setProgramId(String programId) {
        this.programId = programId;
    }

    public String getShowId() {
        return showId;
    }

    public void setShowId(String showId) {
        this.showId = showId;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public boolean isVip() {
        return isVip;
    }

    public void setVip(boolean isVip) {
        this.isVip = isVip;
    }

    public boolean isFree() {
        return isFree;
    }

    public void setFree(boolean isFree) {
        this.isFree = isFree;
    }

    public Object getExtra() {
        return extra;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }

    public boolean isUpdate() {
        return isUpdate;
    }

    public void setUpdate(boolean isUpdate) {
        this.isUpdate = isUpdate;
    }

    public String getPsid() {
        return psid;
    }

    public void setPsid(String psid) {
        this.psid = psid;
    }

    public boolean isTokenExpired() {
        return tokenExpired;
    }

    public void setTokenExpired(boolean tokenExpired) {
        this.tokenExpired = tokenExpired;
    }

    public boolean isLive() {
        return isLive;
    }

    public void setLive(boolean isLive) {
        this.isLive = isLive;
    }

    /**
     * tokenValid has no initializer, so this returns false until setTokenValid is called.
     */
    public boolean isTokenValid() {
        return tokenValid;
    }

    public void setTokenValid(boolean tokenValid) {
        this.tokenValid = tokenValid;
    }

    public String getDrmToken() {
        return drmToken;
    }

    public void setDrmToken(String drmToken) {
        this.drmToken = drmToken;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }
}
