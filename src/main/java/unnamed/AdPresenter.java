/*
 * Fetches ad data for a request, hands it to the bound AdView, and reports timing and preload use
 * to VideoPlayMonitor. getAdInfo rebinds the view and resets all subscriptions when the request's
 * cache key changes. When preload is enabled it serves a result from the repository's cached
 * entry; otherwise it uses one shared, replaying Observable per key kept in observableMap.
 * Subscriptions are tracked in disposables, so stop() can dispose them and drop the shared
 * observables. The presenter is a lazily built singleton whose initial view only logs.
 */
package unnamed;

import android.os.SystemClock;
import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.yunos.tv.player.data.IAdData;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

//广告播放，观察订阅者
public class AdPresenter implements AdContract.AdPresenterContract {
    /**
     * The currently bound view; getAdInfo unbinds the old view with accept(null) before replacing
     * it.
     */
    public AdContract.AdView adView;
    /**
     * When true, getAdInfo first tries repository.getCachedEntry and copies the flag into
     * repository.cacheEnabled. The flag also sets the reported preloadinfo value: 2 when true, 0
     * when false.
     */
    public boolean preloadEnabled = true;
    /**
     * The request most recently passed to getAdInfo; preload() cancels whatever request is stored
     * here.
     */
    public AdDataRequest<JSONObject> request;
    private static volatile AdPresenter instance;
    /**
     * Subscriptions opened in onSubscribe; the Integer value is always 0, so only the keys and the
     * map's size matter.
     */
    private Map<Disposable, Integer> disposables;
    /**
     * One cached Observable per cache key, so repeated getAdInfo calls for the same key share a
     * single upstream request and replay its result.
     */
    private Map<String, Observable<IAdData.AdDataResult<AdInfoWrapper>>> observableMap;
    private AdRepository repository;
    /**
     * Starts at construction, so the first logged gap is measured from the moment the singleton
     * was built.
     */
    private long lastRequestTime = SystemClock.elapsedRealtime();
    private String lastKey = null;//上次请求的key  用户判断是否使用缓存数据

    /**
     * Double-checked locking on the volatile field ensures the presenter is built once.
     */
    public static AdPresenter getInstance() {
        if (instance == null) {
            synchronized (AdPresenter.class) {
                if (instance == null) {
                    instance = new AdPresenter(
                            AdRepository.getInstance(AdRemoteData.getInstance(), NoopAdData.getInstance()),
                            new AdContract.AdView() {

                                @Override
                                public void accept(AdContract.AdPresenterContract root) {

                                }

                                @Override
                                public void onAdResult(IAdData.AdDataResult<AdInfoWrapper> adResult)
                                        throws IOException {
                                    if (SdkLog.isLoggable()) {
                                        SdkLog.logDebug("AdPresenterImpl", (new StringBuilder("onSuccess() called with: adResult = [")).append(adResult != null ? adResult : "null").append("]").toString());
                                    }
                                }

                                @Override
                                public void onAdError(Throwable throwable) {
                                    if (SdkLog.isLoggable()) {
                                        SdkLog.logDebug("AdPresenterImpl", (new StringBuilder("onFail() called with: error = [")).append(throwable != null ? throwable : "null").append("]").toString());
                                    }
                                }

                                @Override
                                public boolean isAdVisible() {
                                    return false;
                                }
                            });
                }
            }
        }
        return instance;
    }

    private AdPresenter(@NonNull AdRepository repository, @NonNull AdContract.AdView adView) {
        this.repository = Checks.checkNotNull(repository, "repositoryData could not null");
        // In a freshly constructed object adView is still null, so this unbind step does not run
        // here.
        if (this.adView != null) {
            this.adView.accept(null);//解除绑定
        }
        this.adView = Checks.checkNotNull(adView, "IAdDnaContract.View could not null");
        this.adView.accept(this);
        disposables = new ConcurrentHashMap<>();
        observableMap = new ConcurrentHashMap<>();
    }

