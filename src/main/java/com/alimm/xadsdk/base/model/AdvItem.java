/*
 * Maps one entry of the reply's VAL array onto typed fields through fastjson keys: the material
 * (RS, RST, IE), identifiers, landing links, position and effective window, then the monitor
 * lists, event monitors, time point, stream start and trade data. Keys absent from the JSON leave
 * numeric fields at 0 and object and list fields null, so callers must check lists before
 * iterating them. The extend map is outside the JSON mapping and is filled only through putExtend
 * after parsing.
 */
package com.alimm.xadsdk.base.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.alimm.xadsdk.base.model.monitor.EventMonitor;
import com.alimm.xadsdk.base.model.monitor.ExposureInfo;
import com.alimm.xadsdk.base.model.point.FloatAdLocInfo;
import com.alimm.xadsdk.base.model.point.StreamingAdPositionInfo;
import com.alimm.xadsdk.base.model.trade.TradeInteraction;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * One ad of a reply (an entry of VAL): its material, where it leads, its monitor links and the
 * values the SDK stamps on it (extend) before it is exposed or reported.
 */
public class AdvItem implements Serializable {
    /**
     * ADTYPE is kept as a raw int; nothing here restricts it to known values.
     */
    @JSONField(name = "ADTYPE")
    private int type;

    @JSONField(name = "RS")
    private String resUrl;

    @JSONField(name = "RST")
    private String resType;

    @JSONField(name = "IE")
    private String resId;

    @JSONField(name = "IMPID")
    private String impId;

    @JSONField(name = "CA")
    private String castId;

    @JSONField(name = "VID")
    private String videoId;

    /**
     * AL is stored as the server sends it, with no unit conversion.
     */
    @JSONField(name = "AL")
    private int duration;

    @JSONField(name = "CU")
    private String navUrl;

    @JSONField(name = "CUU")
    private String navUrlEx;

    /**
     * CUF is an int code beside the two URL fields CU and CUU; the item stores all three and
     * leaves choosing between them to its callers.
     */
    @JSONField(name = "CUF")
    private int navType;

    @JSONField(name = "DSPNAME")
    private String dspName;

    @JSONField(name = "PST")
    private int position;

    @JSONField(name = "IDX")
    private int index;

    /**
     * MK stays an int rather than a boolean, so any non-zero value the server sends is kept as is.
     */
    @JSONField(name = "MK")
    private int isMarketAd;

    @JSONField(name = "SC")
    private String sceneLabel;

    /**
     * STA and END are longs and default to 0 when absent; nothing here checks that the start comes
     * before the end.
     */
    @JSONField(name = "STA")
    private long effectiveStartTime;

    @JSONField(name = "END")
    private long effectiveEndTime;

    /**
     * EXTEND arrives as raw JSON text and is not parsed here; it is unrelated to the extend map
     * below.
     */
    @JSONField(name = "EXTEND")
    private String extendJson;

    /**
     * SUS, SUE, CUM and SU each hold ExposureInfo links; the getters return these lists
     * themselves, so edits by a caller change the item.
     */
    @JSONField(name = "SUS")
    private ArrayList<ExposureInfo> startMonitorList;

    @JSONField(name = "SUE")
    private ArrayList<ExposureInfo> endMonitorList;

    @JSONField(name = "CUM")
    private ArrayList<ExposureInfo> clickMonitorList;

    @JSONField(name = "SU")
    private ArrayList<ExposureInfo> videoPosMonitorList;

    @JSONField(name = "EM")
    private EventMonitor eventMonitor;

    @JSONField(name = "POINT")
    private FloatAdLocInfo floatAdLocInfo;

    @JSONField(name = "STREAM")
    private StreamingAdPositionInfo streamingAdPositionInfo;

    @JSONField(name = "TRADE")
    private TradeInteraction tradeInteraction;

    /**
     * Excluded from fastjson both ways, so parsing never fills it and serializing never writes it;
     * the initializer gives each new item an empty map, so putExtend works right after parsing. It
     * still takes part in Java serialization, since it is not transient.
     */
    @JSONField(serialize = false, deserialize = false)
    private Map<String, String> extend = new HashMap<>();

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getResUrl() {
        return resUrl;
    }

    public void setResUrl(String resUrl) {
        this.resUrl = resUrl;
    }

    public String getResType() {
        return resType;
    }

