package com.alibaba.doraemon.lwp;

import java.util.Map;

/**
 * An LWP downloader whose downloads can be stopped through a controller of type C.
 */
public interface LWPFileDownloaderExtend<C> extends LWPFileDownloader {

    void download(String downloadUrl, long start, long end, boolean isLarge, Map<String, String> authInfo,
                  LWPFileDownloadListener listener, C controller);
}