    /**
     * Disposes every live subscription, then clears both maps so the next getAdInfo builds a new
     * Observable instead of replaying an old one.
     */
    public final void stop() {
        if (SdkLog.isLoggable()) {
            SdkLog.logDebug("AdPresenterImpl", "stop...");
        }
        //取消事件、解除绑定
        Iterator iterator = disposables.entrySet().iterator();
        while(iterator.hasNext()) {
            Map.Entry entry = (Map.Entry)iterator.next();
            Disposable disposable = (Disposable)entry.getKey();
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
            }
        }
        disposables.clear();
        observableMap.clear();
    }

    /**
     * requestData is cast to BaseAdDataParams for its psid, so any other AdDataRequest type fails
     * there.
     */
    public final void getAdInfo(AdDataRequest<JSONObject> requestData, final AdContract.AdView view) {
        if (SdkLog.isLoggable()) SdkLog.logDebug("AdPresenterImpl", "getAdInfo space time = " + (SystemClock.elapsedRealtime() - lastRequestTime));
        lastRequestTime = SystemClock.elapsedRealtime();
        Checks.checkNotNull(requestData, "getAdInfo data params is not null");
        Checks.checkNotNull(view, "getAdInfo data view is not null");
        // Stored before the key check below, because preload() cancels whatever request this field
        // holds at that moment.
        request = requestData;
        if (adView != null) {
            adView.accept(null);
        }

        adView = view;
        adView.accept(this);//绑定
        // Only a view reporting the ad as not visible counts as a video URL request; onNext and
        // onError apply the same test before recording onVideoUrlReceive.
        if(!view.isAdVisible()) {
            VideoPlayMonitor.getInstance().onVideoUrlRequest(true);
        }
        // psid becomes the scene key under which the observer writes play-scene values.
        final String sceneKey = ((BaseAdDataParams)requestData).psid;
        //观察者
        Observer<IAdData.AdDataResult<AdInfoWrapper>> observer = new Observer<IAdData.AdDataResult<AdInfoWrapper>>() {
            // Set when the observer is created, so realCost covers the wait until the first
            // result, whether it comes from the cache or from the shared observable.
            long startTime = SystemClock.elapsedRealtime();

            @Override
            public void onSubscribe(Disposable diposble) {//绑定事件
                if (diposble != null) {
                    // Recorded so that stop() can dispose it; the size of this map is later
                    // reported as ad_pre_condition.
                    disposables.put(diposble, Integer.valueOf(0));
                    if (SdkLog.isLoggable()) {
                        SdkLog.logDebug("AdPresenterImpl", "cache hit: put");
                    }
                }
            }

            @Override
            public void onNext(IAdData.AdDataResult<AdInfoWrapper> adResult) {//请求成功即视为成功
                IAdData.AdDataResult result = (IAdData.AdDataResult)adResult;
                long realCost = SystemClock.elapsedRealtime() - startTime;
                if (SdkLog.isLoggable()) {
                    SdkLog.logDebug("AdPresenterImpl", "getAdInfo realCost = " + realCost);
                }
                if (view != null) {
                    // A throwable from the view, including an IOException from onAdResult, is
                    // printed, and the monitor updates below still run.
                    try {
                        if(!view.isAdVisible()) {
                            VideoPlayMonitor.getInstance().onVideoUrlReceive(true);
                        }
                        view.onAdResult(result);
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }
                if (view != null && !view.isAdVisible()) {
                    VideoPlayMonitor.getInstance().updateVideoPlayValue("preloadinfo", Integer.valueOf(preloadEnabled ? 2 : 0));
                    // The cache-hit path below builds results with dataSourceType 0, which is
                    // logged as ad_pre_use 1; any other value is logged as 0.
                    if (result.dataSourceType == 0) {
                        VideoPlayMonitor.getInstance().updatePreloadValue("ad_pre_use", "1"); // 使用了预加载
                    } else {
                        VideoPlayMonitor.getInstance().updatePreloadValue("ad_pre_use", "0"); //启用了预加载，没有使用
                    }
                } else if(view != null && view.isAdVisible()) {
                    // Example: data with 3 ads gives scene value 1, data with 0 ads gives 3, and
                    // null data gives 0.
                    if (result.data != null) {
                        if (((AdInfoWrapper) result.data).getAdCount() > 0) {
                            VideoPlayMonitor.getInstance().updatePlayScenePlayValue(sceneKey, 1);
                        } else {
                            VideoPlayMonitor.getInstance().updatePlayScenePlayValue(sceneKey, 3);
                        }
                    } else {
                        VideoPlayMonitor.getInstance().updatePlayScenePlayValue(sceneKey, 0);
                    }
                }
            }

            @Override
            public void onError(Throwable throwable) {
                if (SdkLog.isLoggable()) {
                    SdkLog.logDebug("AdPresenterImpl", "getAdInfo cache hit: onError result = " + SdkLog.getStackTrace(throwable));
                }
                // Unlike onAdResult in onNext, onAdError is called here without a try block.
                if (view != null) {
                    if(!view.isAdVisible()) {
                        VideoPlayMonitor.getInstance().onVideoUrlReceive(true);
                    }
                    view.onAdError(throwable);
                }
                if (view != null && !view.isAdVisible()) {
                    VideoPlayMonitor.getInstance().updatePreloadValue("ad_pre_use", "-1");
                    VideoPlayMonitor.getInstance().updateVideoPlayValue("preloadinfo", Integer.valueOf(preloadEnabled ? 2 : 0));
                } else if(view != null && view.isAdVisible()) {
                    VideoPlayMonitor.getInstance().updatePlayScenePlayValue(sceneKey, 0);
                }
            }

            @Override
            public void onComplete() {
                if (SdkLog.isLoggable()) {
                    SdkLog.logDebug("AdPresenterImpl", "cache hit: onCompleted");
                }
            }
        };
        // A non-null key that differs from the last one disposes all subscriptions, clears the
        // shared observables, and passes the request just stored to cancelRequest. Example: for
        // keys A, A, B, the second call reuses the existing state and the third resets it.
        String key = request.getCacheKey(); //数据源的key
        if(key != null && !key.equals(lastKey)) {
            stop();
            preload();//清除数据源的某个key
        }
        // lastKey is updated even when key is null, so the sequence A, null, A counts as a change
        // on the third call.
        lastKey = key;
        repository.cacheEnabled = preloadEnabled;
        if (SdkLog.isLoggable()) {
            SdkLog.logDebug("AdPresenterImpl", "yingshi_detail_ad_data_preload isNeedPreload : " + preloadEnabled);
        }
        //检查缓存数据源，如果包括此key，并且值不为空，则返回
        if (preloadEnabled) {
            AdRepository.CacheEntry entry = repository.getCachedEntry(key);
            AdInfoWrapper adinfowrapper = null;
            if (entry != null) {
                adinfowrapper = entry.adData;
            }

            // On a cache hit the observer is driven directly and nothing is subscribed, so
            // onSubscribe never runs and disposables gets no entry.
            if (adinfowrapper != null) {
                observer.onNext(new IAdData.AdDataResult<AdInfoWrapper>(adinfowrapper, 0));
                observer.onComplete();
                return;
            }
        }
        if (SdkLog.isLoggable()) {
            SdkLog.logDebug("AdPresenterImpl", "cache hit: new Observer key = " + key + " value = " + String.valueOf(requestData.getRawParams()));
        }
        //获取最终的数据附值给转换器，view可接收最终数据
        Observable<IAdData.AdDataResult<AdInfoWrapper>> observable = observableMap.get(key);
        if (observable == null) {
            // subscribeOn(io) runs the request off the main thread and observeOn delivers
            // callbacks on the Android main thread. cache() makes later subscribers replay the
            // same result instead of repeating the request.
            observable = repository.requestData(request).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).cache();
            if (SdkLog.isLoggable()) {
                SdkLog.logDebug("AdPresenterImpl", "cache hit: getObservableFromParams");
            }
            observableMap.put(key, observable);
            if (SdkLog.isLoggable()) {
                SdkLog.logDebug("AdPresenterImpl", "cache hit: loadAdVideoData");
            }
            observable.subscribe(observer);
            if (SdkLog.isLoggable()) {
                SdkLog.logDebug("AdPresenterImpl", "cache hit: not : subscribe");
            }
            // Reports how many subscriptions are tracked after this subscribe.
            VideoPlayMonitor.getInstance().updatePreloadPlaySceneValue2(sceneKey, "ad_pre_condition", String.valueOf(disposables.size()));
        } else {
            //isAdVisible 为 true 时不订阅
            if (!adView.isAdVisible()) {
                observable.subscribe(observer);
                if (SdkLog.isLoggable()) {
                    SdkLog.logDebug("AdPresenterImpl", "cache hit: subscribe");
                }
            } else if (SdkLog.isLoggable()) {
                SdkLog.logDebug("AdPresenterImpl", "preload hit: not subscribe");
            }
        }
    }

    /**
     * Asks the repository to cancel the request last stored by getAdInfo; nothing is loaded here.
     */
    public final void preload() {
        repository.cancelRequest(request);
    }
}
