/*
 * Groups the listener interfaces through which ad, video-data and interaction results reach their
 * views. Each listener is a ResultListener bound to its own presenter type, and the presenter
 * contracts are markers that extend AdPresenterBase.
 */
package unnamed;

import com.yunos.tv.player.data.IAdData;
import com.yunos.tv.player.data.IVideoData;
import com.yunos.tv.player.data.ShuttleEvent;
import com.yunos.tv.player.entity.YoukuVideoInfo;
import com.yunos.tv.player.interaction.MTopInteractionInfo;

import java.io.IOException;

// 广告行为的约定
public interface AdContract {

    //广告的接口定义
    interface AdView extends ResultListener<AdPresenterContract> {

        void onAdResult(IAdData.AdDataResult<AdInfoWrapper> adResult) throws IOException;

        void onAdError(Throwable throwable);

        /**
         * AdPresenter uses this flag to choose which monitor values to update and whether to
         * subscribe to an already shared observable. VideoAdCallback always returns true.
         */
        boolean isAdVisible();
    }

    interface ShuttleListener extends AdPresenterBase {
        void onEvent(ShuttleEvent event);
    }

    //节目准备播放需要实现的接口
    interface VideoDataView extends ResultListener<ShuttleListener> {

        void onVideoResult(IVideoData.VideoDataResult<YoukuVideoInfo> adResult) throws IOException;

        void onVideoError(Throwable throwable);

        boolean isShowing();

        boolean isFullscreen();
    }

    interface InteractionView extends ResultListener<InteractionPresenterContract> {

        void onInteractionResult(IVideoData.VideoDataResult<MTopInteractionInfo> adResult);

        void onInteractionError(Throwable throwable);
    }

    interface InteractionPresenterContract extends AdPresenterBase {
    }

    interface AdPresenterContract extends AdPresenterBase {

    }
}
