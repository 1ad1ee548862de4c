package com.alibaba.doraemon.statistics.unify;

import com.alibaba.doraemon.impl.statistics.unify.model.UnifyStatisticsModel;

/**
 * One kind of unify statistics: commits a finished model to the monitor.
 */
public interface UnifyStatistics {

    void commit(UnifyStatisticsModel model);
}
