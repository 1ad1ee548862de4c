/*
 * Fetches UPS video metadata through a lazily built AliPlayerUpsClient and can also answer repeat
 * requests from an earlier result. Fresh results go to onVideoReady, which stores them in
 * savedCache under a size cap. savedCache is copied into dataCache, the map that requestVideo
 * reads, only when a ZP_START or AD_START anti-theft report arrives. A cached hit races the
 * network call: it is emitted at once or after a configured delay, and a per-call flag lets only
 * the first of the two emit. Login, purchase, reload, refresh and network-disconnect events clear
 * both maps.
 */
package unnamed;

import io.reactivex.ObservableOnSubscribe;

import io.reactivex.ObservableEmitter;

import io.reactivex.Observable;

import okhttp3.OkHttpClient;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.youku.aliplayer.AliPlayerFactory;
import com.youku.aliplayer.exception.AliPlayerException;
import com.youku.aliplayer.model.VideoMeta;
import com.youku.aliplayer.ups.AliPlayerUpsClient;
import com.youku.aliplayer.ups.module.AliPlayerUpsClientParam;
import com.youku.aliplayer.ups.module.AliUpsClientErrorInfo;
import com.youku.ups.common.AtcLogType;
import com.youku.ups.model.UpsParams;
import com.youku.ups.model.UpsRequestCase;
import com.youku.ups.model.UtAntiTheaftBean;
import com.yunos.tv.common.http.HttpRequestManager;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.data.IVideoData;
import com.yunos.tv.player.data.ShuttleEvent;
import com.yunos.tv.player.entity.YoukuVideoInfo;
import com.yunos.tv.player.media.impl.YoukuUrlProvider;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import net.jodah.expiringmap.ExpiringMap;

public class RemoteUpsDataSource implements IVideoData<UpsParams> {

    private static final String TAG = RemoteUpsDataSource.class.getSimpleName();

    private AliPlayerUpsClient upsClient;
    /**
     * Counts successful UPS responses across all requests. onVideoReady stamps saved entries with
     * this count as their sequence and derives its eviction threshold from it.
     */
    private static int upsOkCount = 0;

    // 返回数据共享
    private IVideoData.VideoDataResult<YoukuVideoInfo> lastResult;
    /**
     * Holds the last failure seen by any request and is never reset to null. A later request that
     * ends without a client therefore reports this stored error.
     */
    private Object lastError;
    private Handler handler = null;
    /**
     * Guards dataCache and savedCache in requestVideo, onVideoReady, onEvent and reportAntiTheft.
     */
    private Object lock = new Object();


    private static volatile RemoteUpsDataSource instance;

    /**
     * Double-checked locking means the constructor, and so the handler thread, is created once per
     * process.
     */
    public static RemoteUpsDataSource getInstance() {

        if (instance == null) {
            synchronized (RemoteUpsDataSource.class) {
                if (instance == null) {
                    instance = new RemoteUpsDataSource();
                }
            }
        }

        return instance;
    }

    /**
     * A dedicated HandlerThread runs the delayed cache emissions posted by requestVideo, so those
     * delays do not block the subscribing thread.
     */
    private RemoteUpsDataSource() {
        if (this.handler == null) {
            //getLooper调用必须在start之后
            HandlerThread localUpsHandler = new HandlerThread("RemoteUpsHandler");
            localUpsHandler.start();
            this.handler = new Handler(localUpsHandler.getLooper());
        }
    }

    /**
     * Read by requestVideo and filled only by copying savedCache in reportAntiTheft. requestVideo
     * does not call checkHit, so this map's 60-minute expiry is the only age limit on lookups.
     */
    @NonNull
    private Map<String, CacheEntry> dataCache =
            ExpiringMap.builder()
                    .expiration(60L, TimeUnit.MINUTES)
                    .build();
    /**
     * Receives each fresh UPS result from onVideoReady. Its entries become readable by
     * requestVideo only after they are promoted into dataCache.
     */
    private Map<String, CacheEntry> savedCache =
            ExpiringMap.builder()
                    .expiration(60L, TimeUnit.MINUTES)
                    .build();

