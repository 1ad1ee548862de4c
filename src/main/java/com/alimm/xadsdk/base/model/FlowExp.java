/*
 * Holds the reply's FLOWEXP object: ST as a list of strategy strings and CLOSABLE as one string,
 * both null when absent.
 */
package com.alimm.xadsdk.base.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

/**
 * The experiment buckets the server put this reply in.
 */
public class FlowExp implements Serializable {
    @JSONField(name = "ST")
    private List<String> abTestStrategy;

    /**
     * The closable strategy stays raw text; nothing here interprets it.
     */
    @JSONField(name = "CLOSABLE")
    private String adClosableStrategy;

    public List<String> getABTestStrategy() {
        return abTestStrategy;
    }

    public void setABTestStrategy(List<String> abTestStrategy) {
        this.abTestStrategy = abTestStrategy;
    }

    public String getAdClosableStrategy() {
        return adClosableStrategy;
    }

    public void setAdClosableStrategy(String adClosableStrategy) {
        this.adClosableStrategy = adClosableStrategy;
    }
}
