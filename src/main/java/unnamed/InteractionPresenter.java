/*
 * Loads interaction info from ScriptsVideoData and passes it to a view through a new
 * InteractionObserver per call. Each cache key gets one Observable that requests on an io thread,
 * delivers on the main thread, and replays its result to later subscribers through cache(). stop()
 * disposes the tracked subscriptions and forgets those observables. The presenter is a lazily
 * built singleton whose default view only logs.
 */
package unnamed;

import android.os.SystemClock;
import android.support.annotation.NonNull;

import com.yunos.tv.player.data.IVideoData;
import com.yunos.tv.player.interaction.MTopInteractionInfo;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class InteractionPresenter implements AdContract.InteractionPresenterContract {
    /**
     * Bound at construction to the logging default; loadInteractionData delivers to its own view
     * argument and leaves this field unchanged.
     */
    public AdContract.InteractionView view;
    public long lastRequestTime = SystemClock.elapsedRealtime();
    public String lastKey = null;
    /**
     * Package-private so that InteractionObserver can add each subscription's Disposable for
     * stop() to dispose.
     */
    Map<Disposable, Integer> disposables;
    public ScriptsVideoData remoteData;
    public Map<String, Observable<IVideoData.VideoDataResult<MTopInteractionInfo>>> observableMap;
    private static volatile InteractionPresenter instance;
    public AdDataRequest<ScriptsGetRequest> request;

    /**
     * Double-checked locking on the volatile instance ensures the presenter is built once.
     */
    public static InteractionPresenter getInstance() {
        if (instance == null) {
            synchronized (InteractionPresenter.class) {
                if (instance == null) {
                    instance = new InteractionPresenter(
                            ScriptsVideoData.getInstance(),
                            new AdContract.InteractionView() {

                                @Override
                                public void accept(AdContract.InteractionPresenterContract root) {

                                }

                                @Override
                                public void onInteractionResult(
                                        IVideoData.VideoDataResult<MTopInteractionInfo> adResult) {

                                    if (SdkLog.isLoggable()) {
                                        SdkLog.logDebug("InteractionImpl", (new StringBuilder("onSuccess() called with: adResult = [")).append(adResult != null ? adResult : "null").append("]").toString());
                                    }

                                }

                                @Override
                                public void onInteractionError(Throwable throwable) {

                                    if (SdkLog.isLoggable()) {
                                        SdkLog.logDebug("InteractionImpl", (new StringBuilder("onFail() called with: error = [")).append(throwable != null ? throwable : "null").append("]").toString());
                                    }

                                }
                            });
                }
            }
        }
        return instance;
    }

    private InteractionPresenter(@NonNull ScriptsVideoData remoteData, @NonNull AdContract.InteractionView view) {
        this.remoteData = Checks.checkNotNull(remoteData, "remoteData could not null");
        // Always null in a new object, so the unbind step is skipped.
        if (this.view != null) {
            this.view.accept(null);//解除绑定
        }
        this.view = Checks.checkNotNull(view, "IAdDnaContract.View could not null");
        this.view.accept(this);
        disposables = new ConcurrentHashMap<>();
        observableMap = new ConcurrentHashMap<>();
    }

    /**
     * Asks the scripts server for the interaction info of the request's video and hands the result
     * to view. One key is requested once; its answer is shared until stop().
     */
    @SuppressWarnings("unchecked")
    public final void loadInteractionData(VideoKeyProvider request, AdContract.InteractionView view) {
        this.request = request;
        String key = request.getCacheKey();
        // Unlike AdPresenter, a changed key does not call stop(), so observables for earlier keys
        // stay in observableMap until stop() runs.
        lastKey = key;
        lastRequestTime = SystemClock.elapsedRealtime();
        // Example: two calls with key K before stop() make one remote request, and the second
        // observer receives the replayed result.
        Observable<IVideoData.VideoDataResult<MTopInteractionInfo>> observable = observableMap.get(key);
        if (observable == null) {
            // cache() subscribes upstream on the first subscribe and replays every event,
            // including an error, to later observers until stop() removes the entry.
            observable = ((Observable<IVideoData.VideoDataResult<MTopInteractionInfo>>) remoteData.requestVideo(request, false))
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).cache();
            observableMap.put(key, observable);
        }
        // Each call subscribes a new observer bound to the view passed in; its onSubscribe records
        // the subscription in disposables.
        observable.subscribe(new InteractionObserver(this, view));
    }

    /**
     * Disposing stops delivery to tracked observers, and clearing observableMap makes the next
     * load for any key issue a fresh request.
     */
    public final void stop() {
        if (SdkLog.isLoggable()) {
            SdkLog.logDebug("InteractionImpl", "stop...");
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
}
