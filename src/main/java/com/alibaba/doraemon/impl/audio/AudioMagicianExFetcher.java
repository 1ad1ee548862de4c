/*
 * Supplies the AudioMagicianWrapper artifact. init builds it from the Context, and getArtifact
 * returns null until init has run.
 */
package com.alibaba.doraemon.impl.audio;

import android.content.Context;

import com.alibaba.doraemon.ArtifactFetcher;

public class AudioMagicianExFetcher implements ArtifactFetcher {

    private AudioMagicianWrapper mAudioMagician;

    @Override
    public Object getArtifact() {
        return mAudioMagician;
    }

    @Override
    public void init(Context context) {
        mAudioMagician = new AudioMagicianWrapper(context);
    }

}
