/*
 * Creates one ImageMagicianImpl from the context in init; getArtifact returns null until init has
 * run, and a second init replaces the magician.
 */
package com.alibaba.doraemon.impl.image;

import android.content.Context;

import com.alibaba.doraemon.ArtifactFetcher;

/**
 * Artifact "IMAGE": one image magician for the application.
 */
public class ImageFetcher implements ArtifactFetcher {

    private ImageMagicianImpl mMagician;

    @Override
    public void init(Context context) {
        mMagician = new ImageMagicianImpl(context);
    }

    @Override
    public Object getArtifact() {
        return mMagician;
    }
}
