package com.alibaba.doraemon.lwp;

import java.util.Map;

/**
 * Artifact "LWPFILEDOWNLOADER": downloads files over the LWP connection.
 */
public interface LWPFileDownloader {

    void download(String downloadUrl, LWPFileDownloadListener listener);

    /**
     * Downloads bytes start to end (isLarge: a large file, in pieces), authorised by authInfo.
     */
    void download(String downloadUrl, long start, long end, boolean isLarge, Map<String, String> authInfo,
                  LWPFileDownloadListener listener);

    /**
     * The LWP session id, for the HTTP fallback's cookie.
     */
    String getSessionId();

    /**
     * Hands a piece back once it is used.
     */
    void release(LWPFileSegment segment);
}
