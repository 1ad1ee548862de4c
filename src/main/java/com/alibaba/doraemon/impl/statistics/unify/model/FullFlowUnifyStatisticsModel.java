/*
 * Records one full-flow run for statistics: the inherited fields hold the overall outcome, and
 * subFlowMap holds per-step timing keyed by step name. A step is opened with startSubFlow,
 * optionally restarted with updateSubFlowCurTime, and closed with endSubFlow, which stores its
 * result and elapsed time. generalSuccessModel or generalFailedModel then fills in the overall
 * result and cost and returns this same object for committing.
 */
package com.alibaba.doraemon.impl.statistics.unify.model;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 全链路数据结构
 */
public class FullFlowUnifyStatisticsModel extends UnifyStatisticsModel {
    /**
     * 失败步骤
     */
    public String errorStep = "";
    /**
     * 子过程记录
     */
    public Map<String, SubFlowStatisticsModel> subFlowMap = new ConcurrentHashMap<>();

    public void attachUniqueKey(@NonNull String unique) {
        this.unique = unique;
    }

    public void attachStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * 开始统计
     */
    public void startStatistics(String bizType, String version) {
        this.bizType = bizType;
        this.version = version;
        this.startTime = System.currentTimeMillis();
    }

    public void startSubFlow(String subFlowName) {
        startSubFlow(subFlowName, System.currentTimeMillis());
    }

    /**
     * Reopening an existing step reuses its entry and only resets the start time, so an earlier
     * cost stays until the step is ended again. Empty names are ignored.
     */
    public void startSubFlow(String subFlowName, long startTime) {
        if (!TextUtils.isEmpty(subFlowName)) {
            SubFlowStatisticsModel subFlowStatisticsModel = subFlowMap.get(subFlowName);
            if (subFlowStatisticsModel == null) {
                subFlowStatisticsModel = new SubFlowStatisticsModel(subFlowName);
                subFlowMap.put(subFlowName, subFlowStatisticsModel);
            }
            subFlowStatisticsModel.step = subFlowName;
            subFlowStatisticsModel.startTime = startTime;
        }
    }

    public void endSubFlow(String subFlowName, String result) {
        endSubFlow(subFlowName, result, System.currentTimeMillis());
    }

    public void updateSubFlowCurTime(String subFlowName) {
        if (!TextUtils.isEmpty(subFlowName)) {
            SubFlowStatisticsModel subFlowStatisticsModel = subFlowMap.get(subFlowName);
            if (subFlowStatisticsModel != null) {
                subFlowStatisticsModel.startTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * Cost is endTime minus the step's last start time; for example, start 1000 and end 1450 give
     * 450. A step never started is left untouched.
     */
    public void endSubFlow(String subFlowName, String result, long endTime) {
        if (!TextUtils.isEmpty(subFlowName)) {
            SubFlowStatisticsModel subFlowStatisticsModel = subFlowMap.get(subFlowName);
            if (subFlowStatisticsModel != null) {
                subFlowStatisticsModel.result = result;
                subFlowStatisticsModel.cost = endTime - subFlowStatisticsModel.startTime;
            }
        }
    }

    public FullFlowUnifyStatisticsModel generalSuccessModel() {
        this.result = "Y";
        this.cost = System.currentTimeMillis() - this.startTime;
        // Rate is transferSize per millisecond of cost; for example, 2048 over 512 ms gives 4.0. A
        // cost of zero or less gives 0 instead of dividing by it.
        this.rate = this.cost <= 0 ? 0 : (double) transferSize / (double) this.cost;
        return this;
    }

    public FullFlowUnifyStatisticsModel generalFailedModel(String stepName, String errorCode, String statusCode) {
        this.result = "N";
        this.cost = System.currentTimeMillis() - this.startTime;
        this.errorStep = stepName == null ? "" : stepName;
        this.errorCode = errorCode == null ? "" : errorCode;
        this.statusCode = statusCode == null ? "" : statusCode;

        // Closes the failing step as "N" with the current time. endSubFlow's check skips a null or
        // empty step name.
        endSubFlow(stepName, "N");

        return this;
    }

    /**
     * Resets the scalar result fields for reuse; subFlowMap, unique, rate and transferSize keep
     * their values.
     */
    public void clear() {
        this.version = "";
        this.bizType = "";
        this.subType = "";
        this.mime = "";
        this.startTime = 0;
        this.result = "";
        this.cost = 0;
        this.statusCode = "";
        this.errorCode = "";
        this.errorStep = "";
    }

    public class SubFlowStatisticsModel {
        /**
         * 步骤
         */
        public String step;
        /**
         * 此步骤是否失败
         */
        public String result = "";
        /**
         * 此步骤耗时
         */
        public long cost = 0L;
        /**
         * 开始时间
         */
        public long startTime;

        public SubFlowStatisticsModel(String step) {
            this.step = step;
        }
    }
}