    public void setResType(String resType) {
        this.resType = resType;
    }

    public String getResId() {
        return resId;
    }

    public void setResId(String resId) {
        this.resId = resId;
    }

    public String getImpId() {
        return impId;
    }

    public void setImpId(String impId) {
        this.impId = impId;
    }

    public String getCastId() {
        return castId;
    }

    public void setCastId(String castId) {
        this.castId = castId;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getNavUrl() {
        return navUrl;
    }

    public void setNavUrl(String navUrl) {
        this.navUrl = navUrl;
    }

    public String getNavUrlEx() {
        return navUrlEx;
    }

    public void setNavUrlEx(String navUrlEx) {
        this.navUrlEx = navUrlEx;
    }

    public int getNavType() {
        return navType;
    }

    public void setNavType(int navType) {
        this.navType = navType;
    }

    public String getDspName() {
        return dspName;
    }

    public void setDspName(String dspName) {
        this.dspName = dspName;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIsMarketAd() {
        return isMarketAd;
    }

    public void setIsMarketAd(int isMarketAd) {
        this.isMarketAd = isMarketAd;
    }

    public String getSceneLabel() {
        return sceneLabel;
    }

    public void setSceneLabel(String sceneLabel) {
        this.sceneLabel = sceneLabel;
    }

    public long getEffectiveStartTime() {
        return effectiveStartTime;
    }

    public void setEffectiveStartTime(long effectiveStartTime) {
        this.effectiveStartTime = effectiveStartTime;
    }

    public long getEffectiveEndTime() {
        return effectiveEndTime;
    }

    public void setEffectiveEndTime(long effectiveEndTime) {
        this.effectiveEndTime = effectiveEndTime;
    }

    public String getExtendJson() {
        return extendJson;
    }

    public void setExtendJson(String extendJson) {
        this.extendJson = extendJson;
    }

    public ArrayList<ExposureInfo> getStartMonitorList() {
        return startMonitorList;
    }

    public void setStartMonitorList(ArrayList<ExposureInfo> startMonitorList) {
        this.startMonitorList = startMonitorList;
    }

    public ArrayList<ExposureInfo> getEndMonitorList() {
        return endMonitorList;
    }

    public void setEndMonitorList(ArrayList<ExposureInfo> endMonitorList) {
        this.endMonitorList = endMonitorList;
    }

    public ArrayList<ExposureInfo> getClickMonitorList() {
        return clickMonitorList;
    }

    public void setClickMonitorList(ArrayList<ExposureInfo> clickMonitorList) {
        this.clickMonitorList = clickMonitorList;
    }

    public ArrayList<ExposureInfo> getVideoPosMonitorList() {
        return videoPosMonitorList;
    }

    public void setVideoPosMonitorList(ArrayList<ExposureInfo> videoPosMonitorList) {
        this.videoPosMonitorList = videoPosMonitorList;
    }

    public EventMonitor getEventMonitor() {
        return eventMonitor;
    }

    public void setEventMonitor(EventMonitor eventMonitor) {
        this.eventMonitor = eventMonitor;
    }

    public FloatAdLocInfo getFloatAdLocInfo() {
        return floatAdLocInfo;
    }

    public void setFloatAdLocInfo(FloatAdLocInfo floatAdLocInfo) {
        this.floatAdLocInfo = floatAdLocInfo;
    }

    public StreamingAdPositionInfo getStreamingAdPositionInfo() {
        return streamingAdPositionInfo;
    }

    public void setStreamingAdPositionInfo(StreamingAdPositionInfo streamingAdPositionInfo) {
        this.streamingAdPositionInfo = streamingAdPositionInfo;
    }

    public TradeInteraction getTradeInteraction() {
        return tradeInteraction;
    }

    public void setTradeInteraction(TradeInteraction tradeInteraction) {
        this.tradeInteraction = tradeInteraction;
    }

    /**
     * Stamps a value on the item; monitor links and reports carry every stamped value.
     */
    public void putExtend(String key, String value) {
        // The HashMap keeps one value per key: putting "a" with "1" and then "a" with "2" leaves
        // a=2.
        extend.put(key, value);
    }

    /**
     * Returns the live map, not a copy, so a caller that adds or removes entries changes what the
     * item reports.
     */
    public Map<String, String> getAllExtend() {
        return extend;
    }
}
