/*
 * The AdView used when an ad is to be played. When the result has no data or zero ads, it sets
 * need_ad to false and asks the video view to preload the video directly. On an error it also sets
 * need_ad to false, but preloads only with the core player type. Every outcome writes a value for
 * the scene key, and isAdVisible always returns true, which in AdPresenter routes its monitor
 * updates to play-scene values.
 */
package unnamed;

import com.youku.aliplayercore.AliPlayerType;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.data.IAdData;
import com.yunos.tv.player.data.PlaybackInfo;
import com.yunos.tv.player.entity.VideoInfoDetail;

import java.io.IOException;

//播放广告回调
final class VideoAdCallback implements AdContract.AdView {
    final VideoViewImpl videoView;
    final PlaybackInfo info;
    final VideoInfoDetail detail;
    final String sceneKey;

    VideoAdCallback(VideoViewImpl videoView, PlaybackInfo info,
                    VideoInfoDetail detail, String sceneKey) {
        this.videoView = videoView;
        this.info = info;
        this.detail = detail;
        this.sceneKey = sceneKey;
    }

    /**
     * No presenter reference is kept, so binding and unbinding have no effect.
     */
    @Override
    public final void accept(AdContract.AdPresenterContract presenter)
    {
    }

    @Override
    public final void onAdResult(IAdData.AdDataResult<AdInfoWrapper> adResult)
        throws IOException
    {
        boolean hasData;
        AdInfoWrapper adInfo;
        if(OTTPlayer.getInstance().isDebug())
            SdkLog.logDebug("VideoViewImpl", "isSuccess : true ");
        if(adResult == null)
            adInfo = null;
        else
            adInfo = (AdInfoWrapper)adResult.data;
        if(adInfo == null)
            hasData = false;
        else
            hasData = true;
        // Example: data with 0 ads sets need_ad to false and preloads the video, while data with 2
        // ads skips this block.
        if(!hasData || hasData && adInfo.getAdCount() == 0)
        {
            if(info != null)
                info.putBoolean("need_ad", false);
            videoView.preloadDataSource(detail, info);
        }
        // The scene values are 1 with ads, 3 with zero ads and 0 without data, the same values
        // AdPresenter's observer writes for a visible view.
        if(hasData)
        {
            if(adInfo.getAdCount() == 0)
                VideoPlayMonitor.getInstance().updatePlayScenePlayValue(sceneKey, 3);
            else
                VideoPlayMonitor.getInstance().updatePlayScenePlayValue(sceneKey, 1);
        } else
        {
            VideoPlayMonitor.getInstance().updatePlayScenePlayValue(sceneKey, 0);
        }
    }

    @Override
    public final void onAdError(Throwable throwable)
    {
        if(OTTPlayer.getInstance().isDebug())
            SdkLog.logDebug("VideoViewImpl", "isSuccess : false ");
        if(info != null)
            info.putBoolean("need_ad", false);
        // The video is preloaded after an error only with the core player type; otherwise need_ad
        // is set to false but nothing is loaded here.
        if(OttAbilityManager.getInstance().getAliPlayerType() == AliPlayerType.AliPlayerType_Core)
            videoView.preloadDataSource(detail, info);
        VideoPlayMonitor.getInstance().updatePlayScenePlayValue(sceneKey, 0);
    }

    @Override
    public final boolean isAdVisible()
    {
        return true;
    }
}
