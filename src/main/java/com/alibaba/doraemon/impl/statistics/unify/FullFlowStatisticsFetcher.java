/*
 * Hands out a single FullFlowStatisticsManager, created lazily on the first getArtifact() call.
 */
package com.alibaba.doraemon.impl.statistics.unify;

import android.content.Context;

import com.alibaba.doraemon.ArtifactFetcher;

public class FullFlowStatisticsFetcher implements ArtifactFetcher {

    private volatile FullFlowStatisticsManager mFullManager;

    @Override
    public Object getArtifact() {
        // Double-checked locking on the class object; volatile makes the published manager fully
        // visible to other threads.
        if (mFullManager == null) {
            synchronized (FullFlowStatisticsFetcher.class) {
                if (mFullManager == null) {
                    mFullManager= new FullFlowStatisticsManager();
                }
            }
        }
        return mFullManager;
    }

    @Override
    public void init(Context context) {

    }
}
