package com.alibaba.doraemon.impl.image;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.DoraemonLog;
import com.alibaba.doraemon.DoraemonSwitch;
import com.alibaba.doraemon.RequestEnv;
import com.alibaba.doraemon.image.ImageDecoder;
import com.alibaba.doraemon.image.ImageDrawableRequest;
import com.alibaba.doraemon.image.ImageEventListener;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.doraemon.image.UrlParser;
import com.alibaba.doraemon.image.memory.PoolFactory;
import com.alibaba.doraemon.image.memory.PooledByteBuffer;
import com.alibaba.doraemon.image.utils.PngUtil;
import com.alibaba.doraemon.impl.image.track.AbsTimeOutTrace;
import com.alibaba.doraemon.impl.image.track.RealTimeOutTrace;
import com.alibaba.doraemon.impl.request.statistics.IStatisticsCallback;
import com.alibaba.doraemon.impl.statistics.unify.CrcStatistics;
import com.alibaba.doraemon.impl.statistics.unify.FullFlowStatisticsManager;
import com.alibaba.doraemon.impl.statistics.unify.model.FullFlowUnifyStatisticsModel;
import com.alibaba.doraemon.lifecycle.APPStateListener;
import com.alibaba.doraemon.lifecycle.ActivityLifecycleCallbacksCompat;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.doraemon.request.CacheClient;
import com.alibaba.doraemon.request.Request;
import com.alibaba.doraemon.request.RequestInputStream;
import com.alibaba.doraemon.request.RequestSwitcher;
import com.alibaba.doraemon.request.Response;
import com.alibaba.doraemon.request.ResponseReceiver;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@SuppressLint("NewApi")
public class ImageMagicianImpl extends ActivityLifecycleCallbacksCompat implements ImageMagician, AbsTimeOutTrace.OnTimeOutListener, APPStateListener {
    protected static final int DOWNLOAD_FAILED = 0x2010;
    protected static final int DOWNLOAD_SUCCESS = 0x1999;
    private static final String TAG = "ImageMagicianImpl";

    /**
     * Only bodies of at most 500 * 1024 = 512000 bytes are copied into a pooled buffer for the
     * memory cache.
     */
    private static final int LEVEL2_MEMORY_IMAGE_MAX_SIZE = 500*1024; //500 K

    public static final int TAG_DRAWABLE_BIND_LISTENER = 538313480;
    public static final int TAG_GIF_MAX_SIZE = 538313479;
    public static final int TAG_REQUEST_STAT = 806946857;

    private static final int TAG_DRAWABLE = 427951653;
    private static final int TAG_DRAWABLE_REQ = 427951654;
    private static final int TAG_DRAWABLE_REQ_OBJ = 427951656;
    private static final int TAG_DRAWABLE_PRIORITY = 427951655;
    private static final int TAG_BACKGROUND = 428216579;
    private static final int TAG_BACKGROUND_REQ = 428216580;
    private static final int TAG_BACKGROUND_REQ_OBJ = 428216581;
    private static final int TAG_BACKGROUND_PRIORITY = 537920279;
    private static final int TAG_BACKGROUND_CACHED = 537920277;
    private static final int TAG_BACKGROUND_CUT = 537920278;
    private static final int TAG_DRAWABLE_CACHED = 538183191;
    private static final int TAG_DRAWABLE_CUT = 538183192;
    private static final int TAG_DRAWABLE_PRIMITIVE = 538247944;
    private static final int TAG_BACKGROUND_PRIMITIVE = 538247940;
    private static final int TAG_DISPLAY_MODE = 538182405;
    private static final int TAG_DISPLAY_MODE_BKG = 538247942;
    private static final int TAG_DISPLAY_MODE_DWB = 538247943;

    protected static final int TAG_PARENT = 425071122;
    protected static final int TAG_BACKGROUND_KEY = 538052376;
    protected static final int TAG_DRAWABLE_KEY = 425070865;

    private ImageMemoryCache mMemoryCache;
    private ImageCache mImageFileCache;
    private ImageRequestReceiver mResponseReceiver;
    private AbsTimeOutTrace mTimeOutTrace;

    private List<String> mSyncDecodeListViews = new LinkedList<String>();
    private UrlParser mAppUrlParser = new UrlWithDataParser();
    private Map<String, UrlParser> mContextUrlparser = new HashMap<String, UrlParser>();
    private ImageDecoder mAppImageDecoder = new DefaultImageDecoder();
    private Map<String, List<String>> mListPool = new HashMap<String, List<String>>();
    private Map<String, List<View>> mViewPool = new HashMap<String, List<View>>();
    private Map<String, List<View>> mDownloadingPool = new HashMap<String, List<View>>();

