/*
 * Maps the GOODS object of a trade interaction: ITEMID and SKUID as strings.
 */
package com.alimm.xadsdk.base.model.trade;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * The goods a trade ad sells.
 */
public class GoodsInfo implements Serializable {
    /**
     * The value of ITEMID is stored in impId and read through getImpId.
     */
    @JSONField(name = "ITEMID")
    private String impId;

    @JSONField(name = "SKUID")
    private String skuId;

    public String getImpId() {
        return impId;
    }

    public void setImpId(String impId) {
        this.impId = impId;
    }

    public String getSkuId() {
        return skuId;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }
}
