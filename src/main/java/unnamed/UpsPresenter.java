/*
 * Loads video play info for a UPS request and hands it to a VideoDataView. It tries three sources
 * in turn: cached video info in the repository, an Observable already cached under the same key,
 * and a new repository request run on the io scheduler and observed on the main thread. Each
 * loadUpsVideoData call replaces the current params and view, detaching the old view with
 * accept(null) and attaching this presenter. The observer checks that the returned video's encoded
 * id matches the requested vid whenever a showid was given. On a mismatch it stops everything,
 * clears the showid and loads again with one fewer try. The subscriptions and observableCache maps
 * are shared by all loads and emptied by stop.
 */
package unnamed;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.disposables.Disposable;

import io.reactivex.functions.Consumer;

import io.reactivex.Observer;

import io.reactivex.Observable;

import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.youku.aliplayer.model.VideoMeta;
import com.youku.aliplayer.ups.module.AliUpsClientErrorInfo;
import com.youku.ups.UpsInfoDelegate;
import com.youku.ups.common.AtcLogType;
import com.youku.ups.model.UpsParams;
import com.youku.ups.model.UpsRequestCase;
import com.youku.ups.model.UpsTimeCosts;
import com.youku.ups.model.UtAntiTheaftBean;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.data.IVideoData;
import com.yunos.tv.player.data.ShuttleEvent;
import com.yunos.tv.player.entity.YoukuVideoInfo;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/*
 * 负责请求使用ups参数，获取视频播放信息数据。
 */
public final class UpsPresenter implements AdContract.ShuttleListener {
    /**
     * When true, a load checks the repository's cached video info first. The value is also copied
     * into repositoryData.needPreload and reported as preloadinfo 1 or 0.
     */
    public boolean isNeedPreload = true;
    public AdContract.VideoDataView upsView;
    public AbstractVideoRequest<UpsParams> params;

    /**
     * Read only to log the time elapsed between two loads.
     */
    private long lastLoadTime = SystemClock.elapsedRealtime();
    /**
     * Keys of the most recent load, assigned in loadUpsVideoData.
     */
    private String cacheKey = "";
    private String cacheKeyByVid = "";

    //每次请求的disposable都会保存在这里，在生命周期结束后进行清理
    Map<Disposable, Integer> subscriptions;
    /**
     * Loads with the same key share one cached Observable and so one request. An entry is removed
     * when its request fails or when stop runs.
     */
    private Map<String, Observable<IVideoData.VideoDataResult<YoukuVideoInfo>>> observableCache;//key为缓存的key

    CachingVideoData repositoryData;


    public UpsPresenter(@NonNull AbstractVideoRequest<UpsParams> params,
                        @NonNull CachingVideoData repositoryData,
                        @NonNull final AdContract.VideoDataView upsView) {
        this.params = Checks.checkNotNull(params, "VideoDataParams could not null");
        this.repositoryData = Checks.checkNotNull(repositoryData, "repositoryData could not null");
        if (this.upsView != null) {
            this.upsView.accept(null);
        }
        // The view receives this presenter through accept, the same handshake that
        // loadUpsVideoData performs when it switches views.
        this.upsView = Checks.checkNotNull(upsView, "IAdDnaContract.View could not null");
        this.upsView.accept(this);

        subscriptions = new ConcurrentHashMap<>();
        observableCache = new ConcurrentHashMap<>();
    }


    /**
     * Disposes every tracked subscription that is still live, then empties both maps. After a
     * stop, pending requests are cancelled and the next load always builds a new Observable.
     */
    public final void stop() {
        if (SdkLog.isLoggable()) {
            SdkLog.logDebug("UpsPresenterImpl", "stop...");
        }
        for (Map.Entry<Disposable, Integer> entry : subscriptions.entrySet()) {
            Disposable subscription = entry.getKey();
            if (subscription != null && !subscription.isDisposed()) {
                subscription.dispose();
            }
        }
        subscriptions.clear();
        observableCache.clear();
    }

