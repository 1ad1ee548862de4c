/*
 * Holds one unified flow record: the inherited statistics fields plus per-step entries in
 * subFlowMap, keyed by the arg string of a UnityFlow.ARGS value. getAndCreateStep returns the
 * existing entry or adds a new one. getStep and containsStep only look it up, so getStep returns
 * null for a step not yet created.
 */
package com.alibaba.doraemon.impl.statistics.unify.model;

import android.support.annotation.NonNull;

import com.alibaba.doraemon.statistics.unify.UnityFlow;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UnifyFlowModel extends UnifyStatisticsModel {
    public String errorStep = "";
    /**
     * 子过程记录
     */
    public final Map<String, SubFlowStatisticsModel> subFlowMap = new ConcurrentHashMap<>();

    public SubFlowStatisticsModel getAndCreateStep(@NonNull UnityFlow.ARGS arg) {
        SubFlowStatisticsModel statisticsModel = subFlowMap.get(arg.arg);
        if (statisticsModel == null) {
            statisticsModel = new SubFlowStatisticsModel(arg.arg);
            subFlowMap.put(arg.arg, statisticsModel);
        }
        return statisticsModel;
    }

    public SubFlowStatisticsModel getStep(@NonNull UnityFlow.ARGS arg) {
        return subFlowMap.get(arg.arg);
    }

    public boolean containsStep(@NonNull UnityFlow.ARGS arg) {
        return subFlowMap.containsKey(arg.arg);
    }

    /**
     * Puts every listed field back to its empty default, with background and networkChange reset
     * to the string "false". subFlowMap entries are kept.
     */
    public void clear() {
        this.version = "";
        this.bizType = "";
        this.subType = "";
        this.vipFlag = "";
        this.result = "";
        this.errorCode = "";
        this.statusCode = "";
        this.errorStep = "";
        this.cost = 0;
        this.rate = 0.0;
        this.totalSize = 0;
        this.transferSize = 0;
        this.startTime = 0;
        this.mime = "";
        this.channelType = null;
        this.background = "false";
        this.networkChange = "false";
        this.dimenRes1 = "";
        this.dimenRes2 = "";
        this.dimenRes3 = "";
        this.dimenRes4 = "";
        this.measureRes1 = 0;
        this.measureRes2 = 0;
        this.measureRes3 = 0;
        this.measureRes4 = 0;
    }

    /**
     * Per-step record. Its cost is a double, and customMeasure and customDimension carry
     * caller-defined values.
     */
    public class SubFlowStatisticsModel {
        /**
         * 步骤
         */
        public final String step;
        /**
         * 此步骤是否失败
         */
        public String result = "";
        /**
         * 此步骤耗时
         */
        public double cost = 0.0;
        /**
         * 开始时间
         */
        public long startTime;
        /**
         * 自定义使用
         */
        public Double customMeasure;
        public String customDimension;

        public SubFlowStatisticsModel(String step) {
            this.step = step;
        }
    }
}
