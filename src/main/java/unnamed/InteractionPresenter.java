package unnamed;

import android.os.SystemClock;
import android.support.annotation.NonNull;

import com.yunos.tv.player.data.IVideoData;
import com.yunos.tv.player.interaction.MTopInteractionInfo;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Presenter for interaction data. InteractionObserver writes into its subscription map and reports
 * to the bound view.
 */
public class InteractionPresenter implements AdContract.InteractionPresenterContract {
    public AdContract.InteractionView view;
    public long lastRequestTime = SystemClock.elapsedRealtime();
    public String lastKey = null;
    /**
     * Package-visible so InteractionObserver can register subscriptions for stop() to dispose.
     */
    Map<bqk, Integer> disposables;
    public MTopInteractionData remoteData;
    /**
     * Observables held per String key. stop() discards all of them.
     */
    public Map<String, bpx<IVideoData.VideoDataResult<MTopInteractionInfo>>> observableMap;
    private static InteractionPresenter instance;
    public DataRequest<ScriptsGetRequest> request;

    /**
     * Lazily built singleton with a default view that only logs.
     */
    public static InteractionPresenter getInstance() {
        if (instance == null) {
            synchronized (InteractionPresenter.class) {
                if (instance == null) {
                    instance = new InteractionPresenter(
                            MTopInteractionData.getInstance(),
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

    /**
     * The view is stored first and then handed this presenter through accept.
     */
    private InteractionPresenter(@NonNull MTopInteractionData remoteData, @NonNull AdContract.InteractionView view) {
        this.remoteData = Checks.checkNotNull(remoteData, "remoteData could not null");
        if (this.view != null) {
            this.view.accept(null);//解除绑定
        }
        this.view = Checks.checkNotNull(view, "IAdDnaContract.View could not null");
        this.view.accept(this);
        disposables = new ConcurrentHashMap<>();
        observableMap = new ConcurrentHashMap<>();
    }

    /**
     * Disposes each subscription not yet disposed and empties both maps. The bound view stays
     * bound.
     */
    public final void stop() {
        if (SdkLog.isLoggable()) {
            SdkLog.logDebug("InteractionImpl", "stop...");
        }
        //取消事件、解除绑定
        Iterator iterator = disposables.entrySet().iterator();
        while(iterator.hasNext()) {
            Map.Entry entry = (Map.Entry)iterator.next();
            bqk disposable = (bqk)entry.getKey();
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
            }
        }
        disposables.clear();
        observableMap.clear();
    }
}
