/*
 * Gson mapping for one window's extension object. It holds identifiers, display text, a cover URL,
 * a set of stream URLs and two integer type codes that stay zero when their keys are absent.
 */
package com.alibaba.dingtalk.study.live.data.trans;

import com.google.gson.annotations.SerializedName;

public class WindowExtention {

    @SerializedName("did")
    public String did;

    @SerializedName("uuid")
    public String uuid;

    @SerializedName("title")
    public String title;

    @SerializedName("anchor")
    public String anchor;

    @SerializedName("enableLinkMic")
    public String enableLinkMic;

    @SerializedName("liveType")
    public int liveType;

    @SerializedName("key")
    public String key;

    @SerializedName("type")
    public int type;

    /**
     * The nine liveUrl fields are parallel string keys that differ only by the suffix in their
     * names, and nothing here picks among them.
     */
    @SerializedName("liveUrlHigh")
    public String liveUrlHigh;

    @SerializedName("liveUrlNormal")
    public String liveUrlNormal;

    @SerializedName("liveUrlArtpHigh")
    public String liveUrlArtpHigh;

    @SerializedName("liveUrlArtpNormal")
    public String liveUrlArtpNormal;

    @SerializedName("liveUrlUltraLow")
    public String liveUrlUltraLow;

    @SerializedName("liveUrlVeryLow")
    public String liveUrlVeryLow;

    @SerializedName("liveUrlArtpLow")
    public String liveUrlArtpLow;

    @SerializedName("liveUrlArtpUltraLow")
    public String liveUrlArtpUltraLow;

    @SerializedName("liveUrlArtpVeryLow")
    public String liveUrlArtpVeryLow;

    @SerializedName("coverUrl")
    public String coverUrl;

    @SerializedName("liveRotation")
    public String liveRotation;
}
