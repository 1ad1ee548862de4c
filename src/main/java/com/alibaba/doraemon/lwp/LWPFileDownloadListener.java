package com.alibaba.doraemon.lwp;

/**
 * Hears of the pieces of an LWP download as they arrive, the last one, or the failure.
 */
public interface LWPFileDownloadListener {

    void onProgress(LWPFileSegment fileSegment, int progress);

    void onFinish(LWPFileSegment fileSegment);

    void onException(String errorCode, String errorMsg);
}
