/*
 * Plain serializable value object with no logic: every field is public and is filled in by whoever
 * builds it, and the fixed serialVersionUID keeps Java serialization of stored or passed instances
 * compatible while the field set stays the same.
 */
package com.alibaba.android.dingtalk.livebase.model;

import java.io.Serializable;

/**
 * Detail of an open (public) live: who hosts it, its times, state, play URLs and counters.
 */
public class OpenLiveDetailObject implements Serializable {
    private static final long serialVersionUID = 416652466109848772L;
    public String corpId;
    public String userId;
    public String userNick;
    public String title;
    public String intro;
    public boolean shared;
    public String coverUrl;
    public boolean landScape;
    public long apptBeginTime;
    public long apptEndTime;
    public String preVideoPlayUrl;
    public String uuid;
    public long appointmentTime;
    public int status;
    public long startTime;
    public long endTime;
    public long timeLength;
    public String inputStreamUrl;
    public String liveUrl;
    /**
     * Nested per-quality URLs; OpenLiveUrlExtObject is also Serializable, so the whole detail
     * serializes together.
     */
    public OpenLiveUrlExtObject liveUrlExt;
    public String liveUrlHls;
    public String playbackUrl;
    public long totalJoinCount;
    public long totalViewCount;
}
