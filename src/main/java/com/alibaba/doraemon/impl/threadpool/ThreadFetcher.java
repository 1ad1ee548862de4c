package com.alibaba.doraemon.impl.threadpool;

import android.content.Context;

import com.alibaba.doraemon.ArtifactFetcher;

/**
 * Artifact "THREAD": a new one-shot Thread handle on every call.
 */
public class ThreadFetcher implements ArtifactFetcher {

    @Override
    public void init(Context context) {
    }

    @Override
    public Object getArtifact() {
        return new ThreadImpl();
    }
}
