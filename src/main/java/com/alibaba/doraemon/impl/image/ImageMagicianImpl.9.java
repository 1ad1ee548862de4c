package com.alibaba.doraemon.impl.image;

import android.annotation.SuppressLint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.AbsListView;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.DoraemonLog;
import com.alibaba.doraemon.DoraemonSwitch;
import com.alibaba.doraemon.RequestEnv;
import com.alibaba.doraemon.image.ImageDecoder;
import com.alibaba.doraemon.image.ImageDrawableRequest;
import com.alibaba.doraemon.image.ImageEventListener;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.doraemon.image.memory.PoolFactory;
import com.alibaba.doraemon.image.memory.PooledByteBuffer;
import com.alibaba.doraemon.image.utils.BitmapUtil;
import com.alibaba.doraemon.image.utils.ImageFormat;
import com.alibaba.doraemon.image.utils.ImageFormatChecker;
import com.alibaba.doraemon.image.utils.PngUtil;
import com.alibaba.doraemon.impl.image.track.AbsTimeOutTrace;
import com.alibaba.doraemon.lifecycle.APPStateListener;
import com.alibaba.doraemon.lifecycle.ActivityLifecycleCallbacksCompat;
import com.alibaba.doraemon.request.Request;
import com.alibaba.doraemon.request.RequestInputStream;
import com.alibaba.doraemon.request.Response;
import com.alibaba.doraemon.request.ResponseReceiver;
import com.alibaba.doraemon.track.StatModel;
import com.alibaba.doraemon.track.StatModelHelper;
import com.alibaba.doraemon.utils.CallbackUtils;
import com.alibaba.doraemon.utils.ScrollListenerHooker;
import com.alibaba.doraemon.utils.StringUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Routes image download results to the main thread and reports bitmap memory events and
 * list-scroll state to the request layer.
 */
