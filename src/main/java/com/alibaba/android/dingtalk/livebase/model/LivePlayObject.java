/*
 * Gson-mapped, Serializable play descriptor for one live stream: identity and status, cover and
 * title, stream URLs at several quality levels in two families (plain liveUrl and liveUrlArtp),
 * plus link-mic, abort, type and rotation flags. The two helpers compare int flags with 1, and the
 * constants name values meant for type and liveRotation.
 */
package com.alibaba.android.dingtalk.livebase.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LivePlayObject implements Serializable {
    private static final long serialVersionUID = -4203163564162908462L;

    /**
     * Named values for the type field; this class does not check that type holds one of them.
     */
    public static final int LIVE_TYPE_NORMAL = 0;
    public static final int LIVE_TYPE_LINK = 1;

    /**
     * Named values for liveRotation; the field itself keeps whatever integer the JSON carries.
     */
    public static final int LIVE_ROTATION_PORTRAIT = 0;
    public static final int LIVE_ROTATION_LANDSCAPE = 1;

    /**
     * 直播uuid
     */
    @Expose
    @SerializedName("uuid")
    public String uuid;
    @Expose
    @SerializedName("status")
    public int status;
    @Expose
    @SerializedName("key")
    public String key;
    @Expose
    @SerializedName("did")
    public String did;
    @Expose
    @SerializedName("anchor")
    public long anchor;
    /**
     * 直播封面
     */
    @Expose
    @SerializedName("coverUrl")
    public String coverUrl;
    /**
     * 直播标题
     */
    @Expose
    @SerializedName("title")
    public String title;
    /**
     * 普通直播链接
     */
    @Expose
    @SerializedName("liveUrlNormal")
    public String liveUrlNormal;
    /**
     * 低清直播链接
     */
    @Expose
    @SerializedName("liveUrlLow")
    public String liveUrlLow;
    /**
     * 高清直播链接
     */
    @Expose
    @SerializedName("liveUrlHigh")
    public String liveUrlHigh;
    @Expose
    @SerializedName("liveUrlUltraLow")
    public String liveUrlUltraLow;
    @Expose
    @SerializedName("liveUrlVeryLow")
    public String liveUrlVeryLow;
    /**
     * Each Artp field pairs by suffix with a liveUrl field above; any of them is null when the
     * server omits its key.
     */
    @Expose
    @SerializedName("liveUrlArtpNormal")
    public String liveUrlArtpNormal;
    @Expose
    @SerializedName("liveUrlArtpLow")
    public String liveUrlArtpLow;
    @Expose
    @SerializedName("liveUrlArtpHigh")
    public String liveUrlArtpHigh;
    @Expose
    @SerializedName("liveUrlArtpUltraLow")
    public String liveUrlArtpUltraLow;
    @Expose
    @SerializedName("liveUrlArtpVeryLow")
    public String liveUrlArtpVeryLow;
    /**
     * 是否开启连麦  1:开启
     */
    @Expose
    @SerializedName("enableLinkMic")
    public int enableLinkMic;

    /**
     * 是否中断直播: 1. abort, 0. 不中断
     */
    @Expose
    @SerializedName("isLiveAbord")
    public int isLiveAbord;

    @Expose
    @SerializedName("type")
    public int type;

    @Expose
    @SerializedName("liveRotation")
    public int liveRotation;

    /**
     * Only exactly 1 enables link mic; 0 or any other value gives false.
     */
    public boolean isEnabledLinkMic() {
        return enableLinkMic == 1;
    }

    /**
     * Returns true only for the value 1, matching the abort meaning noted on the field.
     */
    public boolean isLiveAbord() {
        return isLiveAbord == 1;
    }
}
