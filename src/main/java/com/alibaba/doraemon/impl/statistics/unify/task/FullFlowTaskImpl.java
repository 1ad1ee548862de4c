/*
 * Tracks one full-flow task, identified by business type and unique key, and reports it once
 * through the full-flow unify statistics. The constructor starts the model clock and posts a
 * timeout. Each startStep closes the previous step as succeeded, opens the new one, samples
 * network and background state and restarts the timeout. end commits success and error commits
 * failure; both then reset the model and this task's entry in the manager. A timeout that fires
 * goes through error with its own code, which only logs and resets without committing.
 */
package com.alibaba.doraemon.impl.statistics.unify.task;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.DoraemonSwitch;
import com.alibaba.doraemon.impl.statistics.unify.FullFlowStatisticsManager;
import com.alibaba.doraemon.impl.statistics.unify.StepNames;
import com.alibaba.doraemon.impl.statistics.unify.model.FullFlowUnifyStatisticsModel;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.doraemon.statistics.Statistics;
import com.alibaba.doraemon.statistics.unify.UnifyStatistics;
import com.alibaba.doraemon.utils.Preconditions;

/**
 * 全链路
 */
public class FullFlowTaskImpl implements FullFlowTask {
    private static final String TAG = "FullFlowTaskImpl";

    /**
     * The timeout runnable passes this code, and error treats it as a timeout, not as a failure to
     * report.
     */
    private static final String ERROR_CODE_TIMEOUT = "90000";

    @NonNull
    private final String mUnique;
    private final String mBizType;
    private final int mFirstNetType;
    private FullFlowUnifyStatisticsModel mFullFlowUnifyStatisticsModel = new FullFlowUnifyStatisticsModel();
    private UnifyStatistics mFullFlowUnifyStatistics;
    /**
     * Timeout in milliseconds: 5 × 60 × 1000 = 300000, that is five minutes.
     */
    private long mTimeout = 5 * 60 * 1000;
    private Runnable mTimeOutRunnable;
    private boolean mHasBeenBackground;//是否发生后台
    private boolean mHasNetChanged;//是否发生过网络切换

    private String mCurrentStepName;//当前步骤


    public FullFlowTaskImpl(@NonNull String bizType, @NonNull String unique, int firstNetType) {
        Preconditions.checkArgument(!TextUtils.isEmpty(bizType) && !TextUtils.isEmpty(unique), "bizType, subType or path is empty");
        this.mBizType = bizType;
        this.mUnique = unique;
        this.mFirstNetType = firstNetType;

        // The commit methods skip committing when this is null.
        mFullFlowUnifyStatistics = ((Statistics) Doraemon.getArtifact("STATISTICS")).getUnifyStatistics(Statistics.UNIFY_STATISTICS_TYPE_FULL_FLOW);

        mFullFlowUnifyStatisticsModel.bizType = bizType;
        String version = DoraemonSwitch.fullFlowDefaultVersion(mBizType);
        // Sets bizType and version, falling back to "1.0" when the switch gives none, and sets the
        // start time to now.
        mFullFlowUnifyStatisticsModel.startStatistics(bizType, TextUtils.isEmpty(version) ? "1.0" : version);
        mFullFlowUnifyStatisticsModel.attachUniqueKey(mUnique);

        initTimeOutTask();
    }

    @Override
    public void setStartTime(long startTime) {
        mFullFlowUnifyStatisticsModel.attachStartTime(startTime);
    }

    @Override
    public FullFlowUnifyStatisticsModel getFullFlowUnifyStatisticsModel() {
        return mFullFlowUnifyStatisticsModel;
    }

    @Override
    public void reset() {
        mFullFlowUnifyStatisticsModel.clear();
        FullFlowStatisticsManager.getInstance().reset(mBizType, mUnique);
    }

    @Override
    public void startStep(String stepName) {
        // Starting the current step again only refreshes its start time and returns early. The
        // timeout is not restarted, and network and background are not sampled.
        if (!TextUtils.isEmpty(mCurrentStepName)) {
            if (mCurrentStepName.equals(stepName)) {
                mFullFlowUnifyStatisticsModel.updateSubFlowCurTime(mCurrentStepName);
                return;
            } else {
                // Switching steps closes the previous one as succeeded before the new one opens.
                mFullFlowUnifyStatisticsModel.endSubFlow(mCurrentStepName, "Y");
            }
        }
        mFullFlowUnifyStatisticsModel.startSubFlow(stepName);
        mCurrentStepName = stepName;

        checkNetwork();
        checkBackground();
        updateTimeoutTask();
    }

