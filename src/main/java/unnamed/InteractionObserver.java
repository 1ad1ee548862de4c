/*
 * Receives the result of one interaction request for InteractionPresenter and forwards it to the
 * given view, logging the time elapsed since construction. The Disposable of each subscription is
 * stored in the presenter's disposables map so that stop() can dispose it. Because the Observer is
 * raw, onNext casts each item to VideoDataResult.
 */
package unnamed;

import android.os.SystemClock;

import com.yunos.tv.player.data.IVideoData;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public final class InteractionObserver implements Observer {
    final InteractionPresenter presenter;
    final AdContract.InteractionView view;
    /**
     * Set when loadInteractionData creates the observer, so realCost is close to zero when the
     * shared observable replays a result it already holds.
     */
    long startTime;

    public InteractionObserver(InteractionPresenter interactionPresenter, AdContract.InteractionView adview) {
        presenter = interactionPresenter;
        view = adview;
        startTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void onSubscribe(Disposable diposble) {//绑定事件
        if (diposble != null) {
            presenter.disposables.put(diposble, 0);
            if (SdkLog.isLoggable()) {
                SdkLog.logDebug("InteractionImpl", "cache hit: put");
            }
        }
    }

    @Override
    public void onNext(Object adResult) {//请求成功即视为成功
        IVideoData.VideoDataResult adinfowrapper = (IVideoData.VideoDataResult)adResult;
        long realCost = SystemClock.elapsedRealtime() - startTime;
        if (SdkLog.isLoggable()) {
            SdkLog.logDebug("InteractionImpl", "InteractionInfo realCost = " + realCost);
        }
        if (view != null) {
            // A throwable from the view is caught and printed here.
            try {
                view.onInteractionResult(adinfowrapper);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    @Override
    public void onError(Throwable throwable) {
        if (SdkLog.isLoggable()) {
            SdkLog.logDebug("InteractionImpl", "getAdInfo cache hit: onError result = " + SdkLog.getStackTrace(throwable));
        }
        // onInteractionError is called without a try block, unlike the call in onNext.
        if (view != null) {
            view.onInteractionError(throwable);
        }
    }

    @Override
    public void onComplete() {
        if (SdkLog.isLoggable()) {
            SdkLog.logDebug("InteractionImpl", "cache hit: onCompleted");
        }
    }
}
