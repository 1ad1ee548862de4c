/*
 * Serves one request by first trying the cache and, on a miss, downloading the URL through the
 * downloader artifact registered as "LWPFILEDOWNLOADER". run picks a DownloaderHandler from the
 * request's huge-download flag and the async switch. downloadFile then starts the transfer, and
 * its listener routes each callback to that handler: segments go to processSegment and progress
 * delivery, the last one to finishSegment, and failures to deliveryException. When the async
 * switch is on, a static map shared by every instance holds the URLs in flight. A second request
 * for a URL already in the map returns early, and the finish, failure and cancel paths remove the
 * entry.
 */
package com.alibaba.doraemon.impl.request;

import android.util.Log;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.DoraemonSwitch;
import com.alibaba.doraemon.RequestEnv;
import com.alibaba.doraemon.lwp.LWPFileDownloadListener;
import com.alibaba.doraemon.lwp.LWPFileDownloaderExtend;
import com.alibaba.doraemon.lwp.LWPFileSegment;
import com.alibaba.doraemon.request.CacheClient;
import com.alibaba.doraemon.request.RequestCancelListener;
import com.alibaba.doraemon.request.RequestInputStream;
import com.alibaba.doraemon.request.Response;
import com.alibaba.doraemon.track.StatModel;
import com.alibaba.doraemon.track.StatModelHelper;
import com.selrovel.protocol.file.download.Downloader;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LWPDispatcher implements Runnable {

    private static final String TAG = "LWPDispatcher";

    /**
     * Key under which onFinish marks the underlying request with Boolean.TRUE once a final segment
     * arrives for a request that was not dropped as cancelled.
     */
    public static final int TAG_LWP = 538379013;

    ResponseDelivery mDelivery;
    private final VolleyRequest<RequestInputStream> mRequest;

    private final DownloaderHandler.ExceptionHandler mExceptionHandler;

    private LWPFileDownloaderExtend<Downloader.Controller> mDownloader;

    private Downloader.Controller mController;

    private final String LWP_PREFIX  = "lwp://";

    /**
     * Static, so the in-flight set spans all dispatchers; it is keyed by request URL and maps to
     * the handler of that download, and entries are only added while the async switch is on.
     */
    private static final Map<String, DownloaderHandler> mDownloadingTask = new ConcurrentHashMap<String, DownloaderHandler>();

    private StatModel mStatModel;

    public LWPDispatcher(VolleyRequest<RequestInputStream> request, ResponseDelivery delivery,
            DownloaderHandler.ExceptionHandler exceptionHandler) {
        this.mRequest = request;
        this.mDelivery = delivery;
        this.mExceptionHandler = exceptionHandler;
        // Looked up from the global artifact registry on each construction; the cast requires the
        // registered object to implement LWPFileDownloaderExtend.
        this.mDownloader = (LWPFileDownloaderExtend) Doraemon.getArtifact("LWPFILEDOWNLOADER");
        mStatModel = StatModelHelper.getStatModelFromRequest(request);
    }

    @Override
    public void run() {
        if (mStatModel != null) {
            mStatModel.dispatcherTimeStamp = System.currentTimeMillis();
        }

        final String uri = mRequest.getUrl();
        final String bid = (String) mRequest.getTag();
        if (mStatModel != null) {
            mStatModel.hitFrom = 4;
        }
        boolean hit = CacheDispatcher.deliveryDataFromCache(mRequest, mDelivery);
        if (hit) {
            RequestStatisticsPoster.notifyHitCacheSuccess(uri, bid);
            RequestEnv.notifyOnRequestCacheHit(uri);
        } else {

            // This first check skips the miss notification and all further work for a URL another
            // dispatcher is already downloading; this request then gets no delivery from this
            // dispatcher.
            if (DoraemonSwitch.isPicHugeDownloadAsync()) {
                synchronized (mDownloadingTask) {
                    if (mDownloadingTask.containsKey(uri)) {
                        return;
                    }
                }
            }

            RequestStatisticsPoster.notifyHitCacheFailed(uri, bid);
            // Read-cache-only requests stop at a miss and report error code "0" through the
            // exception handler without starting a download.
            if (mRequest.getRequest().isReadCacheOnly()) {
                final String errorCode = "0";
                mExceptionHandler.onExceptionHandle(errorCode, "no hit cache!");
                RequestEnv.notifyOnError(uri, errorCode, "no hit cache!");
            }  else {
                RequestStatisticsPoster.notifyRequestStart(uri, bid);

                final String downloadUrl = mRequest.getUrl();
                long resumeFrom = 0;
                boolean isHugeDownload = false;
                final Map<String, String> authParams = mRequest.getParams();
                final DownloaderHandler downloaderHandler;
                // Huge downloads resume: if the cache already holds 4096 bytes, resumeFrom is 4096
                // and the download starts there, while small files always start at 0 with
                // SmallFileDLHandler.
                if (mRequest.getRequest().isHugeDownload()) {
                    // resume from the length already held in cache
                    resumeFrom = getDownloadLength(mRequest);
                    isHugeDownload = true;
                    // The async switch picks HugeFileDLHandler2 over HugeFileDLHandler; both
                    // receive the same resume offset.
                    if (DoraemonSwitch.isPicHugeDownloadAsync()) {
                        downloaderHandler = new HugeFileDLHandler2(mExceptionHandler, resumeFrom);
                        if (Log.isLoggable(TAG, Log.DEBUG)) {
                        }
                    } else {
                        downloaderHandler = new HugeFileDLHandler(mExceptionHandler, resumeFrom);
                    }
                } else {
                    downloaderHandler = new SmallFileDLHandler(mExceptionHandler, 0);
                }

                if (DoraemonSwitch.isPicHugeDownloadAsync()) {
                    // Checked again under the lock together with the put, since another thread may
                    // have registered the URL after the first check; the check and the insert must
                    // stay in one synchronized block.
                    synchronized (mDownloadingTask) {
                        if (mDownloadingTask.containsKey(uri)) {
                            return;
                        }
                        mDownloadingTask.put(downloadUrl, downloaderHandler);
                    }
                }

                RequestEnv.notifyOnDownloadStart(downloadUrl);
                // Every download started here passes -1 as the end offset.
                downloadFile(downloadUrl, resumeFrom, -1, isHugeDownload,
                        authParams, downloaderHandler);
            }
        }
    }

    private void downloadFile(final String uri, final long start, final long end, final boolean isHugeDownload,
            Map<String, String> authParams, final DownloaderHandler downloaderHandler) {
        // Captured before the transfer starts; the success and failure stats report the later time
        // minus this one, e.g. 1800 - 1000 = 800 ms.
        final long startTime = System.currentTimeMillis();

        // A Controller and cancel listener exist only when the queue-optimisation switch is on;
        // otherwise mController stays null and null is handed to download.
        if (DoraemonSwitch.isRequestQueueOptEnable()) {
            mController = new Downloader.Controller();
            mRequest.getRequest().setRequestCancelListener(new RequestCancelListener() {
                @Override
                public void onRequestCancel() {
                    if (mController != null) {
                        mController.cancel();
                        if (DoraemonSwitch.isPicHugeDownloadAsync()) {
                            synchronized (mDownloadingTask) {
                                mDownloadingTask.remove(uri);
                            }
                        }
                    }
                }
            });
        }

        mDownloader.download(uri, start, end, isHugeDownload, authParams, new LWPFileDownloadListener() {
            @Override
            public void onProgress(LWPFileSegment fileSegment, int length) {
                if (fileSegment != null) {
                    // Only a segment starting at offset 0 stamps the first-segment time.
                    if (fileSegment.getStart() == 0) {
                        if (mStatModel != null) {
                            mStatModel.firstSegmentTimeStamp = System.currentTimeMillis();
                        }
                    }
                    // For huge downloads a cancelled request stops the transfer by cancelling the
                    // segment, and processSegment returning false does the same; only accepted
                    // segments report progress as (total length, segment end).
                    if (downloaderHandler.isHuge() && mRequest.isCanceled()) {
                        fileSegment.cancel();
                        if (DoraemonSwitch.isPicHugeDownloadAsync()) {
                            mDownloadingTask.remove(uri);
                        }
                    } else {
                        if (!downloaderHandler.processSegment(mRequest, fileSegment)) {
                            fileSegment.cancel();
                            if (DoraemonSwitch.isPicHugeDownloadAsync()) {
                                mDownloadingTask.remove(uri);
                            }
                        } else {
                            mRequest.deliverProgress(fileSegment.getTotalLength(), fileSegment.getEnd());
                        }
                    }
                }
            }

            @Override
            public void onFinish(LWPFileSegment fileSegment) {
                if (DoraemonSwitch.isPicHugeDownloadAsync()) {
                    // Removed before the cancel check, so a finished URL leaves the map even when
                    // its result is discarded.
                    mDownloadingTask.remove(uri);
                }
                if (downloaderHandler.isHuge() && mRequest.isCanceled()) {
                    // already canceled, don't handle response
                } else {
                    if (fileSegment != null) {
                        mRequest.getRequest().setTag(TAG_LWP, Boolean.TRUE);
                        if (mStatModel != null) {
                            mStatModel.hitFrom = 5;
                            mStatModel.endSegmentTimeStamp = System.currentTimeMillis();
                            mStatModel.size = fileSegment.getTotalLength();
                            mStatModel.protocol = 2;
                            mStatModel.hitFrom = 5;
                        }
                        // Success stats are posted only when the handler accepts the final
                        // segment; a false return posts nothing here.
                        if (downloaderHandler.finishSegment(mDelivery, mRequest, fileSegment)) {
                            final long endTime = System.currentTimeMillis();
                            RequestStatisticsPoster.notifyResultSuccess(fileSegment.getTotalLength(),
                                    endTime - startTime, mRequest.getUrl(), LWP_PREFIX + mRequest.getTag());
                        }

                    }
                }
            }

            @Override
            public void onException(String error, String errorMsg) {
                if (mStatModel != null) {
                    mStatModel.errorCode = error;
                    mStatModel.errorMsg = errorMsg;
                }

                // The handler delivers the error to the request first, then Long.parseLong turns
                // the error string into the numeric code the failure statistics take.
                downloaderHandler.deliveryException(mRequest, error, errorMsg);
                final long endTime = System.currentTimeMillis();
                RequestStatisticsPoster.notifyResultFailed(Long.parseLong(error), endTime - startTime, mRequest.getUrl(),
                        LWP_PREFIX + mRequest.getTag(), errorMsg);
                if (DoraemonSwitch.isPicHugeDownloadAsync()) {
                    mDownloadingTask.remove(uri);
                }
            }
        }, mController);
    }

    /**
     * Returns how many bytes of this request are already cached, using the request's cache client
     * or else the default one; the result is 0 when neither exists or nothing is cached. The body
     * is closed in finally, and a close failure is ignored so it cannot replace the length.
     */
    private long getDownloadLength(VolleyRequest request) {
        long length = 0;
        CacheClient cc = request.getCacheClient();
        if (cc == null) { // use default cache client
            cc = CacheClientManager.getInstance().getDefaultCacheClient();
        }
        if (cc != null) {
            Response response = cc.onReadData(request.getRequest());
            if (response != null) {
                RequestInputStream body = response.getResponseBody();
                try {
                    length = body.length();
                } finally {
                    try {
                        body.close();
                    } catch (Exception e) {
                        // ignore close failure
                    }
                }
            }
        }
        return length;
    }
}
