/*
 * Builds one EventButlerImpl along with the fetcher; init does nothing, so getArtifact returns
 * that same butler whether or not init ran.
 */
package com.alibaba.doraemon.impl.eventbus;

import android.content.Context;

import com.alibaba.doraemon.ArtifactFetcher;

/**
 * Artifact "EVENTBUTLER": one event butler.
 */
public class EventButlerFetcher implements ArtifactFetcher {

    private final EventButlerImpl mButler = new EventButlerImpl();

    @Override
    public void init(Context context) {
    }

    @Override
    public Object getArtifact() {
        return mButler;
    }
}
