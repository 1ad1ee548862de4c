/*
 * Creates the downloader with the context when init runs and returns that single instance from
 * getArtifact; before init it returns null, and a second init replaces the instance.
 */
package com.alibaba.doraemon.impl.lwp;

import android.content.Context;

import com.alibaba.doraemon.ArtifactFetcher;

/**
 * Artifact "LWPFILEDOWNLOADER": one downloader over the LWP connection.
 */
public class LWPFileDownloaderFetcher implements ArtifactFetcher {

    private LWPFileDownloaderImpl mDownloader;

    @Override
    public void init(Context context) {
        mDownloader = new LWPFileDownloaderImpl(context);
    }

    @Override
    public Object getArtifact() {
        return mDownloader;
    }
}
