/*
 * Connects one media player to the ad layer. init creates the plugin manager, attaches
 * playerListener to the player, builds and initialises the PlayerAdContext, and starts the bundle
 * service. From then on, player events reach both plugins and context. Host calls such as skipAd,
 * pause and setAdvInfo act on the plugin for an ad type, where 7 is looked up as PreAdPlugin and 8
 * as MidAdPlugin. setAdCallback requests a type-7 ad and hands a non-empty result to that plugin.
 * release undoes init except for adContext, which stays set.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.alimm.xadsdk.base.model.AdvInfo;
import com.alimm.xadsdk.base.utils.LogUtils;
import com.alimm.xadsdk.request.builder.PasterAdRequestInfo;
import com.zalmefen.ad.api.ISDKAdControl;
import com.zalmefen.ad.constant.AdEnableConfig;
import com.zalmefen.ad.model.MidPoint;
import com.youku.xadsdk.OttGlobalInfoManager;
import com.youku.xadsdk.base.net.ParamUtil;
import com.youku.xadsdk.base.ut.AdUtUtils;
import com.youku.xadsdk.base.ut.ReqUtUtils;
import com.youku.xadsdk.base.util.AdUtils;
import com.youku.xadsdk.playerad.common.PlayerAdContext;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

/**
 * Routes player events to the ad plugins and to PlayerAdContext. adPlugins and adContext are null
 * until init runs. release sets adPlugins back to null.
 */
public final class SdkAdControl implements ISDKAdControl {
    /**
     * Owns the plugin list, the current ad type and the external listener; findPlugin looks up a
     * plugin by ad type.
     */
    PluginManager adPlugins;

    /**
     * Set in init, and cleared by release after its ad listener is detached.
     */
    private MediaPlayerBridge mediaPlayer;
    private Context context;
    private AdEnableConfig adEnableConfig;
    /**
     * Created in init and never cleared, so its handlers still run after release.
     */
    PlayerAdContext adContext;
    /**
     * Keeps enableBroadcast and disableBroadcast from registering or unregistering twice.
     */
    private boolean receiverRegistered = false;

    private int mediaType;
    /**
     * True between onActivityPause and onActivityResume; pause reads it to choose the loss reason.
     */
    private boolean paused;

