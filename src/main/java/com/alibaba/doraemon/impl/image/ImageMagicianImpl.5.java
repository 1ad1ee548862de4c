package com.alibaba.doraemon.impl.image;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.DoraemonLog;
import com.alibaba.doraemon.DoraemonSwitch;
import com.alibaba.doraemon.image.ImageDecoder;
import com.alibaba.doraemon.image.ImageDrawableRequest;
import com.alibaba.doraemon.image.ImageEventListener;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.doraemon.image.UrlParser;
import com.alibaba.doraemon.image.utils.BitmapUtil;
import com.alibaba.doraemon.impl.image.track.AbsTimeOutTrace;
import com.alibaba.doraemon.impl.statistics.unify.FullFlowStatisticsManager;
import com.alibaba.doraemon.impl.statistics.unify.model.FullFlowUnifyStatisticsModel;
import com.alibaba.doraemon.lifecycle.APPStateListener;
import com.alibaba.doraemon.lifecycle.ActivityLifecycleCallbacksCompat;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.doraemon.request.Request;
import com.alibaba.doraemon.track.StatModel;
import com.alibaba.doraemon.utils.CallbackUtils;
import com.alibaba.doraemon.utils.CommonUtils;
import com.alibaba.doraemon.utils.ScrollListenerHooker;
import com.alibaba.doraemon.utils.StringUtils;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 *
 * 基于内置的bitmap内存缓存,并且相应APPlifecycle回调而实现
 *
 */
