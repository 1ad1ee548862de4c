package com.alimm.xadsdk.base.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One ad server reply: the ad items (VAL) with the reply-wide values around them. fastjson fills
 * it from the reply JSON; the keys are the server's.
 */
public class AdvInfo implements Serializable {
    @JSONField(name = "P")
    private int type;

    @JSONField(name = "VAL")
    private ArrayList<AdvItem> advItemList;

    @JSONField(name = "REQID")
    private String requestId;

    @JSONField(name = "RSALL")
    private String resUrlAll;

    @JSONField(name = "VIPTIPS")
    private String vipTips;

    @JSONField(name = "FLOWEXP")
    private FlowExp flowExp;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public ArrayList<AdvItem> getAdvItemList() {
        return advItemList;
    }

    public void setAdvItemList(ArrayList<AdvItem> advItemList) {
        this.advItemList = advItemList;
    }

    /**
     * The number of ads of the reply.
     */
    public int getAdCount() {
        return advItemList != null ? advItemList.size() : 0;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getResUrlAll() {
        return resUrlAll;
    }

    public void setResUrlAll(String resUrlAll) {
        this.resUrlAll = resUrlAll;
    }

    /**
     * The VIP tips as the server sent them, a JSON object in text form.
     */
    public String getVipTips() {
        return vipTips;
    }

    public void setVipTips(String vipTips) {
        this.vipTips = vipTips;
    }

    public FlowExp getFlowExp() {
        return flowExp;
    }

    public void setFlowExp(FlowExp flowExp) {
        this.flowExp = flowExp;
    }
}