    /*
     * 使用ups参数请求，获取视频播放信息数据
     * 获取到数据之后回调到upsView中的onVideoResult处理
     * @boolean {preload:是否预加载数据}
     * @int {tryCount:重试的次数}
     */
    public final void loadUpsVideoData(@NonNull final AbstractVideoRequest<UpsParams> params,
                                       @NonNull final AdContract.VideoDataView upsView,
                                       final boolean preload,
                                       final int tryCount) {
        // A full-screen view forces preload on. For example, with preload false and a full-screen
        // view, isPreload is true and the repository receives false.
        boolean needUpdate = upsView != null && upsView.isFullscreen();
        final boolean isPreload = preload | needUpdate;


        if (OTTPlayer.getInstance().isDebug()) {
            SdkLog.logDebug("UpsPresenterImpl", "loadUpsVideoData path = " + params.toString());
            if (SdkLog.isLoggable() && OTTPlayer.getInstance().debugConfigPathEnabled) {
                SdkLog.logDebug("UpsPresenterImpl", "<==========debugStackTrace========> loadUpsVideoData path = " + SdkLog.getStackTrace(new Exception()));
            }
        }

        if (SdkLog.isLoggable()) {
            SdkLog.logDebug("UpsPresenterImpl", "loadUpsVideoData try=" + tryCount + " space time = " + (SystemClock
                    .elapsedRealtime() - lastLoadTime)
                + " preload : " + isPreload + " update : " + (upsView != null && upsView.isShowing()));
        }

        // Updated after the log above, so that log shows the gap since the previous call.
        lastLoadTime = SystemClock.elapsedRealtime();
        Checks.checkNotNull(params, "load data params is not null");
        Checks.checkNotNull(upsView, "load data view is not null");
        this.params = params;
        // getCacheKey is the primary lookup key and getVideoIdKey is the fallback used when the
        // first key misses.
        String cacheKey = this.params != null ? this.params.getCacheKey() : "";
        String cacheKeyByVid = this.params != null ? this.params.getVideoIdKey() : "";
        this.cacheKey = cacheKey;
        this.cacheKeyByVid = cacheKeyByVid;
        // The previous view is detached before the new one is attached, so only the latest view
        // holds this presenter.
        if (this.upsView != null) {
            this.upsView.accept(null);
        }
        this.upsView = upsView;
        this.upsView.accept(this);

        // One observer is created per load. startTime measures that load's real cost. completed is
        // set by onComplete, and after that any further onNext or onError on this observer is
        // ignored.
        Observer<IVideoData.VideoDataResult<YoukuVideoInfo>> observer = new Observer() {
            long startTime = SystemClock.elapsedRealtime();
            boolean completed = false;


            @Override
            public void onComplete() {
                completed = true;
                if (SdkLog.isLoggable()) {
                    SdkLog.logDebug("UpsPresenterImpl", "cache hit: onCompleted");
                }
            }

            @Override
            public void onError(Throwable e) {
                if (SdkLog.isLoggable()) {
                    SdkLog.logDebug("UpsPresenterImpl", "cache hit: onError call");
                }
                // Vid checking runs only for a VideoError whose source is an AliUpsClientErrorInfo
                // and only when a showid was requested. Every other error goes straight to the
                // view.
                if (!completed) {
                    if (e instanceof IVideoData.VideoError) {
                        Object object = ((IVideoData.VideoError) e).getSource();
                        if (object instanceof AliUpsClientErrorInfo) {
                            AliUpsClientErrorInfo errorInfo = (AliUpsClientErrorInfo) object;
                            try {
                                VideoMeta videoMeta = errorInfo.videoMeta;
                                UpsParams upsParams = params != null ? params.params : null;
                                if (!TextUtils.isEmpty(upsParams != null ? upsParams.showid : null)) {
                                    // These two codes only add an error log line; handling
                                    // continues below.
                                    if (errorInfo.code == 200028109
                                        || errorInfo.code == 200028110) {
                                        SdkLog.logError("UpsPresenterImpl", "ups server limited");
                                    }
                                    String paramVid = upsParams != null ? upsParams.vid : null;
                                    if (!TextUtils.isEmpty(paramVid) && videoMeta != null) {
                                        UpsInfoDelegate infoDelegate = videoMeta.getUpsInfoDelegate();
                                        if (infoDelegate != null && infoDelegate.getVideoInfo() != null) {
                                            String vid = infoDelegate.getVideoInfo().encodeid;
                                            SdkLog.logError("UpsPresenterImpl", "onError onUpsError vid : " + vid + " paramVid : " + paramVid);
                                            // The returned encodeid differs from the requested
                                            // vid. With tries left, all requests stop, the showid
                                            // is cleared so the retry asks by vid alone, and the
                                            // load repeats with tryCount minus one. For example,
                                            // tryCount 2 gives retries at 1 and then 0. At 0 a new
                                            // NullPointerException is passed to onError, which is
                                            // not a VideoError and so reaches the view directly.
                                            if (!paramVid.equals(vid)) {
                                                if ((!TextUtils.isEmpty(upsParams.vid)) && tryCount > 0) {
                                                    stop();
                                                    upsParams.showid = "";
                                                    loadUpsVideoData(params, upsView, isPreload, tryCount - 1);
                                                    return;
                                                } else {
                                                    onError(new NullPointerException("vid is null"));
                                                    return;
                                                }
                                            }
                                        }
                                    }
                                }
                            } catch (Throwable ee) {
                                if (SdkLog.isLoggable()) {
                                    SdkLog.logWarnWithThrowable("UpsPresenterImpl", " handle onUpsFailed exception ", e);
                                }
                            }
                        }
                    }
                    // The preloadinfo value is reported only for a view that is not full screen.
                    boolean updateView = upsView != null && !upsView.isFullscreen();
                    if (updateView) {
                        VideoPlayMonitor.getInstance().updateVideoPlayValue("preloadinfo",
                            isNeedPreload ? 1 : 0);
                    }
                    if (SdkLog.isLoggable()) {
                        SdkLog.logDebug("UpsPresenterImpl", "cache hit: onError result = " + SdkLog.getStackTrace(e));
                    }
                    if (upsView != null) {
                        upsView.onVideoError(e);
                    }
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onNext(Object object) {
                // The Observer is raw, so the item arrives as Object and is cast here.
                IVideoData.VideoDataResult<YoukuVideoInfo> result = (IVideoData.VideoDataResult<YoukuVideoInfo>) object;
                if (SdkLog.isLoggable()) {
                    SdkLog.logDebug("UpsPresenterImpl", "cache hit: onNext call");
                }
                if (!completed) {
                    // Only a view that is not full screen and a request with a showid get the vid
                    // check. Missing meta or a missing delegate counts as a mismatch and leads to
                    // the same retry-or-fail path.
                    boolean updateView = upsView != null && !upsView.isFullscreen();

                    if (updateView) {
                        UpsParams upsParams = params != null ? params.params : null;
                        if (!TextUtils.isEmpty(upsParams != null ? upsParams.showid : null)) {
                            YoukuVideoInfo videoInfo = result != null ? result.data : null;
                            VideoMeta videoMeta = videoInfo != null ? videoInfo.getVideoMeta() : null;
                            if (videoMeta == null || videoMeta.getUpsInfoDelegate() == null) {
                                if ((!TextUtils.isEmpty(upsParams.vid)) && tryCount > 0) {
                                    stop();
                                    upsParams.showid = "";
                                    loadUpsVideoData(params, upsView, isPreload, tryCount - 1);
                                    return;
                                } else {
                                    onError(new NullPointerException("vid is null"));
                                    return;
                                }
                            } else {
                                String vid = upsParams != null ? upsParams.vid : null;
                                // An empty requested vid skips the comparison and accepts the
                                // result.
                                if (!TextUtils.isEmpty(vid)) {
                                    UpsInfoDelegate infoDelegate = videoMeta.getUpsInfoDelegate();
                                    if (infoDelegate != null && infoDelegate.getVideoInfo() != null) {
                                        String videoVid = infoDelegate.getVideoInfo().encodeid;
                                        SdkLog.logError("UpsPresenterImpl", "onNext onUpsOk vid : " + videoVid + " paramVid : " + vid);
                                        if (!vid.equals(videoVid)) {
                                            if ((!TextUtils.isEmpty(upsParams.vid)) && tryCount > 0) {
                                                stop();
                                                upsParams.showid = "";
                                                loadUpsVideoData(params, upsView, isPreload, tryCount - 1);
                                                return;
                                            } else {
                                                onError(new NullPointerException("vid is null"));
                                                return;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        VideoPlayMonitor.getInstance().updateVideoPlayValue("preloadinfo",
                            isNeedPreload ? 1 : 0);
                    }

                    // realCost is the wall time since the observer was created. totalCost is the
                    // sum of the four reported costs. The report receives realCost and those four
                    // costs, separated by spaces, in the order ckey, jsonParser, net, server.
                    VideoMeta videoMeta = null;
                    if (result != null && result.data != null) {
                        try {
                            videoMeta = result.data.getVideoMeta();
                            long realCost = SystemClock.elapsedRealtime() - startTime;
                            UpsInfoDelegate infoDelegate;
                            infoDelegate = videoMeta != null && videoMeta.getUpsInfoDelegate() != null ? videoMeta.getUpsInfoDelegate() : null;
                            UpsTimeCosts timeCosts = infoDelegate != null ? infoDelegate.getUpsTimeCosts() : null;
                            long totalCost = (timeCosts != null ? (timeCosts.ckeyCostTs + timeCosts.jsonParserCostTs + timeCosts.netCostTs
                                + timeCosts.serverCostTs) : 0);
                            if (SdkLog.isLoggable()) {
                                SdkLog.logDebug("UpsPresenterImpl", "cache hit: realCost=" + realCost + " totalCost = " + totalCost);
                            }
                            if (timeCosts != null) {
                                String costsLog = timeCosts.ckeyCostTs + " ";
                                costsLog += timeCosts.jsonParserCostTs + " ";
                                costsLog += timeCosts.netCostTs + " ";
                                costsLog += timeCosts.serverCostTs;

                                PlayTimingTracker.reportUpsParse(realCost, costsLog);
                            }
                            // If enabled and the reported sum exceeds the measured time, the
                            // components are clamped in place to fit realCost. They are used up in
                            // the order server, jsonParser, ckey, and net is only ever lowered.
                            // Example: realCost 100 with server 60, json 30, ckey 20, net 50 gives
                            // 40 left, then 10, then ckey becomes 10 and 0 is left, so net becomes
                            // 0, for a new sum of 100. This runs after reportUpsParse, so the
                            // report uses the unclamped values.
                            if (CloudPlayerConfig.getInstance().isUpsCostTimeCalc()
                                && timeCosts != null && totalCost > realCost) {

                                if (realCost > timeCosts.serverCostTs) {
                                    realCost -= timeCosts.serverCostTs;
                                } else {
                                    timeCosts.serverCostTs = realCost;
                                    realCost = 0;
                                }

                                if (realCost > timeCosts.jsonParserCostTs) {
                                    realCost -= timeCosts.jsonParserCostTs;
                                } else {
                                    timeCosts.jsonParserCostTs = realCost;
                                    realCost = 0;
                                }

                                if (realCost > timeCosts.ckeyCostTs) {
                                    realCost -= timeCosts.ckeyCostTs;
                                } else {
                                    timeCosts.ckeyCostTs = realCost;
                                    realCost = 0;
                                }

                                if (realCost <= timeCosts.netCostTs) {
                                    timeCosts.netCostTs = realCost;
                                }
                            }
                        } catch (Exception e) {
                        }
                    }

                    if (upsView != null) {
                        try {
                            // An exception thrown by the view is printed, and the anti-theft
                            // report below still runs.
                            upsView.onVideoResult(result);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }

                        // The anti-theft report is tagged PRELOAD and runs only for a full-screen
                        // view when the result's dataSourceType is non-zero. Cache hits use 0, so
                        // they never report.
                        if (upsView.isFullscreen() &&
                            (videoMeta != null && result.dataSourceType != 0)) {
                            UpsInfoDelegate infoDelegate = videoMeta != null ? videoMeta.getUpsInfoDelegate() : null;
                            UtAntiTheaftBean ext_atc = infoDelegate != null ? infoDelegate.getUtAtcBean() : null;
                            if (ext_atc != null) {
                                repositoryData.reportUpsAntiTheft(UpsRequestCase.PRELOAD, ext_atc);
                            }
                        }
                    }
                }
            }

            // The disposable is tracked so that stop can cancel it. The map works as a set, and
            // every value put in it is 0.
            @Override
            public void onSubscribe(Disposable disposable) {
                if (disposable != null) {
                    subscriptions.put(disposable, 0);
                    if (SdkLog.isLoggable()) {
                        SdkLog.logDebug("UpsPresenterImpl", "cache hit: put");
                    }
                }
            }
        };

        repositoryData.needPreload = isNeedPreload;
        if (SdkLog.isLoggable()) {
            SdkLog.logDebug("UpsPresenterImpl", "yingshi_detail_video_data_preload isNeedPreload : " + (isNeedPreload) + " preload : " + (isPreload));
        }
        YoukuVideoInfo videoInfo = null;
        // The repository's cached info is looked up by cacheKey, then by the vid key if that key
        // is not empty.
        if (isNeedPreload) {
            videoInfo = repositoryData.getCachedVideoInfo(cacheKey);
            if (videoInfo == null
                && !TextUtils.isEmpty(cacheKeyByVid)) {
                videoInfo = repositoryData.getCachedVideoInfo(cacheKeyByVid);
            }
            if (SdkLog.isLoggable()) {
                SdkLog.logInfo("UpsPresenterImpl", " video data: " + videoInfo);
            }
            // A cache hit is delivered synchronously and then completed. If the view is not
            // showing, the load ends here. Otherwise the request below still runs, but completed
            // is already true, so its result and any error never reach the view.
            if (videoInfo != null) {
                observer.onNext(new IVideoData.VideoDataResult<>(videoInfo, 0));
                observer.onComplete();
                if (upsView != null && !upsView.isShowing()) {
                    return;
                }
            }
        }


        if (SdkLog.isLoggable()) {
            SdkLog.logDebug("UpsPresenterImpl", "cache hit: new Observer"
                + " cachekey = " + cacheKey + " cacheKeyByVid = " + cacheKeyByVid + " params : " + (this.params == null ? "null" : this.params.toString())
                + " videoInfo : " + videoInfo);
        }
        //获取缓存的观察者对象
        Observable<IVideoData.VideoDataResult<YoukuVideoInfo>> queryObservable = observableCache.get(cacheKey);
        // New entries are always stored under cacheKey. The vid-key lookup therefore finds an
        // entry only when an earlier load's cacheKey equals this vid key.
        if (queryObservable == null
            && !TextUtils.isEmpty(cacheKeyByVid)) {
            queryObservable = observableCache.get(cacheKeyByVid);
        }
        if (queryObservable == null) {
            final String requestKey = cacheKey;
            // The repository gets the negated preload flag. cache() replays the single result to
            // every later subscriber. A failed request is dropped from the map so the next load
            // sends a new one.
            queryObservable = repositoryData.requestVideo(this.params, !isPreload)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        observableCache.remove(requestKey);
                    }
                })
                .cache();


            if (SdkLog.isLoggable()) {
                SdkLog.logDebug("UpsPresenterImpl", "cache hit: getObservableFromParams");
            }
            //将新创建的观察者对象缓存下来
            observableCache.put(cacheKey, queryObservable);
            if (SdkLog.isLoggable()) {
                SdkLog.logDebug("UpsPresenterImpl", "cache hit: loadUpsVideoData");
            }
            // cache() subscribes upstream when the first subscriber arrives, so this call starts
            // the request. Later loads with the same key replay the stored result until stop runs
            // or the request fails.
            queryObservable.subscribe(observer);
            if (SdkLog.isLoggable()) {
                SdkLog.logDebug("UpsPresenterImpl", "cache hit: not : subscribe");
            }
        } else {
            //直接subscribe将触发处理结果返回给(IAdDnaContract.View)upsView对象进行处理
            queryObservable.subscribe(observer);
        }
    }

    /**
     * Passes the anti-theft data to the repository, and does nothing if there is no repository.
     */
    public final void sendAtcLog(AtcLogType from, UtAntiTheaftBean atc_auth) {
        if (repositoryData != null) {
            repositoryData.reportAntiTheft(from, atc_auth);
        }
    }

    /**
     * Cancels the repository request for the current params, then sends the proxy a one-item
     * segment list asking it to clear m3u8 data. Any failure in that call is printed and ignored.
     */
    public final void clearM3u8Cache() {
        if (params != null && repositoryData != null) {
            repositoryData.cancelRequest(params);
        }
        ArrayList<String> list = new ArrayList<>();
        try {
            list.add("clear=m3u8");
            PlayerProxyClient.getInstance().setSegmentList(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shuttle events are forwarded to the repository unchanged.
     */
    @Override
    public void onEvent(ShuttleEvent event) {
        if (repositoryData != null) {
            repositoryData.onEvent(event);
        }
    }
}
