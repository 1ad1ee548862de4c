package com.alibaba.doraemon.impl.image;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.util.SparseArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.DoraemonLog;
import com.alibaba.doraemon.DoraemonSwitch;
import com.alibaba.doraemon.Priority;
import com.alibaba.doraemon.RequestEnv;
import com.alibaba.doraemon.cache.Cache;
import com.alibaba.doraemon.cache.CacheEntity;
import com.alibaba.doraemon.image.DrawableBindListener;
import com.alibaba.doraemon.image.ImageDecoder;
import com.alibaba.doraemon.image.ImageDrawableRequest;
import com.alibaba.doraemon.image.ImageEventListener;
import com.alibaba.doraemon.image.ImageInputStream;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.doraemon.image.ImageMemoryStatus;
import com.alibaba.doraemon.image.UrlParser;
import com.alibaba.doraemon.image.memory.PoolFactory;
import com.alibaba.doraemon.image.memory.PooledByteBuffer;
import com.alibaba.doraemon.image.memory.PooledByteBufferInputStream;
import com.alibaba.doraemon.image.utils.BitmapUtil;
import com.alibaba.doraemon.image.utils.ImageFormat;
import com.alibaba.doraemon.image.utils.ImageFormatChecker;
import com.alibaba.doraemon.image.utils.PngUtil;
import com.alibaba.doraemon.impl.RequestUtils;
import com.alibaba.doraemon.impl.image.track.AbsTimeOutTrace;
import com.alibaba.doraemon.impl.image.track.DoraemonTrack;
import com.alibaba.doraemon.impl.image.track.RealTimeOutTrace;
import com.alibaba.doraemon.impl.request.RequestResponse;
import com.alibaba.doraemon.impl.request.statistics.IStatisticsCallback;
import com.alibaba.doraemon.impl.statistics.unify.CrcStatistics;
import com.alibaba.doraemon.impl.statistics.unify.FullFlowStatisticsManager;
import com.alibaba.doraemon.impl.statistics.unify.StepNames;
import com.alibaba.doraemon.impl.statistics.unify.model.FullFlowUnifyStatisticsModel;
import com.alibaba.doraemon.impl.statistics.ut.DoraemonUT;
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
import com.alibaba.doraemon.track.StatModel;
import com.alibaba.doraemon.track.StatModelHelper;
import com.alibaba.doraemon.utils.CallbackUtils;
import com.alibaba.doraemon.utils.CommonUtils;
import com.alibaba.doraemon.utils.ScrollListenerHooker;
import com.alibaba.doraemon.utils.StringUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Implements ImageMagician and also receives timeout reports from AbsTimeOutTrace and app
 * foreground and background changes. The protected constructor takes a Context and registers the
 * instance with the lifecycle monitor.
 */
@SuppressLint("NewApi")
public class ImageMagicianImpl extends ActivityLifecycleCallbacksCompat implements ImageMagician, AbsTimeOutTrace.OnTimeOutListener, APPStateListener {
    /**
     * Equals the literal 8208 that ImageRequestReceiver puts into Message.what for a missing or
     * failed response. ImageDownloadListener tests only for 6553, so any other what takes its
     * failure branch.
     */
    protected static final int DOWNLOAD_FAILED = 0x2010;
    /**
     * Equals the literal 6553 used as Message.what whenever a response body arrived. Such a
     * message can still carry error code -3 when nothing decoded.
     */
    protected static final int DOWNLOAD_SUCCESS = 0x1999;
    private static final String TAG = "ImageMagicianImpl";

    /**
     * 500 * 1024 = 512000 bytes. Response bodies of at most this length are copied into a pooled
     * byte buffer for the memory byte cache. ImageRequestReceiver applies the same limit as the
     * literal 512000, while the fill methods accept only lengths strictly below 500 * 1024.
     */
    private static final int LEVEL2_MEMORY_IMAGE_MAX_SIZE = 500*1024; //500 K

    /**
     * View-tag key for a DrawableBindListener. notifyDrawableBind calls it synchronously after
     * each bind, before the global listeners are posted.
     */
    public static final int TAG_DRAWABLE_BIND_LISTENER = 538313480;
    /**
     * View-tag key for a Long byte limit. getDisplayModeOfGif returns 0 when a GIF body is longer
     * than this limit on a waiting view.
     */
    public static final int TAG_GIF_MAX_SIZE = 538313479;
    /**
     * Tag key used on views and on Requests for a StatModel. A started request gets a clone of the
     * view's model, so the two are separate objects.
     */
    public static final int TAG_REQUEST_STAT = 806946857;

    /**
     * View-tag keys of the image side. TAG_DRAWABLE holds the bound MagicianDrawable and
     * TAG_DRAWABLE_REQ the single waiting Request of the one-request layout. TAG_DRAWABLE_REQ_OBJ
     * holds the HashMap of ImageRequestTask of the task-map layout, and TAG_DRAWABLE_PRIORITY the
     * Integer priority of the bound image.
     */
    private static final int TAG_DRAWABLE = 427951653;
    private static final int TAG_DRAWABLE_REQ = 427951654;
    private static final int TAG_DRAWABLE_REQ_OBJ = 427951656;
    private static final int TAG_DRAWABLE_PRIORITY = 427951655;
    /**
     * Background counterparts of the four image-side keys above, holding the same kinds of values
     * for the view background.
     */
    private static final int TAG_BACKGROUND = 428216579;
    private static final int TAG_BACKGROUND_REQ = 428216580;
    private static final int TAG_BACKGROUND_REQ_OBJ = 428216581;
    private static final int TAG_BACKGROUND_PRIORITY = 537920279;
    /**
     * CACHED tags hold Boolean.TRUE once the placeholder of that side was captured. CUT tags hold
     * a one-shot Boolean crop flag that the next bind reads and resets to false.
     */
    private static final int TAG_BACKGROUND_CACHED = 537920277;
    private static final int TAG_BACKGROUND_CUT = 537920278;
    private static final int TAG_DRAWABLE_CACHED = 538183191;
    private static final int TAG_DRAWABLE_CUT = 538183192;
    /**
     * Placeholders captured on the first bind: the ImageView drawable or the background the view
     * had then. They are restored on clearDrawable and unbind.
     */
    private static final int TAG_DRAWABLE_PRIMITIVE = 538247944;
    private static final int TAG_BACKGROUND_PRIMITIVE = 538247940;
    /**
     * Set on Requests, not on views. It holds the ArrayList<Integer> of display modes to decode,
     * and code that reads or changes the list synchronizes on it.
     */
    private static final int TAG_DISPLAY_MODE = 538182405;
    /**
     * Per-view Integer display mode of the background side and of the image side. Readers treat an
     * absent value as mode 0.
     */
    private static final int TAG_DISPLAY_MODE_BKG = 538247942;
    private static final int TAG_DISPLAY_MODE_DWB = 538247943;

    /**
     * Holds the view's AbsListView parent or its Context. It is set once by setParentStateListener
     * and decides which request group a started request joins.
     */
    protected static final int TAG_PARENT = 425071122;
    /**
     * String cache keys currently bound to each side. They are compared with new keys to skip
     * repeated binds and are used as timeout trace ids.
     */
    protected static final int TAG_BACKGROUND_KEY = 538052376;
    protected static final int TAG_DRAWABLE_KEY = 425070865;

    /**
     * Decoded drawables keyed by cache key and display mode, plus raw image bytes per key. It is
     * also handed to requests as their memory cache client.
     */
    private ImageMemoryCache mMemoryCache;
    /**
     * Cache client of every image request here. It also serves fillCache, getCache, hasCache,
     * onReadData and onSaveData calls from this class.
     */
    private ImageCache mImageFileCache;
    /**
     * Receiver of every view-bound and pre-download request. loadImageDrawable requests use
     * mDrawableDownloadingResponseReceiver instead.
     */
    private ImageRequestReceiver mResponseReceiver;
    /**
     * Created lazily and null while picture timeout tracing is disabled.
     */
    private AbsTimeOutTrace mTimeOutTrace;

    /**
     * Keys from listView2String of lists whose fast scroll was disabled. setImage may decode
     * cached bytes of at most 10240 bytes synchronously for views under these lists.
     */
    private List<String> mSyncDecodeListViews = new LinkedList<String>();
    /**
     * UrlParser used by url2Key when the view's activity has none of its own. setUrlParser with
     * the application context replaces it.
     */
    private UrlParser mAppUrlParser = new UrlWithDataParser();
    /**
     * Per-activity UrlParsers keyed by activity2String. onActivityDestroyed removes the entry.
     */
    private Map<String, UrlParser> mContextUrlparser = new HashMap<String, UrlParser>();
    /**
     * Decoder for every decode in this class. setDecoder may replace it, and the decode paths
     * check it for null first.
     */
    private ImageDecoder mAppImageDecoder = new DefaultImageDecoder();
    /**
     * Activity key to the keys of list views hooked under that activity. Lifecycle callbacks
     * pause, resume or cancel each list's request group.
     */
    private Map<String, List<String>> mListPool = new HashMap<String, List<String>>();
    /**
     * Activity key to views whose TAG_PARENT was set. Lifecycle callbacks, unBindViews,
     * dumpImageMemory and reportStates walk these lists.
     */
    private Map<String, List<View>> mViewPool = new HashMap<String, List<View>>();
    /**
     * Cache key to the views waiting for that key's download. A key is present while a view-bound
     * download is outstanding.
     */
    private Map<String, List<View>> mDownloadingPool = new HashMap<String, List<View>>();

    /**
     * Cache key to a pre-download Request. setImage removes and adopts the entry when a view asks
     * for the same key, and ImageDownloadListener removes it when a result for the key arrives.
     */
    private Map<String, Request> mPreDownloadingRequests = new HashMap<String, Request>();

    /**
     * Activity last resumed, cleared when it is destroyed. bindViewByUrlKeyForSuccess binds real
     * images only to views of this activity or of non-activity contexts.
     */
    private Activity mForegroundActivity;
    /**
     * Handler on the main looper whose callback is ImageDownloadListener. DownloadResult messages
     * and posted runnables run on the main thread through it.
     */
    private Handler mMainHandler;
    /**
     * Resources used to wrap bitmaps from the fill methods into BitmapDrawables.
     */
    private Resources mRes;
    /**
     * Url to the elapsedRealtime of its last progress notification, used to throttle
     * onProgressChange. The entry is dropped when the request finishes.
     */
    private Map<String, Long> mLastUpdateTime;

    /**
     * Registered listeners, changed only on the main thread. Notifiers iterate over a copy, so a
     * listener may unregister from inside a callback.
     */
    private ArrayList<ImageEventListener> mEventListeners = new ArrayList<ImageEventListener>();


    /**
     * Posted 10 seconds after the app goes to the background and removed in onEnterForeground. It
     * calls forceGC with 0L, the same call clearMemoryCache(long) makes with its keep size.
     */
    private Runnable mEnterBackgourndTask = new Runnable() {

        @Override
        public void run() {
            mMemoryCache.forceGC(0L);
        }

    };

    /**
     * Pool for loadImageDrawable, keyed by the raw url rather than by url2Key. Access is
     * synchronized on the map itself because the response receiver takes entries out from the
     * request side.
     */
    private final Map<String, DrawableDownloadingRequest> mDrawableDownloadingPool = new HashMap<String, DrawableDownloadingRequest>();

