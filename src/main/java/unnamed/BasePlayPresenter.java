/*
 * Drives a play view from the shared live-info repository. Attaching wraps the view in a proxy and
 * registers the presenter as a repository listener, and detaching undoes both. loadLiveInfo marks
 * an item as playing and shows its details. If the item has no play URL, it fetches one before
 * handing the item and this presenter to the view. Repository events clear or refresh the view,
 * and subclasses react through the onViewAttached, onPlayReset and onPlayInfoReady hooks. The item
 * last loaded stays in currentInfo so onStart can load it again.
 */
package unnamed;

import android.text.TextUtils;

import com.alibaba.dingtalk.study.live.data.LiveInfo;

public class BasePlayPresenter<T extends PlayContract.View2> implements LiveInfoRepository.LiveInfoListener, PlayContract.Presenter, PlayContract.View2.ViewListener {
    /**
     * Raw view, kept as the key for removing its proxy in detach.
     */
    protected T view;
    // all view calls go through this proxy
    protected T viewProxy;
    /**
     * Item last passed to loadLiveInfo; null until then and after a reset. It is compared by
     * identity in onPlayingChanged and in the play-URL callback.
     */
    protected LiveInfo currentInfo;

    @Override
    public final void attachView(BaseView view2) {
        PlayContract.View2 baseView = (PlayContract.View2) view2;
        LiveLogger.log(getTag(), "[attachView]");
        view = (T) baseView;
        // The proxy exists before the listener is registered and the hook runs, so both can
        // already use viewProxy.
        viewProxy = (T) ProxyFactory.getOrCreateProxy(baseView);
        LiveInfoRepository.SingletonHolder.instance.addListener(this);
        onViewAttached();
    }

    @Override
    public final void detach() {
        LiveLogger.log(getTag(), "[detachView]");
        if (viewProxy != null) {
            ProxyFactory.removeProxy(view);
            viewProxy = null;
            view = null;
        }
        // Unregistering stops repository events from reaching a presenter whose view is gone;
        // replies still pending check viewProxy for null instead.
        LiveInfoRepository.SingletonHolder.instance.removeListener(this);
    }

    @Override
    public final void onStart() {
        LiveLogger.log(getTag(), "[resume]");
        // Reloads only when something was loaded before; a first start with no item does nothing.
        if (currentInfo != null) {
            loadLiveInfo(currentInfo);
        }
    }

    @Override
    public final void onStop() {
        LiveLogger.log(getTag(), "[pause]");
        viewProxy.reset();
    }

    @Override
    public final void onResume() {
        LiveLogger.log(getTag(), "[stop]");
    }

    @Override
    public void onUpdate() {
    }

    @Override
    public final void onPlayingChanged(LiveInfo prePlaying) {
        // Identity check: the view is reset and cleared only when the item that stopped playing is
        // the one this presenter shows, while onPlayReset runs in every case.
        if (prePlaying != null && prePlaying == currentInfo) {
            if (viewProxy != null) {
                viewProxy.reset();
                viewProxy.clear();
            }
            currentInfo = null;
        }
        onPlayReset();
    }

    @Override
    public void onNextChanged(LiveInfo info) {
    }

    @Override
    public final void onEnded(LiveInfo info) {
        // Shows the ended item's details without resetting or clearing the view.
        if (viewProxy != null) {
            viewProxy.showInfo(info);
        }
    }

    public void onViewAttached() {

    }

    public void onPlayReset() {
    }

    public String getTag() {
        return "BasePlayPresenter";
    }

    protected final void loadLiveInfo(LiveInfo info) {
        if (info != null) {
            currentInfo = info;
            LiveInfoRepository.SingletonHolder.instance.setPlaying(this.currentInfo);
            // load the missing anchor details before showing them
            if (TextUtils.isEmpty(currentInfo.anchorAvatar)) {
                LiveInfoRepository.SingletonHolder.instance.leaveLive(this.currentInfo, new ResultCallback() {
                    @Override
                    public final void onSuccess2(Object result) {
                        // Success and failure show the same item; viewProxy is checked because
                        // detach may have run before the reply arrives.
                        if (viewProxy != null) {
                            viewProxy.showInfo(currentInfo);
                        }
                    }

                    @Override
                    public final void onError(Callback6.ErrorInfo error) {
                        if (viewProxy != null) {
                            viewProxy.showInfo(currentInfo);
                        }
                    }
                });
            } else if (viewProxy != null) {
                viewProxy.showInfo(currentInfo);
            }
            // without a play url, fetch it first; the view is updated even if that fails
            if (TextUtils.isEmpty(info.playUrl)) {
                LiveInfoRepository.SingletonHolder.instance.enterLive(info, new ResultCallback() {
                    @Override
                    public final void onSuccess2(Object result) {
                        // Drops a reply for an item that a later loadLiveInfo call has replaced,
                        // so a slow reply cannot overwrite the newer item.
                        if (currentInfo != info) {
                            return;
                        }
                        // The callback result replaces currentInfo and is what the view receives.
                        currentInfo = (LiveInfo) result;
                        if (viewProxy != null) {
                            viewProxy.showInfoWithPresenter(currentInfo, BasePlayPresenter.this);
                        }
                    }

                    @Override
                    public final void onError(Callback6.ErrorInfo error) {
                        if (viewProxy != null) {
                            viewProxy.showInfoWithPresenter(currentInfo, BasePlayPresenter.this);
                        }
                    }
                });
            } else {
                if (viewProxy != null) {
                    viewProxy.showInfoWithPresenter(currentInfo, this);
                }
            }
        }
    }

    @Override
    public void onPlayInfoReady(LiveInfo id) {
    }
}
