/*
 * Maps an ad item's EM object: seven named keys each hold one EventMonitorInfo for a fixed event,
 * and EVENTS holds a list of them, each marked by its own TYPE. Every field is null when its key
 * is absent, so a caller must check the one it needs before reading its links. The class only
 * stores what fastjson fills; it fires no monitors itself.
 */
package com.alimm.xadsdk.base.model.monitor;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The event monitors of an ad item (EM): one per user or player event, plus a list of typed
 * events.
 */
public class EventMonitor implements Serializable {
    /**
     * Each named field is tied to its event by its key alone; the TYPE inside the parsed object is
     * not checked against it.
     */
    @JSONField(name = "SKIP")
    private EventMonitorInfo skipMonitorInfo;

    @JSONField(name = "VIEW")
    private EventMonitorInfo viewMonitorInfo;

    @JSONField(name = "CLOSE")
    private EventMonitorInfo closeMonitorInfo;

    @JSONField(name = "PLAY")
    private EventMonitorInfo playVideoMonitorInfo;

    @JSONField(name = "FULL")
    private EventMonitorInfo enterFullScreenMonitorInfo;

    /**
     * FULL and EXIT_FULL are separate objects, so entering and leaving full screen report through
     * different links.
     */
    @JSONField(name = "EXIT_FULL")
    private EventMonitorInfo exitFullScreenMonitorInfo;

    @JSONField(name = "PAUSE")
    private EventMonitorInfo pauseVideoMonitorInfo;

    /**
     * The list keeps the server's order and is returned as is, so edits by a caller change this
     * monitor.
     */
    @JSONField(name = "EVENTS")
    private ArrayList<EventMonitorInfo> eventMonitorInfoList;

    public EventMonitorInfo getSkipMonitorInfo() {
        return skipMonitorInfo;
    }

    public void setSkipMonitorInfo(EventMonitorInfo skipMonitorInfo) {
        this.skipMonitorInfo = skipMonitorInfo;
    }

    public EventMonitorInfo getViewMonitorInfo() {
        return viewMonitorInfo;
    }

    public void setViewMonitorInfo(EventMonitorInfo viewMonitorInfo) {
        this.viewMonitorInfo = viewMonitorInfo;
    }

    public EventMonitorInfo getCloseMonitorInfo() {
        return closeMonitorInfo;
    }

    public void setCloseMonitorInfo(EventMonitorInfo closeMonitorInfo) {
        this.closeMonitorInfo = closeMonitorInfo;
    }

    public EventMonitorInfo getPlayVideoMonitorInfo() {
        return playVideoMonitorInfo;
    }

    public void setPlayVideoMonitorInfo(EventMonitorInfo playVideoMonitorInfo) {
        this.playVideoMonitorInfo = playVideoMonitorInfo;
    }

    public EventMonitorInfo getEnterFullScreenMonitorInfo() {
        return enterFullScreenMonitorInfo;
    }

    public void setEnterFullScreenMonitorInfo(EventMonitorInfo enterFullScreenMonitorInfo) {
        this.enterFullScreenMonitorInfo = enterFullScreenMonitorInfo;
    }

    public EventMonitorInfo getExitFullScreenMonitorInfo() {
        return exitFullScreenMonitorInfo;
    }

    public void setExitFullScreenMonitorInfo(EventMonitorInfo exitFullScreenMonitorInfo) {
        this.exitFullScreenMonitorInfo = exitFullScreenMonitorInfo;
    }

    public EventMonitorInfo getPauseVideoMonitorInfo() {
        return pauseVideoMonitorInfo;
    }

    public void setPauseVideoMonitorInfo(EventMonitorInfo pauseVideoMonitorInfo) {
        this.pauseVideoMonitorInfo = pauseVideoMonitorInfo;
    }

    public ArrayList<EventMonitorInfo> getEventMonitorInfoList() {
        return eventMonitorInfoList;
    }

    public void setEventMonitorInfoList(ArrayList<EventMonitorInfo> eventMonitorInfoList) {
        this.eventMonitorInfoList = eventMonitorInfoList;
    }
}
