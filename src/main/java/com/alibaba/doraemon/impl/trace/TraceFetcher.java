package com.alibaba.doraemon.impl.trace;

import android.content.Context;

import com.alibaba.doraemon.ArtifactFetcher;

/**
 * Artifact "TRACE": a new trace on every call; the trace log writer starts with the first.
 */
public class TraceFetcher implements ArtifactFetcher {

    @Override
    public void init(Context context) {
        TraceImpl2.init();
    }

    @Override
    public Object getArtifact() {
        return new TraceImpl2();
    }
}
