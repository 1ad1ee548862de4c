package com.alimm.xadsdk.base.model.monitor;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * One monitor link: the URL to call and, for play-position monitors, the second it is due at.
 */
public class ExposureInfo implements Serializable {
    @JSONField(name = "U")
    private String url;

    @JSONField(name = "T")
    private int sendTime;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getSendTime() {
        return sendTime;
    }

    public void setSendTime(int sendTime) {
        this.sendTime = sendTime;
    }
}
