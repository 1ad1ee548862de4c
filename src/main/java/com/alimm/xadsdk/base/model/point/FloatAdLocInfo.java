/*
 * Maps one entry of an ad item's POINT object, or of a video's time point list, onto fields: a
 * TYPE code, the times it applies at, how long it lasts, an EXCURSION value, the item and resource
 * it refers to, the scene and product labels, a box on the screen and its monitor links. Values
 * are stored as fastjson reads them; nothing here converts units, checks ranges or works out a
 * layout. Missing numbers stay 0 and missing lists stay null.
 */
package com.alimm.xadsdk.base.model.point;

import com.alibaba.fastjson.annotation.JSONField;
import com.alimm.xadsdk.base.model.monitor.ExposureInfo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One time point of the video at which a floating ad (scene, custom, soft ...) shows: when, for how
 * long, where on the screen and for which scenes.
 */
public class FloatAdLocInfo implements Serializable {
    @JSONField(name = "TYPE")
    private int type;

    /**
     * TIME is a list, so one entry can cover several points in the video; it holds boxed Integers
     * as parsed.
     */
    @JSONField(name = "TIME")
    private ArrayList<Integer> timeList;

    @JSONField(name = "DURATION")
    private int duration;

    /**
     * EXCURSION is kept as the raw int from the server; it is not applied to the times here.
     */
    @JSONField(name = "EXCURSION")
    private int excursion;

    @JSONField(name = "ITEMID")
    private String itemId;

    @JSONField(name = "RESTYPE")
    private int resourceType;

    @JSONField(name = "SCENE")
    private ArrayList<String> sceneList;

    @JSONField(name = "PRODUCT")
    private ArrayList<String> productLabelList;

    /**
     * SW, SH, W, H, X and Y are six independent ints; nothing here scales the box to the device
     * screen or checks that it fits.
     */
    @JSONField(name = "SW")
    private int screenWidth;

    @JSONField(name = "SH")
    private int screenHeight;

    @JSONField(name = "W")
    private int adWidth;

    @JSONField(name = "H")
    private int adHeight;

    @JSONField(name = "X")
    private int xCoord;

    @JSONField(name = "Y")
    private int yCoord;

    /**
     * MONITOR holds this point's own links, apart from the item-level monitor lists.
     */
    @JSONField(name = "MONITOR")
    private ArrayList<ExposureInfo> monitorList;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public ArrayList<Integer> getTimeList() {
        return timeList;
    }

    public void setTimeList(ArrayList<Integer> timeList) {
        this.timeList = timeList;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getExcursion() {
        return excursion;
    }

    public void setExcursion(int excursion) {
        this.excursion = excursion;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public int getResourceType() {
        return resourceType;
    }

    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
    }

    public ArrayList<String> getSceneList() {
        return sceneList;
    }

    public void setSceneList(ArrayList<String> sceneList) {
        this.sceneList = sceneList;
    }

    public ArrayList<String> getProductLabelList() {
        return productLabelList;
    }

    public void setProductLabelList(ArrayList<String> productLabelList) {
        this.productLabelList = productLabelList;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public int getAdWidth() {
        return adWidth;
    }

    public void setAdWidth(int adWidth) {
        this.adWidth = adWidth;
    }

    public int getAdHeight() {
        return adHeight;
    }

    public void setAdHeight(int adHeight) {
        this.adHeight = adHeight;
    }

    public int getXCoord() {
        return xCoord;
    }

    public void setXCoord(int xCoord) {
        this.xCoord = xCoord;
    }

    public int getYCoord() {
        return yCoord;
    }

    public void setYCoord(int yCoord) {
        this.yCoord = yCoord;
    }

    public ArrayList<ExposureInfo> getMonitorList() {
        return monitorList;
    }

    public void setMonitorList(ArrayList<ExposureInfo> monitorList) {
        this.monitorList = monitorList;
    }
}
