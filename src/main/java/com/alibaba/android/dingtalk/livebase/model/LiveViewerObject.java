package com.alibaba.android.dingtalk.livebase.model;

import java.io.Serializable;

/**
 * A viewer of a live: who, the state and how long the live and its record were played.
 */
public class LiveViewerObject implements Serializable {
    private static final long serialVersionUID = -4708328013830029111L;
    public long openId;
    public long playDuration;
    public int status;
    public long playRecordDuration;
}