    @Override
    public void end() {
        commitSuccess();
        reset();
    }

    /**
     * Reset runs on both branches, so the task ends after any error, including a timeout.
     */
    @Override
    public void error(String errorCode, String statusCode) {
        if (ERROR_CODE_TIMEOUT.equals(errorCode)) {
            if (Doraemon.MODE_DEBUG == Doraemon.getRunningMode() && Log.isLoggable(TAG, Log.WARN)) {
                Log.w(TAG, DDStringBuilderProxy.getDDStringBuilder().append("unique = ").append(mUnique).append(", ").append("timeOut").toString());
            }
        } else {
            commitFailed(errorCode, statusCode);
        }
        reset();
    }

    @Override
    public void error(StepNames.CustomError customError) {
        if (customError != null) {
            error(customError.getErrorCode(), null);
        }
    }

    @Override
    public void setTimeout(long timeout) {
        // The new value takes effect by reposting the timeout from now, not from the task start.
        this.mTimeout = timeout;
        updateTimeoutTask();
    }

    private void commitFailed(String errorCode, String statusCode) {
        // Cancels the pending timeout first so it cannot fire a second report after this commit.
        doHandleLastState();
        if (mFullFlowUnifyStatistics != null) {
            // The failure names mCurrentStepName as the failing step and closes that step as "N".
            mFullFlowUnifyStatistics.commit(mFullFlowUnifyStatisticsModel.generalFailedModel(mCurrentStepName, errorCode, statusCode));
        }
    }

    private void commitSuccess() {
        if (!TextUtils.isEmpty(mCurrentStepName)) {
            mFullFlowUnifyStatisticsModel.endSubFlow(mCurrentStepName, "Y");
        }
        doHandleLastState();
        if (mFullFlowUnifyStatistics != null) {
            mFullFlowUnifyStatistics.commit(mFullFlowUnifyStatisticsModel.generalSuccessModel());
        }
    }

    private int getNetworkType() {
        return FullFlowStatisticsManager.getInstance().getNetworkType();
    }

    private void doHandleLastState() {
        if (mTimeOutRunnable != null) {
            FullFlowStatisticsManager.getInstance().removeCallback(mTimeOutRunnable);
            mTimeOutRunnable = null;
        }
        checkNetwork();
        checkBackground();
    }

    /**
     * Once a change is seen, the flag stays set. Each check compares the type captured at
     * construction with the manager's current type.
     */
    private void checkNetwork() {
        if (!mHasNetChanged) {
            mHasNetChanged = mFirstNetType != getNetworkType();
        }
        mFullFlowUnifyStatisticsModel.networkChange = mHasNetChanged ? "1" : "0";
    }

    /**
     * Also sticky: background counts if the lifecycle monitor reports it at any step start or
     * commit. Without a monitor, the flag stays false.
     */
    private void checkBackground() {
        if (!mHasBeenBackground) {
            LifecycleMonitor lifecycleMonitor = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
            if (lifecycleMonitor != null) {
                mHasBeenBackground = lifecycleMonitor.isBackground();
            }
        }
        mFullFlowUnifyStatisticsModel.background = mHasBeenBackground ? "1" : "0";
    }

    private void initTimeOutTask() {
        mTimeOutRunnable = new Runnable() {
            @Override
            public void run() {
                // Cleared before calling error, so later cancel calls do not try to remove a
                // runnable that already ran.
                mTimeOutRunnable = null;
                error(ERROR_CODE_TIMEOUT, null);
            }
        };
        FullFlowStatisticsManager.getInstance().postRunnable(mTimeOutRunnable, mTimeout);
    }

    private void removeTimeoutTask() {
        if (mTimeOutRunnable != null) {
            FullFlowStatisticsManager.getInstance().removeCallback(mTimeOutRunnable);
            mTimeOutRunnable = null;
        }
    }

    /**
     * Cancels any pending timeout and posts a fresh one with the current mTimeout.
     */
    private void updateTimeoutTask() {
        removeTimeoutTask();
        initTimeOutTask();
    }
}