    /**
     * Each event goes to every plugin's callback first, then to adContext when it is set. The
     * handlers read adPlugins.plugins without a null check, so they need init to have run and
     * release not yet.
     */
    private PlayerListener playerListener = new PlayerListener() {
        @Override
        public final void onAdCountUpdate(int leftTime) {
            LogUtils.d("SDKAdControl", "IAdPlayerListener,onAdCountUpdate:second =" + leftTime);
            // The countdown goes only to the plugins; adContext gets no count update here.
            for (AdPlugin plugin : SdkAdControl.this.adPlugins.plugins) {
                plugin.getCallback().onAdCountUpdate(leftTime);
            }
        }

        @Override
        public final void onVideoPosition(int progress) {
            for (AdPlugin plugin : SdkAdControl.this.adPlugins.plugins) {
                plugin.getCallback().onVideoPosition(progress);
            }
            // The position reaches adContext only after every plugin has seen it.
            if (SdkAdControl.this.adContext != null) {
                SdkAdControl.this.adContext.onVideoPositionChange(progress);
            }
        }

        @Override
        public final void onComplete() {
            for (AdPlugin plugin : SdkAdControl.this.adPlugins.plugins) {
                plugin.getCallback().onComplete();
            }
            if (SdkAdControl.this.adContext != null) {
                SdkAdControl.this.adContext.onVideoComplete();
            }
            LogUtils.d("SDKAdControl", "IAdPlayerListener, onComplete");
        }

        @Override
        public final void onError(int errorType, String errorMsg) {
            for (AdPlugin plugin : SdkAdControl.this.adPlugins.plugins) {
                plugin.getCallback().onError(errorType, errorMsg);
            }
            if (SdkAdControl.this.adContext != null) {
                // Only the error type reaches adContext; the message is dropped, and the second
                // argument is always 0.
                SdkAdControl.this.adContext.onVideoError(errorType, 0);
            }
            LogUtils.d("SDKAdControl", "IAdPlayerListener,onError: code = " + errorType + ", desc = " + errorMsg);
        }

        @Override
        public final void onLoaded() {
            // Like onLoading, onPrepared, onRealVideoStart, onSeekComplete, onVideoQualityChanged,
            // onRequestVideo, onAdBegin and onAdEnd, this event reaches only the plugins and never
            // adContext.
            for (AdPlugin plugin : SdkAdControl.this.adPlugins.plugins) {
                plugin.getCallback().onLoaded();
            }
            LogUtils.d("SDKAdControl", "IAdPlayerListener, onLoaded");
        }

        @Override
        public final void onLoading() {
            for (AdPlugin plugin : SdkAdControl.this.adPlugins.plugins) {
                plugin.getCallback().onLoading();
            }
            LogUtils.d("SDKAdControl", "IAdPlayerListener, onLoading");
        }

        @Override
        public final void onPrepared() {
            for (AdPlugin plugin : SdkAdControl.this.adPlugins.plugins) {
                plugin.getCallback().onPrepared();
            }
            LogUtils.d("SDKAdControl", "IAdPlayerListener, onPrepared");
        }

        @Override
        public final void onRealVideoStart() {
            for (AdPlugin plugin : SdkAdControl.this.adPlugins.plugins) {
                plugin.getCallback().onRealVideoStart();
            }
            LogUtils.d("SDKAdControl", "IAdPlayerListener, onRealVideoStart");
        }

        @Override
        public final void onSeekComplete() {
            for (AdPlugin plugin : SdkAdControl.this.adPlugins.plugins) {
                plugin.getCallback().onSeekComplete();
            }
            LogUtils.d("SDKAdControl", "IAdPlayerListener, onSeekComplete");
        }

        @Override
        public final void onVideoStart() {
            for (AdPlugin plugin : SdkAdControl.this.adPlugins.plugins) {
                plugin.getCallback().onVideoStart();
            }
            if (SdkAdControl.this.adContext != null) {
                SdkAdControl.this.adContext.onVideoStart();
            }
            LogUtils.d("SDKAdControl", "IAdPlayerListener, onVideoStart");
        }

        @Override
        public final void onVideoPause() {
            for (AdPlugin plugin : SdkAdControl.this.adPlugins.plugins) {
                plugin.getCallback().onVideoPause();
            }
            if (SdkAdControl.this.adContext != null) {
                SdkAdControl.this.adContext.onVideoPause();
            }
            LogUtils.d("SDKAdControl", "IAdPlayerListener, onVideoPause");
        }

        @Override
        public final void onVideoQualityChanged() {
            for (AdPlugin plugin : SdkAdControl.this.adPlugins.plugins) {
                plugin.getCallback().onVideoQualityChanged();
            }
            LogUtils.d("SDKAdControl", "IAdPlayerListener,onVideoQualityChanged,");
        }

        @Override
        public final void onPlayerSizeChange(boolean isFullScreen, int width, int height) {
            for (AdPlugin plugin : SdkAdControl.this.adPlugins.plugins) {
                plugin.getCallback().onPlayerSizeChange(isFullScreen, width, height);
            }
            if (SdkAdControl.this.adContext != null) {
                SdkAdControl.this.adContext.onPlayerSizeChange(isFullScreen, width, height);
            }
            LogUtils.d("SDKAdControl", "IAdPlayerListener,onPlayerSizeChange," + isFullScreen);
        }

        @Override
        public final void onRequestVideo(String vid) {
            for (AdPlugin plugin : SdkAdControl.this.adPlugins.plugins) {
                plugin.getCallback().onRequestVideo(vid);
            }
            LogUtils.d("SDKAdControl", "IAdPlayerListener, onRequestVideo: vid = " + vid);
        }

        @Override
        public final void onVideoInfoGotten(VideoInfo3 video, String streamingAdJson, int startPosition) {
            LogUtils.d("SDKAdControl", "IAdPlayerListener, onVideoInfoGetted:");
            // Recorded before any check, so a null video is passed on as well.
            AdUtUtils.recordPlayerVvUt(video);
            for (AdPlugin plugin : SdkAdControl.this.adPlugins.plugins) {
                plugin.getCallback().onVideoInfoGotten(video, streamingAdJson, startPosition);
            }
            // adContext is told only when there is a video with a non-empty vid. For a vid of "",
            // the plugins still get the event but adContext does not.
            boolean hasVid = (video == null || TextUtils.isEmpty(video.vid)) ? false : true;
            String streamingAdExt = null;
            if (hasVid) {
                // streamingAdExt comes from the BFVAL key, not from the streamingAdJson argument.
                // If extJson is null or the lookup throws, it stays null and adContext is still
                // notified.
                if (video.extJson != null) {
                    try {
                        streamingAdExt = video.extJson.get("BFVAL").toString();
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                }
                SdkAdControl.this.adContext.onVideoInfoReady(video, streamingAdExt, startPosition);
            }
        }

        @Override
        public final boolean dispatchKeyEvent(KeyEvent event) {
            boolean intercepted = false;
            PlayerListener callback;
            // The first plugin that returns true ends dispatch; later plugins, adContext and the
            // log line are all skipped.
            for (AdPlugin plugin : SdkAdControl.this.adPlugins.plugins) {
                callback = plugin.getCallback();
                intercepted = callback.dispatchKeyEvent(event);
                if (intercepted) {
                    intercepted = true;
                    return intercepted;
                }
            }
            // When no plugin consumes the key, the result is adContext's answer, or false when
            // adContext is not set.
            if (SdkAdControl.this.adContext != null) {
                intercepted = SdkAdControl.this.adContext.dispatchKeyEvent(event);
            }
            LogUtils.d("SDKAdControl", "IAdPlayerListener, dispatchKeyEvent : event = " + event);
            return intercepted;
        }

        @Override
        public final void onAdBegin(int adType, int position) {
            for (AdPlugin plugin : SdkAdControl.this.adPlugins.plugins) {
                plugin.getCallback().onAdBegin(adType, position);
            }
            LogUtils.d("SDKAdControl", "IAdPlayerListener,onAdBegin:adType =" + adType + ",index =" + position);
        }

        @Override
        public final void onAdEnd(int adType, int position) {
            for (AdPlugin plugin : SdkAdControl.this.adPlugins.plugins) {
                plugin.getCallback().onAdEnd(adType, position);
            }
            LogUtils.d("SDKAdControl", "IAdPlayerListener, onAdEnd:adType =" + adType + ",index =" + position);
        }
    };

    @Override
    public final void init(Context context, MediaPlayerBridge mediaPlayer, AdLoader adLoader, ViewGroup playerRoot, int uiShowType, int mediaType) {
        LogUtils.d("SDKAdControl", "init");

        this.context = context;
        this.mediaPlayer = mediaPlayer;
        this.mediaType = mediaType;

        // Static, so the most recent init sets the show type for every instance.
        AdUiConfig.uiShowType = uiShowType;

        // Built before the player listener is attached, since every handler iterates
        // adPlugins.plugins.
        adPlugins = new PluginManager(context, mediaPlayer, playerRoot, mediaType);

        this.mediaPlayer.setAdListener(playerListener);

        // The hub is shared, so this replaces any loader stored by an earlier init.
        AdLoaderHub.getInstance().loader = adLoader;

        // adContext receives this control and must exist before init is called on it with the
        // enable config.
        adContext = new PlayerAdContext(context, mediaPlayer, this);
        adEnableConfig = new AdEnableConfig(mediaType);
        adContext.init(adEnableConfig, playerRoot);
        // Creates the plugin-map singleton; starting the service is static and does not need the
        // instance.
        AdPluginManager.getInstance();
        AdPluginManager.startBundleService(context);
    }

    /**
     * Registers adReceiver for the two pop actions. Repeated calls register only once. If
     * registration throws, the flag stays false and a later call retries. With a null context,
     * before init or after release, nothing happens.
     */
    @Override
    public final void enableBroadcast() {

        if (!this.receiverRegistered && this.context != null) {
            try {
                LogUtils.d("SDKAdControl", "enableBroadCast: registerReceiver = start");
                IntentFilter filter = new IntentFilter();
                filter.addAction("miao.video.ads.pop");
                filter.addAction("yingshi.video.ads.pop");
                this.context.registerReceiver(adReceiver, filter);
                receiverRegistered = true;
                LogUtils.d("SDKAdControl", "enableBroadCast: registerReceiver = success");

            } catch (Exception e) {
                LogUtils.d("SDKAdControl", "enableBroadCast: registerReceiver fail = " + e.getMessage());
            }
        }
    }

    /**
     * Builds a type-7 request from the player state and the video, and sends a request UT. On
     * success it hands a non-empty result to the type-7 plugin, passes the result to callback, and
     * reports the elapsed time.
     */
    @Override
    @Deprecated
    public final void setAdCallback(VideoInfo3 video, final RequestListener callback) {
        // Captured before the request is built, so the reported time spans everything up to
        // onSuccess.
        final long startTs;

        LogUtils.d("SDKAdControl", "loadPreAd : videoInfo = " + video);
        // Returns without calling callback, so a null video gives the caller no answer.
        if (video == null) {
            LogUtils.logErrorAlways("SDKAdControl", "loadPreAd: videoInfo = null");
            return;
        }

        LogUtils.d("SDKAdControl", "loadPreAd : videoInfo.vid = " + video.vid);
        startTs = SystemClock.elapsedRealtime();

        // Device info for type 7 is placed in the global manager before the type-7 request is
        // sent.
        OttGlobalInfoManager.getInstance().putTopReqDeviceInfo(
                "7",
                mediaPlayer.getDeviceInfo(7));
        PasterAdRequestInfo requestInfo = new PasterAdRequestInfo();
        requestInfo.setLiveId(video.liveId);
        requestInfo.setFullScreen(mediaPlayer.isFullScreen());
        requestInfo.setAdType(7);
        requestInfo.setMediaType(mediaType);
        requestInfo.setQuality(AdUtils.getVideoQuality(mediaPlayer.getQuality()));
        requestInfo.setSessionId(video.sessionId);
        requestInfo.setNeedAddCookie(true);
        ParamUtil.addVideoInfo(requestInfo, video, "PROGRAM_PRE");
        // Both session_id and ps carry the session id.
        HashMap<String, String> ut = new HashMap<>();
        ut.put("vid", video.vid);
        ut.put("session_id", video.sessionId);
        ut.put("ps", video.sessionId);
        ReqUtUtils.sendReqUt(7, ut);

        // Asynchronous: results arrive in the callback below, and callback itself may be null.
        AdRequestManager.getInstance().request(7, requestInfo, new AdNetCallback() {
            @Override
            public final void onFailed(int errorCode, String bizErrorMsg) {
                LogUtils.logErrorAlways("SDKAdControl", "loadPreAd : errorCode = " + errorCode + "；msg = " + bizErrorMsg);
                if (callback != null) {
                    callback.onFailed(errorCode, bizErrorMsg);
                }
            }

            @Override
            public final void onSuccess(Object adInfo, Object rawResponse, String requestUrl) {
                LogUtils.logErrorAlways("SDKAdControl", "loadPreAd : onSuccess = " + requestUrl);
                // A null result ends here, with no callback and no timing report.
                if (adInfo != null) {
                    AdvInfo reader = (AdvInfo) adInfo;
                    // Only a non-empty item list goes to the pre plugin, but callback receives the
                    // result either way.
                    if (reader.getAdvItemList() != null && reader.getAdvItemList().size() > 0) {
                        SdkAdControl.this.setAdvInfo(reader);
                    }
                    if (callback != null) {
                        LogUtils.logErrorAlways("SDKAdControl", "loadPreAd : onSuccess = " + reader);
                        callback.onSuccess(reader);
                    }
                    long endTs = SystemClock.elapsedRealtime();
                    // Elapsed milliseconds on the monotonic clock: a start of 1000 and an end of
                    // 1350 report 350.
                    ReqUtUtils.sendReqTimeUt(7, endTs - startTs);
                }
            }
        });
    }

    /**
     * Passes ad info to the type-7 plugin; nothing happens before init, after release, or when no
     * such plugin exists.
     */
    @Override
    public final void setAdvInfo(AdvInfo adInfo) {
        LogUtils.verbose("SDKAdControl", "setPreAdInfo:advInfo = " + adInfo);
        if (this.adPlugins != null) {
            PreAdPlugin pluginPre = (PreAdPlugin) this.adPlugins.findPlugin(7);
            if (pluginPre != null) {
                pluginPre.setAdvInfo(adInfo);
            }
        }
    }

    @Override
    public final void setMidPoints(List<MidPoint> midPoints) {
        if (this.adPlugins != null) {
            MidAdPlugin pluginMid = (MidAdPlugin) this.adPlugins.findPlugin(8);
            if (pluginMid != null) {
                int i = 0;
                // Keeps only points of type "standard", appending them to what earlier calls added
                // and marking each start as not loaded. Two points with the same start give two
                // list entries but only one flag.
                while (i < midPoints.size()) {
                    LogUtils.d("PluginMid", "start =" + midPoints.get(i).start + ";type =" + midPoints.get(i).type + ";title =" + midPoints.get(i).title + ";desc =" + midPoints.get(i).desc);
                    if (TextUtils.equals("standard", midPoints.get(i).type)) {
                        pluginMid.midPoints.add(midPoints.get(i));
                        pluginMid.loadedFlags.put(midPoints.get(i).start, Boolean.valueOf(false));
                    }

                    ++i;
                }
            }
        }
    }

    @Override
    public final void skipAd() {
        if (this.adPlugins != null) {
            // Only a running type 7 or 8 ad is stopped. Any other type stops nothing, but
            // adContext is still told of a video change, even when adPlugins is null.
            if (this.adPlugins.currentAdType == 7) {
                PreAdPlugin pluginPre = (PreAdPlugin) this.adPlugins.findPlugin(7);
                if (pluginPre != null) {
                    pluginPre.stop();
                }
            } else if (this.adPlugins.currentAdType == 8) {
                MidAdPlugin pluginMid = (MidAdPlugin) this.adPlugins.findPlugin(8);
                if (pluginMid != null) {
                    pluginMid.stop();
                }
            }
        }

        if (this.adContext != null) {
            this.adContext.onVideoChange();
        }
    }

    /**
     * Unregisters adReceiver if enableBroadcast registered it. The flag is cleared even when unregistering
     * throws, so a later enableBroadcast registers again. context must still be set here.
     */
    @Override
    public final void disableBroadcast() {
        if (this.receiverRegistered) {
            try {
                LogUtils.d("SDKAdControl", "disableBroadCast: unregisterReceiver = Start");
                this.context.unregisterReceiver(this.adReceiver);
                LogUtils.d("SDKAdControl", "disableBroadCast: unregisterReceiver = Success");
            } catch (Exception x) {
                LogUtils.d("SDKAdControl", "disableBroadCast: unregisterReceiver = " + x.getMessage());

            }

            this.receiverRegistered = false;
        }
    }

    /**
     * Reports a loss to the current ad's plugin with reason "1" when paused is set (by onActivityPause) and
     * "2" otherwise.
     */
    @Override
    public final void pause() {
        String reason;

        if (this.paused) {
            reason = "1";
        } else {

            reason = "2";
        }

        // The loss report goes only to the plugin of the current type 7 or 8; other types send
        // none.
        if (this.adPlugins != null) {
            if (this.adPlugins.currentAdType == 7) {
                PreAdPlugin pluginPre = (PreAdPlugin) this.adPlugins.findPlugin(7);
                if (pluginPre != null) {
                    pluginPre.sendLoss(reason, null);
                }
            } else if (this.adPlugins.currentAdType == 8) {
                MidAdPlugin pluginMid = (MidAdPlugin) this.adPlugins.findPlugin(8);
                if (pluginMid != null) {
                    pluginMid.sendLoss(reason, null);
                }
            }
        }

        // Then every plugin finishes its ad, whatever the current type.
        if (this.adPlugins != null) {
            for (AdPlugin plugin : this.adPlugins.plugins) {
                if (plugin != null)
                    plugin.finishAd();
            }
        }
    }

    /**
     * True when the plugin of that type reports an active ad, otherwise whatever adContext says,
     * and false when neither is available. Example: an inactive type-8 plugin with adContext
     * showing type 8 gives true.
     */
    public final boolean isAdShowing(int adType) {
        boolean showing = true;
        if (this.adPlugins != null) {
            AdPlugin plugin = this.adPlugins.findPlugin(adType);
            if (plugin != null && plugin.isAdActive()) {
                return showing;
            }
        }

        if (this.adContext == null || !this.adContext.isShowing(adType)) {
            showing = false;
        }

        return showing;
    }

    @Override
    public final void setAdListener(AdListener adListener) {
        // Before init, neither target exists and the listener is dropped; after release, only
        // adContext keeps it.
        if (this.adPlugins != null) {
            this.adPlugins.externalListener = adListener;
        }

        if (this.adContext != null) {
            this.adContext.setAdListener(adListener);
        }

        LogUtils.d("SDKAdControl", "setAdListener: adListener");
    }

    @Override
    public final void onActivityPause() {
        this.paused = true;
        if (this.adContext != null) {
            this.adContext.onActivityPause();
        }

        LogUtils.d("SDKAdControl", "onActivityPause");
    }

    @Override
    public final void onActivityResume() {
        this.paused = false;
        if (this.adContext != null) {
            this.adContext.onActivityResume();
        }

        LogUtils.d("SDKAdControl", "onActivityResume");
    }

    /**
     * Forwards an activity destroy to adContext, then tears everything down through release.
     */
    @Override
    public final void onActivityDestroy() {
        if (this.adContext != null) {
            this.adContext.onActivityDestroy();
        }
        LogUtils.d("SDKAdControl", "onActivityDestroy");
        // Runs after adContext's destroy handling; adContext itself is left set.
        release();
    }

    @Override
    public final void release() {
        // Each plugin is released, then the list is emptied and set to null.
        if (this.adPlugins != null) {
            PluginManager pluginManager = this.adPlugins;
            if (pluginManager.plugins != null) {
                for (AdPlugin plugin : pluginManager.plugins) {
                    plugin.release();
                }

                pluginManager.plugins.clear();
                pluginManager.plugins = null;
            }
            // The player listener, which reads adPlugins.plugins without a check, is detached
            // further down.
            pluginManager.innerListener = null;
            this.adPlugins = null;
        }
        // Must run before context is cleared, since unregistering uses context.
        this.disableBroadcast();

        if (this.mediaPlayer != null) {
            // Detaching stops the player from calling playerListener, whose handlers need
            // adPlugins.
            this.mediaPlayer.setAdListener(null);
            this.mediaPlayer = null;
        }
        if (this.context != null) {
            this.context = null;
        }

        LogUtils.d("SDKAdControl", "release");
    }

    private BroadcastReceiver adReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The first pop action closes the ad in adContext with code 23; the second is only
            // logged.
            if (action.equals("miao.video.ads.pop")) {
                if (SdkAdControl.this.adContext != null) {
                    SdkAdControl.this.adContext.closeAd(23);
                }
                LogUtils.d("SDKAdControl", "broadcastReceiver: miao ad show broadcast");

            } else if (action.equals("yingshi.video.ads.pop")) {
                LogUtils.d("SDKAdControl", "broadcastReceiver: yinshi ad show broadcast");
            }
        }
    };
}