    // Decodes a finished download once per waiting display mode and hands each drawable to its callback on the main thread.
    private ResponseReceiver mDrawableDownloadingResponseReceiver = new ResponseReceiver() {

        @Override
        public void onRequestFinsh(Request request, Response response) {
            // loadImageDrawable sets the cache key to the raw url, so this key matches the pool's
            // key.
            final String urlKey = request.getCacheKey();
            String url = getNotifyUrl(request);
            List<DrawableLoadCallback> callbacks = null;
            List<Integer> displayModes = null;
            // Removing the entry under the lock closes the pool for this url. A loadImageDrawable
            // call arriving after this starts a new request instead of joining this one, and both
            // lists are copied while the lock is held.
            synchronized (mDrawableDownloadingPool) {
                DrawableDownloadingRequest downloadingRequest = mDrawableDownloadingPool.remove(urlKey);
                if (downloadingRequest != null) {
                    callbacks = new ArrayList<DrawableLoadCallback>(downloadingRequest.callbacks);
                    displayModes = new ArrayList<Integer>(downloadingRequest.displayModes);
                }
            }
            if (response != null && response.isSuccess()) {
                RequestInputStream iStream = response.getResponseBody();
                if (iStream != null) {
                    // Bodies that fail the nine-patch safety check are not decoded, and every
                    // callback gets onException instead.
                    if (PngUtil.is9patchSafety(iStream)) {
                        PooledByteBuffer byteBuffer = null;
                        if (iStream.length() <= LEVEL2_MEMORY_IMAGE_MAX_SIZE) {
                            try {
                                // Bodies served from the level-2 memory layer are not copied
                                // again. byteBuffer then stays null and fillBytes2Cache later
                                // receives null.
                                if (!isFromLevel2Memory(response)) {
                                    // Marking with the full length lets reset return to the first
                                    // byte after the pooled buffer has read the whole stream.
                                    iStream.mark(iStream.length());
                                    byteBuffer = PoolFactory.getInstance().getPooledByteBufferFactory().newByteBuffer(iStream);
                                }
                            } catch (Throwable t) {
                                if (Doraemon.MODE_RELEASE != Doraemon.getRunningMode()) {
                                    t.printStackTrace();
                                }
                                // The finally block still resets the stream before this return
                                // completes.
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
                        if (displayModes != null) {
                            int index = 0;
                            int maxPixels = 0;
                            // callbacks and displayModes were appended in pairs, so position index
                            // of one list belongs to position index of the other. A display mode
                            // asked for twice is decoded twice, once per caller.
                            for (int displayMode : displayModes) {
                                final int callbackIndex = index;
                                final List<DrawableLoadCallback> finalCallbacks = callbacks;
                                try {
                                    // Each decode starts from the first byte. Without this reset
                                    // the second mode would read an exhausted stream.
                                    iStream.reset();
                                    final Drawable drawable = mAppImageDecoder.decode(new ImageInputStreamImpl(iStream, iStream.length()), url, displayMode);
                                    if (drawable != null) {
                                        // The largest decoded area is kept for the byte cache. For
                                        // example, decodes of 100 x 200 and 50 x 100 leave
                                        // maxPixels at 20000.
                                        int pixels = drawable.getIntrinsicWidth() * drawable.getIntrinsicHeight();
                                        if (pixels > maxPixels) {
                                            maxPixels = pixels;
                                        }
                                    }
                                    // Each drawable is delivered on the main thread, and the
                                    // runnable captures its own drawable and index.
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
                                    // A failure for one mode posts onException to every collected
                                    // callback, including callers whose mode decoded or will
                                    // decode.
                                    sendExceptionOnce(callbacks, null, e.getMessage());
                                }
                                index++;
                            }
                            // The byte cache is filled on the main thread after all modes were
                            // tried, with the largest pixel count seen, or 0 when every decode
                            // failed.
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
                if (response == null) {
                    sendExceptionOnce(callbacks, null, "response is null !");
                    return;
                }
                // HTTP status mapping: 401 to -4, 410 to -5, 421 to -6, 422 to -7, 403 to -8, and
                // anything else to 0. Callbacks receive the code as a string such as "-4".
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

        // Posts one runnable that calls onException on every callback in the list. A null list,
        // which comes from an url no longer in the pool, notifies nobody.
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
     * Called by the timeout trace with (id, object) pairs. Each pair whose object is a View is
     * reported to every listener as error -1, and other objects are skipped. A throwable is
     * swallowed in release mode and rethrown wrapped in debug mode.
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
            if (Doraemon.MODE_DEBUG == Doraemon.getRunningMode()) {
                throw new RuntimeException(throwable);
            }
        }
    }

    /**
     * One shared download for loadImageDrawable: the request plus parallel lists of callbacks and
     * their display modes, appended together under the pool lock.
     */
    static class DrawableDownloadingRequest {
        public Request request;
        List<DrawableLoadCallback> callbacks;
        List<Integer> displayModes;

        private DrawableDownloadingRequest() {
        }

    }

    /**
     * Builds the caches, the main-thread handler and the receivers, then registers with the
     * lifecycle monitor. Without a monitor the error is logged and, outside release mode, the
     * constructor throws, leaving no lifecycle callbacks in place.
     */
    protected ImageMagicianImpl(Context context) {
        mMemoryCache = new ImageMemoryCache(context);
        mMemoryCache.setStateListener(new MemoryStateReporter());
        // Messages sent by ImageRequestReceiver from any thread are handled here on the main
        // thread by ImageDownloadListener.
        mMainHandler = new Handler(Looper.getMainLooper(), new ImageDownloadListener());
        mImageFileCache = new ImageCache();
        mResponseReceiver = new ImageRequestReceiver();
        mRes = context.getResources();
        LifecycleMonitor lifecycleMonitor = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
        if (lifecycleMonitor != null) {
            // These registrations drive onActivityResumed, onActivityStopped, onActivityDestroyed
            // and the background and foreground callbacks.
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

        // May create the timeout trace now. Otherwise getTimeOutTrace creates it on first use.
        initSwitchers();
        // A concurrent map, because progress callbacks put entries while onRequestFinsh removes
        // them.
        mLastUpdateTime = new ConcurrentHashMap<String, Long>();
        // Installs the statistics and switch hooks into RequestEnv, after every field they use has
        // been set.
        injectCallback();
    }

    /**
     * Installs two RequestEnv hooks. The statistics callback turns each request stage for an url
     * into a numbered step of both its LoadThumb and LoadOrigin full-flow records, and segmented
     * downloads into an AllFilDownload record. The switcher tells the request layer which cache
     * clients hold images.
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
                // The downloaded size is stored on both records before the step starts.
                // setImageDrawable and bindDrawable later fill totalSize from the bitmap only
                // while it is still 0.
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
                // The first segment opens a fresh AllFilDownload record, and the error and
                // last-segment events only update and end it.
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

        RequestEnv.inject(new RequestSwitcher() {
            @Override
            public boolean isImageCacheClient(CacheClient client) {
                // Only ImageCache instances count as image cache clients, and mImageFileCache is
                // one.
                return client instanceof ImageCache;
            }

            @Override
            public boolean isIgnoreHttpErrorRetryWhenCancelFeatureOpen() {
                return DoraemonSwitch.ignoreHttpErrorRetryWhenCancel();
            }
        });
    }

    /**
     * Creates the trace eagerly only once a switch provider is present. Before that, creation is
     * left to getTimeOutTrace.
     */
    private void initSwitchers() {
        if (!DoraemonSwitch.isProviderEmpty()) {
            initTimeOutTraceIfNeeded();
        }
    }

    /**
     * A created trace is kept from then on. While the switch is off the field stays null and the
     * switch is asked again on each call, so enabling it later takes effect at the next bind.
     */
    private void initTimeOutTraceIfNeeded() {
        if (mTimeOutTrace == null) {
            mTimeOutTrace = !DoraemonSwitch.isPicTimeOutTraceEnabled() ? null : new RealTimeOutTrace(this);
        }
    }

    /**
     * Returns null while picture timeout tracing is disabled, and every caller checks for null.
     */
    private AbsTimeOutTrace getTimeOutTrace() {
        initTimeOutTraceIfNeeded();
        return mTimeOutTrace;
    }

    /**
     * Defaults of this overload: display mode 0, clear the current image first, network allowed,
     * not a huge picture, and no cropping of super long images.
     */
    @Override
    public void setImageDrawable(ImageView view, String url, AbsListView parent) {
        ImageDrawableRequest drawableRequest = new ImageDrawableRequest(url, 0, parent);
        drawableRequest.setClearDrawable(true);
        drawableRequest.setJustFromLocal(false);
        drawableRequest.setHugePic(false);
        drawableRequest.setCanCutImage(false);
        setImageDrawable(view, drawableRequest);
    }

    /**
     * As the three-argument form, plus query parameters and request headers passed on to the
     * Request.
     */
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

    /**
     * The caller picks the display mode, clearing and the huge-picture flag. Headers stay unset
     * and cropping stays off.
     */
    @Override
    public void setImageDrawable(ImageView view, String url, AbsListView parent, int displayMode, boolean clearDrawable, boolean isHugePic,
                                 Map<String, String> queryParams) {
        ImageDrawableRequest drawableRequest = new ImageDrawableRequest(url, displayMode, parent);
        drawableRequest.setClearDrawable(clearDrawable);
        drawableRequest.setJustFromLocal(false);
        drawableRequest.setHugePic(isHugePic);
        drawableRequest.setCanCutImage(false);
        drawableRequest.setRequestParams(queryParams);
        setImageDrawable(view, drawableRequest);
    }

    /**
     * As the form above, with request headers added.
     */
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

    /**
     * The fullest form. canCutSuperImage lets the next bind crop a super long image to 9:16 from
     * its top.
     */
    @Override
    public void setImageDrawable(ImageView view, String url, AbsListView parent, int displayMode, boolean clearDrawable, boolean isHugePic, boolean canCutSuperImage,
                                 Map<String, String> queryParams, Map<String, String> headerParams) {
        ImageDrawableRequest drawableRequest = new ImageDrawableRequest(url, displayMode, parent);
        drawableRequest.setClearDrawable(clearDrawable);
        drawableRequest.setJustFromLocal(false);
        drawableRequest.setHugePic(isHugePic);
        drawableRequest.setCanCutImage(canCutSuperImage);
        drawableRequest.setRequestParams(queryParams);
        drawableRequest.setRequestHeaders(headerParams);
        setImageDrawable(view, drawableRequest);
    }

	/**
	 * Every drawable entry point ends here. The image request switch picks the priority-aware
	 * setImage, which also takes related urls and a priority, or the single-request setImage. A
	 * null request is ignored.
	 */
	@Override
	public void setImageDrawable(ImageView iv, ImageDrawableRequest request) {
		if (request != null) {
		  if(DoraemonSwitch.isImageRequestOptEnable()){
		    setImage(iv, request.getUrl(), false, request.getParent(), request.getDisplayMode(),
	                request.isClearDrawable(), request.isJustFromLocal(), request.isHugePic(), request.isCanCutImage(),
	                request.getRequestParams(),request.getRequestHeaders(),request.getRelatedUrls(),request.getPriority(),request.isSyncDecodeCacheBytes());
		  }else{
	          setImage(iv, request.getUrl(), false, request.getParent(), request.getDisplayMode(),
	                request.isClearDrawable(), request.isJustFromLocal(), request.isHugePic(), request.isCanCutImage(),
	                request.getRequestParams(),request.getRequestHeaders(),request.isSyncDecodeCacheBytes());
		  }
		}
	}

	/**
	 * Local-only form. The request is marked read-cache-only, and a later bind of the same key
	 * that allows the network replaces that request.
	 */
	@Override
	public void setLocalImageDrawalbe(ImageView iv, String url, AbsListView parent, int displayMode, boolean clearDrawable) {
		ImageDrawableRequest request = new ImageDrawableRequest(url, displayMode, parent);
		request.setClearDrawable(clearDrawable);
		request.setHugePic(false);
		request.setJustFromLocal(true);
		request.setCanCutImage(false);
		setImageDrawable(iv, request);
	}

	/**
	 * Background form with the same defaults as the three-argument setImageDrawable.
	 */
	@Override
	public void setImageBackground(View view, String url, AbsListView parent) {
		ImageDrawableRequest request = new ImageDrawableRequest(url, 0, parent);
		request.setClearDrawable(true);
		request.setJustFromLocal(false);
		request.setHugePic(false);
		request.setCanCutImage(false);
		setImageBackground(view, request);
	}

	@Override
	public void setImageBackground(View view, String url, AbsListView parent, Map<String, String> requestParams, Map<String, String> requestHeaders) {
		ImageDrawableRequest request = new ImageDrawableRequest(url, 0, parent);
		request.setClearDrawable(true);
		request.setJustFromLocal(false);
		request.setHugePic(false);
		request.setCanCutImage(false);
		request.setRequestParams(requestParams);
		request.setRequestHeaders(requestHeaders);
		setImageBackground(view, request);
	}
	
	@Override
	public void setImageBackground(View view, String url,  AbsListView parent, int displayMode, boolean clearDrawable, boolean isHugePic,
			 Map<String, String> requestParams) {
		ImageDrawableRequest request = new ImageDrawableRequest(url, displayMode, parent);
		request.setClearDrawable(clearDrawable);
		request.setJustFromLocal(false);
		request.setHugePic(isHugePic);
		request.setCanCutImage(false);
		request.setRequestParams(requestParams);
		setImageBackground(view, request);
	}
	
	@Override
	public void setImageBackground(View view, String url,  AbsListView parent, int displayMode, boolean clearDrawable, boolean isHugePic,
			Map<String, String> requestParams, Map<String, String> requestHeaders) {
		ImageDrawableRequest request = new ImageDrawableRequest(url, displayMode, parent);
		request.setClearDrawable(clearDrawable);
		request.setJustFromLocal(false);
		request.setHugePic(isHugePic);
		request.setCanCutImage(false);
		request.setRequestParams(requestParams);
		request.setRequestHeaders(requestHeaders);
		setImageBackground(view, request);
	}

	@Override
	public void setImageBackground(View view, String url,  AbsListView parent, int displayMode, boolean clearDrawable, boolean isHugePic,
			boolean cutImage, Map<String, String> requestParams, Map<String, String> requestHeaders) {
		ImageDrawableRequest request = new ImageDrawableRequest(url, displayMode, parent);
		request.setClearDrawable(clearDrawable);
		request.setJustFromLocal(false);
		request.setHugePic(isHugePic);
		request.setCanCutImage(cutImage);
		request.setRequestParams(requestParams);
		request.setRequestHeaders(requestHeaders);
		setImageBackground(view, request);
	}

	/**
	 * Every background entry point ends here. It works as setImageDrawable(ImageView,
	 * ImageDrawableRequest) with the background flag set.
	 */
	@Override
	public void setImageBackground(View iv, ImageDrawableRequest request) {
		if (request != null) {
		    if(DoraemonSwitch.isImageRequestOptEnable()){
              setImage(iv, request.getUrl(), true, request.getParent(), request.getDisplayMode(),
                    request.isClearDrawable(), request.isJustFromLocal(), request.isHugePic(), request.isCanCutImage(),
                    request.getRequestParams(),request.getRequestHeaders(),request.getRelatedUrls(),request.getPriority(),request.isSyncDecodeCacheBytes());
		    }else{
  		        setImage(iv, request.getUrl(), true, request.getParent(), request.getDisplayMode(),
	                    request.isClearDrawable(), request.isJustFromLocal(), request.isHugePic(), request.isCanCutImage(),
	                    request.getRequestParams(),request.getRequestHeaders(),request.isSyncDecodeCacheBytes());
		    }
		}
	}
	
	/**
	 * Local-only background form. The request is marked read-cache-only.
	 */
	@Override
	public void setLocalImageBackground(View iv, String url, AbsListView parent, int displayMode, boolean clearDrawable) {
		ImageDrawableRequest request = new ImageDrawableRequest(url, displayMode, parent);
		request.setClearDrawable(clearDrawable);
		request.setJustFromLocal(true);
		request.setHugePic(false);
		request.setCanCutImage(false);
		setImageBackground(iv, request);
	}
	
	/**
	 * Disabling fast scroll adds the list to mSyncDecodeListViews, which lets setImage decode
	 * small cached bytes synchronously for its views. Enabling it removes the list again, and a
	 * null view is ignored.
	 */
	@Override
	public void setFastScrollEnabled(AbsListView view, boolean enabled) {
		if (view != null) {
			String key = listView2String(view);
			if (enabled) {
				if (mSyncDecodeListViews.contains(key)) {
					mSyncDecodeListViews.remove(key);
				}
			} else {
				if (!mSyncDecodeListViews.contains(key)) {
					mSyncDecodeListViews.add(key);
				}
			}
		}
	}
	
	@Override
	public void preDownloadImage(final String url, final boolean isHugeBitmap, final Map<String,String> requestParams) {
		preDownloadImage(url, null, isHugeBitmap, requestParams);
	}
	@Override
	public void preDownloadImage(final String url, final String perfTag, final boolean isHugeBitmap, final Map<String, String> requestParams) {
		preDownloadImage(url, perfTag, isHugeBitmap, requestParams, null);
	}
	
	@Override
	public void preDownloadImage(String url, String perfTag, boolean isHugeBitmap, Map<String, String> requestParams, Map<String, String> requestHeaders) {
		preDownloadImage(null, url, perfTag, isHugeBitmap, requestParams, requestHeaders);
	}

	@Override
	public void cancelPreDownloadImage(final String url, final boolean stopIfNeeded) {
		cancelPreDownloadImage(null, url, stopIfNeeded);
	}
	
	@Override
	public void preDownloadImage(View view, String url, boolean isHugeBitmap, Map<String, String> requestParams) {
		preDownloadImage(view, url, null, isHugeBitmap, requestParams, null);
	}

	@Override
	public void preDownloadImage(View view, String url, String perfTag, boolean isHugeBitmap, Map<String, String> requestParams) {
		preDownloadImage(view, url, perfTag, isHugeBitmap, requestParams, null);
	}

	
	/**
	 * Starts a low-priority download that only fills the caches for later binds. It must run on
	 * the main thread, and an empty url or cache key does nothing. It is skipped while a
	 * pre-download or a view download for the key is outstanding, so at most one download runs per
	 * key.
	 */
	@Override
	public void preDownloadImage(View view, String url, String perfTag, boolean isHugeBitmap, Map<String, String> requestParams, Map<String, String> requestHeaders) {
		if (TextUtils.isEmpty(url)) {
			DoraemonLog.e("ImageMagicianImpl", "preDownloadImage: url should not be null !");
			return ;
		}
		CommonUtils.throwExceptionNotMainThread();
		String cacheKey = url2Key(view, url);
		if (TextUtils.isEmpty(cacheKey)) {
			return ;
		}
		boolean DBG = DoraemonSwitch.isDebugLogEnable();
		if(DBG){
		   DoraemonLog.outLogError("ImageMagicianImpl", "Next pre download list");
		}
		// A view download owns the key once mDownloadingPool has an entry, so no second request is
		// started.
		if (mPreDownloadingRequests.get(cacheKey) == null) {
		  if(DBG){
	        DoraemonLog.outLogError("ImageMagicianImpl", "Next download list");}
			List<View> tmpList = mDownloadingPool.get(cacheKey);
			if (tmpList == null) {
				if(DBG){ DoraemonLog.outLogError("ImageMagicianImpl", "Next pre rq start");}
				// The request carries no TAG_DISPLAY_MODE list, so the receiver decodes nothing
				// for it unless setImage adopts it and adds a mode first. A body within the size
				// limit still reaches the byte cache.
				Request request = RequestUtils.getRequest(RequestUtils.getReqArtifactName(requestParams));
			
				/** save tmp request, only one request for once url */
				mPreDownloadingRequests.put(cacheKey, request);
				
				request.setCacheKey(cacheKey).setCacheClient(mImageFileCache).setRequestUrl(url)
					   .setPriority(Priority.LOW).setPerfTag(perfTag)
					   .setResponseReceiver(mResponseReceiver);

			     if(isHugeBitmap){
			        request.markHugeDownload();
			     }
		        
		        if(requestParams!=null){
		            request.setRequestParams(requestParams);
		        }
		        
		        if (requestHeaders != null) {
		        	request.setRequestHeaders(requestHeaders);
		        }
				StatModel model = new StatModel();
				model.url = url;
	            model.startTimeStamp = System.currentTimeMillis();
	            // LoadType 2 marks the stat model as a pre-download. The model travels on the
	            // request under TAG_REQUEST_STAT.
	            model.LoadType = 2;
		  		request.setTag(TAG_REQUEST_STAT, model);
		        request.start();
			}
		}
	}
	
	/**
	 * Cancels and forgets the pre-download for the key, if any, passing stopIfNeeded to
	 * Request.cancel. A request already adopted by setImage is no longer in this map and keeps
	 * running.
	 */
	@Override
	public void cancelPreDownloadImage(final View view, final String url, final boolean stopIfNeeded) {
		if (TextUtils.isEmpty(url)) {
			return ;
		}
		CommonUtils.throwExceptionNotMainThread();
		String cacheKey = url2Key(view, url);
		if (TextUtils.isEmpty(cacheKey)) {
			return ;
		}
		Request request = mPreDownloadingRequests.get(cacheKey);
		if (request != null) {
			request.cancel(stopIfNeeded);
			mPreDownloadingRequests.remove(cacheKey);
		}
		if(DoraemonSwitch.isDebugLogEnable()){
		DoraemonLog.outLogError("ImageMagicianImpl", StringUtils.getAppendString("cancel pre download ", url));}
	}

	@Override
	public void removeImageCache(final String imgUrl) {
        removeImageCache(null, imgUrl);
	}

	/**
	 * Deletes the disk entry for the key from the IMAGECACHE artifact and must not run on the main
	 * thread. Decoded drawables and bytes held in memory stay.
	 */
	@Override
    public void removeImageCache(View view, String imgUrl) {
        if (TextUtils.isEmpty(imgUrl)) {
            DoraemonLog.e("ImageMagicianImpl", "removeImageCache: url should not be null !");
            return ;
        }
        CommonUtils.throwExceptionIfInMainThread();
        String cacheKey = url2Key(view, imgUrl);
        if (TextUtils.isEmpty(cacheKey)) {
            return ;
        }
        
        Cache iFileCache = (Cache)Doraemon.getArtifact("IMAGECACHE");
        iFileCache.remove(cacheKey);
        
        if(DoraemonSwitch.isDebugLogEnable()){
           DoraemonLog.outLogError("ImageMagicianImpl", StringUtils.getAppendString("remove img cache ", imgUrl));
        }
    }
	
	@Override
	public void removeImageCacheAsync(String url) {
		removeImageCacheAsync(null, url);
	}

	/**
	 * Same removal, run on the ImageMagicianImpl thread group. This form has no thread check, so
	 * it may be called from the main thread.
	 */
	@Override
	public void removeImageCacheAsync(View view, final String url) {
		if (TextUtils.isEmpty(url)) {
			DoraemonLog.e("ImageMagicianImpl", "removeImageCache: url should not be null !");
			return ;
		}
		final String cacheKey = url2Key(view, url);
		if (TextUtils.isEmpty(cacheKey)) {
			return ;
		}
		
		getToCacheThread().start(new Runnable() {
			
			@Override
			public void run() {
				Cache iFileCache = (Cache)Doraemon.getArtifact("IMAGECACHE");
				iFileCache.remove(cacheKey);
			}
		});
		
		if(DoraemonSwitch.isDebugLogEnable()){
			DoraemonLog.outLogError("ImageMagicianImpl", StringUtils.getAppendString("remove img cache async ", url));
		}
	}

	@Override
	public boolean hasImageCache(String url) {
		return hasImageCache(null, url);
	}
	
	/**
	 * True when the memory byte cache or the file cache holds the key. Decoded drawables in memory
	 * are not consulted.
	 */
	@Override
	public boolean hasImageCache(View view, String url) {
		String cacheKey = url2Key(view, url);
		if (mMemoryCache.getBitmapBytes(cacheKey) == null) {
			return mImageFileCache.hasCache(cacheKey);
		}
		return true;
	}

	@Override
	public ImageInputStream getImageCache(String imgUrl) {
        return getImageCache(null, imgUrl);
	}
	
	/**
	 * Returns the image bytes as a stream, or null, and must run off the main thread. Memory bytes
	 * are read through a stream into a new pooled buffer.
	 */
	@Override
	public ImageInputStream getImageCache(View view, String imgUrl) {
	    
        ImageInputStream is = null;

        CommonUtils.throwExceptionIfInMainThread();
        
        String cacheKey = url2Key(view, imgUrl);
        
        if (TextUtils.isEmpty(cacheKey)) {
            return is;
        }
        
        ImageMemoryCache.ImageBytes fromMem = mMemoryCache.getBitmapBytes(cacheKey);

        if (fromMem != null) {
            try {
                return new ImageInputStreamImpl(PoolFactory.getInstance().getPooledByteBufferFactory()
                        .newByteBuffer(new PooledByteBufferInputStream(fromMem.mByteBuffer)));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // fall back to the file cache when the memory copy is missing or unreadable
        RequestInputStream rris = mImageFileCache.getCache(cacheKey);
        if (null != rris) {
            is = new ImageInputStreamImpl(rris, rris.length());
        }
        
        return is;
	}
	
	
	/**
	 * Both clearMemoryCache forms must run on the main thread and pass their argument to forceGC.
	 */
	@Override
	public void clearMemoryCache(long maxTobeKeep) {
		CommonUtils.throwExceptionNotMainThread();
        mMemoryCache.forceGC(maxTobeKeep);
	}

	@Override
	public void clearMemoryCache(float keepRate) {
		CommonUtils.throwExceptionNotMainThread();
		mMemoryCache.forceGC(keepRate);
	}

	/**
	 * Clears the IMAGECACHE artifact, the disk cache, and getDiskCacheSize measures it. Neither
	 * method has a thread check.
	 */
	@Override
	public boolean clearDiskCache() {
	    Cache iFileCache = (Cache)Doraemon.getArtifact("IMAGECACHE");
        return iFileCache.clear();
	}
	
	@Override
	public long getDiskCacheSize() {
	    Cache iFileCache = (Cache)Doraemon.getArtifact("IMAGECACHE");
	    return iFileCache.getCacheSize();
	}
	
	/**
	 * Returns the memory status with each bitmap entry linked to the pooled views that show it and
	 * to their activities. Entries are indexed by key and display mode joined as one string, so
	 * key k1 with mode 2 becomes k12. A view side without a display mode tag counts as mode 0.
	 */
	@Override
	public ImageMemoryStatus dumpImageMemory() {
		ImageMemoryStatus refers = mMemoryCache.dumpMemoryInfo();
		Map<String, ImageMemoryStatus.BitmapStatus> statusMap = new HashMap<String, ImageMemoryStatus.BitmapStatus>();
		ImageMemoryStatus.BitmapStatus status;
		for (ImageMemoryStatus.BitmapStatus item : refers.mBitmapStatus) {
			statusMap.put(item.mUrl + item.mDisplayMode, item);
		}
		
		// attach the pooled views and their activities to the matching bitmap entries
		for (Map.Entry<String, List<View>> activity : mViewPool.entrySet()) {
		  List<View> views = activity.getValue();
		  String activityName = activity.getKey();
		  for (View v : views) {
			String url = (String) v.getTag(TAG_BACKGROUND_KEY);
			Integer displayMode = (Integer) v.getTag(TAG_DISPLAY_MODE_BKG);
			displayMode = displayMode == null ? 0 : displayMode;
			if (url != null) {
			  status = statusMap.get(url + displayMode);
			  if (status != null) {
				if (status.mViews == null) {
				  status.mViews = new ArrayList<View>();
			    }
				status.mViews.add(v);
				if (status.mActivitys == null) {
					status.mActivitys = new ArrayList<String>();
				}
				if (!status.mActivitys.contains(activityName)) {
					status.mActivitys.add(activityName);
				}
			  }
			}
			url = (String) v.getTag(TAG_DRAWABLE_KEY);
			displayMode = (Integer) v.getTag(TAG_DISPLAY_MODE_DWB);
			displayMode = displayMode == null ? 0 : displayMode;
			if (url != null) {
			  status = statusMap.get(url + displayMode);
			  if (status != null) {
				if (status.mViews == null) {
				  status.mViews = new ArrayList<View>();
			    }
				status.mViews.add(v);
				if (status.mActivitys == null) {
					status.mActivitys = new ArrayList<String>();
				}
				if (!status.mActivitys.contains(activityName)) {
					status.mActivitys.add(activityName);
				}
			  }
			}
		  }
		}
		return refers;
	}
	
	@Override
	public long getImageMemorySize() {
		return mMemoryCache.getMemorySize();
	}

	@Override
	public long getImageBitmapMemorySize() {
		return mMemoryCache.getBitmapMemorySize();
	}

	@Override
	public long getImageMaxMemSize() {
        return mMemoryCache.getMaxMemorySize();
	}

	@Override
	public void registerEventListener(ImageEventListener l) {
		CommonUtils.throwExceptionNotMainThread();
		mEventListeners.add(l);
	}

	@Override
	public void unregisterEventListener(ImageEventListener l) {
		CommonUtils.throwExceptionNotMainThread();
		mEventListeners.remove(l);
	}

	/**
	 * Resets and removes pooled views that are hidden, meaning the view or its window is GONE or
	 * INVISIBLE. With an activity, only that activity's pool is checked. With null, every pool is
	 * checked but only views whose context is the foreground activity.
	 */
	@Override
	public void unBindViews(Activity activity) {
		CommonUtils.throwExceptionNotMainThread();
		List<View> viewPools = null;
		Iterator<View> iterator = null;
		View view = null;
		String key = null;
		if (activity != null) {
			key = activity2String(activity);
			viewPools = mViewPool.get(key);
			if (viewPools != null) {
				iterator = viewPools.iterator();
				while (iterator.hasNext()) {
					view = iterator.next();
					if (view != null && ( view.getVisibility() == View.GONE || view.getVisibility() == View.INVISIBLE
										||view.getWindowVisibility() == View.GONE || view.getWindowVisibility() == View.INVISIBLE) ) {
						resetViewForGone(view);
						iterator.remove();
					}
				}
			}
		} else {
			Iterator<Map.Entry<String, List<View>>> it = mViewPool.entrySet().iterator();
			while (it.hasNext()) {
				viewPools = it.next().getValue();
				if (viewPools != null) {
					iterator = viewPools.iterator();
					while (iterator.hasNext()) {
						view = iterator.next();
						if (view != null && (view.getContext() == this.mForegroundActivity && (view.getVisibility() == View.GONE || view.getVisibility() == View.INVISIBLE
								||view.getWindowVisibility() == View.GONE || view.getWindowVisibility() == View.INVISIBLE))) {
							resetViewForGone(view);
							iterator.remove();
						}
					}
				}
			}
		}
	}
	
	
	/**
	 * Registers a UrlParser. The application context replaces the app-wide parser, and an activity
	 * gets its own parser until it is destroyed. Any other context throws outside release mode and
	 * is ignored in release, and null arguments are ignored.
	 */
	@Override
	public void setUrlParser(Context cxt, UrlParser parser) {
		if (cxt == null || parser == null) {
			return ;
		}
		CommonUtils.throwExceptionNotMainThread();
		if (cxt.getApplicationContext() == cxt) {
			mAppUrlParser = parser;
		} else if (cxt instanceof Activity) {
			mContextUrlparser.put(activity2String(cxt), parser);
		} else if (Doraemon.MODE_RELEASE != Doraemon.getRunningMode()){
			throw new RuntimeException("Warnning: setUrlParser Context is not Activity");
		}
	}


	/**
	 * Single-request bind path, used while the image request switch is off, where each view side
	 * stores one Request in TAG_DRAWABLE_REQ or TAG_BACKGROUND_REQ. It returns early for a
	 * destroyed activity or an unchanged bind, then tries the memory cache, then small cached
	 * bytes, then joins or starts a request and records it on the view.
	 */
	private void setImage(View view, String url, boolean isBackground, AbsListView lvParent, int displayMode, boolean isClearDrawable, boolean isJustFromLocal, boolean isHugePic, boolean canCutSuperImage, Map<String,String> requestParams, Map<String,String> requestHeaders, boolean syncDecodeCachedBytes){
		if (view == null) {// view为空不需要解析
			DoraemonLog.i("ImageMagicianImpl", "setImageDrawable has null param: " + url);
			return;
		}


		/*
		 * 耗时统计任务
		 *
		 * */
		StatModel statisticModel = StatModelHelper.createStatisticModel(view,url,displayMode);
		// A type_image_biz request parameter overrides the stat model's tag.
		if(statisticModel!=null && requestParams!=null ){

			if(!TextUtils.isEmpty(requestParams.get("type_image_biz"))){
				statisticModel.tag = requestParams.get("type_image_biz");
			}
		}

		CommonUtils.throwExceptionNotMainThread();// 必须发生在主线程
		Context context = view.getContext();
		// Views of non-activity contexts are still bound. That case is only logged, with a toast
		// in debug mode.
		if(context instanceof  Activity){
			Activity tmpActivity = (Activity)context;
			if(!CommonUtils.isActivityActive(tmpActivity)){
				DoraemonLog.outLogError("ImageMagicianImpl",
						"View Context" + tmpActivity.getClass().getName() + " is destroyed or finished !!!");
				if (Doraemon.MODE_DEBUG == Doraemon.getRunningMode()) {
					Log.e("ImageMagicianImpl", "View Context" + tmpActivity.getClass().getName() + " is destroyed or finished !!!");
				}
				return;
			}
		}else {
			DoraemonLog.outLogError("ImageMagicianImpl",
					"context is not Activity view=" + view.getClass().getName());
			if (Doraemon.MODE_DEBUG == Doraemon.getRunningMode()) {

				DDStringBuilder ddsb = DDStringBuilderProxy.getDDStringBuilder();
				ddsb.append(context.getClass().getName()).append(" Context is not Activity");

				Toast.makeText(context, ddsb.toString(),Toast.LENGTH_LONG).show();
			}
		}

		if(isBackground){
			if(view.getTag(TAG_BACKGROUND_CACHED) == null){// 记录背景默认图片，以及开放cutImage标示
				view.setTag(TAG_BACKGROUND_CACHED,Boolean.TRUE);
				// The placeholder is captured only on the first call for this view, so later calls
				// do not overwrite it with a bound image.
				view.setTag(TAG_BACKGROUND_PRIMITIVE,view.getBackground());
			}
			// The crop flag is set on every call and consumed by the next bindBackground.
			view.setTag(TAG_BACKGROUND_CUT,canCutSuperImage);

		}else{
			if (view.getTag(TAG_DRAWABLE_CACHED) == null) {// 记录IMAGE默认图片，以及开放cutImage标示
				view.setTag(TAG_DRAWABLE_CACHED, Boolean.TRUE);
				view.setTag(TAG_DRAWABLE_PRIMITIVE, ((ImageView) view).getDrawable());
			}
			view.setTag(TAG_DRAWABLE_CUT, canCutSuperImage);
		}


		boolean isDebugEnable = DoraemonSwitch.isDebugLogEnable();

		String urlKey = null;
		if (url == null) {// 传入URL为空直接unbind
			if (isDebugEnable) {
				DoraemonLog.outLogError("ImageMagicianImpl", StringUtils.getAppendString("unbind view"));
			}
			// A null url unbinds this side and restores its placeholder. The method then ends,
			// because urlKey stays null.
			unbindImage(view, isBackground);
		} else {
			urlKey = url2Key(view, url);// 生产缓存key
			if (TextUtils.isEmpty(urlKey)) {
				return;
			}
			/**
			 * 超时Trace
			 */
			AbsTimeOutTrace timeOutTrace = getTimeOutTrace();
			// url is non-null here, so only an empty url skips tracing.
			if(!TextUtils.isEmpty(url)&&null!=timeOutTrace){
				timeOutTrace.startTrace(urlKey,view);
			}


			// 读取view上已绑定的图片、请求、url key和显示模式
			Object existBindDrawable = null;
			Object existRequest = null;
			String existUrlKey = null;
			int existDisplayMode = 0;
			if (isBackground) {
				existBindDrawable = view.getTag(TAG_BACKGROUND);
				existRequest = view.getTag(TAG_BACKGROUND_REQ);
				existUrlKey = (String) view.getTag(TAG_BACKGROUND_KEY);
				Integer existMode = (Integer)view.getTag(TAG_DISPLAY_MODE_BKG);
				if(existMode != null){
					existDisplayMode = existMode.intValue();
				}
			} else {
				existUrlKey = (String) view.getTag(TAG_DRAWABLE_KEY);
				existBindDrawable = view.getTag(TAG_DRAWABLE);
				existRequest = view.getTag(TAG_DRAWABLE_REQ);
				Integer existMode = (Integer)view.getTag(TAG_DISPLAY_MODE_DWB);
				if(existMode != null){
					existDisplayMode = existMode.intValue();
				}
			}
			// An equal key and display mode are not enough on their own. Without a bound
			// MagicianDrawable or a pending Request the method falls through and loads again.
			if (urlKey.equals(existUrlKey)&&displayMode == existDisplayMode) {// 请求没有改变
				if (isDebugEnable) {
					DoraemonLog.outLogError("ImageMagicianImpl", StringUtils.getAppendString("same url key"));
				}
				if ((existBindDrawable instanceof MagicianDrawable) || (existRequest instanceof Request)) {// 请求已完成或正在等待资源释放
					if (isDebugEnable) {
						DoraemonLog.outLogError("ImageMagicianImpl", StringUtils.getAppendString("same url key exist"));
					}

					if (existBindDrawable instanceof MagicianDrawable) {// 请求已完成
						// 当前显示的不是已绑定的图片时重新绑定
						Drawable drawable = null;
						if (isBackground) {
							drawable = view.getBackground();
						} else {
							drawable = ((ImageView) view).getDrawable();
						}
						// The tag can hold the drawable while the view shows something else, for
						// example after the caller set another drawable directly. The stored one
						// is then set again and its animation restarted.
						if (existBindDrawable != drawable) {
							if (isDebugEnable) {
								DoraemonLog.outLogError("ImageMagicianImpl", StringUtils.getAppendString("same url key update"));
							}
							if (isBackground) {// 如果是background直接设置
								setBackgroundDrawable(view, (MagicianDrawable) existBindDrawable);
							} else {// 重新绑定
								setImageDrawable(urlKey, url, (ImageView) view, (MagicianDrawable) existBindDrawable);
							}
							notifyDrawableBind(view, url);// 通知绑定完成
							Drawable currentDrawable = ((MagicianDrawable) existBindDrawable).getCurrent();
							if (currentDrawable instanceof Animatable) {
								((Animatable) currentDrawable).start();
							}
						} else {//请求完成
							/*
							 * 超时Trace
							 */
							if(null!=timeOutTrace){
								timeOutTrace.endTrace(urlKey);//请求结束
							}

						}
					}
					return;
				}
			}

			// Sets TAG_PARENT before it is read below for sync decoding and request grouping.
			setParentStateListener(view, lvParent);


			Drawable realDrawable = mMemoryCache.hireBitmap(urlKey, displayMode);// 根据URL查找图片
			if (realDrawable != null) {// 从图片内存缓存里找到图片
				// A memory hit is tagged mem-cache on both full-flow records before the step
				// starts.
				FullFlowStatisticsManager.getInstance().getStatistics("LoadThumb",url).getFullFlowUnifyStatisticsModel().dimenRes1 = "mem-cache";
				FullFlowStatisticsManager.getInstance().getStatistics("LoadOrigin",url).getFullFlowUnifyStatisticsModel().dimenRes1 = "mem-cache";

				FullFlowStatisticsManager.getInstance().startStepForMultiBizTypes(url, "2", "LoadThumb","LoadOrigin");
				if (isBackground) {
					bindBackground(realDrawable, view, url, urlKey, displayMode);
				} else {
					bindDrawable(realDrawable, view, url, urlKey, displayMode);// 绑定图片
				}
				if (isDebugEnable) {
					DoraemonLog.outLogError("ImageMagicianImpl", StringUtils.getAppendString("bind img from mem"));
				}


				if(statisticModel != null){

					statisticModel.hitFrom = 1; //命中内存

					statisticModel.endTimeStamp = System.currentTimeMillis();
					DoraemonTrack.onSuccess(statisticModel);
				}


			} else {// 没有图片内存缓存
				boolean syncDecodeList = false;
				Object extra = view.getTag(TAG_PARENT);
				if (extra instanceof AbsListView) {// 判断是否需要同步解码
					syncDecodeList = mSyncDecodeListViews.contains(listView2String((AbsListView) extra));
				}
				// Bytes are decoded on the spot only when the caller asked for it or the parent
				// list is a sync-decode list, and only when bytes are cached. Otherwise the
				// request path follows.
				if ((syncDecodeCachedBytes || syncDecodeList) && mMemoryCache.hasBitmapBytes(urlKey)) {// 允许原始数据缓存解码
					FullFlowStatisticsManager.getInstance().startStepForMultiBizTypes(url, "2", "LoadThumb","LoadOrigin");
					if (mAppImageDecoder == null) {
						FullFlowStatisticsManager.getInstance().errorForMultiBizTypes(url,StepNames.CustomError.APP_DECODE_IS_NULL,"LoadOrigin","LoadThumb");
						if(statisticModel!=null){
							statisticModel.errorCode = StepNames.CustomError.APP_DECODE_IS_NULL.getErrorCode();
							statisticModel.errorMsg = StepNames.CustomError.APP_DECODE_IS_NULL.getErrorMsg();
							DoraemonTrack.onError(statisticModel);
						}
						throw new RuntimeException("image decoder is null");
					}else if(statisticModel != null){
						statisticModel.startDecodeTimeStamp = System.currentTimeMillis();
					}

					ImageMemoryCache.ImageBytes imageBytes = mMemoryCache.getBitmapBytes(urlKey);
					// The size limit is 10240 bytes. A closed buffer or a larger one falls through
					// to the request path.
					if (imageBytes != null && !imageBytes.mByteBuffer.isClosed() && imageBytes.mByteBuffer.size() <= 10240) {// 找到并且小于10K同步解码
						ImageInputStream iis = null;
						try {
							iis = new ImageInputStreamImpl(PoolFactory.getInstance().getPooledByteBufferFactory().newByteBuffer(new PooledByteBufferInputStream(imageBytes.mByteBuffer)));
							BitmapDrawable drawable = mAppImageDecoder.decode(iis, url, displayMode);
							// When the memory cache already holds this key and mode, the fresh
							// drawable is not stored, and binding falls through to the request
							// path.
							if (drawable != null && !mMemoryCache.hasBitmap(urlKey, displayMode)) {// 不存在内存
								mMemoryCache.remandBitmap(urlKey, displayMode, drawable);// 存入内存
								drawable = mMemoryCache.hireBitmap(urlKey, displayMode);// 查询内存
								if (drawable != null) {
									if (isBackground) {
										bindBackground(drawable, view, url, urlKey, displayMode);
									} else {
										bindDrawable(drawable, view, url, urlKey, displayMode);// 绑定图片
									}
									if (isDebugEnable) {
										DoraemonLog.outLogError("ImageMagicianImpl", StringUtils.getAppendString("bind img from mem bp cache"));
									}
									if(statisticModel != null){
										statisticModel.endDecodeTimeStamp = System.currentTimeMillis();
										statisticModel.hitFrom = 2;//命中内存原始数据

										DoraemonTrack.onSuccess(statisticModel);
									}
									return;
								}
							}
						} catch (OutOfMemoryError e) {
							FullFlowStatisticsManager.getInstance().errorForMultiBizTypes(url, StepNames.CustomError.OOM,"LoadOrigin","LoadThumb");
							if(statisticModel != null){
								statisticModel.errorCode = StepNames.CustomError.OOM.getErrorCode();
								statisticModel.errorMsg = StepNames.CustomError.OOM.getErrorMsg();
								DoraemonTrack.onError(statisticModel);
							}

							notifyError(-1, "Decode OutOfMemoryError\t url: " + url + "\t displayMode: " + displayMode
									+ "\n in Activity: " + view.getContext(), url, mDownloadingPool.get(urlKey));
							// OutOfMemoryError is reported to listeners with code -1 and then
							// rethrown. IOException is reported with -9, and the request path
							// follows.
							throw e;
						} catch (IOException e) {
							DDStringBuilder ddsb = DDStringBuilderProxy.getDDStringBuilder();
							ddsb.append("Decode IOException\t url: ").append(url).append("\t displayMode: ").append(displayMode).append("\n in Activity: ").append(view.getContext()).append(url).append(mDownloadingPool.get(urlKey));
							notifyError(-9, ddsb.toString(), url, mDownloadingPool.get(urlKey));
							FullFlowStatisticsManager.getInstance().errorForMultiBizTypes(url, StepNames.CustomError.IO_EXCEPTION,"LoadOrigin","LoadThumb");
							e.printStackTrace();
						} finally {
							if (iis != null) {
								try {
									iis.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
					}
				}

				Request request = null;
				List<View> viewList = mDownloadingPool.get(urlKey);
				// First view for the key: a pending pre-download request is adopted, or the
				// request stays null when there is none.
				if (viewList == null) {
					request = mPreDownloadingRequests.remove(urlKey);
					// getDisplayModeOfGif reads these lists while a response is decoded.
					viewList = new CopyOnWriteArrayList<View>();
					mDownloadingPool.put(urlKey, viewList);
				} else {
					// Otherwise the running request is read from the first waiting view,
					// background tag first. It is dropped when its cache key differs, and a new
					// request is then started.
					request = (Request) viewList.get(0).getTag(TAG_BACKGROUND_REQ);
					if (request == null || !urlKey.equals(request.getCacheKey())) {
						request = (Request) viewList.get(0).getTag(TAG_DRAWABLE_REQ);
						if (request == null || !urlKey.equals(request.getCacheKey())) {
							request = null;
						}
					}
				}
				if (!viewList.contains(view)) {//不重复添加handler
					viewList.add(view);
				}
				view.setTag(TAG_REQUEST_STAT, statisticModel); //生命周期和view一样
				ArrayList<Integer> mDisplayModes;
				// A read-cache-only request does not serve a caller that allows the network, so a
				// new request replaces it while the views stay in the same pool list.
				if (request == null || (request.isReadCacheOnly() && !isJustFromLocal)) {// 判定是否需要启动新的请求
					request = RequestUtils.getRequest(RequestUtils.getReqArtifactName(requestParams));
					if (request == null) {
						FullFlowStatisticsManager.getInstance().errorForMultiBizTypes(url, StepNames.CustomError.REQUEST_IS_NULL,"LoadOrigin","LoadThumb");
						if(statisticModel != null){
							statisticModel.errorCode = StepNames.CustomError.REQUEST_IS_NULL.getErrorCode();
							statisticModel.errorMsg = StepNames.CustomError.REQUEST_IS_NULL.getErrorMsg();
							DoraemonTrack.onError(statisticModel);
						}
						return;
					}
					mDisplayModes = new ArrayList<Integer>();
					mDisplayModes.add(displayMode);
					// TAG_DISPLAY_MODE starts with this view's mode, and the receiver decodes once
					// per mode in that list.
					request.setCacheKey(urlKey)//
							.setTag(TAG_DISPLAY_MODE, mDisplayModes)//
							.setCacheClient(mImageFileCache)//
							.setRequestUrl(url)//
							.setPriority(Priority.LOW)//
							.setReadCacheOnly(isJustFromLocal)//
							.setPerfTag(view.getContext().getClass().getSimpleName())//
							.setResponseReceiver(mResponseReceiver)//
							.setMemoryCacheClient(mMemoryCache);
					if (requestParams != null) {
						request.setRequestParams(requestParams);
					}
					if (requestHeaders != null) {
						request.setRequestHeaders(requestHeaders);
					}
					if (isHugePic) {
						request.markHugeDownload();
					}
					// extra is the TAG_PARENT value. A Context groups the request under its
					// activity key, and a list under its list key; lifecycle callbacks and list
					// flings act on these groups.
					if (extra instanceof Context) {
						request.addReqest2Group(activity2String((Context) extra));
					} else {
						request.addReqest2Group(listView2String((AbsListView) extra));
					}
					FullFlowStatisticsManager.getInstance().startStepForMultiBizTypes(url, "5", "LoadThumb","LoadOrigin");
					if(statisticModel != null){
						StatModel requestStatModel = statisticModel.clone();
						request.setTag(TAG_REQUEST_STAT,requestStatModel);// 对象会被Request持有
					}
					request.start();
					if (isDebugEnable) {
						DoraemonLog.outLogError("ImageMagicianImpl", StringUtils.getAppendString("rq img start"));
					}
				} else {// 复用已有请求
					if (extra instanceof Context) {
						request.addReqest2Group(activity2String((Context) extra));
					} else {
						request.addReqest2Group(listView2String((AbsListView) extra));
					}
					FullFlowStatisticsManager.getInstance().startStepForMultiBizTypes(url, "6", "LoadThumb","LoadOrigin");
					if (isDebugEnable) {
						DoraemonLog.outLogError("ImageMagicianImpl", StringUtils.getAppendString("rq img resume"));
					}
				}

				// A reused request can come from preDownloadImage without a mode list, so one is
				// created here. The mode is added under the list's lock because the receiver
				// iterates the same list under that lock while decoding.
				mDisplayModes = (ArrayList<Integer>) request.getTag(TAG_DISPLAY_MODE);
				if (mDisplayModes == null) {
					mDisplayModes = new ArrayList<Integer>();
					request.setTag(TAG_DISPLAY_MODE, mDisplayModes);
				}
				synchronized (mDisplayModes) {
					if(!mDisplayModes.contains(displayMode)){
						mDisplayModes.add(displayMode);
					}
				}



				if (isBackground) {// 绑定request相关tag，包括：请求tag、请求url、图片的路径
					if (isClearDrawable) {
						// Clearing recycles the bound MagicianDrawable and shows the placeholder
						// until the download binds.
						cancelBinded(view.getTag(TAG_BACKGROUND), view);
						view.setTag(TAG_BACKGROUND, null);
						setBackgroundDrawable(view, (Drawable) view.getTag(TAG_BACKGROUND_PRIMITIVE));
					}
					// The view's previous request loses this view, and that request is cancelled
					// once no view is left waiting for its key.
					cancelBinded(view.getTag(TAG_BACKGROUND_REQ), view);
					view.setTag(TAG_BACKGROUND_KEY, urlKey);
					view.setTag(TAG_BACKGROUND_REQ, request);
					view.setTag(TAG_DISPLAY_MODE_BKG, displayMode);
				} else {
					if (isClearDrawable) {
						cancelBinded(view.getTag(TAG_DRAWABLE), view);
						view.setTag(TAG_DRAWABLE, null);
						if (view instanceof ImageView) {
							setImageDrawable(urlKey, (ImageView) view, (Drawable) view.getTag(TAG_DRAWABLE_PRIMITIVE));
						}
					}
					cancelBinded(view.getTag(TAG_DRAWABLE_REQ), view);
					view.setTag(TAG_DRAWABLE_KEY, urlKey);
					view.setTag(TAG_DRAWABLE_REQ, request);
					view.setTag(TAG_DISPLAY_MODE_DWB, displayMode);    //信息与请求相互一致。
				}
				if (isDebugEnable) {
					DoraemonLog.outLogError("ImageMagicianImpl", StringUtils.getAppendString("rq img bind tag ", url));
				}
			}
		}
	}

    /**
     * One entry of a view side's task map in the priority layout. It holds the request, an
     * ImageDrawableRequest with the cache key, display mode and priority, and the view's stat
     * model.
     */
    class ImageRequestTask {
        public Request mTaskRequest;
        public ImageDrawableRequest mDrawableRequest;
        public com.alibaba.doraemon.track.StatModel mStatModel;
    }

    /**
     * Binds the image of url to view, as its drawable or its background, taken from the memory cache,
     * from cached bytes decoded on the spot, or from a new or resumed request.
     */
    private void setImage(View view, String url, boolean needSetBackground,
                          AbsListView lvParent, int scaleType, boolean clearDrawable,
                          boolean isJustFromLocal, boolean isHugePic,
                          boolean canCutSuperImage, Map<String, String> params,
                          Map<String, String> headers, List<String> relatedUrlList,
                          int priority, boolean syncCachedList) {
        if (view == null) {
            DoraemonLog.i("ImageMagicianImpl", "setImageDrawable has null param: " + url);
            return;
        }
        // Must be called on the main thread, and the check runs before any view tag is touched.
        CommonUtils.throwExceptionNotMainThread();
        StatModel statModel = StatModelHelper.createStatisticModel(view, url, scaleType);
        // A non-empty related url list tags the stat model "b", and a type_image_biz parameter
        // then overrides that tag.
        if(statModel != null && relatedUrlList != null && relatedUrlList.size() > 0) {
            statModel.tag = "b";
        }
        if(statModel != null && params != null && !TextUtils.isEmpty(params.get("type_image_biz"))) {
            statModel.tag = params.get("type_image_biz");
        }
        Context context = view.getContext();
        if (context instanceof Activity) {
            Activity tmpActivity = (Activity) context;
            if (!CommonUtils.isActivityActive(tmpActivity)) {
                DoraemonLog.outLogError("ImageMagicianImpl", "View Context" + tmpActivity.getClass().getName() + " is destroyed or finished !!!");
                if (Doraemon.MODE_DEBUG == Doraemon.getRunningMode()) {
                    Log.e("ImageMagicianImpl", "View Context" + tmpActivity.getClass().getName() + " is destroyed or finished !!!");
                }
                return;
            }
        } else {

            DoraemonLog.outLogError("ImageMagicianImpl", "context is not Activity view=" + view.getClass().getName());
            if (Doraemon.MODE_DEBUG == Doraemon.getRunningMode()) {
                DDStringBuilder ddStringBuilder = DDStringBuilderProxy.getDDStringBuilder();
                ddStringBuilder.append(context.getClass().getName());
                ddStringBuilder.append(" Context is not Activity");
                Toast.makeText(context, ddStringBuilder.toString(), Toast.LENGTH_LONG).show();
            }

        }
        if(needSetBackground) {
            // As in the single-request path, the placeholder is captured once and the crop flag is
            // refreshed on every call.
            if(view.getTag(TAG_BACKGROUND_CACHED) == null) {
                view.setTag(TAG_BACKGROUND_CACHED, true);
                view.setTag(TAG_BACKGROUND_PRIMITIVE, view.getBackground());
            }
            view.setTag(TAG_BACKGROUND_CUT, canCutSuperImage);
        } else {
            if(view.getTag(TAG_DRAWABLE_CACHED) == null) {
                view.setTag(TAG_DRAWABLE_CACHED, true);
                view.setTag(TAG_DRAWABLE_PRIMITIVE, ((ImageView)view).getDrawable());
            }
            view.setTag(TAG_DRAWABLE_CUT, canCutSuperImage);
        }
        boolean showDebugLog = DoraemonSwitch.isDebugLogEnable();
        if (url == null) {
            if (showDebugLog) {
                DoraemonLog.outLogError("ImageMagicianImpl", StringUtils.getAppendString("unbind view"));
            }
            // A null url clears this side, cancels its tasks and restores the placeholder.
            unbindImage(view, needSetBackground);
            return;
        }

        String tagKey = url2Key(view, url);
        if (TextUtils.isEmpty(tagKey)) {
            return;
        }

        //1 timeout monitor logic
        AbsTimeOutTrace timeOutTrace = getTimeOutTrace();
        if (!TextUtils.isEmpty(url) && timeOutTrace != null) {
            //启动监控
            timeOutTrace.startTrace(tagKey, view);
        }

        //2
        HashMap<String, ImageRequestTask> imgTasks = null;
        Object bindedImage;
        String key;
        int bindScaleType;
        // Reads what this side has bound: the MagicianDrawable, the task map, the cache key and
        // the display mode, which is 0 when unset.
        if (needSetBackground) {
            bindedImage = view.getTag(TAG_BACKGROUND);
            Object objectTask = view.getTag(TAG_BACKGROUND_REQ_OBJ);
            if(objectTask instanceof HashMap) {
                imgTasks = (HashMap<String, ImageRequestTask>) objectTask;
            }
            key = (String) view.getTag(TAG_BACKGROUND_KEY);

            Integer scaleTypeObj = (Integer) view.getTag(TAG_DISPLAY_MODE_BKG);
            if (scaleTypeObj != null) {
                bindScaleType = scaleTypeObj.intValue();
            } else {
                bindScaleType = 0;
            }
        } else {
            bindedImage = view.getTag(TAG_DRAWABLE);
            Object objectTask = view.getTag(TAG_DRAWABLE_REQ_OBJ);
            if(objectTask instanceof HashMap) {
                imgTasks = (HashMap<String, ImageRequestTask>) objectTask;
            }
            key = (String) view.getTag(TAG_DRAWABLE_KEY);

            Integer scaleTypeObj = (Integer) view.getTag(TAG_DISPLAY_MODE_DWB);
            if (scaleTypeObj != null) {
                bindScaleType = scaleTypeObj.intValue();
            } else {
                bindScaleType = 0;
            }
        }
        // The bind is unchanged only when key and mode match and either a drawable is bound or
        // this key has a task with a request. Otherwise loading continues.
        if (tagKey.equals(key) && scaleType == bindScaleType) {
            if (showDebugLog) {
                DoraemonLog.outLogError("ImageMagicianImpl", StringUtils.getAppendString("same url key"));
            }
            Request task = null;
            if(imgTasks != null && imgTasks.containsKey(tagKey)) {
                ImageRequestTask imageTask = imgTasks.get(tagKey);
                if(imageTask != null) {
                    task = imageTask.mTaskRequest;
                }
            }
            if (bindedImage instanceof MagicianDrawable || task instanceof Request) {
                if (showDebugLog) {
                    DoraemonLog.outLogError("ImageMagicianImpl", StringUtils.getAppendString("same url key exist"));
                }
                if (bindedImage instanceof MagicianDrawable) {
                    Drawable sourceDrawable;
                    if (needSetBackground) {
                        sourceDrawable = view.getBackground();
                    } else {
                        sourceDrawable = ((ImageView) view).getDrawable();
                    }

                    if (bindedImage != sourceDrawable) {
                        if (showDebugLog) {
                            DoraemonLog.outLogError("ImageMagicianImpl", StringUtils.getAppendString("same url key update"));
                        }
                        if (needSetBackground) {
                            setBackgroundDrawable(view, (MagicianDrawable) bindedImage);
                        } else {
                            setImageDrawable(tagKey, url, ((ImageView) view), (MagicianDrawable) bindedImage);
                        }

                        //important:notify
                        notifyDrawableBind(view, url);

                        Drawable drawable = ((Drawable) bindedImage).getCurrent();
                        if (drawable instanceof Animatable) {
                            ((Animatable) drawable).start();
                        }
                    } else {
                        if (timeOutTrace != null) {
                            timeOutTrace.endTrace(tagKey);
                        }
                    }
                }
                if (showDebugLog) {
                    DoraemonLog.outLogError("ImageMagicianImpl", StringUtils.getAppendString("same url key return"));
                }
                return;
            }
        }

        //3 set parentLV
        setParentStateListener(view, lvParent);

        //4 from mem
        Drawable mem = mMemoryCache.hireBitmap(tagKey, scaleType); // from mem
        if (mem != null) {
            FullFlowStatisticsManager.getInstance().getStatistics("LoadThumb", url).getFullFlowUnifyStatisticsModel().dimenRes1 = "mem-cache";
            FullFlowStatisticsManager.getInstance().getStatistics("LoadOrigin", url).getFullFlowUnifyStatisticsModel().dimenRes1 = "mem-cache";
            FullFlowStatisticsManager.getInstance().startStepForMultiBizTypes(url,"2", "LoadThumb","LoadOrigin");
            if (needSetBackground) {
                // Memory hits bind through the priority check, so a priority lower than the one
                // already bound leaves the view as it is.
                bindBackground(mem, view, url, tagKey, scaleType, priority);
            } else {
                bindDrawable(mem, view, url, tagKey, scaleType, priority);
            }

            if (showDebugLog) {
                DoraemonLog.outLogError("ImageMagicianImpl", StringUtils.getAppendString("bind img from mem"));
            }

            if (statModel != null) {
                statModel.hitFrom = 1;
                statModel.endTimeStamp = System.currentTimeMillis();
                DoraemonTrack.onSuccess(statModel);
            }
            return;
        } else {
            if (showDebugLog) {
                DoraemonLog.outLogError("ImageMagicianImpl", StringUtils.getAppendString("miss from cache:",
                        tagKey));
            }

            boolean syncdecode = false;
            Object object = view.getTag(TAG_PARENT);

            // Sync decoding is allowed for views whose TAG_PARENT is a list in
            // mSyncDecodeListViews.
            if (object instanceof AbsListView) {
                String keySyncdecode = listView2String((AbsListView) object);
                syncdecode = (mSyncDecodeListViews.contains(keySyncdecode));
            }

            if ((syncCachedList  || syncdecode) && mMemoryCache.hasBitmapBytes(tagKey)) {
                FullFlowStatisticsManager.getInstance().startStepForMultiBizTypes(url,"2", "LoadThumb","LoadOrigin");
                if(statModel != null) {
                    statModel.startDecodeTimeStamp = System.currentTimeMillis();
                }
                // A null decoder throws after recording the error step.
                if(mAppImageDecoder == null) {
                    FullFlowStatisticsManager.getInstance().errorForMultiBizTypes(url, StepNames.CustomError.APP_DECODE_IS_NULL,"LoadOrigin","LoadThumb");
                    throw new RuntimeException("image decoder is null");
                }
                ImageMemoryCache.ImageBytes byteInfo = mMemoryCache.getBitmapBytes(tagKey);
                // Same 10240-byte limit as the single-request path. A memory entry already
                // present, a null decode or a closed buffer falls through to the request path.
                if(byteInfo != null && !byteInfo.mByteBuffer.isClosed() && byteInfo.mByteBuffer.size() <= 10240) {
                    ImageInputStream imageInputStream = null;
                    try {
                        imageInputStream = new ImageInputStreamImpl(PoolFactory.getInstance().getPooledByteBufferFactory().newByteBuffer(new PooledByteBufferInputStream(byteInfo.mByteBuffer)));
                        BitmapDrawable bitmapDrawable = mAppImageDecoder.decode(imageInputStream, url, scaleType);
                        if(bitmapDrawable != null) {
                            if (!mMemoryCache.hasBitmap(tagKey, scaleType)) { // cache to drawable cache
                                mMemoryCache.remandBitmap(tagKey, scaleType, bitmapDrawable);
                                Drawable memDrawable = mMemoryCache.hireBitmap(tagKey, scaleType);

                                if(memDrawable != null) {
                                    if(needSetBackground) {
                                        bindBackground(memDrawable, view, url, tagKey, scaleType, priority);
                                    } else {
                                        bindDrawable(memDrawable, view, url, tagKey, scaleType, priority);
                                    }

                                    if (showDebugLog) {
                                        DoraemonLog.outLogError("ImageMagicianImpl", StringUtils.getAppendString("bind img from mem bp cache"));
                                    }

                                    if (statModel != null) {
                                        statModel.endDecodeTimeStamp = System.currentTimeMillis();
                                        statModel.hitFrom = 2;
                                        statModel.endTimeStamp = System.currentTimeMillis();
                                    }
                                    DoraemonTrack.onSuccess(statModel);
                                    return;
                                }
                            }
                        }
                    } catch(OutOfMemoryError e) {
                        FullFlowStatisticsManager.getInstance().errorForMultiBizTypes(url, StepNames.CustomError.OOM,"LoadOrigin","LoadThumb");
                        if(statModel != null) {
                            statModel.errorCode = StepNames.CustomError.OOM.getErrorCode();
                            statModel.errorMsg = StepNames.CustomError.OOM.getErrorMsg();
                            DoraemonTrack.onError(statModel);
                        }
                        notifyError(-1, "Decode OutOfMemoryError\t url: " + url + "\t displayMode: " + scaleType + "\n in Activity: " + view.getContext(), url, mDownloadingPool.get(tagKey));
                        throw e;
                    } catch (IOException e) {
                        DDStringBuilder builder = DDStringBuilderProxy.getDDStringBuilder();
                        builder.append("Decode IOException\t url: ").append(url).append("\t displayMode: ").append(scaleType).append("\n in Activity: ").append(view.getContext()).append(url).append(mDownloadingPool.get(tagKey));
                        notifyError(-9, builder.toString(), url, mDownloadingPool.get(tagKey));
                        FullFlowStatisticsManager.getInstance().errorForMultiBizTypes(url, StepNames.CustomError.IO_EXCEPTION,"LoadOrigin","LoadThumb");
                        e.printStackTrace();

                    } finally {
                        if(imageInputStream != null) {
                            try {
                                imageInputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }

            //5 from net
            Request request = null;
            List<View> values = mDownloadingPool.get(tagKey);
            if (values == null) {
                // The first view for the key adopts a pending pre-download request, if there is
                // one.
                request = mPreDownloadingRequests.remove(tagKey);
                values = new CopyOnWriteArrayList<>();
                mDownloadingPool.put(tagKey, values);
            } else {
                // Otherwise the request is looked up in the first waiting view's task maps.
                request = getRequestFromView(values, tagKey);
            }
            //add view to the downloading views of this key
            if (!values.contains(view)) {
                values.add(view);
            }
            // A new request starts when none is running, or when the running one is
            // read-cache-only and this caller allows the network.
            if (request == null || (request.isReadCacheOnly() && !isJustFromLocal)) { //build new request
                String artifactName = RequestUtils.getReqArtifactName(params);
                request = RequestUtils.getRequest(artifactName);
                if (request == null) {
                    FullFlowStatisticsManager.getInstance().errorForMultiBizTypes(url, StepNames.CustomError.REQUEST_IS_NULL, "LoadOrigin", "LoadThumb");
                    if (statModel != null) {
                        statModel.errorCode = StepNames.CustomError.REQUEST_IS_NULL.getErrorCode();
                        statModel.errorMsg = StepNames.CustomError.REQUEST_IS_NULL.getErrorMsg();
                        DoraemonTrack.onError(statModel);
                    }
                    return;
                }
                ArrayList<Integer> scaleTypes = new ArrayList<Integer>();
                scaleTypes.add(scaleType);
                request.setCacheKey(tagKey)
                        .setTag(TAG_DISPLAY_MODE, scaleTypes)
                        .setCacheClient(mImageFileCache)
                        .setRequestUrl(url)
                        .setPriority(Priority.LOW)
                        .setReadCacheOnly(isJustFromLocal)
                        .setPerfTag(view.getContext().getClass().getSimpleName())
                        .setResponseReceiver(mResponseReceiver)
                        .setMemoryCacheClient(mMemoryCache);
                //设置请求参数
                if(params != null) {
                    request.setRequestParams(params);
                }
                if (headers != null) {
                    request.setRequestHeaders(headers);
                }
                //标记是大图请求
                if(isHugePic) {
                    request.markHugeDownload();
                }
                //放到请求组中
                if(object instanceof Context) {
                    // A Context parent groups the request under its activity key, and a list
                    // parent under its list key.
                    Context ctx = (Context)object;
                    request.addReqest2Group(activity2String(ctx));
                } else {
                    AbsListView listView = (AbsListView)object;
                    request.addReqest2Group(listView2String(listView));
                }
                FullFlowStatisticsManager.getInstance().startStepForMultiBizTypes(url, "5", "LoadThumb","LoadOrigin");
                if(statModel != null) {
                    StatModel oneStatModel = statModel.clone();
                    if (oneStatModel != null) {
                        request.setTag(TAG_REQUEST_STAT, (oneStatModel));
                    }
                }
                request.start();
                if (showDebugLog) {
                    DoraemonLog.outLogError("ImageMagicianImpl", StringUtils.getAppendString("rq img start ", url));
                }
            } else {
                //放到请求组中
                if(object instanceof Context) {
                    Context ctx = (Context)object;
                    request.addReqest2Group(activity2String(ctx));
                } else {
                    AbsListView listView = (AbsListView)object;
                    request.addReqest2Group(listView2String(listView));
                }
                FullFlowStatisticsManager.getInstance().startStepForMultiBizTypes(url,"6", "LoadThumb","LoadOrigin");
                if (showDebugLog) {
                    DoraemonLog.outLogError("ImageMagicianImpl", StringUtils.getAppendString("rq img resume ", url));
                }
            }

            // Adds this mode to the request's decode list under its lock. An adopted pre-download
            // request has no list yet, so one is created.
            ArrayList<Integer> scaleTypes = (ArrayList<Integer>) request.getTag(TAG_DISPLAY_MODE);
            if (scaleTypes == null) {
                scaleTypes = new ArrayList<Integer>();
                request.setTag(TAG_DISPLAY_MODE, scaleTypes);
            }
            synchronized (scaleTypes) {
                if (!scaleTypes.contains(scaleType)) {
                    scaleTypes.add(scaleType);
                }
            }

            // tagid names the task-map tag of the chosen side. Key and mode tags are written now,
            // while the drawable tag keeps the old image unless clearDrawable is set.
            int tagid;
            if (needSetBackground) {
                if (clearDrawable) {
                    cancelBinded(view.getTag(TAG_BACKGROUND), view);
                    view.setTag(TAG_BACKGROUND, null);
                    setBackgroundDrawable(view, (Drawable) view.getTag(TAG_BACKGROUND_PRIMITIVE));
                }
                tagid = TAG_BACKGROUND_REQ_OBJ;
                view.setTag(TAG_BACKGROUND_KEY, tagKey);
                view.setTag(TAG_DISPLAY_MODE_BKG, scaleType);
            } else {
                if (clearDrawable) {
                    cancelBinded(view.getTag(TAG_DRAWABLE), view);
                    view.setTag(TAG_DRAWABLE, null);
                    if (view instanceof ImageView) {
                        setImageDrawable(tagKey, (ImageView) view, (Drawable) view.getTag(TAG_DRAWABLE_PRIMITIVE));
                    }
                }
                tagid = TAG_DRAWABLE_REQ_OBJ;
                view.setTag(TAG_DRAWABLE_KEY, tagKey);
                view.setTag(TAG_DISPLAY_MODE_DWB, scaleType);
            }

            ImageRequestTask task = new ImageRequestTask();
            task.mTaskRequest = request;
            // The task's ImageDrawableRequest stores the cache key as its url, so related url
            // lists are compared against cache keys.
            task.mDrawableRequest = new ImageDrawableRequest(tagKey, scaleType);
            task.mDrawableRequest.setPriority(priority);
            task.mStatModel = statModel;
            if(relatedUrlList != null && relatedUrlList.size() > 0 && task.mStatModel != null) {
                task.mStatModel.relatedUrls = new ArrayList<String>(relatedUrlList);
            }
            // Merges the new task into the side's map. With no related urls, every existing task
            // is cancelled and the map cleared first. With related urls, only tasks whose key is
            // missing from the list are cancelled, so tasks A and B plus a call for C with related
            // [A] leave A and C. An existing task for the same key is kept, not replaced.
            HashMap<String, ImageRequestTask> tasks = (HashMap<String, ImageRequestTask>)view.getTag(tagid);
            if(tasks == null) {
                tasks = new HashMap<String, ImageRequestTask>();
                tasks.put(tagKey, task);
            } else {
                // 如果参数为null或者是空的，则直接cancel掉所有的
                if (relatedUrlList == null || relatedUrlList.isEmpty()) {
                    cancelBinded(tasks, view);
                    tasks.clear();
                } else {
                    Iterator<Map.Entry<String, ImageRequestTask>> itr = tasks.entrySet().iterator();
                    while (itr.hasNext()) {
                        Map.Entry<String, ImageRequestTask> en = itr.next();
                        if (TextUtils.isEmpty(en.getKey())) {
                            continue;
                        }
                        ImageRequestTask existTask = en.getValue();
                        if (existTask == null || existTask.mTaskRequest == null || existTask.mDrawableRequest == null) {
                            continue;
                        }
                        if (!relatedUrlList.contains(existTask.mDrawableRequest.getUrl())) {
                            cancelBindedRequest(existTask.mTaskRequest, view);
                            itr.remove();
                        }
                    }
                }
                if(!tasks.containsKey(tagKey)) {
                    tasks.put(tagKey, task);
                }
            }
            // The map is stored again because it may have been created just above.
            view.setTag(tagid, tasks);

            if (showDebugLog) {
                DoraemonLog.outLogError("ImageMagicianImpl", StringUtils.getAppendString("rq img bind tag ", url, ", priority ", String.valueOf(priority)));
            }
        }
    }

    /**
     * Replaces the decoder for all later decodes, and must be called on the main thread.
     */
    @Override
    public void setDecoder(ImageDecoder decoder) {
        CommonUtils.throwExceptionNotMainThread();
        mAppImageDecoder = decoder;
    }

    /**
     * 生命周期相关
     */


    @Override
    public void onActivityPaused(Activity activity) {


    }

    /**
     * Flushes each MagicianDrawable shown by the activity's pooled views into the cache, then
     * pauses the request groups of its lists and of the activity itself. Each group operation
     * selects a group by adding a Request artifact to it and then calling the operation on that
     * artifact.
     */
    @Override
    public final void onActivityStopped(Activity activity) {

        final String activityKey = activity2String(activity);


        List<View> viewList = mViewPool.get(activityKey);
        if (viewList != null) {
            for (View v : viewList) {
                Drawable drawable = v.getBackground();
                if (drawable != null && (drawable instanceof MagicianDrawable)) {
                    ((MagicianDrawable) drawable).flushImg2Cache();
                }

                if (v instanceof ImageView) {

                    drawable = ((ImageView) v).getDrawable();
                    if (drawable != null && (drawable instanceof MagicianDrawable)) {
                        ((MagicianDrawable) drawable).flushImg2Cache();
                    }

                }

            }
        }


        List<String> lvs =null;

        lvs = mListPool.get(activityKey);
        if (lvs != null && lvs.size() > 0) {
            for (String livtview : lvs) {
                // A Request artifact is fetched for each list, and a missing artifact skips that
                // list's pause.
                Request request = (Request) Doraemon.getArtifact("REQUEST");
                if(request!=null) {
                    request.addReqest2Group(livtview);
                    request.pauseGroupRequset();
                    if (DoraemonSwitch.isDebugLogEnable()) {
                        DoraemonLog.outLogError("ImageMagicianImpl", StringUtils.getAppendString("pause gr",
                                livtview));
                    }
                }
            }
        }

        Request request = (Request) Doraemon.getArtifact("REQUEST");
        if(request!=null) {
            request.addReqest2Group(activityKey);
            request.pauseGroupRequset();
        }

        if (DoraemonSwitch.isDebugLogEnable()) {
            DoraemonLog.outLogError("ImageMagicianImpl", StringUtils.getAppendString("pause gr", activityKey));
        }
    }

    /**
     * Forgets the activity. It clears the foreground reference and the activity's url parser,
     * resets every pooled view, cancels the request groups of its lists and of the activity with
     * true, and drops both pools.
     */
    @Override
    public final void onActivityDestroyed(Activity activity) {

        if (activity == mForegroundActivity) {
            mForegroundActivity = null;
        }
        final String activityKey = activity2String(activity);

        mContextUrlparser.remove(activityKey);

        List<View> viewList = mViewPool.get(activityKey);
        if (viewList != null) {
            for (View v : viewList) {
                // resetViewForGone sets drawable and background to null and clears all tags,
                // placeholders included.
                resetViewForGone(v);
            }
        }

        List<String> lvs =null;

        lvs = mListPool.get(activityKey);
        if (lvs != null) {
            for (String livtview : lvs) {
                Request request = (Request) Doraemon.getArtifact("REQUEST");
                request.addReqest2Group(livtview);
                request.cancelGroupRequest(true);
            }
        }

        Request request = (Request) Doraemon.getArtifact("REQUEST");
        request.addReqest2Group(activityKey);
        request.cancelGroupRequest(true);

        mListPool.remove(activityKey);
        mViewPool.remove(activityKey);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    /**
     * Records the activity as foreground, invalidates its hardware-accelerated pooled views and
     * resumes the request groups of its lists and of the activity. Views are redrawn, not rebound.
     */
    @Override
    public final void onActivityResumed(Activity activity) {

        mForegroundActivity = activity;


        final String activityKey = activity2String(activity);


        List<View> viewList = mViewPool.get(activityKey);
        if (viewList != null) {
            for (View v : viewList) {
                // View.isHardwareAccelerated exists from API 11, hence the version check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && v.isHardwareAccelerated()) {
                    v.invalidate();

                }
            }
        }

        List<String> lvs =null;
        lvs = mListPool.get(activityKey);
        if (lvs != null) {
            for (String livtview : lvs) {
                Request request = (Request) Doraemon.getArtifact("REQUEST");
                request.addReqest2Group(livtview);
                request.resumeGroupRequest();
                if (DoraemonSwitch.isDebugLogEnable()) {
                    DoraemonLog.outLogError("ImageMagicianImpl", StringUtils.getAppendString("resume gr",
                            livtview));
                }
            }
        }

        Request request = (Request) Doraemon.getArtifact("REQUEST");
        if(request!=null) {
            request.addReqest2Group(activityKey);
            request.resumeGroupRequest();
        }

        if (DoraemonSwitch.isDebugLogEnable()) {
            DoraemonLog.outLogError("ImageMagicianImpl", StringUtils.getAppendString("resume gr", activityKey));
        }
    }

    @Override
    public void onEnterBackground() {
        // The memory trim runs 10 * 1000 = 10000 ms after backgrounding, unless onEnterForeground
        // removes it first.
        mMainHandler.postDelayed(mEnterBackgourndTask, 10 * 1000);
    }

    @Override
    public void onEnterForeground() {
        mMainHandler.removeCallbacks(mEnterBackgourndTask);
    }



    /**
     * View.setBackground exists from API 16, and older versions use setBackgroundDrawable. A null
     * drawable clears the background.
     */
    private void setBackgroundDrawable(View view, Drawable drawable) {
        if (view == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    /**
     * Sets the drawable without statistics, because a null url leaves the full-flow records
     * untouched.
     */
    private void setImageDrawable(final String id, final ImageView imageView, final Drawable drawable) {
        setImageDrawable(id, null, imageView, drawable);
    }

    /**
     * Sets the drawable, fills the LoadThumb totalSize from the bitmap when the download reported
     * none, closes both full-flow records for the url, and then ends or drops the timeout trace.
     */
    private void setImageDrawable(final String id, String url, final ImageView imageView, final Drawable drawable) {
        imageView.setImageDrawable(drawable);

        if (!TextUtils.isEmpty(url)) {
            //stat the total size mannually.
            FullFlowUnifyStatisticsModel statModel = FullFlowStatisticsManager.getInstance().getStatistics("LoadThumb", url).getFullFlowUnifyStatisticsModel();
            // BitmapUtil.getSizeInBytes is used here, while bindDrawable fills the same field with
            // Bitmap.getByteCount.
            if (statModel != null && statModel.totalSize == 0) {
                BitmapDrawable bd = null;
                if (drawable instanceof BitmapDrawable) {
                    bd = (BitmapDrawable) drawable;
                } else if (drawable instanceof MagicianDrawable) {
                    Drawable realDrawable = ((MagicianDrawable) drawable).mRealDrawable;
                    if (realDrawable instanceof BitmapDrawable) {
                        bd = (BitmapDrawable) realDrawable;
                    }
                }

                if (bd != null) {
                    final Bitmap bitmap = bd.getBitmap();
                    if (bitmap != null) {
                        statModel.totalSize = BitmapUtil.getSizeInBytes(bitmap);
                    }
                }
            }

            FullFlowStatisticsManager.getInstance().endForMultiBizTypes(url, "LoadOrigin", "LoadThumb");
        }

        // A trace ends only for a real image. A null id, a null drawable or the placeholder kept
        // in tag TAG_DRAWABLE_PRIMITIVE instead drops the traces whose ids sit in this view's trace tags.
        if (id != null && drawable != null && drawable != imageView.getTag(TAG_DRAWABLE_PRIMITIVE)) {
            AbsTimeOutTrace absTimeOutTrace = getTimeOutTrace();
            if (absTimeOutTrace != null) {
                absTimeOutTrace.endTrace(id);
            }
        } else {
            //no real image shown: drop the timeout traces bound to this view
            unTimeOutTrace(imageView);
        }


    }

    /**
     * Drops both timeout traces bound to the view. Tags that are not Strings, such as null, are
     * ignored.
     */
    private void unTimeOutTrace(View view) {
        if (view != null) {
            unTimeOutTrace(view.getTag(TAG_DRAWABLE_KEY));
            unTimeOutTrace(view.getTag(TAG_BACKGROUND_KEY));
        }
    }

    private void unTimeOutTrace(Object requestUrl) {
        AbsTimeOutTrace absTimeOutTrace = getTimeOutTrace();
        if (absTimeOutTrace != null && requestUrl instanceof String) {
            absTimeOutTrace.unTrace((String) requestUrl);
        }
    }

    /**
     * Only the first view in the list is checked. Its background task map, tag TAG_BACKGROUND_REQ_OBJ, is
     * searched before its foreground map, tag TAG_DRAWABLE_REQ_OBJ. Returns null for an empty list, an empty
     * key or no match.
     */
    private Request getRequestFromView(List<View> viewList, String cacheKey) {
        Request rq = null;
        if (viewList != null && !viewList.isEmpty()) {
            if (!TextUtils.isEmpty(cacheKey)) {
                View view = viewList.get(0);
                if (view != null) {
                    Object obj = view.getTag(TAG_BACKGROUND_REQ_OBJ);
                    if (obj instanceof HashMap) {
                        @SuppressWarnings("unchecked")
                        HashMap<String, ImageRequestTask> requests = (HashMap<String, ImageRequestTask>) obj;
                        if (requests != null && requests.containsKey(cacheKey)) {
                            ImageRequestTask imageRequestTask = requests.get(cacheKey);
                            if (imageRequestTask != null) {
                                rq = imageRequestTask.mTaskRequest;
                            }
                        }
                    }

                    if (rq == null) {
                        obj = view.getTag(TAG_DRAWABLE_REQ_OBJ);
                        if (obj instanceof HashMap) {
                            @SuppressWarnings("unchecked")
                            HashMap<String, ImageRequestTask> requests = (HashMap<String, ImageRequestTask>) obj;
                            if (requests != null && requests.containsKey(cacheKey)) {
                                ImageRequestTask imageRequestTask = requests.get(cacheKey);
                                if (imageRequestTask != null) {
                                    rq = imageRequestTask.mTaskRequest;
                                }
                            }
                        }
                    }
                }
            }
        }
        return rq;
    }

    /**
     * 感知下载
     */
    private void notifyError(final int errCode, final String errDes,
            final String imgUrl, final List<View> views) {
        // Reports on the UI thread to a copy of the listeners, once per waiting view, or once with
        // a null view when the list is null or empty. The list is read when the runnable runs.
        CallbackUtils.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                if (mEventListeners.size() > 0) {
                    List<ImageEventListener> listeners = new ArrayList<ImageEventListener>(
                            mEventListeners.size());
                    listeners.addAll(mEventListeners);

                    for (ImageEventListener l : listeners) {
                        if (l != null) {
                            if (views != null && views.size() > 0) {
                                for (View view : views) {
                                    l.onError(errCode, errDes, imgUrl, view);
                                }
                            } else {
                                l.onError(errCode, errDes, imgUrl, null);
                            }
                        }
                    }
                    listeners.clear();
                }

            }

        });

    }


    /**
     * Runs on the UI thread from onProgressChange. It reports the percent to each listener once
     * per view waiting for the request's key, or once with a null view.
     */
    private void notifyRequestProgress(final Request request, final int percent) {
        final String notifyUrl = getNotifyUrl(request);
        String url2Key = request.getCacheKey();

        final List<View> views = mDownloadingPool.get(url2Key);

        if (mEventListeners.size() > 0) {
            List<ImageEventListener> listeners = new ArrayList<ImageEventListener>(mEventListeners.size());
            listeners.addAll(mEventListeners);
            for (ImageEventListener l : listeners) {
                if (l != null) {
                    if (views != null && views.size() > 0) {
                        for (View view : views) {
                            l.onDownloadProgressListener(view, percent, notifyUrl);
                        }
                    } else {
                        l.onDownloadProgressListener(null, percent, notifyUrl);
                    }
                }
            }
            listeners.clear();
        }

    }


    /**
     * Reports a request state to every listener for each waiting view. With no waiting views
     * nothing is reported.
     */
    private void notifyRequestState(final Request request, final int state, final int inSampleSize) {
        final String notifyUrl = getNotifyUrl(request);
        List<View> views = mDownloadingPool.get(request.getCacheKey());

        if (views != null && views.size() > 0) {
            for (View view : views) {
                if (mEventListeners.size() > 0) {
                    List<ImageEventListener> listeners = new ArrayList<ImageEventListener>(mEventListeners.size());
                    listeners.addAll(mEventListeners);
                    for (ImageEventListener l : listeners) {
                        if (l != null) {
                            l.onImageProcessListener(state, view, notifyUrl, inSampleSize);
                        }
                    }
                    listeners.clear();
                }
            }
        }

    }

    /**
     * Listeners get the auth notify url when one is set, else the request url.
     */
    private String getNotifyUrl(Request request) {
        if(!TextUtils.isEmpty(request.getNotifyAuthUrl())) {
            return request.getNotifyAuthUrl();
        }else{
            return request.getRequestUrl();
        }

    }


    /**
     * 解绑view与request，下载池中已无view等待该request时取消它
     */
    private void cancelBindedRequest(Request request, View view) {
        // Unbinds one view from a shared download. The request is cancelled only when no view is
        // left waiting on its cache key. Huge downloads pass true to cancel and others pass false.
        // The LoadThumb statistic for that key is cancelled and the timeout trace is ended by
        // cache key.
        if (request != null && view != null && !mDownloadingPool.isEmpty()) {
            String urlKey = request.getCacheKey();
            List<View> viewList = mDownloadingPool.get(urlKey);
            if (viewList != null) {
                viewList.remove(view);
                if (viewList.size() == 0) {
                    mDownloadingPool.remove(urlKey);
                    if (request.isHugeDownload()) {
                        request.cancel(true);
                    } else {
                        request.cancel(false);
                    }
                    FullFlowStatisticsManager.getInstance().cancel("LoadThumb", urlKey);
                    AbsTimeOutTrace absTimeOutTrace = getTimeOutTrace();
                    if (absTimeOutTrace != null) {
                        absTimeOutTrace.endTrace(urlKey);
                    }
                }
            }
        }
    }




    /**
     * @param rqs      下载池
     * @param view     view
     * @param priority 优先级 <= priority的取出并移除
     * @Description: 将rqs中优先级 <= priority的request取消并从rqs中remove掉
     */
    private void cancelAndDeleteByPriority(HashMap<String, ImageRequestTask> rqs, View view, int priority) {
        // For example, tasks with priorities 1, 2 and 3 and a threshold of 2 lose the first two.
        // Entries with an empty key or missing parts are left untouched.
        if (rqs != null && !rqs.isEmpty()) {
            Iterator<Map.Entry<String, ImageRequestTask>> iterator = rqs.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, ImageRequestTask> next = iterator.next();
                String urlKey = next.getKey();
                if (!TextUtils.isEmpty(urlKey)) {
                    ImageRequestTask imageRequestTask = next.getValue();
                    if (imageRequestTask != null && imageRequestTask.mTaskRequest != null && imageRequestTask.mDrawableRequest != null) {
                        int rqPriority = imageRequestTask.mDrawableRequest.getPriority();
                        if (rqPriority <= priority) {
                            cancelBindedRequest(imageRequestTask.mTaskRequest, view);
                            iterator.remove();
                        }
                    }
                }
            }
        }
    }


    //撤销view上已绑定的drawable或request
    private void cancelBinded(Object toCancel, View view) {
        if (toCancel != null) {
            if (toCancel instanceof MagicianDrawable) {
                ((MagicianDrawable) toCancel).recycle();
            } else if (DoraemonSwitch.isImageRequestOptEnable()) {
                // With the image request switch on, only task maps are cancelled here, each task
                // through cancelBindedRequest. A plain Request reaches cancelBindedRequest only
                // while the switch is off.
                if (toCancel instanceof HashMap) {
                    Collection<ImageRequestTask> slaveRequests = ((HashMap<String, ImageRequestTask>) toCancel).values();
                    for (ImageRequestTask rq : slaveRequests) {
                        if (rq != null && rq.mTaskRequest != null) {
                            cancelBindedRequest(rq.mTaskRequest, view);
                        }
                    }
                }
            } else if (toCancel instanceof Request) {
                cancelBindedRequest((Request) toCancel, view);
            }
        }
    }

    /**
     * Clears one side of a view. It captures the bound drawable and request tags, clears every tag
     * of that side, restores the placeholder, then recycles the drawable and cancels the requests.
     * The switch decides which request tag is read.
     */
    private void unbindImage(View view, boolean isBackground) {
        Object toCancel = null;
        Object requestToCancel = null;
        boolean imageRequestOptEnable = DoraemonSwitch.isImageRequestOptEnable();

        //view置空 IMG
        if (isBackground) {
            toCancel = view.getTag(TAG_BACKGROUND);
            if (imageRequestOptEnable) {
                requestToCancel = view.getTag(TAG_BACKGROUND_REQ_OBJ);
            } else {
                requestToCancel = view.getTag(TAG_BACKGROUND_REQ);
            }
            // The key is read before the tags are cleared so that its timeout trace can still be
            // dropped.
            Object timeOutTraceID = view.getTag(TAG_BACKGROUND_KEY);

            view.setTag(TAG_BACKGROUND_KEY, null);
            view.setTag(TAG_BACKGROUND, null);
            view.setTag(TAG_BACKGROUND_REQ, null);
            view.setTag(TAG_DISPLAY_MODE_BKG, null);
            view.setTag(TAG_BACKGROUND_PRIORITY, null);
            view.setTag(TAG_BACKGROUND_REQ_OBJ, null);


            unTimeOutTrace(timeOutTraceID);

            // Restores the background kept in tag TAG_BACKGROUND_PRIMITIVE. A null there clears the background.
            setBackgroundDrawable(view, (Drawable) view.getTag(TAG_BACKGROUND_PRIMITIVE));
        } else {
            toCancel = view.getTag(TAG_DRAWABLE);
            if (imageRequestOptEnable) {
                requestToCancel = view.getTag(TAG_DRAWABLE_REQ_OBJ);
            } else {
                requestToCancel = view.getTag(TAG_DRAWABLE_REQ);
            }
            view.setTag(TAG_DRAWABLE, null);
            view.setTag(TAG_DRAWABLE_REQ, null);
            view.setTag(TAG_DRAWABLE_KEY, null);
            view.setTag(TAG_DISPLAY_MODE_DWB, null);
            view.setTag(TAG_DRAWABLE_PRIORITY, null);
            view.setTag(TAG_DRAWABLE_REQ_OBJ, null);

            if (view instanceof ImageView) {
                // Restores the placeholder from tag TAG_DRAWABLE_PRIMITIVE. With a null id, setImageDrawable
                // skips endTrace and only untraces.
                setImageDrawable(null, (ImageView) view, (Drawable) view.getTag(TAG_DRAWABLE_PRIMITIVE));
            }
        }
        // Cancelling runs after the tags are cleared, so later reads of this view see no binding.
        cancelBinded(toCancel, view);
        cancelBinded(requestToCancel, view);

        if (DoraemonSwitch.isDebugLogEnable()) {
            DoraemonLog.outLogError("ImageMagicianImpl", StringUtils.getAppendString("unbind img from view"));
        }
    }

    /**
     * Records the view's parent and pools the view under its activity key, both only the first
     * time. While request queue optimisation is off, it also hooks a ListStateListener onto a list
     * parent, once per list, and records the list under the activity. TAG_PARENT keeps the first
     * parent seen, even when a later call passes another list.
     */
    private void setParentStateListener(View view, AbsListView lvParent) {
        Context context = view.getContext();
        //记录view所属的listview或context,并加入view池
        Object tag = view.getTag(TAG_PARENT);
        if (tag == null) {
            tag = lvParent == null ? context : lvParent;
            view.setTag(TAG_PARENT, tag);

            String mactivityKey = activity2String(context);

            List<View> viewList = mViewPool.get(mactivityKey);
            if (viewList == null) {
                viewList = new ArrayList<View>();
                mViewPool.put(mactivityKey, viewList);
            }

            viewList.add(view);

        }

        //给listview挂上滚动监听

        if (!DoraemonSwitch.isRequestQueueOptEnable()) {
            if (tag instanceof AbsListView && !ScrollListenerHooker
                    .examHookedbyClass((AbsListView) tag, ListStateListener.class)) {
                ScrollListenerHooker.hookScrollListener(
                        (AbsListView) tag, new ListStateListener());
                String mactivityKey = activity2String(context);
                List<String> listViews = mListPool.get(mactivityKey);
                if (listViews == null) {
                    listViews = new ArrayList<String>();
                    mListPool.put(mactivityKey, listViews);
                }
                String listString = listView2String((AbsListView) tag);
                if (!listViews.contains(listString)) {
                    listViews.add(listString);
                }
            }
        }


    }

    /**
     * Activity key: the class name followed by the hashCode, so class a.B with hash 42 gives
     * a.B42. Views pass their own context, so a view whose context is not an activity gets a key
     * of that context.
     */
    private String activity2String(Context context) {
        DDStringBuilder stringBuilder = DDStringBuilderProxy.getDDStringBuilder();
        stringBuilder.append(context.getClass().getName());
        stringBuilder.append(context.hashCode());
        return stringBuilder.toString();
    }

    /**
     * List key: the decimal hashCode, so a hash of 12345 gives "12345".
     */
    private String listView2String(AbsListView listView) {
        return String.valueOf(listView.hashCode());
    }

    /**
     * 获取url的key
     */
    private String url2Key(View view, String imgUrl) {
        // Uses the parser registered for the view's activity, else the app parser, and only the
        // app parser for a null view. A null result is logged and returned, and callers treat a
        // null or empty key as nothing to do.
        String realKey = null;
        UrlParser cutter = null;
        if (view != null) {
            Context context = view.getContext();
            cutter = mContextUrlparser.get(activity2String(context));
        }

        if (cutter != null) {
            realKey = cutter.url2Key(view, imgUrl);
        } else {
            if (mAppUrlParser != null) {
                realKey = mAppUrlParser.url2Key(view, imgUrl);
            }
        }

        if (realKey == null) {

            DDStringBuilder stringBuilder = DDStringBuilderProxy.getDDStringBuilder();
            stringBuilder.append("url 2 key result is null,urlparser: ");
            stringBuilder.append(cutter);
            stringBuilder.append("|");
            stringBuilder.append("appUrlParser:");
            stringBuilder.append(mAppUrlParser);

            DoraemonLog.outLogError("ImageMagicianImpl", stringBuilder.toString());

        }

        return realKey;
    }

    /**
     * Hands out a drawable for the key and display mode through hireBitmap.
     */
    protected BitmapDrawable getDrawableInMem(String key, int flag) {
        return mMemoryCache.hireBitmap(key, flag);
    }


    /**
     * Returns a drawable to the memory cache through remandBitmap, but only while the cache still
     * holds an entry for that key and display mode.
     */
    protected void releaseDrawable(String key, int flag, BitmapDrawable drawable) {
        if (mMemoryCache.hasBitmap(key, flag)) {
            mMemoryCache.remandBitmap(key, flag, drawable);
        }
    }

    /**
     * 外部手动触发显示状态报告
     */
    protected String[] reportStates() {
        // Sweeps the view pools. Views that are hidden or outside the foreground activity are
        // removed, lose TAG_PARENT and have their bound images flushed to cache. Returns the
        // simple names of pooled activities other than the foreground one that still show
        // unrecycled images, or null when there are none.
        Set<Map.Entry<String, List<View>>> set = mViewPool.entrySet();

        List<String> tmpActivity = new ArrayList<String>();

        List<View> toremove = new ArrayList<View>();
        HashSet<String> activityLeakList = new HashSet<String>();


        for (Map.Entry<String, List<View>> entry : set) {
            List<View> views = entry.getValue();

            for (View view : views) {
                boolean find = false;
                // With no foreground activity, every pooled view counts as stale.
                if (view.getVisibility() == View.GONE ||
                        view.getVisibility() == View.INVISIBLE ||
                        view.getContext() != mForegroundActivity) {
                    find = true;
                    toremove.add(view);
                    view.setTag(TAG_PARENT, null);
                }

                Object mdObject;
                String fgAcString = null;

                if (mForegroundActivity != null) {
                    fgAcString = activity2String(mForegroundActivity);
                }


                mdObject = view.getTag(TAG_DRAWABLE);
                if (mdObject instanceof MagicianDrawable && !((MagicianDrawable) mdObject).isRecycled()) {

                    if (fgAcString != null && !fgAcString.equals(entry.getKey())) {

                        String simplenameString = entry.getKey();
                        // The name is the part of the activity key after its last dot, hash
                        // included, so a.b.MainActivity42 gives MainActivity42.
                        activityLeakList.add(simplenameString.substring(simplenameString.lastIndexOf('.') + 1));

                    }
                    if (find) {
                        ((MagicianDrawable) mdObject).flushImg2Cache();
                    }


                }



                mdObject = view.getTag(TAG_BACKGROUND);
                if (mdObject instanceof MagicianDrawable && !((MagicianDrawable) mdObject).isRecycled()) {

                    if (fgAcString != null && !fgAcString.equals(entry.getKey())) {

                        String simplenameString = entry.getKey();
                        activityLeakList.add(simplenameString.substring(simplenameString.lastIndexOf('.') + 1));

                    }
                    if (find) {
                        ((MagicianDrawable) mdObject).flushImg2Cache();
                    }

                }
            }

            views.removeAll(toremove);
            // Pools left empty are dropped after the loop, outside the entry iteration.
            if (views.size() == 0) {
                tmpActivity.add(entry.getKey());
            }
        }


        for (String key : tmpActivity) {
            mViewPool.remove(key);
        }

        if (activityLeakList.size() > 0) {
            final String[] res = new String[activityLeakList.size()];
            return activityLeakList.toArray(res);
        }

        return null;
    }

    /**
     * Result of one finished request, built by ImageRequestReceiver and read on the main thread.
     * It carries the pooled body bytes, drawables keyed by display mode, the notify url and cache
     * key, the request's stat model, the error code and text, and whether an error stays silent.
     */
    class DownloadResult {
        public PooledByteBuffer mByteBuffer;
        public SparseArray<BitmapDrawable> mBitmapDrawables;
        public String mImageUrl;
        public StatModel mStatisticModel;
        public boolean noAlarm;
        public String mUrlKey;
        public int mErrorCode;
        public String mErrorDescription;
    }

    /**
     * A bind passes when its priority is at least the priority stored on that side, 0 when none is
     * stored. Stored 5 with request 3 fails, request 5 passes, and a null view never passes.
     */
    private boolean checkRequestCanBind(View view, int requestPriority, boolean beBackground) {
        boolean canBind = false;
        if (view != null) {
            // priority tag of the background request or of the image request
            Integer priorityInt = (Integer) view.getTag(beBackground ? TAG_BACKGROUND_PRIORITY : TAG_DRAWABLE_PRIORITY);
            int destPriority = priorityInt != null ? priorityInt.intValue() : 0;
            return requestPriority >= destPriority;
        }
        return canBind;
    }

    /**
     * 根据下载结果和url设置内存图片
     */
    @SuppressWarnings("unchecked")
    private void bindViewByUrlKeyForSuccess(View targetView, DownloadResult downloadResult) {
        if (targetView == null || downloadResult == null) {
            return;
        }
        // 走到这里，说明内存图已加载完毕，需要考虑设置bitmap前台化
        Context viewContext = targetView.getContext();
        boolean beForeground = false;
        if (viewContext instanceof Activity && viewContext != mForegroundActivity) { // 如果页面invisible，则不设置成功图片
            beForeground = false;
        } else {
            beForeground = true;
        }

        // With the switch on, the drawable task map is searched first for the result's key, and
        // when it has none the background side is bound. Display mode and priority come from the
        // matching task, or are 0 when no task matches.
        if (DoraemonSwitch.isImageRequestOptEnable()) {
            try {
                trackSuccessOptEnable(targetView, downloadResult);
            } catch (Throwable ex) {
            }

            boolean beDrawableRequest = false;
            int destRequestPriority = 0;
            int destRequestDisplaymode = 0;

            Object requestObjs = targetView.getTag(TAG_DRAWABLE_REQ_OBJ);
            if (requestObjs instanceof HashMap) {
                HashMap<String, ImageRequestTask> reqTasks = (HashMap<String, ImageRequestTask>) requestObjs;
                if (reqTasks != null && reqTasks.containsKey(downloadResult.mUrlKey)) {
                    ImageRequestTask imageRqTask = reqTasks.get(downloadResult.mUrlKey);
                    if (imageRqTask != null) {
                        if (imageRqTask.mTaskRequest != null && TextUtils.equals(downloadResult.mUrlKey, imageRqTask.mTaskRequest.getCacheKey())) {
                            beDrawableRequest = true;
                        }
                        if (imageRqTask.mDrawableRequest != null) {
                            destRequestPriority = imageRqTask.mDrawableRequest.getPriority();
                            destRequestDisplaymode = imageRqTask.mDrawableRequest.getDisplayMode();
                        }
                    }
                }
            }

            if (beDrawableRequest) {
                if (beForeground) {
                    if (mMemoryCache.hasBitmap(downloadResult.mUrlKey, destRequestDisplaymode)) {
                        Drawable drawable = mMemoryCache.hireBitmap(downloadResult.mUrlKey, destRequestDisplaymode);
                        bindDrawable(drawable, targetView, downloadResult.mImageUrl, downloadResult.mUrlKey, destRequestDisplaymode, destRequestPriority);
                    }
                } else {
                    // For a view outside the foreground activity, bindDrawable receives a null
                    // image and wraps that in the MagicianDrawable it stores.
                    bindDrawable(null, targetView, downloadResult.mImageUrl, downloadResult.mUrlKey, destRequestDisplaymode, destRequestPriority);
                }
            } else {
                // 此时可能是background的请求
                Object backgroundRequestObjs = targetView.getTag(TAG_BACKGROUND_REQ_OBJ);
                if (backgroundRequestObjs instanceof HashMap) {
                    HashMap<String, ImageRequestTask> reqTasks = (HashMap<String, ImageRequestTask>) backgroundRequestObjs;
                    if (reqTasks != null && reqTasks.containsKey(downloadResult.mUrlKey)) {
                        ImageRequestTask imageRqTask = reqTasks.get(downloadResult.mUrlKey);
                        if (imageRqTask != null) {
                            if (imageRqTask.mTaskRequest != null && TextUtils.equals(downloadResult.mUrlKey, imageRqTask.mTaskRequest.getCacheKey())) {
                                beDrawableRequest = true;
                            }
                            if (imageRqTask.mDrawableRequest != null) {
                                destRequestPriority = imageRqTask.mDrawableRequest.getPriority();
                                destRequestDisplaymode = imageRqTask.mDrawableRequest.getDisplayMode();
                            }
                        }
                    }
                }
                // A result with no matching task on either side is only logged. The background
                // bind below still runs, with mode and priority 0.
                if (!beDrawableRequest) {
                    if (DoraemonSwitch.isDebugLogEnable()) {
                        DoraemonLog.outLogError("ImageMagicianImpl", "invalid request and return");
                    }
                }
                if (beForeground) {
                    if (mMemoryCache.hasBitmap(downloadResult.mUrlKey, destRequestDisplaymode)) {
                        Drawable drawable = mMemoryCache.hireBitmap(downloadResult.mUrlKey, destRequestDisplaymode);
                        bindBackground(drawable, targetView, downloadResult.mImageUrl, downloadResult.mUrlKey, destRequestDisplaymode, destRequestPriority);
                    }
                } else {
                    bindBackground(null, targetView, downloadResult.mImageUrl, downloadResult.mUrlKey, destRequestDisplaymode, destRequestPriority);
                }
            }
        } else {
            // With the switch off, the side is chosen by comparing the result's key with
            // TAG_DRAWABLE_KEY, and any mismatch goes to the background side.
            try {
                trackSuccessOptNotEnable(targetView, downloadResult);
            } catch (Throwable ex) {
            }

            if (!TextUtils.isEmpty(downloadResult.mUrlKey) && downloadResult.mUrlKey.equals(targetView.getTag(TAG_DRAWABLE_KEY))) {
                // In this layout the image display mode is read from tag TAG_DISPLAY_MODE_DWB, and the
                // background mode from TAG_DISPLAY_MODE_BKG.
                Integer displayModeInt = (Integer) targetView.getTag(TAG_DISPLAY_MODE_DWB);
                int destRequestDisplaymode = displayModeInt != null ? displayModeInt.intValue() : 0;
                if (beForeground) {
                    if (mMemoryCache.hasBitmap(downloadResult.mUrlKey, destRequestDisplaymode)) {
                        Drawable drawable = mMemoryCache.hireBitmap(downloadResult.mUrlKey, destRequestDisplaymode);
                        bindDrawable(drawable, targetView, downloadResult.mImageUrl, downloadResult.mUrlKey,
                                destRequestDisplaymode);
                    }
                } else {
                    bindDrawable(null, targetView, downloadResult.mImageUrl, downloadResult.mUrlKey, destRequestDisplaymode);
                }
            } else {
                Integer displayModeInt = (Integer) targetView.getTag(TAG_DISPLAY_MODE_BKG);
                int destRequestDisplaymode = displayModeInt != null ? displayModeInt.intValue() : 0;
                if (beForeground) {
                    if (mMemoryCache.hasBitmap(downloadResult.mUrlKey, destRequestDisplaymode)) {
                        Drawable drawable = mMemoryCache.hireBitmap(downloadResult.mUrlKey, destRequestDisplaymode);
                        bindBackground(drawable, targetView, downloadResult.mImageUrl, downloadResult.mUrlKey, destRequestDisplaymode);
                    }
                } else {
                    bindBackground(null, targetView, downloadResult.mImageUrl, downloadResult.mUrlKey, destRequestDisplaymode);
                }
            }
        }
    }

    /**
     * Reports a successful download to DoraemonTrack for the matching task, using the drawable
     * task map when present, else the background map. With several tasks, related url lists pair a
     * blurred image with its full image so both are reported together. With one task, a related
     * stat model, a shown related image or a plain success is reported. A missing bitmap for the
     * task's mode turns the report into an error.
     */
    @SuppressWarnings("unchecked")
    public void trackSuccessOptEnable(final View targetView, DownloadResult downloadResult) throws Throwable {
        if (targetView == null || downloadResult == null) {
            return;
        }
        boolean drawableReq = true;

        Object requestObjs = targetView.getTag(TAG_DRAWABLE_REQ_OBJ);
        if (requestObjs == null) {
            requestObjs = targetView.getTag(TAG_BACKGROUND_REQ_OBJ);
            drawableReq = false;
        }

        if (requestObjs != null && requestObjs instanceof HashMap) {
            HashMap<String, ImageRequestTask> reqTasks = (HashMap<String, ImageRequestTask>) requestObjs;

            if (reqTasks.containsKey(downloadResult.mUrlKey)) {
                ImageRequestTask imageRqTask = reqTasks.get(downloadResult.mUrlKey);
                if (imageRqTask != null && imageRqTask.mTaskRequest != null && TextUtils.equals(downloadResult.mUrlKey, imageRqTask.mTaskRequest.getCacheKey())) {
                    StatModel viewStatModel = imageRqTask.mStatModel;
                    if (viewStatModel != null && downloadResult.mStatisticModel != null) {
                        StatModelHelper.copyProfileValue(downloadResult.mStatisticModel, viewStatModel);
                    }

                    // Several tasks: when this task lists no related urls, the first other task
                    // whose related urls contain this key gets this stat model as its
                    // relatedStatModel.
                    if (reqTasks.size() > 1) {
                        if (viewStatModel != null && (viewStatModel.relatedUrls == null || viewStatModel.relatedUrls.size() == 0)) {
                            Iterator<Map.Entry<String, ImageRequestTask>> iterator = reqTasks.entrySet().iterator();
                            while (iterator.hasNext()) {
                                Map.Entry<String, ImageRequestTask> entry = iterator.next();
                                // 相关联且没来得及记录的
                                if (entry.getValue() != null && entry.getValue() != imageRqTask &&
                                        entry.getValue().mStatModel != null && entry.getValue().mStatModel.relatedUrls != null
                                        && imageRqTask.mTaskRequest != null && !TextUtils.isEmpty(imageRqTask.mTaskRequest.getCacheKey())
                                        && entry.getValue().mStatModel.relatedUrls.contains(imageRqTask.mTaskRequest.getCacheKey())) {
                                    entry.getValue().mStatModel.relatedStatModel = viewStatModel;
                                    break;
                                }
                            }
                        }

                        // When this task lists related urls, the first one that still has a
                        // matching task is reported together with it. Without such a task nothing
                        // is reported at this point.
                        ImageRequestTask relatedRequestTask = null;
                        if (viewStatModel != null && viewStatModel.relatedUrls != null && viewStatModel.relatedUrls.size() > 0) {
                            for (String strRelatedUrl : viewStatModel.relatedUrls) {
                                if (!TextUtils.isEmpty(strRelatedUrl)) {
                                    ImageRequestTask task = reqTasks.get(strRelatedUrl);
                                    if (task != null && task.mTaskRequest != null && TextUtils.equals(strRelatedUrl, task.mTaskRequest.getCacheKey())) {
                                        relatedRequestTask = task;
                                        break;
                                    }
                                }
                            }
                        }
                        if (relatedRequestTask != null && viewStatModel != null) {
                            if (mMemoryCache.hasBitmap(downloadResult.mUrlKey, imageRqTask.mDrawableRequest.getDisplayMode())) {
                                DoraemonTrack.onSuccess(relatedRequestTask.mStatModel, viewStatModel);
                            } else {
                                viewStatModel.errorMsg = "no this display drawable";
                                DoraemonTrack.onError(viewStatModel);
                            }
                        }
                    } else {
                        // Single task: a stored related stat model is reported as a pair.
                        // Otherwise, when the shown MagicianDrawable's bound url is one of the
                        // related urls, a blur memory hit is reported, else a plain success or
                        // error.
                        boolean bTrack = false;
                        if (viewStatModel != null && viewStatModel.relatedUrls != null && viewStatModel.relatedUrls.size() > 0) {
                            if (viewStatModel.relatedStatModel != null) {
                                if (mMemoryCache.hasBitmap(downloadResult.mUrlKey, imageRqTask.mDrawableRequest.getDisplayMode())) {
                                    DoraemonTrack.onSuccess(viewStatModel.relatedStatModel, viewStatModel);
                                } else {
                                    viewStatModel.errorMsg = "no this display drawable";
                                    DoraemonTrack.onError(viewStatModel);
                                }
                                bTrack = true;
                            } else {
                                Drawable drawable = null;
                                if (drawableReq && targetView instanceof ImageView) {
                                    drawable = ((ImageView) targetView).getDrawable();
                                } else if (!drawableReq) {
                                    drawable = targetView.getBackground();
                                }

                                if (drawable != null && drawable instanceof MagicianDrawable) {
                                    MagicianDrawable magicianDrawable = (MagicianDrawable) drawable;
                                    for (String strRelatedUrl : viewStatModel.relatedUrls) {
                                        if (!TextUtils.isEmpty(strRelatedUrl)) {
                                            if (TextUtils.equals(strRelatedUrl, magicianDrawable.getBindedUrl())) {
                                                if (mMemoryCache.hasBitmap(downloadResult.mUrlKey, imageRqTask.mDrawableRequest.getDisplayMode())) {
                                                    DoraemonTrack.onBlurHitMemorySuccess(viewStatModel);
                                                } else {
                                                    viewStatModel.errorMsg = "no this display drawable";
                                                    DoraemonTrack.onError(viewStatModel);
                                                }
                                                bTrack = true;
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        if (!bTrack) {
                            if (mMemoryCache.hasBitmap(downloadResult.mUrlKey, imageRqTask.mDrawableRequest.getDisplayMode())) {
                                DoraemonTrack.onSuccess(viewStatModel);
                            } else {
                                viewStatModel.errorMsg = "no this display drawable";
                                DoraemonTrack.onError(viewStatModel);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Legacy-layout success tracking. The view's StatModel comes from tag TAG_REQUEST_STAT.
     */
    public void trackSuccessOptNotEnable(View targetView, DownloadResult downloadResult) throws Throwable {
        if (targetView == null || downloadResult == null) {
            return;
        }
        Object urlKey = null;
        int displayMode = 0;
        if (targetView.getTag(TAG_DRAWABLE_KEY) != null) {
            urlKey = targetView.getTag(TAG_DRAWABLE_KEY);
            Integer displayModeInt = (Integer) targetView.getTag(TAG_DISPLAY_MODE_DWB);
            displayMode = displayModeInt != null ? displayModeInt.intValue() : 0;
        } else if (targetView.getTag(TAG_BACKGROUND_KEY) != null) {
            urlKey = targetView.getTag(TAG_BACKGROUND_KEY);
            Integer displayModeInt = (Integer) targetView.getTag(TAG_DISPLAY_MODE_BKG);
            displayMode = displayModeInt != null ? displayModeInt.intValue() : 0;
        }

        if (urlKey != null && !TextUtils.isEmpty(downloadResult.mUrlKey) && downloadResult.mUrlKey.equals(urlKey)) {
            StatModel viewStatModel = (StatModel) targetView.getTag(TAG_REQUEST_STAT);
            if (downloadResult.mStatisticModel != null && viewStatModel != null) {
                StatModelHelper.copyProfileValue(downloadResult.mStatisticModel, viewStatModel);
            }

            // The drawable key wins over the background key when both are set, and the memory
            // check uses that side's display mode.
            if (mMemoryCache.hasBitmap(downloadResult.mUrlKey, displayMode)) {
                DoraemonTrack.onSuccess(viewStatModel);
            } else {
                viewStatModel.errorMsg = "no this display drawable";
                DoraemonTrack.onError(viewStatModel);
            }
        }
    }

    /**
     * 根据下载失败结果重置view上的请求信息
     */
    @SuppressWarnings("unchecked")
    private void resetViewByUrlKeyForFail(View targetView, DownloadResult downloadResult) {
        if (targetView == null || downloadResult == null || TextUtils.isEmpty(downloadResult.mUrlKey)) {
            return;
        }

        // Removes the failed key's binding, leaving any image already shown in place. With the
        // switch on, the task is removed from the drawable map, or else from the background map,
        // and that side's key and mode tags are cleared; an emptied map is removed from its tag.
        // The background map is checked only when a drawable map exists. With the switch off, the
        // drawable tags are cleared on a key match, and the background tags otherwise.
        String urlKey = downloadResult.mUrlKey;
        if (DoraemonSwitch.isImageRequestOptEnable()) {
            try {
                trackFailOptEnable(targetView, downloadResult);
            } catch (Throwable ex) {
            }

            //去掉View上的绑定和tag
            boolean resetDrawableRequest = false;

            Object requestObjs = targetView.getTag(TAG_DRAWABLE_REQ_OBJ);
            if (requestObjs instanceof HashMap) {
                HashMap<String, ImageRequestTask> reqTasks = (HashMap<String, ImageRequestTask>) requestObjs;
                if (reqTasks != null && reqTasks.containsKey(urlKey)) {
                    ImageRequestTask imageRqTask = reqTasks.get(urlKey);
                    if (imageRqTask != null && imageRqTask.mTaskRequest != null && TextUtils.equals(urlKey, imageRqTask.mTaskRequest.getCacheKey())) {
                        resetDrawableRequest = true;
                    }
                }
                if (resetDrawableRequest) {
                    reqTasks.remove(urlKey);
                    if (reqTasks == null || reqTasks.isEmpty()) {
                        targetView.setTag(TAG_DRAWABLE_REQ_OBJ, null);
                    }
                    targetView.setTag(TAG_DRAWABLE_KEY, null);
                    targetView.setTag(TAG_DISPLAY_MODE_DWB, null);
                } else {
                    requestObjs = targetView.getTag(TAG_BACKGROUND_REQ_OBJ);
                    if (requestObjs instanceof HashMap) {
                        reqTasks = (HashMap<String, ImageRequestTask>) requestObjs;
                        if (reqTasks != null && reqTasks.containsKey(urlKey)) {
                            ImageRequestTask imageRqTask = reqTasks.get(urlKey);
                            if (imageRqTask != null && imageRqTask.mTaskRequest != null && TextUtils.equals(urlKey, imageRqTask.mTaskRequest.getCacheKey())) {
                                resetDrawableRequest = true;
                            }
                        }
                        if (resetDrawableRequest) {
                            reqTasks.remove(urlKey);
                            if (reqTasks == null || reqTasks.isEmpty()) {
                                targetView.setTag(TAG_BACKGROUND_REQ_OBJ, null);
                            }
                            targetView.setTag(TAG_BACKGROUND_KEY, null);
                            targetView.setTag(TAG_DISPLAY_MODE_BKG, null);
                        }
                    }
                }
            }
        } else {
            try {
                trackFailOptNotEnable(targetView, downloadResult);
            } catch (Throwable ex) {
            }

            if (!TextUtils.isEmpty(urlKey) && urlKey.equals(targetView.getTag(TAG_DRAWABLE_KEY))) {
                targetView.setTag(TAG_DRAWABLE_KEY, null);
                targetView.setTag(TAG_DRAWABLE_REQ, null);
                targetView.setTag(TAG_DISPLAY_MODE_DWB, null);
            } else {
                targetView.setTag(TAG_BACKGROUND_KEY, null);
                targetView.setTag(TAG_BACKGROUND_REQ, null);
                targetView.setTag(TAG_DISPLAY_MODE_BKG, null);
            }
        }
    }

    /**
     * Copies the download's profile into the task's stat model and reports it as an error,
     * skipping cancelled requests. The error text is copied when present and the code only when
     * positive, so negative codes such as -4 leave the model's code as it was.
     */
    @SuppressWarnings("unchecked")
    private void trackFailOptEnable(View targetView, DownloadResult downloadResult) throws Throwable {
        Object requestObjs = targetView.getTag(TAG_DRAWABLE_REQ_OBJ);
        if (requestObjs == null) {
            requestObjs = targetView.getTag(TAG_BACKGROUND_REQ_OBJ);
        }
        if (requestObjs != null && requestObjs instanceof HashMap) {
            HashMap<String, ImageRequestTask> reqTasks = (HashMap<String, ImageRequestTask>) requestObjs;
            if (reqTasks.containsKey(downloadResult.mUrlKey)) {
                ImageRequestTask imageRqTask = reqTasks.get(downloadResult.mUrlKey);
                if (imageRqTask != null && imageRqTask.mTaskRequest != null && !imageRqTask.mTaskRequest.isCanceled()
                        && TextUtils.equals(downloadResult.mUrlKey, imageRqTask.mTaskRequest.getCacheKey())) {
                    StatModel viewStatModel = imageRqTask.mStatModel;
                    if (downloadResult.mStatisticModel != null && viewStatModel != null) {
                        StatModelHelper.copyProfileValue(downloadResult.mStatisticModel, viewStatModel);
                        if (!TextUtils.isEmpty(downloadResult.mErrorDescription)) {
                            viewStatModel.errorMsg = downloadResult.mErrorDescription;
                        }
                        if (downloadResult.mErrorCode > 0) {
                            viewStatModel.errorCode = String.valueOf(downloadResult.mErrorCode);
                        }
                        DoraemonTrack.onError(viewStatModel);
                    }
                }
            }
        }
    }

    /**
     * Reports an error for the view's stat model when the result's key matches the drawable key,
     * or the background key when no drawable key is set. Nothing is reported when either model is
     * missing.
     */
    private void trackFailOptNotEnable(View targetView, DownloadResult downloadResult) throws Throwable {
        Object urlKey = null;
        int displayMode = 0;
        if (targetView.getTag(TAG_DRAWABLE_KEY) != null) {
            urlKey = targetView.getTag(TAG_DRAWABLE_KEY);
            Integer displayModeInt = (Integer) targetView.getTag(TAG_DISPLAY_MODE_DWB);
            displayMode = displayModeInt != null ? displayModeInt.intValue() : 0;
        } else if (targetView.getTag(TAG_BACKGROUND_KEY) != null) {
            urlKey = targetView.getTag(TAG_BACKGROUND_KEY);
            Integer displayModeInt = (Integer) targetView.getTag(TAG_DISPLAY_MODE_BKG);
            displayMode = displayModeInt != null ? displayModeInt.intValue() : 0;
        }
        if (urlKey != null && !TextUtils.isEmpty(downloadResult.mUrlKey) && downloadResult.mUrlKey.equals(urlKey)) {
            StatModel viewStatModel = (StatModel) targetView.getTag(TAG_REQUEST_STAT);
            if (downloadResult.mStatisticModel != null && viewStatModel != null) {
                StatModelHelper.copyProfileValue(downloadResult.mStatisticModel, viewStatModel);
                DoraemonTrack.onError(viewStatModel);
            }
        }
    }

    /**
     * Sends an IMAGE_DOWNLOAD_ERR event with the exception stack and the url, only for a failed
     * RequestResponse that carries an exception. A failure while sending is printed.
     */
    private void trackFailUT(String requestUrl, Response response) {
        if (response == null) {
            return;
        }
        if (!response.isSuccess()) {
            if (response instanceof RequestResponse) {
                RequestResponse requestResponse = (RequestResponse) response;
                if (requestResponse.getException() != null) {
                    String stack = Log.getStackTraceString(requestResponse.getException());
                    if (!TextUtils.isEmpty(stack)) {
                        Map<String, String> kvMap = new HashMap<String, String>();
                        kvMap.put("stack", stack);
                        if (!TextUtils.isEmpty(requestUrl)) {
                            kvMap.put("url", requestUrl);
                        }
                        try {
                            DoraemonUT.customEvent("", "IMAGE_DOWNLOAD_ERR", kvMap);
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * view生命周期结束时，重置view中的请求信息
     */
    @SuppressWarnings("unused")
    private void resetViewForGone(View targetView) {
        if (targetView == null) {
            return;
        }

        // Tears down all image state of the view. It recycles bound drawables, cancels requests in
        // the layout the switch selects, sets background and drawable to null and clears every
        // tag, placeholders and TAG_PARENT included. A later bind starts from scratch and captures
        // the view's image at that time as its placeholder.
        boolean requestOptEnable = DoraemonSwitch.isImageRequestOptEnable();
        // view被回收前，需要重置view上的绑定信息
        cancelBinded(targetView.getTag(TAG_BACKGROUND), targetView);
        if (requestOptEnable) {
            cancelBinded(targetView.getTag(TAG_BACKGROUND_REQ_OBJ), targetView);
        } else {
            cancelBinded(targetView.getTag(TAG_BACKGROUND_REQ), targetView);
        }

        setBackgroundDrawable(targetView, null);

        if (targetView instanceof ImageView) {
            ImageView imageView = (ImageView) targetView;
            cancelBinded(targetView.getTag(TAG_DRAWABLE), targetView);
            if (requestOptEnable) {
                cancelBinded(targetView.getTag(TAG_DRAWABLE_REQ_OBJ), targetView);
            } else {
                cancelBinded(targetView.getTag(TAG_DRAWABLE_REQ), targetView);
            }
            setImageDrawable(null, imageView, null);
        }

        targetView.setTag(TAG_BACKGROUND, null);
        targetView.setTag(TAG_DRAWABLE, null);
        targetView.setTag(TAG_BACKGROUND_REQ_OBJ, null);
        targetView.setTag(TAG_DRAWABLE_REQ_OBJ, null);
        targetView.setTag(TAG_BACKGROUND_REQ, null);
        targetView.setTag(TAG_DRAWABLE_REQ, null);
        targetView.setTag(TAG_DRAWABLE_KEY, null);
        targetView.setTag(TAG_BACKGROUND_KEY, null);
        targetView.setTag(TAG_DISPLAY_MODE_DWB, null);
        targetView.setTag(TAG_DISPLAY_MODE_BKG, null);
        targetView.setTag(TAG_DRAWABLE_PRIMITIVE, null);
        targetView.setTag(TAG_BACKGROUND_PRIMITIVE, null);
        targetView.setTag(TAG_BACKGROUND_CACHED, null);
        targetView.setTag(TAG_DRAWABLE_CACHED, null);
        targetView.setTag(TAG_PARENT, null);

        targetView.setTag(TAG_DRAWABLE_PRIORITY, null);
        targetView.setTag(TAG_BACKGROUND_PRIORITY, null);
    }

    // Crops a super long image to a 9:16 region taken from its top.
    private Drawable cutSrcDrawable(Drawable src) {
        if (src == null) {
            return null;
        }
        if (src instanceof BitmapDrawable) {
            BitmapDrawable bd = (BitmapDrawable)src;
            Bitmap bitmap = bd.getBitmap();
            // A recycled bitmap yields null, so the view gets an empty image.
            if (bitmap.isRecycled()) {
                return null;
            }
            if (BitmapUtil.isSuperLongImage(bitmap.getWidth(), bitmap.getHeight())) {
                int width = bitmap.getWidth();
                // The height follows from the width, so width 900 gives 900 * 16 / 9 = 1600 rows,
                // taken from the top-left corner.
                int height = width * 16 / 9;
                Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height);
                return new BitmapDrawable(Doraemon.getContext().getResources(), newBitmap);
            }
        }
        return src;
    }

    /**
     * Binds the drawable to the image view, cancelling requests it replaces.
     *
     * @param image drawable to bind
     * @param view ImageView
     * @param url url
     * @param urlKey cache key of the url
     * @param displayMode display mode
     * @param priority request priority
     */
    private void bindDrawable(final Drawable image, final View view, String url, String urlKey, int displayMode, int priority) {
        boolean priorityOptEnable = DoraemonSwitch.isImageRequestOptEnable();
        if (priorityOptEnable) {
            // With the switch on, a priority lower than the one already bound stops the bind and
            // keeps the current image.
            boolean allow = checkRequestCanBind(view, priority, false);
            if (!allow) {
                if (DoraemonSwitch.isDebugLogEnable()) {
                    DoraemonLog.outLogError("ImageMagicianImpl", "Lower priority for fview bind and return");
                }
                return;
            }
        }
        // A currently shown drawable that is not a MagicianDrawable is passed to
        // MagicianDrawable.obtain; a MagicianDrawable is passed as null.
        Drawable realDrawable = ((ImageView)view).getDrawable();
        if (realDrawable instanceof MagicianDrawable) {
            realDrawable = null;
        }
        boolean needCutTall = false;
        // The crop flag is one-shot. It is cleared here, so a later bind of the same view crops
        // only after another setImage call sets it again.
        Object needCut = view.getTag(TAG_DRAWABLE_CUT);
        if (needCut != null && needCut instanceof Boolean && (Boolean)needCut) {
            needCutTall = true;
            view.setTag(TAG_DRAWABLE_CUT, Boolean.FALSE);
        }
        Drawable srcDrawable = image;
        if (srcDrawable != null) {
            // Animatable images are started and never cropped.
            if (srcDrawable instanceof Animatable) {
                ((Animatable) srcDrawable).start();
            } else {
                if (needCutTall) {
                    srcDrawable = cutSrcDrawable(srcDrawable);
                }
            }
        } 
        Drawable mdDrawable = MagicianDrawable.obtain(srcDrawable, url, urlKey, this, realDrawable, view, displayMode);
        Object bindedImgRequestOld = view.getTag(TAG_DRAWABLE);
        // The MagicianDrawable bound before is recycled before the new one is shown.
        cancelBinded(bindedImgRequestOld, view);
        HashMap<String, ImageRequestTask> mapRequest = null;
        if (priorityOptEnable) {
            // This key's own task is removed and its view claim dropped, then tasks of equal or
            // lower priority are cancelled too. Tasks of higher priority keep waiting.
            mapRequest = (HashMap<String, ImageRequestTask>) view.getTag(TAG_DRAWABLE_REQ_OBJ);
            if (mapRequest != null) {
                ImageRequestTask taskOld = mapRequest.remove(urlKey);
                if (taskOld != null) {
                    cancelBindedRequest(taskOld.mTaskRequest, view);
                }
                cancelAndDeleteByPriority(mapRequest, view, priority);
            }
        } else {
            Object bindedImgRequestBackupOld = view.getTag(TAG_DRAWABLE_REQ);
            cancelBinded(bindedImgRequestBackupOld, view);
        }
        mdDrawable.setVisible(true, false);
        // setImageDrawable also closes both full-flow records and ends the timeout trace for
        // urlKey.
        setImageDrawable(urlKey, url, (ImageView)view, mdDrawable);

        view.setTag(TAG_DRAWABLE_KEY, urlKey);
        view.setTag(TAG_DRAWABLE, mdDrawable);
        view.setTag(TAG_DISPLAY_MODE_DWB, displayMode);
        if (priorityOptEnable) {
            view.setTag(TAG_DRAWABLE_PRIORITY, priority);
            if (mapRequest == null || mapRequest.isEmpty()) {
                // An emptied task map is removed from the tag, so later reads see no pending task.
                view.setTag(TAG_DRAWABLE_REQ_OBJ, null);
            }
        } else {
            view.setTag(TAG_DRAWABLE_REQ, null);
        }
        notifyDrawableBind(view, url);
        AbsTimeOutTrace tracer = getTimeOutTrace();
        if (tracer != null) {
            tracer.endTrace(urlKey);
        }
        FullFlowUnifyStatisticsModel model = FullFlowStatisticsManager.getInstance().getStatistics("LoadThumb", url).getFullFlowUnifyStatisticsModel();
        // The LoadThumb size is filled from the bitmap only while it is still 0.
        if (model.totalSize == 0) {
            Drawable unwrappedDrawable = mdDrawable;
            if (mdDrawable instanceof MagicianDrawable) {
                unwrappedDrawable = ((MagicianDrawable) mdDrawable).mRealDrawable;
            } 
            if (unwrappedDrawable instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) unwrappedDrawable).getBitmap();
                if (bitmap != null) {
                    model.totalSize = bitmap.getByteCount();
                }
            }
        }
        FullFlowStatisticsManager.getInstance().endForMultiBizTypes(
                url,
                "LoadOrigin",
                "LoadThumb");
        if (DoraemonSwitch.isDebugLogEnable()) {
            DoraemonLog.outLogError("ImageMagicianImpl", StringUtils.getAppendString("bind img to view ", url,
                    ", hash ", null == mdDrawable ? "null" : String.valueOf(mdDrawable.hashCode())));
        }
    }

    /**
     * Priority-0 form. With the switch off, the priority is not used.
     */
    private void bindDrawable(final Drawable image, final View view, String url, String urlKey, int displayMode) {
        bindDrawable(image, view, url, urlKey, displayMode, 0);
    }

    /**
     * Binds the drawable to the view background, cancelling requests it replaces.
     *
     * @param image drawable to bind
     * @param view View
     * @param url url
     * @param urlKey cache key of the url
     * @param displayMode display mode
     * @param priority request priority
     */
    private void bindBackground(final Drawable image, final View view, String url, String urlKey, int displayMode, int priority) {
        boolean priorityOptEnable = DoraemonSwitch.isImageRequestOptEnable();
        if (priorityOptEnable) {
            // Same priority rule as bindDrawable, read from TAG_BACKGROUND_PRIORITY.
            boolean allow = checkRequestCanBind(view, priority, true);
            if (!allow) {
                if (DoraemonSwitch.isDebugLogEnable()) {
                    DoraemonLog.outLogError("ImageMagicianImpl", "Lower priority for bview bind and return");
                }
                return;
            }
        }
        // A plain background currently set is passed to MagicianDrawable.obtain; a
        // MagicianDrawable is passed as null.
        Drawable realDrawable = view.getBackground();
        if (realDrawable instanceof MagicianDrawable) {
            realDrawable = null;
        }
        boolean needCutTall = false;
        // One-shot crop flag of the background side, reset to false here.
        Object needCut = view.getTag(TAG_BACKGROUND_CUT);
        if (needCut != null && needCut instanceof Boolean && (Boolean)needCut) {
            needCutTall = true;
            view.setTag(TAG_BACKGROUND_CUT, Boolean.FALSE);
        }
        Drawable srcDrawable = image;
        if (srcDrawable != null) {
            if (srcDrawable instanceof Animatable) {
                ((Animatable) srcDrawable).start();
            } else {
                if (needCutTall) {
                    srcDrawable = cutSrcDrawable(srcDrawable);
                }
            }
        } 
        Drawable mdDrawable = MagicianDrawable.obtain(srcDrawable, url, urlKey, this, realDrawable, view, displayMode);
        Object bindedBgRequestOld = view.getTag(TAG_BACKGROUND);
        cancelBinded(bindedBgRequestOld, view);
        HashMap<String, ImageRequestTask> mapRequest = null;
        if (priorityOptEnable) {
            // Same task cleanup as bindDrawable, on the background map.
            mapRequest = (HashMap<String, ImageRequestTask>) view.getTag(TAG_BACKGROUND_REQ_OBJ);
            if (mapRequest != null) {
                ImageRequestTask taskOld = mapRequest.remove(urlKey);
                if (taskOld != null) {
                    cancelBindedRequest(taskOld.mTaskRequest, view);
                }
                cancelAndDeleteByPriority(mapRequest, view, priority);
            }
        } else {
            Object bindedBgRequestBackupOld = view.getTag(TAG_BACKGROUND_REQ);
            cancelBinded(bindedBgRequestBackupOld, view);
        }
        mdDrawable.setVisible(true, false);
        // Unlike the image side, this does not end a timeout trace or fill a totalSize.
        setBackgroundDrawable(view, mdDrawable);

        view.setTag(TAG_BACKGROUND, mdDrawable);
        view.setTag(TAG_BACKGROUND_KEY, urlKey);
        view.setTag(TAG_DISPLAY_MODE_BKG, displayMode);
        if (priorityOptEnable) {
            view.setTag(TAG_BACKGROUND_PRIORITY, priority);
            if (mapRequest == null || mapRequest.isEmpty()) {
                view.setTag(TAG_BACKGROUND_REQ_OBJ, null);
            }
        } else {
            view.setTag(TAG_BACKGROUND_REQ, null);
        }
        notifyDrawableBind(view, url);

        FullFlowStatisticsManager.getInstance().endForMultiBizTypes(url, "LoadOrigin", "LoadThumb");
        if (DoraemonSwitch.isDebugLogEnable()) {
            DoraemonLog.outLogError("ImageMagicianImpl", StringUtils.getAppendString("bind bg to view ", url,
                    ", hash ", null == mdDrawable ? "null" : String.valueOf(mdDrawable.hashCode())));
        }
    }

    private void bindBackground(final Drawable image, final View view, String url, String urlKey, int displayMode) {
        bindBackground(image, view, url, urlKey, displayMode, 0);
    }

    @Override
    public void fillImage2Cache(Bitmap bitmap, byte[] imageBytes, String url) {
        fillImage2Cache(bitmap, imageBytes, url, 0);
    }

    @Override
    public void fillImage2Cache(Bitmap bitmap, byte[] imageBytes, View view, String url) {
        fillImage2Cache(bitmap, imageBytes, view, url, 0);
    }

    @Override
    public void fillImage2Cache(Bitmap bitmap, byte[] imageBytes, int byteLen, String url) {
        fillImage2Cache(bitmap, imageBytes, byteLen, url, 0);
    }

    @Override
    public void fillImage2Cache(Bitmap bitmap, byte[] imageBytes, int byteLen, View view, String url) {
        fillImage2Cache(bitmap, imageBytes, byteLen, view, url, 0);
    }

    /**
     * Uses the full array length as the byte length.
     */
    @Override
    public void fillImage2Cache(final Bitmap bitmap, final byte[] imageBytes, String url,
            int displayMode) {
        final int byteLen = imageBytes.length;
        fillImage2Cache(bitmap, imageBytes, byteLen, url, displayMode);
    }

    @Override
    public void fillImage2Cache(Bitmap bitmap, byte[] imageBytes, View view, String url,
            int displayMode) {
        final int byteLen = imageBytes.length;
        fillImage2Cache(bitmap, imageBytes, byteLen, view, url, displayMode);
    }

    @Override
    public void fillImage2Cache(final Bitmap bitmap, final byte[] imageBytes, final int byteLen, String url, int displayMode) {
        fillImage2Cache(bitmap, imageBytes, byteLen, null, url, displayMode);
    }

    /**
     * Stores caller-supplied image data under the url's key and must run off the main thread. The
     * file cache is written on the calling thread. The memory side is filled later on the main
     * thread: a copy of the bitmap when the key and mode have no drawable yet, and the bytes when
     * their length is from 1 to 511999.
     */
    @Override
    public void fillImage2Cache(final Bitmap bitmap, final byte[] imageBytes, final int byteLen, View view, String url, final int displayMode) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        CommonUtils.throwExceptionIfInMainThread();
        final String url2Key = url2Key(view, url);
        if (TextUtils.isEmpty(url2Key)) {
            return;
        }
        // fillCache returns the bytes it stored, or null, and only those reach the memory byte
        // cache.
        byte[] copyBytes = mImageFileCache.fillCache(null, imageBytes, byteLen, url2Key);
        final byte[] finalCopyBytes = copyBytes;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (bitmap != null) {
                    if (!mMemoryCache.hasBitmap(url2Key, displayMode)) {
                        Bitmap.Config cfg = bitmap.getConfig();
                        // A bitmap without a config is copied as ARGB_8888 on API 21 and up, and
                        // as RGB_565 below.
                        if (cfg == null) {
                            if (Build.VERSION.SDK_INT >= 21) {
                                cfg = Bitmap.Config.ARGB_8888;
                            } else {
                                cfg = Bitmap.Config.RGB_565;
                            }
                        }
                        // Bitmap.copy with false makes a new immutable bitmap, so the caller keeps
                        // its own bitmap.
                        Drawable newDrawable = new BitmapDrawable(mRes, bitmap.copy(cfg, false));
                        mMemoryCache.remandBitmap(url2Key, displayMode, newDrawable);
                    }
                }
                if (finalCopyBytes != null && byteLen > 0 && byteLen < 500 * 1024) {
                    // Only the first byteLen bytes are kept, so byteLen 100 in a 128-byte array
                    // gives a 100-byte buffer.
                    PooledByteBuffer pooledByteBuffer = PoolFactory.getInstance().getPooledByteBufferFactory().newByteBuffer(
                            byteLen < finalCopyBytes.length ? Arrays.copyOf(finalCopyBytes, byteLen) : finalCopyBytes);
                    mMemoryCache.fillBytes2Cache(url2Key, pooledByteBuffer, 0L);
                }
            }
        });
        if (DoraemonSwitch.isDebugLogEnable()) {
            DoraemonLog.outLogError("ImageMagicianImpl", StringUtils.getAppendString("fill image(sub): ", url,
                    "<=> bp:", (bitmap == null ? "0" : "1"), ",cb:", (copyBytes == null ? "0" : String.valueOf(copyBytes.length))));
        }
    }

    @Override
    public void fillImage2CacheInMainThread(Bitmap bitmap, byte[] imageBytes, String url) {
        fillImage2CacheInMainThread(null, bitmap, imageBytes, url);
    }

    @Override
    public void fillImage2CacheInMainThread(View view, Bitmap bitmap, byte[] imageBytes, String url) {
        final int byteLen = imageBytes.length;
        fillImage2CacheInMainThread(view, bitmap, imageBytes, byteLen, url, 0);
    }

    @Override
    public void fillImage2CacheInMainThread(Bitmap bitmap, byte[] imageBytes, int byteLen, String url,
            int displayMode) {
        fillImage2CacheInMainThread(null, bitmap, imageBytes, byteLen, url, displayMode);
    }

    /**
     * Main-thread variant. The bitmap is wrapped without copying, the memory caches are filled at
     * once, and the file write runs later on the ImageMagicianImpl thread group with the caller's
     * array, which must stay unchanged until then.
     */
    @Override
    public void fillImage2CacheInMainThread(View view, Bitmap bitmap, final byte[] imageBytes, final int byteLen,
            String url, int displayMode) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        final String url2Key = url2Key(view, url);
        if (TextUtils.isEmpty(url2Key)) {
            return;
        }
        CommonUtils.throwExceptionNotMainThread();
        if (bitmap != null) {
            if (!mMemoryCache.hasBitmap(url2Key, displayMode)) {
                Drawable newDrawable = new BitmapDrawable(mRes, bitmap);
                mMemoryCache.remandBitmap(url2Key, displayMode, newDrawable);
            }
        }
        if (imageBytes != null && byteLen > 0 && byteLen < 500 * 1024) {
            PooledByteBuffer pooledByteBuffer = PoolFactory.getInstance().getPooledByteBufferFactory().newByteBuffer(
                    byteLen < imageBytes.length ? Arrays.copyOf(imageBytes, byteLen) : imageBytes);
            mMemoryCache.fillBytes2Cache(url2Key, pooledByteBuffer, 0L);
        }
        com.alibaba.doraemon.threadpool.Thread thead = getToCacheThread();
        thead.start(new Runnable() {
            @Override
            public void run() {
                mImageFileCache.fillCache(null, imageBytes, byteLen, url2Key);
            }
        });
        if (DoraemonSwitch.isDebugLogEnable()) {
            DoraemonLog.outLogError("ImageMagicianImpl", StringUtils.getAppendString("fill image(main): ", url,
                    "<=> bp:", (bitmap == null ? "0" : "1"), ",cb:", (imageBytes == null ? "0" : String.valueOf(imageBytes.length))));
        }
    }

    @Override
    public void fillImage2Cache(String newUrl, String oldUrl) {
        fillImage2Cache(newUrl, oldUrl, null);
    }

    @Override
    public void fillImage2Cache(View view, String newUrl, String oldUrl) {
        fillImage2Cache(view, newUrl, oldUrl, null);
    }

    @Override
    public void fillImage2Cache(String newUrl, String oldUrl, Map<String, String> desc) {
        fillImage2Cache(null, newUrl, oldUrl, desc);
    }

    @Override
    public void fillImage2Cache(View view, String newUrl, String oldUrl, Map<String, String> desc) {
        fillImage2Cache(view, newUrl, oldUrl, desc, 0);
    }

    /**
     * Copies a local image to a new url's key. The file cache entry is filled from oldUrl with an
     * optional description. On the main thread the decoded image of oldUrl's key is cloned under
     * the new key, and copied bytes under 512000 are cached.
     */
    @Override
    public void fillImage2Cache(View view, final String newUrl, final String oldUrl, Map<String, String> desc, final int displayMode) {
        // only local files can be copied into the cache
        if (TextUtils.isEmpty(oldUrl) || !(oldUrl.startsWith("file") || oldUrl.startsWith("/"))) {
            return;
        }
        CommonUtils.throwExceptionIfInMainThread();
        final String newUrlKey = url2Key(view, newUrl);
        if (TextUtils.isEmpty(newUrlKey)) {
            return;
        }
        final String oldUrlKey = url2Key(view, oldUrl);
        if (TextUtils.isEmpty(oldUrlKey)) {
            return;
        }


        byte[] desBytes = null;
        if (null != desc) {
            // The description map is stored as JSON text bytes, which getImageDescription reads
            // back.
            desBytes = CommonUtils.map2JSONString(desc).getBytes();
        }
        byte[] copyBytes = mImageFileCache.fillCache(oldUrl, null, 0, newUrlKey, desBytes);
        final byte[] cpbs = copyBytes;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                mMemoryCache.cloneBitmap(newUrlKey, oldUrlKey, displayMode);
                if (cpbs != null && cpbs.length > 0 && cpbs.length < 500 * 1024) {
                    PooledByteBuffer pooledByteBuffer = PoolFactory.getInstance().getPooledByteBufferFactory().newByteBuffer(cpbs);
                    mMemoryCache.fillBytes2Cache(newUrlKey, pooledByteBuffer, 0L);
                }

            }
        });

        if (DoraemonSwitch.isDebugLogEnable()) {
            DoraemonLog.outLogError("ImageMagicianImpl", StringUtils.getAppendString("fill image(url): ", newUrl,
                    "<=> url:", oldUrl, ",cb:", (copyBytes == null ? "0" : String.valueOf(copyBytes.length))));
        }
    }

    @Override
    public Map<String, String> getImageDescription(String url) {
        return getImageDescription(null, url);
    }

    /**
     * Reads the description stored with the disk entry, or returns null when there is no entry or
     * no description.
     */
    @Override
    public Map<String, String> getImageDescription(View view, String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        final String urlKey = url2Key(view, url);
        if (TextUtils.isEmpty(urlKey)) {
            return null;
        }
        Cache cacheArtifact = (Cache) Doraemon.getArtifact("IMAGECACHE");
        CacheEntity entity = cacheArtifact.read(urlKey);
        if (entity != null) {
            byte[] desBytes = entity.getCacheDescription();
            if (desBytes != null) {
                Map<String, String> descriptionMap = CommonUtils.json2Map(new String(desBytes));
                return descriptionMap;
            }
        }
        return null;
    }

    @Override
    public void cloneBitmpaInCache(final String newUrl, final String oldUrl) {
        cloneBitmpaInCache(newUrl, null, oldUrl, null);
    }

    @Override
    public void cloneBitmpaInCache(final String newUrl, View newView, final String oldUrl, View oldView) {
        cloneBitmpaInCache(newUrl, newView, oldUrl, oldView, 0);
    }

    @Override
    public void cloneBitmpaInCache(String newUrl, String oldUrl, int displayMode) {
        cloneBitmpaInCache(newUrl, null, oldUrl, null, displayMode);
    }

    /**
     * Clones a decoded image under a new key, in memory only, and must run on the main thread.
     */
    @Override
    public void cloneBitmpaInCache(String newUrl, View newView, String oldUrl, View oldView, int displayMode) {
        if (TextUtils.isEmpty(newUrl) || TextUtils.isEmpty(oldUrl)) {
            return;
        }
        CommonUtils.throwExceptionNotMainThread();
        final String newUrlKey = url2Key(newView, newUrl);
        if (TextUtils.isEmpty(newUrlKey)) {
            return;
        }
        final String oldUrlKey = url2Key(oldView, oldUrl);
        if (TextUtils.isEmpty(oldUrlKey)) {
            return;
        }
        mMemoryCache.cloneBitmap(newUrlKey, oldUrlKey, displayMode);
        if (DoraemonSwitch.isDebugLogEnable()) {
            DoraemonLog.outLogError("ImageMagicianImpl", StringUtils.getAppendString("clone bp: ", newUrl, "<=> ", oldUrl));
        }
    }

    @Override
    public void fillImage2MemoryCache(Bitmap bitmap, byte[] imageBytes, int byteLen, String url, int displayMode) {
        fillImage2MemoryCache(null, bitmap, imageBytes, byteLen, url, displayMode);
    }

    /**
     * Fills only the memory caches, on the main thread. The bitmap is wrapped, not copied.
     */
    @Override
    public void fillImage2MemoryCache(View view, Bitmap bitmap, byte[] imageBytes, int byteLen, String url, int displayMode) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        CommonUtils.throwExceptionNotMainThread();
        final String newUrlKey = url2Key(view, url);
        if (TextUtils.isEmpty(newUrlKey)) {
            return;
        }
        if (bitmap != null) {
            if (!mMemoryCache.hasBitmap(newUrlKey, displayMode)) {
                Drawable newDrawable = new BitmapDrawable(mRes, bitmap);
                mMemoryCache.remandBitmap(newUrlKey, displayMode, newDrawable);
            }
        }
        if (imageBytes != null && byteLen > 0 && byteLen < 500 * 1024) {
            PooledByteBuffer pooledByteBuffer = PoolFactory.getInstance().getPooledByteBufferFactory().newByteBuffer(
                    byteLen < imageBytes.length ? Arrays.copyOf(imageBytes, byteLen) : imageBytes);
            mMemoryCache.fillBytes2Cache(newUrlKey, pooledByteBuffer, 0L);
        }
        if (DoraemonSwitch.isDebugLogEnable()) {
            DoraemonLog.outLogError("ImageMagicianImpl", StringUtils.getAppendString("fill image(mem): ", url,
                    "<=> bp:", (bitmap == null ? "0" : "1"), ",cb:", (imageBytes == null ? "0" : String.valueOf(imageBytes.length))));
        }
    }

    /**
     * Each call fetches the THREAD artifact and puts it into the ImageMagicianImpl group with 4
     * concurrent tasks.
     */
    private com.alibaba.doraemon.threadpool.Thread getToCacheThread() {
        com.alibaba.doraemon.threadpool.Thread thread = (com.alibaba.doraemon.threadpool.Thread) Doraemon.getArtifact("THREAD");
        thread.addThread2Group("ImageMagicianImpl");
        thread.setGroupConcurrents(4);
        return thread;
    }

    /**
     * The per-view DrawableBindListener runs at once on the calling thread, and global listeners
     * then get event 8 on the UI thread from a copy of the list.
     */
    private void notifyDrawableBind(final View view, final String url) {
		if (view != null) {
			Object tag = view.getTag(TAG_DRAWABLE_BIND_LISTENER);
			if (tag instanceof DrawableBindListener) {
				DrawableBindListener listener = (DrawableBindListener) tag;
				listener.onDrawableBind(view, url);
			}
		}	
        CallbackUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // support callback in ui thread
                ArrayList<ImageEventListener> eventListeners = new ArrayList<ImageEventListener>(mEventListeners);
                for (ImageEventListener eventListener : eventListeners) {
                    if (eventListener != null) {
                        eventListener.onImageProcessListener(8, view, url, 0L);
                    }
                }
            }
        });
    }

    /**
     * Loads a drawable for a callback without touching any view, and must run on the main thread.
     * Cached bytes under the raw url are decoded at once and delivered synchronously. Otherwise
     * the call joins a running download for the url or starts one, and the result arrives on the
     * main thread. Decoded drawables are not put into the memory drawable cache.
     */
    @Override
    public void loadImageDrawable(final String originUrl, final int displayMode , final boolean isHugeDownload, final Map<String, String> queryMap, final Map<String, String> headerMap, final DrawableLoadCallback callback) {

        if (null == callback) {
            return;
        }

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
            // The lookup uses the raw url, not url2Key, matching the cache key these requests are
            // given.
            ImageMemoryCache.ImageBytes imageBytes = mMemoryCache.getBitmapBytes(originUrl);
            if (imageBytes != null && imageBytes.mByteBuffer != null && !imageBytes.mByteBuffer.isClosed()) {
                ImageInputStream imageInputStream = null;
                try {
                    imageInputStream = new ImageInputStreamImpl(PoolFactory.getInstance().getPooledByteBufferFactory().newByteBuffer(
                            new PooledByteBufferInputStream(imageBytes.mByteBuffer)));
                    BitmapDrawable bitmapDrawable = mAppImageDecoder.decode(imageInputStream, originUrl, displayMode);
                    // A null decode falls through to the download path.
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
        // The pool check, the new entry and the request start happen under one lock, so callers
        // for the same url share a single request.
        synchronized (mDrawableDownloadingPool) {
            DrawableDownloadingRequest downloadingRequest = mDrawableDownloadingPool.get(originUrl);
            if (downloadingRequest != null) {
                // A joining caller gets its own decode in its own display mode when the download
                // ends.
                downloadingRequest.callbacks.add(callback);
                downloadingRequest.displayModes.add(displayMode);
                return;
            } else {
                String reqArtifactName = RequestUtils.getReqArtifactName(queryMap);
                request = RequestUtils.getRequest(reqArtifactName);
                if (request == null) {
                    callback.onException(null, "request is empty");
                    return;
                }
                downloadingRequest =  new DrawableDownloadingRequest();
                downloadingRequest.request = request;
                downloadingRequest.callbacks = new ArrayList<DrawableLoadCallback>();
                downloadingRequest.displayModes = new ArrayList<Integer>();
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
     * True when the response header delivery_from equals level2_memory. Such bodies are not copied
     * into a new pooled buffer.
     */
    private boolean isFromLevel2Memory(Response response) {
        if (response != null) {
            String deliverFrom = response.getResponseHeader("delivery_from");
            if (!TextUtils.isEmpty(deliverFrom) && "level2_memory".equals(deliverFrom)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs on the main thread for each DownloadResult. It stores decoded drawables, fills the byte
     * cache on 6553, forgets the key's pre-download and downloading entries, and binds or resets
     * each waiting view while reporting to listeners and statistics.
     */
    class ImageDownloadListener implements Handler.Callback {

        @SuppressLint("NewApi")
        @Override
        public boolean handleMessage(Message message) {
            DownloadResult downloadResult = (DownloadResult) message.obj;

            // Drawables go into the memory cache first, so the binds below find them through
            // hasBitmap and hireBitmap. An entry already present for a mode is kept and the new
            // drawable dropped.
            if (downloadResult.mBitmapDrawables != null) {
                for (int i=0, size=downloadResult.mBitmapDrawables.size(); i<size; i++) {
                    BitmapDrawable bitmapDrawable = downloadResult.mBitmapDrawables.valueAt(i);
                    int displayMode = downloadResult.mBitmapDrawables.keyAt(i);
                    if (!mMemoryCache.hasBitmap(downloadResult.mUrlKey, displayMode)) {
                        mMemoryCache.remandBitmap(downloadResult.mUrlKey, displayMode ,bitmapDrawable);
                    }
                }
            }

            //fill bytes to cache
            if (message.what == 6553) {
                // The byte cache gets the pixel count of the first decoded bitmap, so 300 x 400
                // gives 120000, or 0 when nothing decoded or the bitmap is recycled.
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

                if (downloadResult.mByteBuffer != null) {
                    mMemoryCache.fillBytes2Cache(downloadResult.mUrlKey, downloadResult.mByteBuffer, effPixCount);
                }
            }
            mPreDownloadingRequests.remove(downloadResult.mUrlKey);
            // Removing the list ends the download for this key, and a later setImage for it starts
            // or adopts a new request. Any result for the key also ends its pre-download entry.
            List<View> views = mDownloadingPool.remove(downloadResult.mUrlKey);
            if (views != null) {
                if (message.what == 6553) {
                    // 6553 with code -3 is a body that did not decode. Listeners get the error and
                    // event 3 with the byte size, or 0 when the buffer is gone, and each view is
                    // reset.
                    if (downloadResult.mErrorCode == -3) {
                        notifyError(-3, downloadResult.mErrorDescription, downloadResult.mImageUrl, views);

                        FullFlowStatisticsManager.getInstance().errorForMultiBizTypes(downloadResult.mImageUrl
                                , StepNames.CustomError.DECODE_FAILED
                                , "LoadOrigin", "LoadThumb");

                        for (View view : views) {
                            if (mEventListeners.size() > 0) {
                                List<ImageEventListener> listenerList = new ArrayList<ImageEventListener>(mEventListeners.size());
                                listenerList.addAll(mEventListeners);
                                for (ImageEventListener bl : listenerList) {
                                    if (bl != null) {
                                        bl.onImageProcessListener(3, view, downloadResult.mImageUrl, (downloadResult.mByteBuffer == null || downloadResult.mByteBuffer.isClosed())? 0 : downloadResult.mByteBuffer.size());
                                    }
                                }
                            }
                            resetViewByUrlKeyForFail(view, downloadResult);
                        }
                    } else {
                        // Success: each view is bound, then listeners get event 3 with the byte
                        // size.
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
                    // Failure: views are reset first, then listeners get the mapped code unless
                    // noAlarm is set. Codes without a mapping, such as 0, are reported as -2.
                    for (View view : views) {
                        resetViewByUrlKeyForFail(view, downloadResult);
                    }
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
                            notifyError(-2, downloadResult.mErrorDescription, downloadResult.mImageUrl, views);
                        }

                        FullFlowStatisticsManager.getInstance().endForMultiBizTypes(downloadResult.mImageUrl
                                , "LoadThumb", "LoadOrigin");
                    }
                }
            } else {
                // No view is waiting any more. Animations of the decoded drawables are stopped,
                // and listeners are told with a null view.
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
                                bl.onImageProcessListener(3, null, downloadResult.mImageUrl, (downloadResult.mByteBuffer == null || downloadResult.mByteBuffer.isClosed())? 0 : downloadResult.mByteBuffer.size());
                            }
                        }
                    }
                } else {
                    if (!downloadResult.noAlarm) {
                        if (downloadResult.mErrorCode == -4) {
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
            // Returning false lets the Handler run its own handleMessage as well, which this plain
            // Handler leaves empty.
            return false;
        }
    }

    /**
     * 图片请求的Receiver
     */
    class ImageRequestReceiver implements ResponseReceiver {
        public ImageRequestReceiver() {
        }

        /**
         * Turns a finished response into a DownloadResult and posts it to mMainHandler on every
         * path: 6553 when a body arrived, 8208 otherwise. Decoding happens here, once per display
         * mode in the request's TAG_DISPLAY_MODE list, so the main thread only stores and binds.
         */
        @Override
        public void onRequestFinsh(Request request, Response response) {
            String urlKey = request.getCacheKey();
            String url = getNotifyUrl(request);

            if (mLastUpdateTime != null) {
                // The progress throttle entry for this url is dropped, so a later request for it
                // notifies at once.
                mLastUpdateTime.remove(url);
            }

            DownloadResult ret = new DownloadResult();

            StatModel statModel = StatModelHelper.getStatModelFromRequest(request);
            ret.mStatisticModel = statModel;
            ret.mImageUrl = url;
            ret.mUrlKey = urlKey;

            Message retMsg = Message.obtain();
            retMsg.obj = ret;

            boolean isDebug = DoraemonSwitch.isDebugLogEnable();
            if (response != null && response.isSuccess()) {
                RequestInputStream responseStream = response.getResponseBody();

                if (responseStream != null) {
                    if (isDebug) {
                        DoraemonLog.outLogError("ImageMagicianImpl", StringUtils.getAppendString("Rsp succ ", url));
                    }

                    // 6553 is set before decoding. Decode failures are signalled by mErrorCode -3,
                    // not by a different what.
                    retMsg.what = 6553;

                    // 检查.9图是否安全
                    boolean isNinePatchSafe = PngUtil.is9patchSafety(responseStream);
                    if (isNinePatchSafe) {
                        PooledByteBuffer byteBuf = null;
                        SparseArray<BitmapDrawable> drawables = new SparseArray<BitmapDrawable>();

                        // The full-flow download-success step fires with the body length.
                        RequestEnv.notifyOnDownloadSuccess(url, responseStream.length());
                        if (statModel != null) {
                            statModel.size = responseStream.length();
                        }

                        // 解析downloadBuffer
                        if (responseStream.length() <= 512000) {
                            if (isDebug) {
                                DoraemonLog.outLogError("ImageMagicianImpl",
                                        StringUtils.getAppendString("Stream buf get ", String.valueOf(responseStream.length())));
                            }

                            try {
                                // FromCache不需要另外存储图片
                                if (!isFromLevel2Memory(response)) {
                                    responseStream.mark(responseStream.length());
                                    byteBuf = PoolFactory.getInstance().getPooledByteBufferFactory().newByteBuffer(responseStream);
                                }
                            } catch (PooledByteBuffer.ClosedException e) {
                                // A closed pooled source means the body is read again from the
                                // file cache. When that yields nothing, the result becomes 8208
                                // and stays silent if the request was cancelled.
                                Response cacheRsp = mImageFileCache.onReadData(request);
                                if (cacheRsp != null) {
                                    // 更新Response的buffer
                                    responseStream = cacheRsp.getResponseBody();
                                } else {
                                    retMsg.what = 8208;
                                    ret.mBitmapDrawables = null;
                                    ret.mByteBuffer = null;
                                    ret.mErrorDescription = "response body is null !";
                                    ret.noAlarm = request.isCanceled();
                                    mMainHandler.sendMessage(retMsg);
                                    return;
                                }
                            } catch (Throwable error) {
                                if (Doraemon.MODE_RELEASE != Doraemon.getRunningMode()) {
                                    error.printStackTrace();
                                }

                                // Other failures while copying are reported as -3, but decoding
                                // still goes ahead from the reset stream.
                                notifyError(-3,
                                        "Image decoded error when newByteBuffer", url, mDownloadingPool.get(urlKey));
                            } finally {
                                try {
                                    responseStream.reset();
                                } catch (IOException e1) {
                                    e1.printStackTrace();
                                }
                            }
                        }

                        // 解析drawables
                        if (mAppImageDecoder == null) {
                            ret.mErrorCode = -3;
                            ret.mErrorDescription = "App Image Decoder is null";
                            mMainHandler.sendMessage(retMsg);
                            return;
                        } else {
                            // get arrays of displayMode
                            List<Integer> displayModes = (List<Integer>) request.getTag(TAG_DISPLAY_MODE);
                            if (displayModes != null) {
                                // for statistic
                                if (statModel != null) {
                                    statModel.startDecodeTimeStamp = System.currentTimeMillis();
                                }

                                // Locked on the list, the same lock setImage holds while adding a
                                // mode, so a mode added meanwhile waits until decoding ends.
                                synchronized (displayModes) {
                                    // for statistic
                                    int displayModeSize = displayModes.size();

                                    for (int displayMode : displayModes) {
                                        try {
                                            responseStream.reset();
                                        } catch (IOException e) {

                                        }
                                        int len = responseStream.length();

                                        // getDisplayModeOfGif may replace the mode used for
                                        // decoding, but the result is stored under the requested
                                        // mode. Requested 1 with override 2 decodes with 2 and
                                        // stores under 1.
                                        int decodeDisplayMode = getDisplayModeOfGif(url, urlKey, responseStream);
                                        decodeDisplayMode = (decodeDisplayMode >= 0 ? decodeDisplayMode : displayMode);

                                        if (isDebug) {
                                            DoraemonLog.outLogError("ImageMagicianImpl",
                                                    StringUtils.getAppendString("Stream decode ", url, ":",
                                                            String.valueOf(decodeDisplayMode)));
                                        }

                                        BitmapDrawable drawable = mAppImageDecoder.decode(new ImageInputStreamImpl(
                                                responseStream, len), url, decodeDisplayMode);

                                        // for statistic
                                        if (statModel != null && displayModeSize == 1) {
                                            // With one mode the decode end time is taken after
                                            // that decode, and with several it is taken after the
                                            // loop.
                                            statModel.endDecodeTimeStamp = System.currentTimeMillis();
                                        }

                                        if (drawable == null || drawable.getBitmap() == null) {
                                            // 解码失败时, 流已关闭且请求已取消则不告警
                                            boolean noAlarm = false;
                                            try {
                                                // available throws on a closed stream, and only then
                                                // does a cancelled request make the failure silent.
                                                responseStream.available();
                                            } catch (Throwable error) {
                                                DoraemonLog.outLogError("ImageMagicianImpl", "isStream is close before.");
                                                noAlarm = request.isCanceled();
                                            }

                                            if (!noAlarm) {
                                                notifyError(-3, "Image displayMode="
                                                        + displayMode + "decoded error drawable is null or drawable.getBitmap() is null",
                                                        url, mDownloadingPool.get(urlKey));
                                            }
                                            ret.noAlarm = noAlarm;
                                        } else {
                                            // Keyed by the requested mode, so binds that ask for
                                            // that mode find the drawable.
                                            drawables.put(displayMode, drawable);

                                            // 是否需要保存 到二级缓存，当扩展字段有保存字段时
                                            if (response != null && response.getResponseHeaders() != null
                                                    && response.getResponseHeaders().containsKey("save-bitmap-to-cache")) {
                                                // A save-bitmap-to-cache header of true re-encodes
                                                // the decoded bitmap and saves it through the file
                                                // cache for this request. Any failure here is
                                                // ignored.
                                                String shouldSave = response.getResponseHeaders().get("save-bitmap-to-cache");
                                                try {
                                                    boolean isSave = Boolean.valueOf(shouldSave);
                                                    DoraemonLog.d("ImageMagicianImpl", request.getRequestUrl() + ":" + shouldSave);
                                                    if (isSave) {
                                                        InputStream stream = BitmapUtil.encodeToInputStream(drawable.getBitmap());
                                                        if (stream != null) {
                                                            try {
                                                                mImageFileCache.onSaveData(request, stream, stream.available(),
                                                                        null);
                                                            } catch (IOException e) {
                                                                e.printStackTrace();
                                                            } finally {
                                                                if (stream != null) {
                                                                    try {
                                                                        stream.close();
                                                                    } catch (IOException e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                } catch (Exception e) {
                                                }
                                            }
                                            // noAlarm ends up reflecting the last mode decoded.
                                            ret.noAlarm = false;
                                        }
                                    }

                                    if (statModel != null && displayModeSize > 1) {
                                        statModel.endDecodeTimeStamp = System.currentTimeMillis();
                                    }
                                }

                                // No drawable at all makes the result an error with -3. A request
                                // without a mode list never reaches this check and keeps an empty
                                // map and no error.
                                if (drawables.size() == 0) {
                                    ret.mErrorCode = -3;
                                    ret.mErrorDescription = "image decode error drawables size is 0";
                                    DoraemonLog.e("ImageMagicianImpl", "ImageMagician  url " + url + " decode error !");
                                }
                            }

                            ret.mByteBuffer = byteBuf;
                            ret.mBitmapDrawables = drawables;
                        }
                    } else {
                        ret.mErrorCode = -3;
                        ret.mErrorDescription = "Image decoded error is9patchSafety false!";
                    }
                } else {
                    retMsg.what = 8208;
                    ret.mBitmapDrawables = null;
                    ret.mByteBuffer = null;
                    ret.mErrorDescription = "response body is null !";
                    ret.noAlarm = url.startsWith("file://") ? !new File(url.substring("file://".length())).exists() : false;
                }
            } else {
                retMsg.what = 8208;
                ret.mBitmapDrawables = null;
                ret.mByteBuffer = null;
                if (response == null) {
                    ret.mErrorDescription = "response is null !";
                    mMainHandler.sendMessage(retMsg);
                    return;
                }
                if (response.getStatusCode() == 401) {
                    //sign error
                    ret.mErrorCode = -4;
                } else if (response.getStatusCode() == 410) {
                    //url expire
                    ret.mErrorCode = -5;
                } else if (response.getStatusCode() == 421) {
                    //url error
                    ret.mErrorCode = -6;
                } else if (response.getStatusCode() == 422) {
                    //file not support
                    ret.mErrorCode = -7;
                } else if (response.getStatusCode() == 403) {
                    //forbidden
                    ret.mErrorCode = -8;
                }
                ret.mErrorDescription = response.getErrorDescription();

                // Failed responses also send an exception event when they carry an exception.
                trackFailUT(url, response);
            }

            mMainHandler.sendMessage(retMsg);
        }

        /**
         * Reports state 2 for each view waiting on the request, on the UI thread.
         */
        @Override
        public void onRequestStarted(Request request) {
            CallbackUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Notify state
                    notifyRequestState(request, 2, 0);
                }
            });
        }

        /**
         * The percent is 100 * downloaded / total, so 512 of 2048 gives 25. Notifications for one
         * url are posted at most once per 100 ms of elapsed realtime. A total of 0 makes the float
         * division infinite, which the int cast turns into Integer.MAX_VALUE, or 0 when nothing
         * was downloaded yet.
         */
        @Override
        public void onProgressChange(Request request, final long totalSize, final long downloadSize) {
            final int progress = (int) (100 * downloadSize / (float) totalSize);

            String rawUrl = getNotifyUrl(request);

            Long lastUpdateTime = mLastUpdateTime.get(rawUrl);
            long current = SystemClock.elapsedRealtime();
            if (lastUpdateTime == null || current - lastUpdateTime > 100) {
                mLastUpdateTime.put(rawUrl, SystemClock.elapsedRealtime());
                CallbackUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Notify state
                        notifyRequestProgress(request, progress);
                    }
                });
            }
        }

        /**
         * 根据URL后缀和流内容判断GIF, 返回用于解码的displayMode; 小于0表示沿用请求的displayMode
         */
        int getDisplayModeOfGif(String url, String urlKey, RequestInputStream inputStream) {
            // -1 keeps the requested mode. 0 is returned when the body is longer than a waiting
            // view's TAG_GIF_MAX_SIZE, and 2 when the content is GIF but the url lacks .gif. A 0
            // is never turned into 2, but a later view can turn 2 into 0.
            int socketStatus = -1;
            // url为空则返回-1
            if (TextUtils.isEmpty(url)) {
                return socketStatus;
            }

            boolean isGifUrl = url.endsWith(".gif");
            ImageFormat mFormat = null;
            boolean isGif = false;

            try {
                // The format probe consumes bytes, so the stream is reset in the finally block.
                mFormat = ImageFormatChecker.getImageFormat(inputStream);
                if (mFormat == ImageFormat.GIF) {
                    isGif = true;
                } else {
                    isGif = false;
                }
            } catch (Exception e) {
                if (inputStream != null) {
                    DoraemonLog.outLogError(
                            "ImageMagicianImpl",
                            StringUtils.getAppendString("Th:", Thread.currentThread().getName(), ", IS: ",
                                    String.valueOf(inputStream.hashCode()), ", exp: ", e.getMessage()));
                }
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.reset();
                    } catch (IOException e) {
                    }
                }
            }

            // Neither a .gif url nor GIF content, so the requested mode stays.
            if (!isGifUrl && !isGif) {
                return socketStatus;
            }

            long len = inputStream.length();
            // With the switch on, only views whose drawable task map has a matching task for this
            // key count. With it off, a view counts for the size limit when its drawable key
            // matches, while the suffix rule applies to any view that has a drawable key.
            if (DoraemonSwitch.isImageRequestOptEnable()) {
                List<View> views = mDownloadingPool.get(urlKey);
                if (views != null) {
                    try {
                        for (int i = 0; i < views.size(); i++) {
                            View view = views.get(i);
                            if (view != null && view.getTag(TAG_DRAWABLE_REQ_OBJ) instanceof HashMap<?, ?>) {
                                @SuppressWarnings("unchecked")
                                HashMap<String, ImageRequestTask> imageRequestTasks = (HashMap<String, ImageRequestTask>) view
                                        .getTag(TAG_DRAWABLE_REQ_OBJ);
                                if (imageRequestTasks != null && imageRequestTasks.containsKey(urlKey)) {
                                    ImageRequestTask imageRequestTask = imageRequestTasks.get(urlKey);
                                    if (imageRequestTask != null && imageRequestTask.mTaskRequest != null
                                            && TextUtils.equals(urlKey, imageRequestTask.mTaskRequest.getCacheKey())) {
                                        if (view.getTag(TAG_GIF_MAX_SIZE) instanceof Long) {
                                            Long maxSize = (Long) view.getTag(TAG_GIF_MAX_SIZE);

                                            if (maxSize != null && len > maxSize) {
                                                // 超过View允许的最大尺寸
                                                socketStatus = 0;
                                            }
                                        }
                                        if (socketStatus < 0 && !isGifUrl && isGif) {
                                            // 内容是GIF但URL没有.gif后缀
                                            socketStatus = 2;
                                        }
                                    }
                                }
                            }
                        }
                    } catch (ArrayIndexOutOfBoundsException excep) {
                        DoraemonLog.outLogError("ImageMagicianImpl", "Getting view ArrayIndexOutOfBoundsException");
                    }
                }
            } else {
                List<View> views = mDownloadingPool.get(urlKey);
                if (views != null) {
                    for (int i = 0, size = views.size(); i < size; i++) {
                        View view = views.get(i);
                        if (view != null && view.getTag(TAG_DRAWABLE_KEY) instanceof String) {
                            if (TextUtils.equals((String) view.getTag(TAG_DRAWABLE_KEY), urlKey)) {
                                if (view.getTag(TAG_GIF_MAX_SIZE) instanceof Long) {
                                    Long maxSize = (Long) view.getTag(TAG_GIF_MAX_SIZE);

                                    if (maxSize != null && len > maxSize) {
                                        // 超过View允许的最大尺寸
                                        socketStatus = 0;
                                    }
                                }
                            }
                            if (socketStatus < 0 && !isGifUrl && isGif) {
                                // 内容是GIF但URL没有.gif后缀
                                socketStatus = 2;
                            }
                        }
                    }
                }
            }

            return socketStatus;
        }
    }

    /**
     * Forwards memory cache events to listeners as image process events: 4 for an allocated
     * bitmap, 5 for a released bitmap, 6 for filled bytes and 7 for released bytes. An overflow
     * first runs reportStates, which also prunes the view pools, and is reported only when some
     * activity still holds images.
     */
    class MemoryStateReporter implements ImageMemoryStateListener {

        @Override
        public void onMemoryOverflow(long maxUsedSize, long currentrUsedSize) {
            String[] activitys = reportStates();
            if (activitys != null && activitys.length > 0) {
                notifyMemoryOverflow(maxUsedSize, currentrUsedSize, activitys);
            }
        }

        @Override
        public void onAllocateBitmap(String url, long memoryByteSize) {
            notifyBitmapEvent(4, url, memoryByteSize);
        }

        @Override
        public void onReleaseBitmap(String url, long memoryByteSize) {
            notifyBitmapEvent(5, url, memoryByteSize);
        }

        @Override
        public void onImageBytesFilled(String url, long memoryByteSize) {
            notifyBitmapEvent(6, url, memoryByteSize);
        }

        @Override
        public void onImageBytesReleased(String url, long memoryByteSize) {
            notifyBitmapEvent(7, url, memoryByteSize);
        }

        private void notifyBitmapEvent(int event, String url, long memoryByteSize) {
            if (mEventListeners.size() > 0) {
                List<ImageEventListener> listeners = new ArrayList<ImageEventListener>(mEventListeners.size());
                listeners.addAll(mEventListeners);

                Iterator<ImageEventListener> iterator = listeners.iterator();
                while (iterator.hasNext()) {
                    ImageEventListener listener = iterator.next();
                    if (listener != null) {
                        listener.onImageProcessListener(event, null, url, memoryByteSize);
                    }
                }
            }
        }

        private void notifyMemoryOverflow(long maxUsedSize, long currentrUsedSize, String[] activity) {
            if (mEventListeners.size() > 0) {
                List<ImageEventListener> listeners = new ArrayList<ImageEventListener>(mEventListeners.size());
                listeners.addAll(mEventListeners);

                Iterator<ImageEventListener> iterator = listeners.iterator();
                while (iterator.hasNext()) {
                    ImageEventListener listener = iterator.next();
                    if (listener != null) {
                        listener.onMemoryOverflow(maxUsedSize, currentrUsedSize, activity);
                    }
                }

                listeners.clear();
            }
        }
    }

    /**
     * Pauses a list's request group while it flings and resumes it when scrolling settles. A fling
     * pauses at once. While flinging, onScroll reschedules the resume for 600 ms later, at most
     * once per 200 ms, and reaching idle resumes at once. Scroll events at 0 ms and 150 ms
     * reschedule only at 0 ms, so without idle the resume runs at 600 ms.
     */
    class ListStateListener extends ScrollListenerHooker.OnScrollHookListener {
        private long mTimestamp = 0;
        private boolean mScrollFling = false;
        /**
         * Key of the list that last started a fling, and the group the resume runnable acts on.
         */
        private String name = null;

        private Runnable runnable = new Runnable() {
            @Override
            public void run() {
                mScrollFling = false;
                Request request = (Request) Doraemon.getArtifact("REQUEST");
                if(request != null) {
                    request.addReqest2Group(name);
                    request.resumeGroupRequest();
                }
            }
        };

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (mScrollFling) {
                long timestamp = System.currentTimeMillis();
                if (timestamp - mTimestamp > 200L) {
                    mTimestamp = timestamp;
                    mMainHandler.removeCallbacks(runnable);
                    mMainHandler.postDelayed(runnable, 600L);
                }
            }
            super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && mScrollFling) {
                mScrollFling = false;
                mMainHandler.removeCallbacks(runnable);
                runnable.run();
            } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                mScrollFling = true;
                name = listView2String(view);
                Request request = (Request) Doraemon.getArtifact("REQUEST");
                if(request != null) {
                    request.addReqest2Group(name);
                    request.pauseGroupRequset();
                }
            }
            super.onScrollStateChanged(view, scrollState);
        }

    }
}
