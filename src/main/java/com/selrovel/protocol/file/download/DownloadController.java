package com.selrovel.protocol.file.download;

/**
 * Cancels one running download; every segment of it carries its controller.
 */
public interface DownloadController {

    void cancel();

    boolean isCanceled();
}
