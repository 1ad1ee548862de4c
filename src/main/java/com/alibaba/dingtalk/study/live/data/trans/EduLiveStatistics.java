/*
 * Gson mapping for live statistics. Missing keys leave liveEndTime and the two counts at zero.
 * playDuration is held as a string, not a number.
 */
package com.alibaba.dingtalk.study.live.data.trans;

import com.google.gson.annotations.SerializedName;

public class EduLiveStatistics {
    @SerializedName("liveUuid")
    public String liveUuid;

    @SerializedName("liveEndTime")
    public long liveEndTime;

    @SerializedName("playDuration")
    public String playDuration;

    @SerializedName("avatarMediaId")
    public String avatarMediaId;
    //观看学生数量
    @SerializedName("viewerStuCount")
    public int viewerStuCount;
    //未观看学生数量
    @SerializedName("unViewerStuCount")
    public int unViewerStuCount;
    @SerializedName("viewOwnerName")
    public String viewOwnerName;
    @SerializedName("openId")
    public String openId;
}
