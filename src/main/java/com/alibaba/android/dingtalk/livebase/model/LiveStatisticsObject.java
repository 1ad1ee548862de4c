package com.alibaba.android.dingtalk.livebase.model;

import java.io.Serializable;

/**
 * Counters of one live as the server reports them, with its cover and title.
 */
public class LiveStatisticsObject implements Serializable {
    private static final long serialVersionUID = 6290694799000658804L;
    public long memberCount;
    public long duration;
    public long pv;
    public long uv;
    public String coverUrl;
    public String title;
    public long onlineCount;
    public long praiseCount;
    public long messageCount;
    public long viewerCount;
    public long unviewedCount;
    public int recordSeenLevel;
    public int recordSeenLevelReason;
    public long allViewCount;
    public long unViewAllCount;
    public int liveType;
}
