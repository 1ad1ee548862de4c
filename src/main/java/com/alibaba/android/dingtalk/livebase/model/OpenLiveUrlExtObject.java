package com.alibaba.android.dingtalk.livebase.model;

import java.io.Serializable;

/**
 * The play URLs of an open live, one per quality tier.
 */
public class OpenLiveUrlExtObject implements Serializable {
    private static final long serialVersionUID = 7711471555787194659L;
    public String liveUrlUltraLow;
    public String liveUrlVeryLow;
    public String liveUrlLow;
    public String liveUrlNormal;
    public String liveUrlHigh;
}