@SuppressLint("NewApi")
public class ImageMagicianImpl extends ActivityLifecycleCallbacksCompat implements ImageMagician,
        AbsTimeOutTrace.OnTimeOutListener, APPStateListener {

    // 正在下载的url对应的View列表
    private Map<String, List<View>> mDownloadingPool = new HashMap<String, List<View>>();

    private ImageCache mImageFileCache;

    // APP层的图片解码器
    private ImageDecoder mAppImageDecoder = new DefaultImageDecoder();

    /** 图片事件监听 */
    private ArrayList<ImageEventListener> mEventListeners = new ArrayList<ImageEventListener>();

    /** 主线程Handler */
    private Handler mMainHandler;

    /**
     * Last progress post time per url, in elapsedRealtime milliseconds.
     */
    private Map<String, Long> mLastUpdateTime;

    /**
     * 发起图片请求时的参数
     */
    class ImageRequestTask {
        public Request mTaskRequest;
        public ImageDrawableRequest mDrawableRequest;
        public StatModel mStatModel;
    }

    /**
     * 图片下载结果
     */
    class DownloadResult {
        // 响应体图片内存Buffer
        public PooledByteBuffer mByteBuffer;

        // 每个displayMode对应解码出的drawable
        public SparseArray<BitmapDrawable> mBitmapDrawables;
        public StatModel mStatisticModel;
        public String mImageUrl;
        public String mUrlKey;

        public int mErrorCode;
        public String mErrorDescription;
        /**
         * When true, the failure is delivered without raising an alarm.
         */
        public boolean noAlarm;
    }

    /**
     * 图片请求的Receiver
     */
    class ImageRequestReceiver implements ResponseReceiver {
        public ImageRequestReceiver() {
        }

        @Override
        public void onRequestFinsh(Request request, Response response) {
            String urlKey = request.getCacheKey();
            String url = getNotifyUrl(request);

            // Clearing the throttle entry lets the next request for the same url report progress
            // at once.
            if (mLastUpdateTime != null) {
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

                    retMsg.what = 6553;

                    // 检查.9图是否安全
                    boolean isMeinRes9 = PngUtil.is9patchSafety(responseStream);
                    if (isMeinRes9) {
                        PooledByteBuffer byteBuf = null;
                        SparseArray<BitmapDrawable> drawables = new SparseArray<BitmapDrawable>();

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
                                    // Marking with the full length lets the reset in the finally
                                    // block rewind to the first byte after the pooled copy has
                                    // read the whole stream, so decoding starts at the beginning.
                                    responseStream.mark(responseStream.length());
                                    byteBuf = PoolFactory.getInstance().getPooledByteBufferFactory().newByteBuffer(responseStream);
                                }
                            } catch (PooledByteBuffer.ClosedException e) {
                                // If the stream was closed before it could be copied, the body is
                                // read again from the file cache and decoding continues on that
                                // stream. With no cached copy, a failure message is posted and the
                                // method returns, with the alarm suppressed only when the request
                                // was cancelled.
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

                                notifyError(-3,
                                        "Image decoded error when newByteBuffer", url, mDownloadingPool.get(url));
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
                            List<Integer> displayModes = (List<Integer>) request.getTag(538182405);
                            // Without this tag nothing is decoded, and the result carries an empty
                            // drawable array and no error code.
                            if (displayModes != null) {
                                // for statistic
                                if (statModel != null) {
                                    statModel.startDecodeTimeStamp = System.currentTimeMillis();
                                }

                                // Iteration holds the list's monitor, so code that changes the
                                // list under the same lock cannot alter it mid-loop.
                                synchronized (displayModes) {
                                    // for statistic
                                    int displayModeSize = displayModes.size();

                                    for (int displayMode : displayModes) {
                                        try {
                                            // Each mode decodes from the start, because the
                                            // previous decode and the format sniff have both
                                            // consumed the stream.
                                            responseStream.reset();
                                        } catch (IOException e) {

                                        }
                                        int len = (int) responseStream.length();

                                        // A non-negative result from the GIF check replaces the
                                        // requested mode for this decode only; -1 keeps the
                                        // requested mode.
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
                                            statModel.endDecodeTimeStamp = System.currentTimeMillis();
                                        }

                                        if (drawable == null || drawable.getBitmap() == null) {
                                            // 解码失败时, 流已关闭且请求已取消则不告警
                                            boolean noAlarm = false;
                                            try {
                                                // available() serves as a probe: it throws only when
                                                // the stream is already closed, and only then can a
                                                // cancelled request skip the alarm.
                                                responseStream.available();
                                            } catch (Throwable error) {
                                                DoraemonLog.outLogError("ImageMagicianImpl", "isStream is close before.");
                                                noAlarm = request.isCanceled();
                                            }

                                            if (!noAlarm) {
                                                notifyError(-3, "Image displayMode="
                                                        + displayMode + "decoded error drawable is null or drawable.getBitmap() is null",
                                                        url, mDownloadingPool.get(url));
                                            }
                                            // noAlarm is overwritten on every pass, so the result
                                            // keeps the value from the last mode processed.
                                            ret.noAlarm = noAlarm;
                                        } else {
                                            // The drawable is stored under the requested
                                            // displayMode, even when a different mode from the GIF
                                            // check was used to decode it.
                                            drawables.put(displayMode, drawable);

                                            // 是否需要保存 到二级缓存，当扩展字段有保存字段时
                                            if (response != null && response.getResponseHeaders() != null
                                                    && response.getResponseHeaders().containsKey("save-bitmap-to-cache")) {
                                                String shouldSave = response.getResponseHeaders().get("save-bitmap-to-cache");
                                                try {
                                                    // Boolean.valueOf is true only for "true" in any
                                                    // letter case; any other value, including null,
                                                    // skips the save.
                                                    boolean isSave = Boolean.valueOf(shouldSave);
                                                    DoraemonLog.d("ImageMagicianImpl", request.getRequestUrl() + ":" + shouldSave);
                                                    if (isSave) {
                                                        InputStream stream = BitmapUtil.encodeToInputStream(drawable.getBitmap());
                                                        if (stream != null) {
                                                            try {
                                                                // The length passed to the cache is what available()
                                                                // reports on the freshly encoded stream.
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
                                            ret.noAlarm = false;
                                        }
                                    }

                                    if (statModel != null && displayModeSize > 1) {
                                        statModel.endDecodeTimeStamp = System.currentTimeMillis();
                                    }
                                }

                                // An error code is set only when every mode failed; partial
                                // success leaves mErrorCode at 0.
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
                        // A failed 9-patch check keeps message code 6553 but delivers no drawables
                        // and no buffer.
                        ret.mErrorCode = -3;
                        ret.mErrorDescription = "Image decoded error is9patchSafety false!";
                    }
                } else {
                    retMsg.what = 8208;
                    ret.mBitmapDrawables = null;
                    ret.mByteBuffer = null;
                    ret.mErrorDescription = "response body is null !";
                    ret.noAlarm = url.startsWith("file://") ? !new File(url).exists() : false;
                }
            } else {
                retMsg.what = 8208;
                ret.mBitmapDrawables = null;
                ret.mByteBuffer = null;
                // Status codes not listed here leave mErrorCode at 0; the description still comes
                // from the response.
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

                trackFailUT(url, response);
            }

            // Every path that does not return early posts exactly one result message to the
            // main-thread handler.
            mMainHandler.sendMessage(retMsg);
        }

        @Override
        public void onRequestStarted(Request request) {
            // Listeners are notified on the UI thread, whatever thread started the request.
            CallbackUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Notify state
                    notifyRequestState(request, 2, 0);
                }
            });
        }

        @Override
        public void onProgressChange(Request request, final long totalSize, final long downloadSize) {
            // Percentage of bytes received, e.g. 250 of 1000 bytes gives 25.
            final int progress = (int) (100 * downloadSize / (float) totalSize);

            String rawUrl = getNotifyUrl(request);

            Long lastUpdateTime = mLastUpdateTime.get(rawUrl);
            long current = SystemClock.elapsedRealtime();
            // Progress for a url is posted at most once per 100 ms. elapsedRealtime is monotonic,
            // so wall-clock changes do not affect the throttle.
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
            // Returns -1 to keep the requested mode, 0 when a waiting view's max size is smaller
            // than the body, and 2 when the content is GIF but the url lacks a .gif suffix.
            int socketStatus = -1;
            // url为空则返回-1
            if (TextUtils.isEmpty(url)) {
                return socketStatus;
            }

            boolean isGifUrl = url.endsWith(".gif");
            ImageFormat mFormat = null;
            boolean isGif = false;

            try {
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
                        // The format sniff reads header bytes, so the stream is rewound for the
                        // caller's decode.
                        inputStream.reset();
                    } catch (IOException e) {
                    }
                }
            }

            // Neither the suffix nor the content marks a GIF, so the requested mode is kept.
            if (!isGifUrl && !isGif) {
                return socketStatus;
            }

            long len = inputStream.length();
            if (DoraemonSwitch.isImageRequestOptEnable()) {
                // Two lookups depending on the switch: a map of tasks keyed by urlKey, or a plain
                // String key, stored on each view's tags.
                List<View> views = mDownloadingPool.get(urlKey);
                if (views != null) {
                    // size() is read on every pass; if the list shrinks between size() and get(),
                    // the exception is caught and the result gathered so far is returned.
                    try {
                        // The loop does not stop at the first match. Once any view sets 0 the
                        // result stays 0, and 0 can still replace an earlier 2.
                        for (int i = 0; i < views.size(); i++) {
                            View view = views.get(i);
                            if (view != null && view.getTag(427951656) instanceof HashMap<?, ?>) {
                                @SuppressWarnings("unchecked")
                                HashMap<String, ImageRequestTask> imageRequestTasks = (HashMap<String, ImageRequestTask>) view
                                        .getTag(427951656);
                                if (imageRequestTasks != null && imageRequestTasks.containsKey(urlKey)) {
                                    ImageRequestTask imageRequestTask = imageRequestTasks.get(urlKey);
                                    if (imageRequestTask != null && imageRequestTask.mTaskRequest != null
                                            && TextUtils.equals(urlKey, imageRequestTask.mTaskRequest.getCacheKey())) {
                                        if (view.getTag(538313479) instanceof Long) {
                                            Long maxSize = (Long) view.getTag(538313479);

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
                        if (view != null && view.getTag(425070865) instanceof String) {
                            if (TextUtils.equals((String) view.getTag(425070865), urlKey)) {
                                if (view.getTag(538313479) instanceof Long) {
                                    Long maxSize = (Long) view.getTag(538313479);

                                    if (maxSize != null && len > maxSize) {
                                        // 超过View允许的最大尺寸
                                        socketStatus = 0;
                                    }
                                }
                            }
                            // In this path the GIF-without-suffix case applies to any view
                            // carrying a String tag, even one that does not match urlKey.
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

    class MemoryStateReporter implements ImageMemoryStateListener {

        @Override
        public void onMemoryOverflow(long maxUsedSize, long currentrUsedSize) {
            String[] activitys = reportStates();
            // Nothing is reported when reportStates returns null or an empty array.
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
                // Listeners are copied before the callbacks, so a listener can add or remove
                // listeners without disturbing the iteration.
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
     * Pauses the list's request group while it flings and resumes it once scrolling settles.
     */
    class ListStateListener extends ScrollListenerHooker.OnScrollHookListener {
        private long mTimestamp = 0;
        private boolean mScrollFling = false;
        private String name = null;

        private Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // The fling flag is cleared first, so later scroll events do not reschedule the
                // resume.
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
                // During a fling, each scroll event at least 200 ms after the last one pushes the
                // resume back to 600 ms later. Resuming therefore waits until scroll events stop
                // for 600 ms or the list goes idle.
                if (timestamp - mTimestamp > 200L) {
                    mTimestamp = timestamp;
                    mMainHandler.removeCallbacks(runnable);
                    mMainHandler.postDelayed(runnable, 600L);
                }
            }
            // The hook's own handling always runs after the throttling above.
            super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Idle after a fling resumes at once and cancels the delayed resume, so the group is
            // not resumed twice.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && mScrollFling) {
                mScrollFling = false;
                mMainHandler.removeCallbacks(runnable);
                runnable.run();
            } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                mScrollFling = true;
                // The group name is captured here, so the delayed resume acts on the same group
                // that was paused.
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
