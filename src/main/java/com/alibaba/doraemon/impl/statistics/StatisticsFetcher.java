/*
 * Provides the "STATISTICS" artifact: init builds one StatisticsImpl from the context, and
 * getArtifact hands back that same instance on every call.
 */
package com.alibaba.doraemon.impl.statistics;

import android.content.Context;

import com.alibaba.doraemon.ArtifactFetcher;

/**
 * Artifact "STATISTICS": one statistics instance for the application.
 */
public class StatisticsFetcher implements ArtifactFetcher {

    private StatisticsImpl mStatistics;

    @Override
    public void init(Context context) {
        mStatistics = new StatisticsImpl(context);
    }

    @Override
    public Object getArtifact() {
        // null until init has run; a second init replaces the instance.
        return mStatistics;
    }
}
