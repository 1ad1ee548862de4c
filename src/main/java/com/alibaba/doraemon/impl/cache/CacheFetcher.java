package com.alibaba.doraemon.impl.cache;

import android.content.Context;

import com.alibaba.doraemon.ArtifactFetcher;

import java.util.Locale;

/**
 * Artifacts "CACHE", "IMAGECACHE" and "AUDIOCACHE": one cache each, at first in a cache dir
 * named after the artifact.
 */
public class CacheFetcher implements ArtifactFetcher {

    private final String mName;
    private CacheImpl mCache;

    public CacheFetcher(String name) {
        mName = name;
    }

    @Override
    public void init(Context context) {
        mCache = new CacheImpl(context, mName.toLowerCase(Locale.US));
    }

    @Override
    public Object getArtifact() {
        return mCache;
    }
}
