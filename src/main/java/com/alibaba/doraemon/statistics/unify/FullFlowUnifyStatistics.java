package com.alibaba.doraemon.statistics.unify;

import com.alibaba.doraemon.impl.statistics.unify.model.UnifyStatisticsModel;

/**
 * Unify statistics of a whole flow of one biz type, timed step by step.
 */
public interface FullFlowUnifyStatistics extends UnifyStatistics {

    void startStatistics(String bizType, String version);

    void startSubFlowStatistics(String bizType, String step);

    void endSubFlowStatistics(String bizType, String step);

    void commitSuccess(String bizType);

    void commitFailed(String bizType, String errorStep, String stepErrorCode, String serverErrorCode);

    void remove(String bizType);

    UnifyStatisticsModel getUnifyStatisticsModel(String bizType);
}
