package unnamed;

import com.youku.aliplayercore.AliPlayerType;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.data.IAdData;
import com.yunos.tv.player.data.PlaybackInfo;
import com.yunos.tv.player.entity.VideoInfoDetail;

import java.io.IOException;

//播放广告回调
final class VideoAdCallback implements AdContract.AdView {
    /**
     * Which video, playback info and scene this ad lookup belongs to; scene values are recorded
     * against sceneKey.
     */
    final VideoViewImpl videoView;
    final PlaybackInfo info;
    final VideoInfoDetail detail;
    final String sceneKey;

    VideoAdCallback(VideoViewImpl videoviewimpl, PlaybackInfo playbackinfo,
                    VideoInfoDetail videoinfodetail, String s) {
        videoView = videoviewimpl;
        info = playbackinfo;
        detail = videoinfodetail;
        sceneKey = s;
    }

    @Override
    public final void accept(AdContract.AdPresenterContract adcontract_adpresenterbase)
    {
    }

    /**
     * A null result, null data and zero ads all clear need_ad and preload the main source. The
     * scene value is 3 for zero ads, 1 when ads exist and 0 for no data.
     */
    @Override
    public final void onAdResult(IAdData.AdDataResult<AdInfoWrapper> adresult)
        throws IOException
    {
        boolean flag;
        AdInfoWrapper adinfowrapper;
        if(OTTPlayer.getInstance().isDebug())
            SdkLog.logDebug("VideoViewImpl", "isSuccess : true ");
        if(adresult == null)
            adinfowrapper = null;
        else
            adinfowrapper = (AdInfoWrapper)adresult.data;
        if(adinfowrapper == null)
            flag = false;
        else
            flag = true;
        if(!flag || flag && adinfowrapper.getAdCount() == 0)
        {
            if(info != null)
                info.putBoolean("need_ad", false);
            videoView.preloadDataSource(detail, info);
        }
        if(flag)
        {
            if(adinfowrapper.getAdCount() == 0)
                VideoPlayMonitor.getInstance().updatePlayScenePlayValue(sceneKey, 3);
            else
                VideoPlayMonitor.getInstance().updatePlayScenePlayValue(sceneKey, 1);
        } else
        {
            VideoPlayMonitor.getInstance().updatePlayScenePlayValue(sceneKey, 0);
        }
    }

    /**
     * need_ad is always cleared here, but the main source is preloaded only for
     * AliPlayerType_Core. The scene value is 0.
     */
    @Override
    public final void onAdError(Throwable throwable)
    {
        if(OTTPlayer.getInstance().isDebug())
            SdkLog.logDebug("VideoViewImpl", "isSuccess : false ");
        if(info != null)
            info.putBoolean("need_ad", false);
        if(OttAbilityManager.getInstance().getAliPlayerType() == AliPlayerType.AliPlayerType_Core)
            videoView.preloadDataSource(detail, info);
        VideoPlayMonitor.getInstance().updatePlayScenePlayValue(sceneKey, 0);
    }

    /**
     * Always true, so AdPresenter records scene values for this view and never subscribes it to an
     * observable it already holds.
     */
    @Override
    public final boolean isAdVisible()
    {
        return true;
    }
}