    @Override
    public final Observable<VideoDataResult> requestVideo(@NonNull final AdDataRequest<UpsParams> params,
                                                          final boolean needMemData) {
        return Observable.create(new ObservableOnSubscribe<VideoDataResult>() {

            // One flag per requestVideo call, reset on each subscribe. The delayed runnable and
            // onUpsOk claim it with compareAndSet, and the immediate cache path sets it before
            // emitting. Whichever claims it first is the only one that emits.
            AtomicBoolean responded = new AtomicBoolean(false);

            @Override
            public final void subscribe(final ObservableEmitter<VideoDataResult> emitter) throws Exception {
                responded.set(false);

                if (handler != null) {
                    // Drops every pending callback on the shared handler, including delayed cache
                    // emissions still waiting from earlier requests on this singleton.
                    handler.removeCallbacksAndMessages(null);
                }

                if (emitter.isDisposed()) {
                    return;
                }

                try {
                    PlayTimingTracker.markUpsRequestStart();
                    String userUrl = params.getRawParams().userUrl;
                    // A non-empty userUrl discards the client, so the block below builds a fresh
                    // one for this request. With an empty userUrl, a non-third-party player that
                    // has an HTTP client keeps its existing client only when the configured
                    // OkHttpClient resolves through HttpDnsManager. Otherwise the client is
                    // dropped, and a debug build exits.
                    if (TextUtils.isEmpty(userUrl)) {
                        if (!OTTPlayer.getInstance().isThirdParty && null != upsClient && HttpRequestManager.getHttpClient() != null) {
                            AliPlayerUpsClientParam clientParam = UpsClientConfig.UpsInstanceHolder.getInstance().clientParam;
                            OkHttpClient connection = clientParam != null ? clientParam.getOkHttpClient() : null;
                            if (connection == null || !(connection.dns() instanceof HttpDnsManager)) {
                                SdkLog.logError(TAG, "Error init UPS");
                                if (OTTPlayer.getInstance().isDebug()) {
                                    System.exit(104);
                                }
                                upsClient = null;
                            }
                        }
                    } else {
                        upsClient = null;
                    }
                    try {
                        AliPlayerUpsClientParam clientParam = UpsClientConfig.UpsInstanceHolder.getInstance().clientParam;
                        // Without a clientParam nothing is built and upsClient keeps its current
                        // value. If that value is null, the request takes the error branch further
                        // down.
                        if (clientParam == null) {
                            if (SdkLog.isLoggable()) {
                                SdkLog.logDebug(TAG, "initUpsClient: Initializing.return.");
                            }
                        } else if (upsClient != null) {
                            // An existing client is reused, and only its HTTPS setting is
                            // refreshed from clientParam.
                            upsClient.setUseHttps(clientParam.isUseHttps());

                            if (SdkLog.isLoggable()) {
                                SdkLog.logDebug(TAG, "initUpsClient: inited use " + (clientParam.isUseHttps() ? " HTTPS " : " HTTP"));
                            }
                        } else {
                            try {
                                // Before a new client is built, the shared HTTP client is placed
                                // into clientParam so the factory uses it. A failure here is
                                // logged and the build still goes ahead.
                                OkHttpClient okHttpClient = HttpRequestManager.getHttpClient();
                                if (okHttpClient != null) {
                                    clientParam.setOkHttpClient(okHttpClient);
                                    if (SdkLog.isLoggable()) {
                                        SdkLog.logDebug(TAG, "param.setOkHttpClient ok");
                                    }
                                } else {
                                    if (SdkLog.isLoggable()) {
                                        SdkLog.logDebug(TAG, "param.setOkHttpClient null");
                                    }
                                }
                            } catch (Exception e) {
                                SdkLog.logError(TAG, "param.setOkHttpClient error");
                            }
                            if (SdkLog.isLoggable()) {
                                SdkLog.logDebug(TAG, "initUpsClient: init.");
                            }
                            upsClient = AliPlayerFactory.createAliPlayerUps(OTTPlayer.getInstance().sdkContext,
                                    UpsClientConfig.UpsInstanceHolder.getInstance().clientParam);
                        }
                    } catch (AliPlayerException e) {
                        // Build failures are recorded rather than thrown. When the factory throws,
                        // upsClient stays null and the request later fails with this error.
                        lastError = e;

                    } catch (Exception e) {
                        lastError = e;

                    }

                    // The alternate key is tried first and the video key second. Both lookups and
                    // the VIP token check run under lock.
                    String key = params.getAlternateKey();
                    String videoKey = params.getVideoKey();

                    CacheEntry cachedEntry = null;

                    synchronized (lock) {
                        if (key != null) {
                            cachedEntry = dataCache.get(key);
                        }
                        if (cachedEntry == null && videoKey != null) {
                            cachedEntry = dataCache.get(videoKey);
                        }
                        YoukuVideoInfo localVideoInfo = (cachedEntry != null ? cachedEntry.videoInfo : null);
                        UpsParams localUpsParams = (params != null ? params.getRawParams() : null);
                        // 会员视频在没有任何 token 时不使用缓存
                        if (localVideoInfo != null && localVideoInfo.isVip() && localUpsParams != null
                                && TextUtils.isEmpty(localUpsParams.ptoken) && TextUtils.isEmpty(localUpsParams.stoken)
                                && TextUtils.isEmpty(localUpsParams.atoken)) {
                            cachedEntry = null;
                        }
                    }
                    // A cached entry is used only when at least one key is non-empty and the
                    // play_ups_local_data switch is on.
                    if ((!TextUtils.isEmpty(key) || !TextUtils.isEmpty(videoKey)) && cachedEntry != null) {
                        final CloudPlayerConfig config = CloudPlayerConfig.getInstance();
                        SdkLog.logError(TAG, "getVideoInfo call : " + key + " generatKeyByVid : " + videoKey);

                        if (config.isTsProxy("play_ups_local_data", 1, false)) {
                            // Delays are in ms, defaulting to 600 for normal videos and -1 for VIP
                            // videos. When DebugConfig2 is enabled, system properties can override
                            // both values, and a parse failure stops any further overrides.
                            int defaultNormalyDelay = config.getConfigIntValue("play_ups_local_normal_delay_time", 600);
                            int defaultVipInitDelay = config.getConfigIntValue("play_ups_local_vip_delay_time", -1);
                            try {
                                if (DebugConfig2.enabled) {
                                    String debugNormalDelay = DebugConfig2.getSystemPropertyOrDefault("ups_local_normal_delay", "600");
                                    if (!TextUtils.isEmpty(debugNormalDelay)) {
                                        defaultNormalyDelay = Integer.valueOf(debugNormalDelay);
                                    }

                                    String debugVipInitDelay = DebugConfig2.getSystemPropertyOrDefault("ups_local_vip_delay", "-1");
                                    if (!TextUtils.isEmpty(debugVipInitDelay)) {
                                        defaultVipInitDelay = Integer.valueOf(debugVipInitDelay);
                                    }

                                }
                            } catch (Throwable e) {

                            }
                            int delayTime = defaultNormalyDelay;
                            YoukuVideoInfo videoInfo = cachedEntry.videoInfo;
                            if (videoInfo != null) {
                                if (videoInfo.isVip()) delayTime = defaultVipInitDelay;
                                // A non-positive delay emits the cached info at once with result
                                // code 1. The UPS call below still runs and saves its result, but
                                // onUpsOk then finds the flag set and does not emit.
                                if (delayTime <= 0) {
                                    if (!responded.get()) {
                                        responded.set(true);
                                        lastResult = new VideoDataResult(videoInfo, 1);
                                        if (DebugConfig2.enabled) {
                                            SdkLog.logError(TAG, "getVideoInfo is not null psid : " + (videoInfo != null ? videoInfo.getPsid() : "null"));
                                        }
                                        emitter.onNext(lastResult);
                                        emitter.onComplete();
                                        PlayTimingTracker.markUpsRequestEnd();
                                    }
                                } else {
                                    final YoukuVideoInfo info = videoInfo;
                                    // A positive delay gives the network that many ms to win. With
                                    // the default 600, a UPS answer at 400 ms claims the flag, and
                                    // this runnable returns without emitting. An answer at 900 ms
                                    // arrives after the cached info and is only saved. A UPS
                                    // failure before the delay disposes the emitter, so the
                                    // runnable also skips.
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (emitter.isDisposed() || !responded.compareAndSet(false, true)) {
                                                return;
                                            }
                                            lastResult = new VideoDataResult(info, 1);
                                            if (DebugConfig2.enabled) {
                                                SdkLog.logError(TAG, "getVideoInfo is not null psid : " + (info != null ? info.getPsid() : "null"));
                                            }
                                            emitter.onNext(lastResult);
                                            emitter.onComplete();
                                            PlayTimingTracker.markUpsRequestEnd();
                                        }
                                    }, delayTime);
                                }
                            }
                        }
                    }

                    // The network request runs whether or not a cached answer was emitted or
                    // scheduled. A successful response therefore still reaches onVideoReady and
                    // refreshes the saved cache.
                    if (upsClient != null) {
                        upsClient.getVideoMetaByUpsParams(params.getRawParams(), new AliPlayerUpsClient.Callback() {
                            @Override
                            public void onUpsOk(VideoMeta videoMeta) throws IOException {
                                // The count rises before saving, so the entry that onVideoReady
                                // stores carries this response's count as its sequence.
                                upsOkCount++;
                                if (SdkLog.isLoggable()) {
                                    SdkLog.logDebug(TAG, "onUpsOk " + params.toString());
                                }
                                YoukuVideoInfo videoInfo = YoukuUrlProvider.createFromVideoMeta(videoMeta);
                                IVideoData.VideoDataResult<YoukuVideoInfo> dataResult
                                        = new IVideoData.VideoDataResult<YoukuVideoInfo>(videoInfo, 2);
                                try {
                                    onVideoReady(params, dataResult);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // lastResult is updated even when the cache has already answered.
                                // Emission is claimed with compareAndSet, so a cached result that
                                // was already sent blocks this one.
                                lastResult = dataResult;

                                if (!responded.compareAndSet(false, true)) {
                                    return;
                                }
                                if (!emitter.isDisposed()) {
                                    PlayTimingTracker.markUpsRequestEnd();
                                    if (DebugConfig2.enabled && SdkLog.isLoggable()) {
                                        SdkLog.logDebug(TAG, "onUpsOk mVideoDataSourceResult psid : " + videoInfo.getPsid());
                                    }
                                    emitter.onNext(lastResult);
                                    emitter.onComplete();
                                }
                            }

                            @Override
                            public void onUpsFailed(AliUpsClientErrorInfo aliUpsClientErrorInfo) {
                                // A failure is reported only while the emitter is live. Once a
                                // cached item has completed the stream, the emitter reports
                                // disposed and the failure is dropped.
                                if (!emitter.isDisposed()) {
                                    if (SdkLog.isLoggable()) {
                                        SdkLog.logDebug(TAG, "onUpsFailed " + params.toString());
                                    }
                                    lastError = aliUpsClientErrorInfo;
                                    emitter.onError(new IVideoData.VideoError(lastError));
                                    emitter.onComplete();
                                }
                            }

                        });

                    } else {
                        if (SdkLog.isLoggable()) {
                            SdkLog.logWarn(TAG, "mAliPlayerUpsClient is null");
                        }
                        if (SdkLog.isLoggable()) {
                            SdkLog.logDebug(TAG, "onUpsFailed null object" + params.toString());
                        }
                        // Without a client, the stored error is reused, or a new
                        // NullPointerException is created when none has been recorded yet.
                        if (lastError == null) {
                            lastError = new NullPointerException();
                        }
                        emitter.onError(new VideoError(lastError));
                        emitter.onComplete();
                    }
                } catch (Throwable e) {
                    if (SdkLog.isLoggable()) {
                        SdkLog.logDebug(TAG, "onUpsFailed error" + params.toString());
                    }
                    // Any throwable raised during client setup or the cache lookup ends the stream
                    // with an error that wraps it.
                    lastError = e;
                    emitter.onError(new VideoError(lastError));
                    emitter.onComplete();
                }
            }
        });
    }

    @Override
    public final void cancelRequest(@NonNull AdDataRequest params) {

    }

    @Override
    public final void onVideoReady(@NonNull AdDataRequest params, @NonNull final VideoDataResult<YoukuVideoInfo> result) {

        synchronized (lock) {
            final Map<String, CacheEntry> cache = savedCache;
            // An UpsKeyGenerator request with an empty ccode is not saved. Requests of other types
            // skip this check, and null results or null data are ignored below.
            if (params instanceof UpsKeyGenerator) {
                UpsParams localUpsParams = (params != null ? (UpsParams) params.getRawParams() : null);
                if (localUpsParams != null && TextUtils.isEmpty(localUpsParams.ccode)) {
                    return;
                }
            }

            if (cache == null || result == null || result.data == null) {
                return;
            }

            final CloudPlayerConfig config = CloudPlayerConfig.getInstance();
            if (config.isTsProxy("play_ups_local_data", 1, false)) {
                int cacheMaxSize = config.getConfigIntValue("play_ups_local_data_size", 5);
                // With upsOkCount 12 and the default size 5, minSequence is 7. Any entry stamped 7
                // or less is evicted if the scan reaches it.
                int minSequence = upsOkCount - cacheMaxSize;

                String cacheKey = params.getAlternateKey();
                SdkLog.logError(TAG, "saveVideoInfo : " + cacheKey);
                // Removing this key first means a re-saved request replaces its old entry and does
                // not count toward the size check.
                cache.remove(cacheKey);
                int dataSize = cache.size();
                // Eviction starts only when more than cacheMaxSize other entries remain, for
                // example six with the default of 5. While the count stays above the cap, the scan
                // drops expired entries and entries with old sequence numbers. It also remembers
                // the oldest surviving entry by createdTime, which is removed after the loop.
                if (dataSize > cacheMaxSize) {
                    CacheEntry excludeData = null;
                    String excludeKey = null;
                    Set<Map.Entry<String, CacheEntry>> entrys = cache.entrySet();
                    for (Iterator<Map.Entry<String, CacheEntry>> it = entrys.iterator();
                         it.hasNext() && dataSize > cacheMaxSize; ) {
                        Map.Entry<String, CacheEntry> entry = it.next();
                        CacheEntry entryData = entry.getValue();
                        if (entryData != null) {
                            boolean isHitData = entryData.checkHit(SystemClock.elapsedRealtime());
                            if (!isHitData) {
                                if (SdkLog.isLoggable()) {
                                    SdkLog.logInfo(TAG, " remove cache data key by checkHit : " + entry.getKey());
                                }
                                it.remove();
                                dataSize--;
                                continue;
                            }
                        }
                        if (entryData.sequence <= minSequence) {
                            if (SdkLog.isLoggable()) {
                                SdkLog.logInfo(TAG, " remove cache data key by dataSize : " + entry.getKey());
                            }
                            dataSize--;
                            it.remove();
                            continue;
                        }
                        if (excludeData == null) {
                            excludeData = entryData;
                            excludeKey = entry.getKey();
                        } else {
                            if (excludeData != null
                                    && entryData.createdTime < excludeData.createdTime) {
                                excludeData = entryData;
                                excludeKey = entry.getKey();
                            }
                        }
                    }

                    if (excludeKey != null) {
                        if (SdkLog.isLoggable()) {
                            SdkLog.logInfo(TAG, " remove cache data key : " + excludeKey);
                        }
                        cache.remove(excludeKey);
                    }
                }

                int cacheTimeout = config.getConfigIntValue("play_ups_local_cache_time", 60);
                // The entry's timeout comes from config and defaults to 60 minutes. Its sequence
                // is the current success count.
                cache.put(cacheKey, new CacheEntry(result.data, cacheTimeout, upsOkCount));
            }
        }
    }

    @Override
    public void onEvent(ShuttleEvent event) {
        // Any of these five events clears both maps under lock, and other events are ignored.
        if (ShuttleEvent.USER_LOGIN == event || ShuttleEvent.USER_BUY == event
                || ShuttleEvent.RELOAD_DATA == event || ShuttleEvent.REFRESH_PROGRAM == event
                || ShuttleEvent.NET_WORK_DIS == event) {
            synchronized (lock) {
                dataCache.clear();
                savedCache.clear();
            }
        }
    }

    @Override
    public final void reportAntiTheft(@NonNull AtcLogType type, UtAntiTheaftBean bean) {
        if (null != upsClient) {
            if (null != bean) {
                upsClient.reportAtcLog(type, bean);
                if (type != null && bean != null) {
                    if (SdkLog.isLoggable()) {
                        SdkLog.logDebug(TAG, "reportAtcLog success type is " + type.name() + " psid=" + bean.psid);
                    }
                } else {
                    if (SdkLog.isLoggable()) {
                        SdkLog.logDebug(TAG, "reportAtcLog success type is null " + " psid null");
                    }
                }
            } else {
                if (SdkLog.isLoggable()) {
                    SdkLog.logDebug(TAG, "reportAtcLog bean==null");
                }
            }
        } else {
            if (SdkLog.isLoggable()) {
                SdkLog.logDebug(TAG, "reportAtcLog fail mAliPlayerUpsClient is null");
            }
        }
        // A ZP_START or AD_START report promotes saved results by replacing dataCache with the
        // contents of savedCache, so later requests can answer from them. This runs even when the
        // client or the bean is null. An empty savedCache leaves dataCache untouched.
        if (type == AtcLogType.ZP_START || type == AtcLogType.AD_START) {
            synchronized (lock) {
                int savedCacheSize = 0;
                try {
                    savedCacheSize = savedCache != null ? savedCache.size() : 0;
                    if (savedCacheSize > 0) {
                        dataCache.clear();
                        dataCache.putAll(savedCache);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public final void reportUpsAntiTheft(UpsRequestCase upsRequestCase, UtAntiTheaftBean utAntiTheaftBean) {
        // The log is sent only when both the client and the bean exist. Unlike reportAntiTheft,
        // this method never touches the caches.
        if (null != upsClient) {
            if (null != utAntiTheaftBean) {
                upsClient.reportAtcVVLog(upsRequestCase, utAntiTheaftBean);
                if (upsRequestCase != null && utAntiTheaftBean != null) {
                    if (SdkLog.isLoggable()) {
                        SdkLog.logDebug(TAG, "reportAtcLog success type is " + upsRequestCase.name()+" psid=" + utAntiTheaftBean.psid);
                    }
                } else {
                    if (SdkLog.isLoggable()) {
                        SdkLog.logDebug(TAG, "reportAtcLog success type is  null " + " psid null ");
                    }
                }
            } else {
                if (SdkLog.isLoggable()) {
                    SdkLog.logDebug(TAG, "reportAtcLog bean==null");
                }
            }
        } else {
            if (SdkLog.isLoggable()) {
                SdkLog.logDebug(TAG, "reportAtcLog fail mAliPlayerUpsClient is null");
            }
        }
    }

}
