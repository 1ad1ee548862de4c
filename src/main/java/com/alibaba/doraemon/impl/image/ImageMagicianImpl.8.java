package com.alibaba.doraemon.impl.image;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import com.alibaba.doraemon.DoraemonLog;
import com.alibaba.doraemon.Priority;
import com.alibaba.doraemon.image.ImageDecoder;
import com.alibaba.doraemon.image.ImageDrawableRequest;
import com.alibaba.doraemon.image.ImageEventListener;
import com.alibaba.doraemon.image.ImageInputStream;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.doraemon.image.memory.PoolFactory;
import com.alibaba.doraemon.image.memory.PooledByteBuffer;
import com.alibaba.doraemon.image.memory.PooledByteBufferInputStream;
import com.alibaba.doraemon.impl.RequestUtils;
import com.alibaba.doraemon.impl.image.track.AbsTimeOutTrace;
import com.alibaba.doraemon.impl.statistics.unify.FullFlowStatisticsManager;
import com.alibaba.doraemon.impl.statistics.unify.StepNames;
import com.alibaba.doraemon.lifecycle.APPStateListener;
import com.alibaba.doraemon.lifecycle.ActivityLifecycleCallbacksCompat;
import com.alibaba.doraemon.request.Request;
import com.alibaba.doraemon.request.Response;
import com.alibaba.doraemon.track.StatModel;
import com.alibaba.doraemon.utils.CommonUtils;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class ImageMagicianImpl extends ActivityLifecycleCallbacksCompat implements ImageMagician, AbsTimeOutTrace.OnTimeOutListener, APPStateListener {
    
    private ImageCache                              mImageFileCache;
    
    private ImageMemoryCache                        mMemoryCache;
    
    /**
     * A decoder is always set at construction. The null check in loadImageDrawable covers later
     * replacement.
     */
    private ImageDecoder                            mAppImageDecoder              = new DefaultImageDecoder();
    
    /**
     * Views waiting for a download, keyed by URL key. The entry is removed once the result is
     * handled.
     */
    private Map<String, List<View>>                 mDownloadingPool              = new HashMap<String, List<View>>();
    
    private Map<String, Request>                    mPreDownloadingRequests       = new HashMap<String, Request>();
    
    private ArrayList<ImageEventListener>           mEventListeners               = new ArrayList<ImageEventListener>();

    private final Map<String, DrawableDownloadingRequest>                 mDrawableDownloadingPool = new HashMap<String, DrawableDownloadingRequest>();

    @Override
    public void loadImageDrawable(final String originUrl, final int displayMode , final boolean isHugeDownload, final Map<String, String> queryMap, final Map<String, String> headerMap, final DrawableLoadCallback callback) {

        // A null callback is dropped before the main-thread check, so it never throws, even off
        // the main thread.
        if (null == callback) {
            return;
        }

        // Must run on the main thread. The cache lookups and the unsynchronized maps below rely on
        // it.
        CommonUtils.throwExceptionNotMainThread();

        //check params
        if (TextUtils.isEmpty(originUrl)) {
            callback.onException(null, "url is empty");
            return;
        }

        if (null == mAppImageDecoder) {
            callback.onException(null, "mAppImageDecoder is empty");
            return;
        }

        //find from memory cache
        if (mMemoryCache.hasBitmapBytes(originUrl)) {
            ImageMemoryCache.ImageBytes imageBytes = mMemoryCache.getBitmapBytes(originUrl);
            if (imageBytes != null && imageBytes.mByteBuffer != null && !imageBytes.mByteBuffer.isClosed()) {
                ImageInputStream imageInputStream = null;
                try {
                    // The decoder reads from a new pooled buffer filled from the cached bytes, not
                    // from the cached buffer itself. Only that new stream is closed in finally.
                    imageInputStream = new ImageInputStreamImpl(PoolFactory.getInstance().getPooledByteBufferFactory().newByteBuffer(
                            new PooledByteBufferInputStream(imageBytes.mByteBuffer)));
                    BitmapDrawable bitmapDrawable = mAppImageDecoder.decode(imageInputStream, originUrl, displayMode);
                    if (bitmapDrawable != null) {
                        callback.onSuccess(bitmapDrawable);
                        return;
                    }
                } catch (OutOfMemoryError e) {
                    notifyError(
                            -1,
                            "Decode OutOfMemoryError\t url: " + originUrl + "\t displayMode: " + displayMode,
                            originUrl, null);
                    throw e;
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (imageInputStream != null) {
                        try {
                            imageInputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        //1 construct request
        Request request;
        // One entry per URL in flight. A second call for the same URL only adds its callback and
        // display mode to the existing entry and returns, so no second request is started. Both
        // lists always grow together, so callbacks[i] pairs with displayModes[i].
        synchronized (mDrawableDownloadingPool) {
            DrawableDownloadingRequest downloadingRequest = mDrawableDownloadingPool.get(originUrl);
            if (downloadingRequest != null) {
                downloadingRequest.callbacks.add(callback);
                downloadingRequest.displayModes.add(displayMode);
                return;
            } else {
                String reqArtifactName = RequestUtils.getReqArtifactName(queryMap);
                request = RequestUtils.getRequest(reqArtifactName);
                // With no request for the artifact name, the caller gets onException and nothing
                // is put in the pool.
                if (request == null) {
                    callback.onException(null, "request is empty");
                    return;
                }
                downloadingRequest =  new DrawableDownloadingRequest();
                downloadingRequest.request = request;
                downloadingRequest.callbacks = new ArrayList<DrawableLoadCallback>();
                downloadingRequest.displayModes = new ArrayList<Integer>();
                // The entry is registered before request.start(), so any later call for this URL
                // joins this download instead of starting another.
                mDrawableDownloadingPool.put(originUrl, downloadingRequest);
                downloadingRequest.callbacks.add(callback);
                downloadingRequest.displayModes.add(displayMode);

                //2 fill request
                request.setCacheKey(originUrl)
                        .setCacheClient(mImageFileCache)
                        .setRequestUrl(originUrl)
                        .setPriority(Priority.LOW)
                        .setResponseReceiver(mDrawableDownloadingResponseReceiver);

                if (queryMap != null) {
                    request.setRequestParams(queryMap);
                }

                if (headerMap != null) {
                    request.setRequestHeaders(headerMap);
                }

                if (isHugeDownload) {
                    request.markHugeDownload();
                }

                //3 start to download
                request.start();
            }
        }
    }
    /**
     * Passed as message.obj to ImageDownloadListener. mBitmapDrawables is keyed by display mode.
     */
    class DownloadResult {

        public String                  mUrlKey;
        public String                  mImageUrl;
        public SparseArray<BitmapDrawable> mBitmapDrawables;
        public PooledByteBuffer        mByteBuffer;
        public int                     mErrorCode;
        public String                  mErrorDescription;
        public boolean noAlarm;

        public StatModel mStatisticModel;
    }

    /**
     * Groups every caller waiting on one drawable download: the shared request plus parallel lists
     * of callbacks and display modes.
     */
    static class DrawableDownloadingRequest {
        public Request request;
        List<DrawableLoadCallback> callbacks;
        List<Integer> displayModes;

        private DrawableDownloadingRequest() {
        }
    }

    private boolean isFromLevel2Memory(Response response) {
        if (response != null) {
            String deliverFrom = response.getResponseHeader("delivery_from");
            // True only when the header is exactly "level2_memory".
            if (!TextUtils.isEmpty(deliverFrom) && "level2_memory".equals(deliverFrom)) {
                return true;
            }
        }
        return false;
    }

    class ImageDownloadListener implements Handler.Callback {

        @SuppressLint("NewApi")
        @Override
        public boolean handleMessage(Message message) {
            // message.obj must be a DownloadResult; any other object fails this cast.
            DownloadResult downloadResult = (DownloadResult) message.obj;

            if (downloadResult.mBitmapDrawables != null) {
                for (int i=0, size=downloadResult.mBitmapDrawables.size(); i<size; i++) {
                    BitmapDrawable bitmapDrawable = downloadResult.mBitmapDrawables.valueAt(i);
                    int displayMode = downloadResult.mBitmapDrawables.keyAt(i);
                    // The memory cache is keyed by URL key and display mode. An existing entry is
                    // kept, not replaced.
                    if (!mMemoryCache.hasBitmap(downloadResult.mUrlKey, displayMode)) {
                        mMemoryCache.remandBitmap(downloadResult.mUrlKey, displayMode ,bitmapDrawable);
                    }
                }
            }

            //fill bytes to cache
            if (message.what == 6553) {
                // The pixel count comes from the first drawable only. It stays 0 when there is no
                // drawable or its bitmap is recycled. For example, a 200x300 bitmap gives 60000.
                int effPixCount = 0;
                Bitmap bitmap = null;
                if (downloadResult.mBitmapDrawables != null) {
                    if (downloadResult.mBitmapDrawables.size() == 0) {
                        bitmap = null;
                    } else {
                        BitmapDrawable bitmapDrawable = downloadResult.mBitmapDrawables.valueAt(0);
                        bitmap = bitmapDrawable.getBitmap();
                    }
                }
                if (bitmap != null && !bitmap.isRecycled()) {
                    effPixCount = bitmap.getWidth() * bitmap.getHeight();
                }

                // Raw bytes are cached only on a 6553 message that carries a buffer.
                if (downloadResult.mByteBuffer != null) {
                    mMemoryCache.fillBytes2Cache(downloadResult.mUrlKey, downloadResult.mByteBuffer, effPixCount);
                }
            }
            // Both pending maps drop this key before dispatch, so a load issued from a callback
            // below starts a new download.
            mPreDownloadingRequests.remove(downloadResult.mUrlKey);
            List<View> views = mDownloadingPool.remove(downloadResult.mUrlKey);
            if (views != null) {
                if (message.what == 6553) {
                    // Here a 6553 message can still carry -3. It is reported as an error with a
                    // DECODE_FAILED statistic, and each view is reset rather than bound.
                    if (downloadResult.mErrorCode == -3) {
                        notifyError(-3, downloadResult.mErrorDescription, downloadResult.mImageUrl, views);

                        FullFlowStatisticsManager.getInstance().errorForMultiBizTypes(downloadResult.mImageUrl
                                , StepNames.CustomError.DECODE_FAILED
                                , "LoadOrigin", "LoadThumb");

                        for (View view : views) {
                            if (mEventListeners.size() > 0) {
                                // Listeners are iterated over a copy, so a listener that adds or
                                // removes listeners does not break the loop.
                                List<ImageEventListener> listenerList = new ArrayList<ImageEventListener>(mEventListeners.size());
                                listenerList.addAll(mEventListeners);
                                for (ImageEventListener bl : listenerList) {
                                    if (bl != null) {
                                        // The reported size is 0 when the buffer is null or
                                        // already closed.
                                        bl.onImageProcessListener(3, view, downloadResult.mImageUrl, (downloadResult.mByteBuffer == null || downloadResult.mByteBuffer.isClosed())? 0 : downloadResult.mByteBuffer.size());
                                    }
                                }
                            }
                            resetViewByUrlKeyForFail(view, downloadResult);
                        }
                    } else {
                        for (View view : views) {
                            bindViewByUrlKeyForSuccess(view, downloadResult);
                            if (mEventListeners.size() > 0) {
                                List<ImageEventListener> listenerList = new ArrayList<ImageEventListener>(mEventListeners.size());
                                listenerList.addAll(mEventListeners);
                                for (ImageEventListener bl : listenerList) {
                                    if (bl != null) {
                                        bl.onImageProcessListener(3, view, downloadResult.mImageUrl, (downloadResult.mByteBuffer == null || downloadResult.mByteBuffer.isClosed())? 0 : downloadResult.mByteBuffer.size());
                                    }
                                }
                            }
                        }
                    }
                } else {
                    for (View view : views) {
                        resetViewByUrlKeyForFail(view, downloadResult);
                    }
                    // noAlarm suppresses only the error report and statistics. The views are still
                    // reset above.
                    if (!downloadResult.noAlarm) {
                        if (downloadResult.mErrorCode == -4) {
                            notifyError(-4, downloadResult.mErrorDescription, downloadResult.mImageUrl, views);
                        } else if (downloadResult.mErrorCode == -8) {
                            // 下载认证图失败
                            DoraemonLog.outLogError("ImageMagicianImpl", "img download auth entity fail url:" + downloadResult.mImageUrl);
                            notifyError(-8, downloadResult.mErrorDescription, downloadResult.mImageUrl, views);
                        } else if (downloadResult.mErrorCode == -5) {
                            notifyError(-5, downloadResult.mErrorDescription, downloadResult.mImageUrl, views);
                        } else if (downloadResult.mErrorCode == -6) {
                            notifyError(-6, downloadResult.mErrorDescription, downloadResult.mImageUrl, views);
                        } else if (downloadResult.mErrorCode == -7) {
                            notifyError(-7, downloadResult.mErrorDescription, downloadResult.mImageUrl, views);
                        } else {
                            // Any code other than -4, -5, -6, -7 or -8 is reported as -2.
                            notifyError(-2, downloadResult.mErrorDescription, downloadResult.mImageUrl, views);
                        }

                        FullFlowStatisticsManager.getInstance().endForMultiBizTypes(downloadResult.mImageUrl
                                , "LoadThumb", "LoadOrigin");
                    }
                }
            } else {
                // No view was waiting for this key. Animated drawables are stopped because nothing
                // displays them.
                BitmapDrawable bitmapDrawable;
                if (downloadResult.mBitmapDrawables != null) {
                    for (int i=0, size=downloadResult.mBitmapDrawables.size(); i<size; i++) {
                        bitmapDrawable = downloadResult.mBitmapDrawables.valueAt(i);
                        if (bitmapDrawable != null && bitmapDrawable instanceof Animatable) {
                            ((Animatable)bitmapDrawable).stop();
                        }
                    }
                }
                if (message.what == 6553) {
                    if (mEventListeners.size() > 0) {
                        List<ImageEventListener> listenerList = new ArrayList<ImageEventListener>(mEventListeners.size());
                        listenerList.addAll(mEventListeners);
                        for (ImageEventListener bl : listenerList) {
                            if (bl != null) {
                                // With no waiting view, listeners get a null view.
                                bl.onImageProcessListener(3, null, downloadResult.mImageUrl, (downloadResult.mByteBuffer == null || downloadResult.mByteBuffer.isClosed())? 0 : downloadResult.mByteBuffer.size());
                            }
                        }
                    }
                } else {
                    if (!downloadResult.noAlarm) {
                        if (downloadResult.mErrorCode == -4) {
                            // views is null in this branch, so notifyError receives no views.
                            notifyError(-4, downloadResult.mErrorDescription, downloadResult.mImageUrl, views);
                        } else if (downloadResult.mErrorCode == -8) {
                            // 下载认证图失败
                            notifyError(-8, downloadResult.mErrorDescription, downloadResult.mImageUrl, views);
                        } else if (downloadResult.mErrorCode == -5) {
                            notifyError(-5, downloadResult.mErrorDescription, downloadResult.mImageUrl, views);
                        } else if (downloadResult.mErrorCode == -6) {
                            notifyError(-6, downloadResult.mErrorDescription, downloadResult.mImageUrl, views);
                        } else if (downloadResult.mErrorCode == -7) {
                            notifyError(-7, downloadResult.mErrorDescription, downloadResult.mImageUrl, views);
                        } else {
                            notifyError(-2, downloadResult.mErrorDescription, downloadResult.mImageUrl, views);
                        }
                        FullFlowStatisticsManager.getInstance().errorForMultiBizTypes(downloadResult.mImageUrl, String.valueOf(downloadResult.mErrorCode)
                                , downloadResult.mErrorDescription, "LoadThumb", "LoadOrigin");
                    }
                }
            }
            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    }

    class ImageRequestTask {
        public Request           mTaskRequest;
        public ImageDrawableRequest mDrawableRequest;
        public StatModel         mStatModel;

    }
}
