/*
 * Lets a running download be canceled by canceling and releasing its connection. The canceled
 * state combines its own flag with an optional outer Downloader.Controller.
 */
package com.selrovel.protocol.file;

import com.selrovel.protocol.android.log.TraceLogger;
import com.selrovel.protocol.connection.LWPConnection;
import com.selrovel.protocol.file.download.DownloadController;
import com.selrovel.protocol.file.download.Downloader;

public class DownloadConnectionController implements DownloadController {

    private boolean canceled = false;

    private LWPConnection connection;

    private Downloader.Controller controller;

    private String url;

    private String tag;

    public DownloadConnectionController(LWPConnection connection,
                                        Downloader.Controller controller) {
        this.connection = connection;
        this.controller = controller;
    }

    @Override
    public synchronized void cancel() {
        if (!isCanceled()) {
            TraceLogger.i("[down] down cancel %s %s %s", tag, connection, url);
            if (connection != null) {
                connection.cancel();
                connection.release();
            }
            canceled = true;
        }
    }

    @Override
    public synchronized boolean isCanceled() {
        return canceled || (controller != null && controller.isCanceled());
    }

    void setUrl(String url) {
        this.url = url;
    }

    void setTag(String tag) {
        this.tag = tag;
    }
}
