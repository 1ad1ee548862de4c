package com.alimm.xadsdk.base.model.monitor;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The monitor links of one event of an ad (skip, view, close ...), with the event's type and the
 * second the event is due at.
 */
public class EventMonitorInfo implements Serializable {
    @JSONField(name = "TYPE")
    private int type;

    @JSONField(name = "T")
    private int sendTime;

    @JSONField(name = "MONITOR")
    private ArrayList<ExposureInfo> monitorList;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSendTime() {
        return sendTime;
    }

    public void setSendTime(int sendTime) {
        this.sendTime = sendTime;
    }

    public ArrayList<ExposureInfo> getMonitorList() {
        return monitorList;
    }

    public void setMonitorList(ArrayList<ExposureInfo> monitorList) {
        this.monitorList = monitorList;
    }
}
