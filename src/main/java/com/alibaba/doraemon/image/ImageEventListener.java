package com.alibaba.doraemon.image;

import android.view.View;

/**
 * Hears of image loads: download progress, errors, the processing steps, and the memory cache
 * running over its limit.
 */
public interface ImageEventListener {

    void onDownloadProgressListener(View view, int progress, String url);

    void onError(int code, String message, String url, View view);

    /**
     * The pages (activities) that hold the most image memory are given in activities.
     */
    void onMemoryOverflow(long usedSize, long limitSize, String[] activities);

    void onImageProcessListener(int event, View view, String url, long time);
}
