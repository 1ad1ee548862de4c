package com.alibaba.doraemon;

import android.content.Context;

/**
 * Makes the artifact that Doraemon hands out under one name.
 */
public interface ArtifactFetcher {

    /**
     * Called once, before the first getArtifact, with the application context.
     */
    void init(Context context);

    Object getArtifact();
}
