/*
 * Builds the lifecycle monitor when init runs and returns that same instance from getArtifact
 * afterwards; before init, getArtifact returns null.
 */
package com.alibaba.doraemon.impl.lifecycle;

import android.content.Context;

import com.alibaba.doraemon.ArtifactFetcher;

/**
 * Artifact "LIFECYCLE": one monitor for the application.
 */
public class LifecycleFetcher implements ArtifactFetcher {

    private LifecycleMonitorImpl mMonitor;

    @Override
    public void init(Context context) {
        mMonitor = new LifecycleMonitorImpl(context);
    }

    @Override
    public Object getArtifact() {
        return mMonitor;
    }
}
