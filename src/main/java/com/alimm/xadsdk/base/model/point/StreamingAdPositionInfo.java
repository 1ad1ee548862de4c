package com.alimm.xadsdk.base.model.point;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * Where a streaming ad sits in the video: its start second.
 */
public class StreamingAdPositionInfo implements Serializable {
    @JSONField(name = "START")
    private int startTime;

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }
}
