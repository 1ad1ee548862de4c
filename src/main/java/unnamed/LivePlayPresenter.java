/*
 * Live presenter that follows the repository's playing and next items. It loads the playing item
 * when the view attaches and loads each new next item. On onPlayInfoReady it hands the item to the
 * repository as next and empties the view.
 */
package unnamed;

import com.alibaba.dingtalk.study.live.data.LiveInfo;

public final class LivePlayPresenter extends BasePlayPresenter<PlayContract.View2>{

    @Override
    public final void onPlayInfoReady(LiveInfo id) {
        if (viewProxy != null) {
            // setNext only runs while a view is attached, but currentInfo is dropped either way.
            LiveInfoRepository.SingletonHolder.instance.setNext(id);
            viewProxy.reset();
            viewProxy.clear();
        }
        currentInfo = null;
    }

    @Override
    public final void onNextChanged(LiveInfo info) {
        if (viewProxy != null) {
            viewProxy.reset();
            loadLiveInfo(info);
        }
    }

    @Override
    public final void onViewAttached() {
        if (viewProxy != null) {
            // loadLiveInfo ignores null, so attaching with nothing playing leaves the view
            // untouched.
            loadLiveInfo(LiveInfoRepository.SingletonHolder.instance.getPlaying());
        }
    }
}
