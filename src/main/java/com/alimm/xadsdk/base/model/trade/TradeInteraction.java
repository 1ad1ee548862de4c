/*
 * Maps an ad item's TRADE object: a TYPE code kept as a raw int and the goods it refers to.
 */
package com.alimm.xadsdk.base.model.trade;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * The interaction an ad item offers; type 26 is buying the goods.
 */
public class TradeInteraction implements Serializable {
    @JSONField(name = "TYPE")
    private int type;

    /**
     * Null when GOODS is absent, so check it before reading its ids.
     */
    @JSONField(name = "GOODS")
    private GoodsInfo goodsInfo;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public GoodsInfo getGoodsInfo() {
        return goodsInfo;
    }

    public void setGoodsInfo(GoodsInfo goodsInfo) {
        this.goodsInfo = goodsInfo;
    }
}
