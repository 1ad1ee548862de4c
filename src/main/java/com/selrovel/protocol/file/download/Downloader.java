/*
 * Validates a download request, wraps it in a FileDownloader whose internal listener is an
 * AbstractDownloadListener built from the item, attaches the caller's DownloadListener and starts
 * it. The URL overload builds a FileItem and goes through the two-argument download, which a
 * subclass may override. The three-argument form also hands over a Controller so the caller can
 * cancel later. Controller keeps the connection and the cancel flag under its own lock.
 */
package com.selrovel.protocol.file.download;

import android.content.Context;
import android.text.TextUtils;

import com.selrovel.protocol.android.log.TraceLogger;
import com.selrovel.protocol.connection.LWPConnection;
import com.selrovel.protocol.core.Constants;
import com.selrovel.protocol.file.AbstractDownloadListener;
import com.selrovel.protocol.file.AbstractDownloader;
import com.selrovel.protocol.file.FileDownloader;

/**
 * 文件非持久化下载器
 */
public class Downloader {

    /**
     * Application context, shared with subclasses that build their own downloaders.
     */
    protected Context mContext;

    public Downloader(Context context) {
        // Keeps the application context rather than the one passed in, so an activity handed to
        // the constructor is not held by the downloader.
        mContext = context.getApplicationContext();
    }

    public void download(String url, DownloadListener listener) {
        if (TextUtils.isEmpty(url)) {
            TraceLogger.i("[down] down url is empty");
            listener.onException(String.valueOf(Constants.ErrorCode.PARAMETER_ERROR.code()), Constants.ErrorCode.PARAMETER_ERROR.reason());
        } else {
            // Calls the overridable two-argument download, so a subclass that overrides it changes
            // this entry point too.
            FileItem item = new FileItem(url);
            download(item, listener);
        }
    }

    public void download(FileItem item,
                         DownloadListener listener) {
        // A null item or an empty URI is reported once as PARAMETER_ERROR and nothing starts; with
        // a null listener the call just returns.
        if (null == item || TextUtils.isEmpty(item.getUri())) {
            TraceLogger.i("[down] down param err");
            if (null != listener) {
                listener.onException(String.valueOf(Constants.ErrorCode.PARAMETER_ERROR.code()), Constants.ErrorCode.PARAMETER_ERROR.reason());
            }
            return;
        }
        AbstractDownloader downloader = new FileDownloader(mContext, new AbstractDownloadListener(item));
        downloader.setListener(listener);
        downloader.start(item);
    }

    public void download(FileItem item,
                         DownloadListener listener, Controller controller) {
        if (null == item || TextUtils.isEmpty(item.getUri())) {
            TraceLogger.i("[down] down param err");
            if (null != listener) {
                listener.onException(String.valueOf(Constants.ErrorCode.PARAMETER_ERROR.code()), Constants.ErrorCode.PARAMETER_ERROR.reason());
            }
            return;
        }
        AbstractDownloader downloader = new FileDownloader(mContext, new AbstractDownloadListener(item), controller);
        downloader.setListener(listener);
        downloader.start(item);
    }

    /**
     * Callbacks the caller receives; onException gets the error code as a decimal string together
     * with its reason text.
     */
    public interface DownloadListener {
        void onProgress(FileSegment segment, int total);

        void onFinish(FileSegment segment);

        void onException(String code, String msg);
    }

    public static class Controller {
        private boolean mCanceled = false;
        private LWPConnection mConnection;
        private String mTag;

        /**
         * Cancel acts only the first time; later calls find mCanceled set and do nothing. The held
         * connection is cancelled and then the reference is dropped whatever the result, so this
         * Controller never touches it again.
         */
        public final synchronized void cancel() {
            if (!mCanceled) {
                TraceLogger.i("[down] down cancel %s %s", mTag, mConnection);
                if (null != mConnection) {
                    // release the connection unless the cancel result is 2
                    if (mConnection.cancelForResult() != LWPConnection.CancelResult.WAITING) {
                        mConnection.release();
                    }
                    mConnection = null;
                }
                mCanceled = true;
            }
        }

        public final synchronized boolean isCanceled() {
            return mCanceled;
        }

        /**
         * Synchronized like cancel, so a connection set here and a cancel on another thread see
         * one consistent mConnection.
         */
        public final synchronized void setConnection(LWPConnection connection) {
            this.mConnection = connection;
        }

        /**
         * The tag is used only in the cancel log line; unlike the other methods this setter is not
         * synchronized.
         */
        public final void setTag(String tag) {
            this.mTag = tag;
        }
    }
}
