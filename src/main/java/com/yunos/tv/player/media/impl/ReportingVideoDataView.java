/*
 * Wraps another video data view and adds timing, caching and stats reporting around the UPS
 * result, while passing the other calls straight to the wrapped view. On a result it records a
 * cost-time mark, hands the result to the wrapped view, may keep it in the carousel channel cache,
 * sends the collected cost times as a custom stats hit, and in fullscreen registers the result's
 * psid as a preloaded play scene. The provider supplies both the cost-time record and the playback
 * info used as the cache key.
 */
package com.yunos.tv.player.media.impl;

import android.text.TextUtils;

import com.ut.mini.internal.UTOriginalCustomHitBuilder;
import com.youku.ups.UpsInfoDelegate;
import com.yunos.tv.player.data.IVideoData;
import com.yunos.tv.player.data.PlaybackInfo;
import com.yunos.tv.player.entity.YoukuVideoInfo;

import java.io.IOException;
import java.util.HashMap;

import unnamed.AdContract;
import unnamed.AdPresenterBase;
import unnamed.CarouselCache;
import unnamed.CloudPlayerConfig;
import unnamed.OttUtManager;
import unnamed.PlayerStatsInfo;
import unnamed.SdkLog;
import unnamed.VideoPlayMonitor;

final class ReportingVideoDataView implements AdContract.VideoDataView {

    /**
     * Source of the playback info and of the cost-time map that this view adds marks to.
     */
    final YoukuUrlProvider provider;
    final AdContract.VideoDataView view;

    ReportingVideoDataView(YoukuUrlProvider provider, AdContract.VideoDataView view) {
        this.provider = provider;
        this.view = view;
    }

    @Override
    public final void accept(AdContract.ShuttleListener listener)
    {
        view.accept(listener);
    }

    @Override
    public final void onVideoResult(IVideoData.VideoDataResult<YoukuVideoInfo> result)
        throws IOException
    {
        // This mark is taken before the wrapped view handles the result, so the time the view
        // spends is left out of it.
        provider.recordCostTime("ups_load_after");

        if (SdkLog.isLoggable())
            SdkLog.logInfo("YoukuUrlProvider", " current thread id: " + Thread.currentThread().getId());
        view.onVideoResult(result);

        // keep the channel result in the carousel cache unless disabled by config
        CarouselCache.getInstance();
        if (!CarouselCache.isCached(provider.playbackInfo)) {
            CarouselCache.getInstance();
            PlaybackInfo playbackInfo = provider.playbackInfo;
            YoukuVideoInfo videoInfo = result.data;
            if (CloudPlayerConfig.getInstance().getConfigBoolValue("ottsdk_close_channle", false)) {
                if (SdkLog.isLoggable()) {
                    SdkLog.logInfo("CarouseUpsCacheImpl", " do not cache channel data");
                }
            } else {
                // The entry is added only when the key is non-empty, not yet in the cache, and the
                // playback info has a channel id. An existing entry is never overwritten.
                String cacheKey = CarouselCache.getChannelKey(playbackInfo);
                if (!TextUtils.isEmpty(cacheKey) && !CarouselCache.cache.containsKey(cacheKey)
                        && CarouselCache.hasChannelId(playbackInfo)) {
                    if (SdkLog.isLoggable()) {
                        SdkLog.logInfo("CarouseUpsCacheImpl", "putChannelCache put to cache ");
                    }
                    CarouselCache.cache.put(CarouselCache.getChannelKey(playbackInfo), videoInfo);
                }
            }
        }

        OttUtManager utManager = OttUtManager.getInstance();
        // The returned map of recorded cost times becomes the payload of stats event 19999, after
        // the player stats properties are added to it.
        HashMap<String, String> costTimes = provider.recordCostTime("ups_callback");
        PlayerStatsInfo.getInstance().fillProperties("19999", costTimes);
        // A failed send is only printed, so a stats error does not stop the psid step below.
        try {
            utManager.sendHitBuilder(new UTOriginalCustomHitBuilder(utManager.pageName, 19999, "ups_load_time",
                    PlayerStatsInfo.getInstance().sessionId, null, costTimes));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Play-scene tracking happens only in fullscreen and only when the result carries video
        // meta.
        if ((view.isFullscreen()) && (result != null) && (result.data != null) &&
                (result.data.getVideoMeta() != null)) {

            UpsInfoDelegate upsInfoDelegate = result.data.getVideoMeta().getUpsInfoDelegate();
            if (upsInfoDelegate.getUpsCkeyInfo() != null) {
                String psid = upsInfoDelegate.getUpsCkeyInfo().getPsid();
                if(!TextUtils.isEmpty(psid)){

                    // Registers the psid as a play scene, then sets its "video_pre_condition" to
                    // "1" and its preload flag to 1.
                    VideoPlayMonitor.getInstance().addPlayScene(psid);
                    VideoPlayMonitor.getInstance().updatePreloadPlaySceneValue2(psid, "video_pre_condition", "1");
                    VideoPlayMonitor.getInstance().updatePlayScenePreload(psid, 1);
                }
            }
        }
    }
    @Override
    public final void onVideoError(Throwable throwable)
    {
        view.onVideoError(throwable);
    }
    @Override
    public final boolean isShowing()
    {
        return view.isShowing();
    }
    @Override
    public final boolean isFullscreen()
    {
        return view.isFullscreen();
    }
}
