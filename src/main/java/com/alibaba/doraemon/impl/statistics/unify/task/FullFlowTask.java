package com.alibaba.doraemon.impl.statistics.unify.task;

import com.alibaba.doraemon.impl.statistics.unify.StepNames;
import com.alibaba.doraemon.impl.statistics.unify.model.FullFlowUnifyStatisticsModel;

/**
 * The full-flow statistics of one biz type and key: steps are started in turn and the flow ends
 * with end (success) or error.
 */
public interface FullFlowTask {

    void setStartTime(long startTime);

    FullFlowUnifyStatisticsModel getFullFlowUnifyStatisticsModel();

    void reset();

    void startStep(String stepName);

    void end();

    void error(String errorCode, String statusCode);

    void error(StepNames.CustomError customError);

    void setTimeout(long timeout);
}
