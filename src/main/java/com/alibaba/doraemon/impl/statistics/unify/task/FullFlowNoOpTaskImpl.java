package com.alibaba.doraemon.impl.statistics.unify.task;

import com.alibaba.doraemon.impl.statistics.unify.StepNames;
import com.alibaba.doraemon.impl.statistics.unify.model.FullFlowUnifyStatisticsModel;

/**
 * The task handed out when a flow is not counted: every step is ignored and its model is never
 * committed.
 */
public class FullFlowNoOpTaskImpl implements FullFlowTask {

    private final FullFlowUnifyStatisticsModel mModel = new FullFlowUnifyStatisticsModel();

    @Override
    public void setStartTime(long startTime) {
    }

    @Override
    public FullFlowUnifyStatisticsModel getFullFlowUnifyStatisticsModel() {
        return mModel;
    }

    @Override
    public void reset() {
    }

    @Override
    public void startStep(String stepName) {
    }

    @Override
    public void end() {
    }

    @Override
    public void error(String errorCode, String statusCode) {
    }

    @Override
    public void error(StepNames.CustomError customError) {
    }

    @Override
    public void setTimeout(long timeout) {
    }
}