@SuppressLint("NewApi")
public class ImageMagicianImpl extends ActivityLifecycleCallbacksCompat implements
        ImageMagician, AbsTimeOutTrace.OnTimeOutListener, APPStateListener {
    private Handler mMainHandler;
    private Runnable mEnterBackgourndTask = new Runnable() {

        @Override
        public void run() {
            // Runs on the main handler 10 s after onEnterBackground, unless onEnterForeground
            // removed it first.
            mMemoryCache.forceGC(0L);
        }
    };
    private ImageMemoryCache mMemoryCache; // 内置的内存缓存实现
    private UrlParser mAppUrlParser = new UrlWithDataParser(); // app级的urlparser,用作定制化
    /**
     * Keyed by activity2String and removed when that activity is destroyed.
     */
    private Map<String, UrlParser> mContextUrlparser = new HashMap<String, UrlParser>();
    private ImageDecoder mAppImageDecoder = new DefaultImageDecoder();

    /**
     * Keyed by activity2String. Each list holds the hash code strings of hooked lists.
     */
    private Map<String, List<String>> mListPool = new HashMap<String, List<String>>();//activity/listview绑定池
    private Map<String, List<View>> mViewPool = new HashMap<String, List<View>>();//activity/view绑定池
    /**
     * Keyed by request cache key. Holds the views waiting on that download.
     */
    private Map<String, List<View>> mDownloadingPool = new HashMap<String, List<View>>();
    private ArrayList<ImageEventListener> mEventListeners = new ArrayList<ImageEventListener>();

    private Activity mForegroundActivity;

    @Override
    public void setDecoder(ImageDecoder decoder) {
        // The decoder may be replaced on the main thread only.
        CommonUtils.throwExceptionNotMainThread();
        mAppImageDecoder = decoder;
    }


    /**
     * Links a network request with the drawable request, which supplies the priority, and its
     * statistic. These tasks are stored per cache key in a view's task maps.
     */
    class ImageRequestTask {

        public Request mTaskRequest;
        public ImageDrawableRequest mDrawableRequest;
        public StatModel mStatModel;
    }

    /**
     * 生命周期相关
     */


    @Override
    public void onActivityPaused(Activity activity) {


    }

    /**
     * Flushes drawables on backgrounds and ImageViews to the cache. It then pauses the request
     * group of each hooked list, and finally the activity's own group. A null REQUEST artifact
     * only skips the pausing.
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
     * Parsers, views and request groups of the activity are released before the pool entries are
     * removed, because those entries are the lookup source.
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

    @Override
    public final void onActivityResumed(Activity activity) {

        // This is what reportStates and onActivityDestroyed compare against.
        mForegroundActivity = activity;


        final String activityKey = activity2String(activity);


        List<View> viewList = mViewPool.get(activityKey);
        if (viewList != null) {
            for (View v : viewList) {
                // Views with hardware acceleration are redrawn on resume. isHardwareAccelerated
                // exists only from API 11.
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
        // Memory is trimmed 10 s after going to the background. Returning to the foreground within
        // that window removes the task, so a quick switch back keeps the cache.
        mMainHandler.postDelayed(mEnterBackgourndTask, 10 * 1000);
    }

    @Override
    public void onEnterForeground() {
        mMainHandler.removeCallbacks(mEnterBackgourndTask);
    }



    private void setBackgroundDrawable(View view, Drawable drawable) {
        if (view == null) {
            return;
        }
        // setBackground exists only from API 16. Older versions use setBackgroundDrawable. A null
        // view is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    private void setImageDrawable(final String id, final ImageView imageView, final Drawable drawable) {
        setImageDrawable(id, null, imageView, drawable);
    }

    private void setImageDrawable(final String id, String url, final ImageView imageView, final Drawable drawable) {
        imageView.setImageDrawable(drawable);

        if (!TextUtils.isEmpty(url)) {
            //stat the total size mannually.
            FullFlowUnifyStatisticsModel statModel = FullFlowStatisticsManager.getInstance().getStatistics("LoadThumb", url).getFullFlowUnifyStatisticsModel();
            // The total size is filled in only when the statistic still reports 0. It is taken
            // from the bitmap inside a BitmapDrawable or a MagicianDrawable.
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

            // Ends both LoadOrigin and LoadThumb statistics for this url.
            FullFlowStatisticsManager.getInstance().endForMultiBizTypes(url, "LoadOrigin", "LoadThumb");
        }

        // A trace ends only for a real image. A null id, a null drawable or the placeholder kept
        // in tag 538247944 instead drops the traces whose ids sit in this view's trace tags.
        if (id != null && drawable != null && drawable != imageView.getTag(538247944)) {
            AbsTimeOutTrace absTimeOutTrace = getTimeOutTrace();
            if (absTimeOutTrace != null) {
                absTimeOutTrace.endTrace(id);
            }
        } else {
            //no real image shown: drop the timeout traces bound to this view
            unTimeOutTrace(imageView);
        }


    }

    private void unTimeOutTrace(View view) {
        if (view != null) {
            unTimeOutTrace(view.getTag(425070865));
            unTimeOutTrace(view.getTag(538052376));
        }
    }

    private void unTimeOutTrace(Object requestUrl) {
        AbsTimeOutTrace absTimeOutTrace = getTimeOutTrace();
        if (absTimeOutTrace != null && requestUrl instanceof String) {
            absTimeOutTrace.unTrace((String) requestUrl);
        }
    }

    /**
     * Only the first view in the list is checked. Its background task map, tag 428216581, is
     * searched before its foreground map, tag 427951656. Returns null for an empty list, an empty
     * key or no match.
     */
    private Request getRequestFromView(List<View> viewList, String cacheKey) {
        Request rq = null;
        if (viewList != null && !viewList.isEmpty()) {
            if (!TextUtils.isEmpty(cacheKey)) {
                View view = viewList.get(0);
                if (view != null) {
                    Object obj = view.getTag(428216581);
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
                        obj = view.getTag(427951656);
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
        // Listeners are called on the UI thread, once per waiting view, or once with a null view
        // when none are waiting. Copying the list lets a listener register or unregister during
        // the callback.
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
     * Runs on the caller's thread, unlike notifyError. The listener list is copied for the same
     * reason.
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


    private void notifyRequestState(final Request request, final int state, final int inSampleSize) {
        final String notifyUrl = getNotifyUrl(request);
        List<View> views = mDownloadingPool.get(request.getCacheKey());

        // With no view waiting on the cache key, no state is reported.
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
     * A non-empty auth url is reported in place of the request url.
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
        // request url.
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
                        absTimeOutTrace.endTrace(request.getRequestUrl());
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
        // iterator.remove lets matching entries leave the map while it is being walked. Entries
        // with an empty key, a null task or a null request part are kept.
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
        // A MagicianDrawable is recycled. Otherwise the request switch decides the expected form.
        // With the switch on, only a map of tasks is cancelled. With it off, only a bare Request
        // is. This matches which tags unbindImage reads.
        if (toCancel != null) {
            if (toCancel instanceof MagicianDrawable) {
                ((MagicianDrawable) toCancel).recycle();
            } else if (DoraemonSwitch.isImageRequestOptEnable()) {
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

    private void unbindImage(View view, boolean isBackground) {
        Object toCancel = null;
        Object requestToCancel = null;
        boolean imageRequestOptEnable = DoraemonSwitch.isImageRequestOptEnable();

        //view置空 IMG
        if (isBackground) {
            toCancel = view.getTag(428216579);
            if (imageRequestOptEnable) {
                requestToCancel = view.getTag(428216581);
            } else {
                requestToCancel = view.getTag(428216580);
            }
            // The trace id is read before its tag is cleared, so it can still be untraced below.
            Object timeOutTraceID = view.getTag(538052376);

            view.setTag(538052376, null);
            view.setTag(428216579, null);
            view.setTag(428216580, null);
            view.setTag(538247942, null);
            view.setTag(537920279, null);
            view.setTag(428216581, null);


            unTimeOutTrace(timeOutTraceID);

            // Restores the background kept in tag 538247940. A null there clears the background.
            setBackgroundDrawable(view, (Drawable) view.getTag(538247940));
        } else {
            toCancel = view.getTag(427951653);
            if (imageRequestOptEnable) {
                requestToCancel = view.getTag(427951656);
            } else {
                requestToCancel = view.getTag(427951654);
            }
            view.setTag(427951653, null);
            view.setTag(427951654, null);
            view.setTag(425070865, null);
            view.setTag(538247943, null);
            view.setTag(427951655, null);
            view.setTag(427951656, null);

            if (view instanceof ImageView) {
                // Restores the placeholder from tag 538247944. With a null id, setImageDrawable
                // skips endTrace and only untraces.
                setImageDrawable(null, (ImageView) view, (Drawable) view.getTag(538247944));
            }
        }
        // Cancelling runs after the tags are cleared and the placeholder is shown. If this was the
        // last view on a request, cancelBindedRequest removes the request from the downloading
        // pool.
        cancelBinded(toCancel, view);
        cancelBinded(requestToCancel, view);

        if (DoraemonSwitch.isDebugLogEnable()) {
            DoraemonLog.outLogError("ImageMagicianImpl", StringUtils.getAppendString("unbind img from view"));
        }
    }

    /**
     * The parent tag is set only once. The view joins the view pool on the first call only, and
     * later calls keep the first parent. reportStates clears this tag, so a later call adds the
     * view again.
     */
    private void setParentStateListener(View view, AbsListView lvParent) {
        Context context = view.getContext();
        //记录view所属的listview或context,并加入view池
        Object tag = view.getTag(425071122);
        if (tag == null) {
            tag = lvParent == null ? context : lvParent;
            view.setTag(425071122, tag);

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
            // The scroll listener is hooked at most once per list, and the list key is stored once
            // per activity. The whole step is skipped when the request queue switch is on.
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
     * The key is the class name followed by the hash code. For example, "com.a.MainActivity" with
     * hash 12345 gives "com.a.MainActivity12345". Two instances of one class therefore get
     * separate pools and request groups.
     */
    private String activity2String(Context context) {
        DDStringBuilder stringBuilder = DDStringBuilderProxy.getDDStringBuilder();
        stringBuilder.append(context.getClass().getName());
        stringBuilder.append(context.hashCode());
        return stringBuilder.toString();
    }

    /**
     * The list hash code alone names the request group paused and resumed for that list.
     */
    private String listView2String(AbsListView listView) {
        return String.valueOf(listView.hashCode());
    }

    /**
     * 获取url的key
     */
    private String url2Key(View view, String imgUrl) {
        // A parser registered for the view's activity takes precedence over the app-level parser.
        // A null key is logged and returned unchanged.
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

    protected BitmapDrawable getDrawableInMem(String key, int flag) {
        return mMemoryCache.hireBitmap(key, flag);
    }


    /**
     * A drawable is handed back only while the cache still knows this key and flag.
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
        // Views that are gone, invisible or outside the foreground activity leave the pool. Their
        // parent tag is cleared and their live drawables are flushed to the cache. Reports the
        // activity keys, cut after the last '.', that still hold unrecycled drawables while
        // another activity is in front. For example, "com.a.MainActivity12345" gives
        // "MainActivity12345". Returns null when there are none.
        Set<Map.Entry<String, List<View>>> set = mViewPool.entrySet();

        List<String> tmpActivity = new ArrayList<String>();

        List<View> toremove = new ArrayList<View>();
        HashSet<String> activityLeakList = new HashSet<String>();


        for (Map.Entry<String, List<View>> entry : set) {
            List<View> views = entry.getValue();

            for (View view : views) {
                boolean find = false;
                if (view.getVisibility() == View.GONE ||
                        view.getVisibility() == View.INVISIBLE ||
                        view.getContext() != mForegroundActivity) {
                    find = true;
                    toremove.add(view);
                    view.setTag(425071122, null);
                }

                Object mdObject;
                String fgAcString = null;

                if (mForegroundActivity != null) {
                    fgAcString = activity2String(mForegroundActivity);
                }


                mdObject = view.getTag(427951653);
                if (mdObject instanceof MagicianDrawable && !((MagicianDrawable) mdObject).isRecycled()) {

                    if (fgAcString != null && !fgAcString.equals(entry.getKey())) {

                        String simplenameString = entry.getKey();
                        activityLeakList.add(simplenameString.substring(simplenameString.lastIndexOf('.') + 1));

                    }
                    if (find) {
                        ((MagicianDrawable) mdObject).flushImg2Cache();
                    }


                }



                mdObject = view.getTag(428216579);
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
            if (views.size() == 0) {
                tmpActivity.add(entry.getKey());
            }
        }


        // Empty activities are removed after the loop, since removing them while iterating
        // entrySet would break the iteration.
        for (String key : tmpActivity) {
            mViewPool.remove(key);
        }

        if (activityLeakList.size() > 0) {
            final String[] res = new String[activityLeakList.size()];
            return activityLeakList.toArray(res);
        }

        return null;
    }

}