    private Map<String, Request> mPreDownloadingRequests = new HashMap<String, Request>();

    private Activity mForegroundActivity;
    private Handler mMainHandler;
    private Resources mRes;
    private Map<String, Long> mLastUpdateTime;

    private ArrayList<ImageEventListener> mEventListeners = new ArrayList<ImageEventListener>();


    private Runnable mEnterBackgourndTask = new Runnable() {

        @Override
        public void run() {
            // On entering the background, the memory cache is asked to force a GC with an argument
            // of 0.
            mMemoryCache.forceGC(0L);
        }

    };

    private final Map<String, DrawableDownloadingRequest> mDrawableDownloadingPool = new HashMap<String, DrawableDownloadingRequest>();

    // Decodes a finished download once per waiting display mode and hands each drawable to its callback on the main thread.
    private ResponseReceiver mDrawableDownloadingResponseReceiver = new ResponseReceiver() {

        @Override
        public void onRequestFinsh(Request request, Response response) {
            final String urlKey = request.getCacheKey();
            String url = getNotifyUrl(request);
            List<DrawableLoadCallback> callbacks = null;
            List<Integer> displayModes = null;
            synchronized (mDrawableDownloadingPool) {
                // Removing the entry under the lock means only one finished download ever takes
                // these callbacks. The lists are copied so the loops below run without holding the
                // lock.
                DrawableDownloadingRequest downloadingRequest = mDrawableDownloadingPool.remove(urlKey);
                if (downloadingRequest != null) {
                    callbacks = new ArrayList<DrawableLoadCallback>(downloadingRequest.callbacks);
                    displayModes = new ArrayList<Integer>(downloadingRequest.displayModes);
                }
            }
            // If no entry was pooled for this key, callbacks and displayModes stay null. A success
            // then decodes nothing, and every error path posts a runnable that does nothing.
            if (response != null && response.isSuccess()) {
                RequestInputStream iStream = response.getResponseBody();
                if (iStream != null) {
                    if (PngUtil.is9patchSafety(iStream)) {
                        PooledByteBuffer byteBuffer = null;
                        if (iStream.length() <= LEVEL2_MEMORY_IMAGE_MAX_SIZE) {
                            try {
                                // A response already served from level-2 memory is not copied into
                                // a new pooled buffer, so byteBuffer stays null for it.
                                if (!isFromLevel2Memory(response)) {
                                    // The read limit is the whole body, so the reset in the
                                    // finally block can still rewind after newByteBuffer has read
                                    // every byte.
                                    iStream.mark(iStream.length());
                                    byteBuffer = PoolFactory.getInstance().getPooledByteBufferFactory().newByteBuffer(iStream);
                                }
                            } catch (Throwable t) {
                                if (Doraemon.MODE_RELEASE != Doraemon.getRunningMode()) {
                                    t.printStackTrace();
                                }
                                sendExceptionOnce(callbacks, null, "response body is null !");
                                return;
                            } finally {
                                // rewind the body so it can be decoded from the start
                                try {
                                    iStream.reset();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // The display modes and callbacks are parallel lists. The n-th mode's
                        // drawable goes to the n-th callback, and the runnable checks the index
                        // against the list size before using it.
                        if (displayModes != null) {
                            int index = 0;
                            int maxPixels = 0;
                            for (int displayMode : displayModes) {
                                // Copied into a final local because index keeps changing after the
                                // runnable is posted.
                                final int callbackIndex = index;
                                final List<DrawableLoadCallback> finalCallbacks = callbacks;
                                try {
                                    // Each decode reads the stream to some point, so it is rewound
                                    // before decoding for the next display mode.
                                    iStream.reset();
                                    final Drawable drawable = mAppImageDecoder.decode(new ImageInputStreamImpl(iStream, iStream.length()), url, displayMode);
                                    if (drawable != null) {
                                        // Keeps the largest intrinsic area across all modes. For
                                        // example, decodes of 100x200 and 50x50 leave maxPixels at
                                        // 20000.
                                        int pixels = drawable.getIntrinsicWidth() * drawable.getIntrinsicHeight();
                                        if (pixels > maxPixels) {
                                            maxPixels = pixels;
                                        }
                                    }
                                    mMainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (finalCallbacks != null && callbackIndex < finalCallbacks.size()) {
                                                DrawableLoadCallback callback = finalCallbacks.get(callbackIndex);
                                                if (callback != null) {
                                                    callback.onSuccess(drawable);
                                                }
                                            }
                                        }
                                    });
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                    sendExceptionOnce(callbacks, null, e.getMessage());
                                }
                                index++;
                            }
                            // This is posted after every decode runnable, so on the main looper
                            // the cache fill runs after the callbacks. The buffer is null when the
                            // body was over the size limit or came from level-2 memory.
                            final PooledByteBuffer finalByteBuffer = byteBuffer;
                            final int finalMaxPixels = maxPixels;
                            mMainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mMemoryCache.fillBytes2Cache(urlKey, finalByteBuffer, finalMaxPixels);
                                }
                            });
                        }
                    } else {
                        sendExceptionOnce(callbacks, null, "Image decoded error is9patchSafety false!");
                    }
                } else {
                    sendExceptionOnce(callbacks, null, "response body is null !");
                }
            } else {
                // Listed HTTP statuses map to negative codes, and any other status is reported as
                // "0".
                int code = 0;
                if (response.getStatusCode() == 401) {
                    code = -4;
                } else if (response.getStatusCode() == 410) {
                    code = -5;
                } else if (response.getStatusCode() == 421) {
                    code = -6;
                } else if (response.getStatusCode() == 422) {
                    code = -7;
                } else if (response.getStatusCode() == 403) {
                    code = -8;
                }
                sendExceptionOnce(callbacks, String.valueOf(code), response.getErrorDescription());
            }
        }

        // All callbacks are notified inside one runnable on the main thread. A null list makes it
        // a no-op.
        private void sendExceptionOnce(final List<DrawableLoadCallback> callbacks, final String code, final String reason) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (callbacks != null) {
                        for (DrawableLoadCallback callback : callbacks) {
                            callback.onException(code, reason);
                        }
                    }
                }
            });
        }

        @Override
        public void onRequestStarted(Request request) {
        }

        @Override
        public void onProgressChange(Request request, long totalSize, long downloadSize) {
        }

    };

    /**
     * Every timed-out tag whose second value is a View is reported to each listener as error -1.
     * Tags holding any other object are skipped.
     */
    @Override
    public void onTimeOut(@NonNull List<Pair<String, Object>> tags) {
        final boolean openLog = Log.isLoggable(TAG, Log.DEBUG);
        try {
            for (Pair<String, Object> tag : tags) {
                if (openLog) {
                    new StringBuilder()
                            .append(tag.first)
                            .append(", view = ")
                            .append(tag.second);
                }
                if (tag.second instanceof View) {
                    View view = (View) tag.second;
                    for (ImageEventListener listener : mEventListeners) {
                        if (listener != null) {
                            listener.onError(-1, "Picture Showing Timeout", tag.first, view);
                        }
                    }
                }
            }
        } catch (Throwable throwable) {
            // In debug mode a listener failure is rethrown wrapped. In all other modes it is
            // swallowed.
            if (Doraemon.MODE_DEBUG == Doraemon.getRunningMode()) {
                throw new RuntimeException(throwable);
            }
        }
    }

    /**
     * Tracks one in-flight download per cache key. callbacks and displayModes are kept
     * index-aligned.
     */
    static class DrawableDownloadingRequest {
        public Request request;
        List<DrawableLoadCallback> callbacks;
        List<Integer> displayModes;

        private DrawableDownloadingRequest() {
        }

    }

    /**
     * The handler runs on the main looper, so ImageDownloadListener and every posted callback run
     * on the UI thread.
     */
    protected ImageMagicianImpl(Context context) {
        mMemoryCache = new ImageMemoryCache(context);
        mMemoryCache.setStateListener(new MemoryStateReporter());
        mMainHandler = new Handler(Looper.getMainLooper(), new ImageDownloadListener());
        mImageFileCache = new ImageCache();
        mResponseReceiver = new ImageRequestReceiver();
        mRes = context.getResources();
        LifecycleMonitor lifecycleMonitor = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
        if (lifecycleMonitor != null) {
            lifecycleMonitor.registerActivityLifecycleCallbacks(this);
            lifecycleMonitor.registerAppStateListener(this);
        } else {
            DDStringBuilder strb = DDStringBuilderProxy.getDDStringBuilder();
            strb.append(TAG).append(" Warnning: lifecycleMonitor is null !!!");
            String msg = strb.toString();

            DoraemonLog.outLogError(TAG, msg);
            if (Doraemon.MODE_RELEASE != Doraemon.getRunningMode()) {
                throw new RuntimeException(msg);
            }
        }

        initSwitchers();
        // A concurrent map, since it may be read and written off the main thread.
        mLastUpdateTime = new ConcurrentHashMap<String, Long>();
        injectCallback();
    }

    /**
     * Request lifecycle events are recorded as steps under both the LoadThumb and LoadOrigin biz
     * types. Segmented downloads are tracked separately under AllFilDownload.
     */
    private void injectCallback() {
        RequestEnv.inject(new IStatisticsCallback() {
            @Override
            public void onRequestWait(String url) {
                FullFlowStatisticsManager.getInstance().startStepForMultiBizTypes(url, "3", "LoadThumb", "LoadOrigin");
            }

            @Override
            public void onRequestDuplicate(String url) {
                FullFlowStatisticsManager.getInstance().startStepForMultiBizTypes(url, "10", "LoadThumb", "LoadOrigin");
            }

            @Override
            public void onRequestTriggered(String url) {
                FullFlowStatisticsManager.getInstance().startStepForMultiBizTypes(url, "11", "LoadThumb", "LoadOrigin");
            }

            @Override
            public void onRequestTriggeredRun(String url) {
                FullFlowStatisticsManager.getInstance().startStepForMultiBizTypes(url, "18", "LoadThumb", "LoadOrigin");
            }

            @Override
            public void onRequestLaunch(String url) {
                FullFlowStatisticsManager.getInstance().startStepForMultiBizTypes(url, "12", "LoadThumb", "LoadOrigin");
            }

            @Override
            public void onLwpDispatch(String url) {
                FullFlowStatisticsManager.getInstance().startStepForMultiBizTypes(url, "13", "LoadThumb", "LoadOrigin");
            }

            @Override
            public void onRequestCacheHit(String url) {
                FullFlowStatisticsManager.getInstance().startStepForMultiBizTypes(url, "14", "LoadThumb", "LoadOrigin");
            }

            @Override
            public void onError(String url, String code, String reason) {
                FullFlowStatisticsManager.getInstance().errorForMultiBizTypes(url, code, reason, "LoadThumb", "LoadOrigin");
            }

            @Override
            public void onDownloadStart(String url) {
                FullFlowStatisticsManager.getInstance().startStepForMultiBizTypes(url, "15", "LoadThumb", "LoadOrigin");
            }

            @Override
            public void onDownloadSuccess(String url, long totalSize) {
                FullFlowStatisticsManager.getInstance().getStatistics("LoadThumb", url).getFullFlowUnifyStatisticsModel().totalSize = totalSize;
                FullFlowStatisticsManager.getInstance().getStatistics("LoadOrigin", url).getFullFlowUnifyStatisticsModel().totalSize = totalSize;
                FullFlowStatisticsManager.getInstance().startStepForMultiBizTypes(url, "16", "LoadThumb", "LoadOrigin");
            }

            @Override
            public void onCrc64Check(long totalSize, boolean crcResult) {
                CrcStatistics.commit(totalSize, crcResult);
            }

            @Override
            public void onDownloadFirstSegment(String logUrl, String subType) {
                // The first segment creates the AllFilDownload statistics that the later segment
                // callbacks look up with getStatistics.
                FullFlowUnifyStatisticsModel statisticsModel = FullFlowStatisticsManager.getInstance().start("AllFilDownload", logUrl).getFullFlowUnifyStatisticsModel();
                if (statisticsModel != null) {
                    statisticsModel.subType = subType;
                    statisticsModel.version = "1.0";
                }
                FullFlowStatisticsManager.getInstance().startStepForMultiBizTypes(logUrl, "1", "AllFilDownload");
            }

            @Override
            public void onDownloadSegmentError(String logUrl, String subType, int errorCode) {
                FullFlowUnifyStatisticsModel statisticsModel = FullFlowStatisticsManager.getInstance().getStatistics("AllFilDownload", logUrl).getFullFlowUnifyStatisticsModel();
                if (statisticsModel != null) {
                    statisticsModel.subType = subType;
                }
                FullFlowStatisticsManager.getInstance().errorForMultiBizTypes(logUrl, "" + errorCode, "", "AllFilDownload");
            }

            @Override
            public void onDownloadLastSegment(String logUrl, String subType) {
                FullFlowUnifyStatisticsModel statisticsModel = FullFlowStatisticsManager.getInstance().getStatistics("AllFilDownload", logUrl).getFullFlowUnifyStatisticsModel();
                if (statisticsModel != null) {
                    statisticsModel.subType = subType;
                }
                FullFlowStatisticsManager.getInstance().endForMultiBizTypes(logUrl, "AllFilDownload");
            }
        });

        // Image requests are recognised by their cache client being an ImageCache.
        RequestEnv.inject(new RequestSwitcher() {
            @Override
            public boolean isImageCacheClient(CacheClient client) {
                return client instanceof ImageCache;
            }

            @Override
            public boolean isIgnoreHttpErrorRetryWhenCancelFeatureOpen() {
                return DoraemonSwitch.ignoreHttpErrorRetryWhenCancel();
            }
        });
    }

    /**
     * Until a switch provider exists, the timeout trace is left unset. getTimeOutTrace retries the
     * setup later.
     */
    private void initSwitchers() {
        if (!DoraemonSwitch.isProviderEmpty()) {
            initTimeOutTraceIfNeeded();
        }
    }

    private void initTimeOutTraceIfNeeded() {
        if (mTimeOutTrace == null) {
            // While the switch is off this stays null, so every call re-reads the switch. Once
            // created, the trace is kept even if the switch later turns off.
            mTimeOutTrace = !DoraemonSwitch.isPicTimeOutTraceEnabled() ? null : new RealTimeOutTrace(this);
        }
    }

    private AbsTimeOutTrace getTimeOutTrace() {
        initTimeOutTraceIfNeeded();
        return mTimeOutTrace;
    }

    @Override
    public void setImageDrawable(ImageView view, String url, AbsListView parent) {
        // Defaults are display mode 0, clearing the old drawable, network loading allowed, no
        // huge-picture handling and no cutting.
        ImageDrawableRequest drawableRequest = new ImageDrawableRequest(url, 0, parent);
        drawableRequest.setClearDrawable(true);
        drawableRequest.setJustFromLocal(false);
        drawableRequest.setHugePic(false);
        drawableRequest.setCanCutImage(false);
        setImageDrawable(view, drawableRequest);
    }

    @Override
    public void setImageDrawable(ImageView view, String url, AbsListView parent, Map<String, String> queryParams, Map<String, String> headerParams) {
        ImageDrawableRequest drawableRequest = new ImageDrawableRequest(url, 0, parent);
        drawableRequest.setClearDrawable(true);
        drawableRequest.setJustFromLocal(false);
        drawableRequest.setHugePic(false);
        drawableRequest.setCanCutImage(false);
        drawableRequest.setRequestParams(queryParams);
        drawableRequest.setRequestHeaders(headerParams);
        setImageDrawable(view, drawableRequest);
    }

    @Override
    public void setImageDrawable(ImageView view, String url, AbsListView parent, int displayMode, boolean clearDrawable, boolean isHugePic,
                                 Map<String, String> queryParams) {
        // Same as the shorter overloads, but the caller picks the display mode, clearing and
        // huge-picture handling. Cutting stays off and no headers are set.
        ImageDrawableRequest drawableRequest = new ImageDrawableRequest(url, displayMode, parent);
        drawableRequest.setClearDrawable(clearDrawable);
        drawableRequest.setJustFromLocal(false);
        drawableRequest.setHugePic(isHugePic);
        drawableRequest.setCanCutImage(false);
        drawableRequest.setRequestParams(queryParams);
        setImageDrawable(view, drawableRequest);
    }

    @Override
    public void setImageDrawable(ImageView view, String url, AbsListView parent, int displayMode, boolean clearDrawable, boolean isHugePic,
                                 Map<String, String> queryParams, Map<String, String> headerParams) {
        ImageDrawableRequest drawableRequest = new ImageDrawableRequest(url, displayMode, parent);
        drawableRequest.setClearDrawable(clearDrawable);
        drawableRequest.setJustFromLocal(false);
        drawableRequest.setHugePic(isHugePic);
        drawableRequest.setCanCutImage(false);
        drawableRequest.setRequestParams(queryParams);
        drawableRequest.setRequestHeaders(headerParams);
        setImageDrawable(view, drawableRequest);
    }

    @Override
    public void setImageDrawable(ImageView view, String url, AbsListView parent, int displayMode, boolean clearDrawable, boolean isHugePic, boolean canCutSuperImage,
                                 Map<String, String> queryParams, Map<String, String> headerParams) {
        // The only overload that lets the caller enable cutting of oversized images.
        ImageDrawableRequest drawableRequest = new ImageDrawableRequest(url, displayMode, parent);
        drawableRequest.setClearDrawable(clearDrawable);
        drawableRequest.setJustFromLocal(false);
        drawableRequest.setHugePic(isHugePic);
        drawableRequest.setCanCutImage(canCutSuperImage);
        drawableRequest.setRequestParams(queryParams);
        drawableRequest.setRequestHeaders(headerParams);
        setImageDrawable(view, drawableRequest);
    }

}
