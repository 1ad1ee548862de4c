package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.alimm.xadsdk.base.model.AdvInfo;
import com.google.gson.JsonObject;
import com.ut.device.UTDevice;
import com.zalmefen.ad.api.ISDKAdControl;
import com.zalmefen.ad.model.MidPoint;
import com.youku.aliplayer.AliPlayer;
import com.youku.aliplayer.exception.AliPlayerException;
import com.youku.aliplayer.model.VideoMeta;
import com.youku.aliplayercore.AliPlayerType;
import com.youku.aliplayercore.media.extend.InfoExtend;
import com.youku.aliplayercore.media.widget.GLVideoView;
import com.youku.aliplayercore.vpm.PlayAbnormalSummary;
import com.youku.ups.UpsInfoDelegate;
import com.youku.ups.common.AtcLogType;
import com.youku.ups.model.UpsTimeCosts;
import com.youku.ups.model.UtAntiTheaftBean;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.config.OttSystemConfig;
import com.yunos.tv.player.data.IVideoData;
import com.yunos.tv.player.data.PlaybackInfo;
import com.yunos.tv.player.data.YkAdPlayInfo;
import com.yunos.tv.player.entity.AdState;
import com.yunos.tv.player.entity.BaricFlowAdInfo;
import com.yunos.tv.player.entity.DefinitionChangingInfo;
import com.yunos.tv.player.entity.DefinitionChangingState;
import com.yunos.tv.player.entity.DefinitionDetail;
import com.yunos.tv.player.entity.OttVideoInfo;
import com.yunos.tv.player.entity.VideoExtraInfo;
import com.yunos.tv.player.entity.VideoFormatType;
import com.yunos.tv.player.entity.VideoInfoDetail;
import com.yunos.tv.player.error.ErrorCodes;
import com.yunos.tv.player.error.ErrorType;
import com.yunos.tv.player.interaction.MTopInteractionInfo;
import com.yunos.tv.player.media.ActivityStateEnum;
import com.yunos.tv.player.media.MediaPlayer;
import com.yunos.tv.player.media.MediaType;
import com.yunos.tv.player.media.PreloadVideoInfo;
import com.yunos.tv.player.media.entity.VideoPlaybackInfo;
import com.yunos.tv.player.media.view.OttGLVideoView;
import com.yunos.tv.player.media.view.OttSurfaceView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Implements every core-player, ad, interaction and surface callback itself, so setPlayerListeners
 * can point all wrapper listeners at this one object. Each callback does its local bookkeeping
 * first and then hands the event to the matching outside listener; most of them log a warning when
 * that listener has not been set, and none of them fails on a missing listener.
 */
public final class VideoViewImpl implements SurfaceHolder.Callback, VipLimitedListener,
        VideoPlayer.AudioInfoListener, VideoPlayer.FirstFrameListener, CorePlayer.BufferingUpdateListener,
        CorePlayer.CompletionListener, CorePlayer.ErrorListener, CorePlayer.InfoExtendListener, CorePlayer.InfoListener,
        CorePlayer.PreparedListener, CorePlayer.SeekCompleteListener, CorePlayer.VideoSizeChangedListener,
        PlaylistVideoPlayer.VideoStateChangeListener, InteractionView, InteractionView.RequestTsListener
{
    /**
     * Message codes handled by VideoHandler. MSG_PLAY_AD_FAIL, MSG_PLAY_VIDEO_FAIL and
     * MSG_PRELOAD_VIDEO are each removed before they are sent, so at most one of each is waiting
     * at a time and a burst of failures collapses into a single delivery.
     */
    private static final int MSG_PLAY_AD_FAIL = 0x4003;
    private static final int MSG_PLAY_AD_END = 0x4004;
    private static final int MSG_PLAY_AD = 0x4007;
    private static final int MSG_PLAY_VIDEO_FAIL = 0x4008;
    private static final int MSG_PRELOAD_VIDEO = 0x4009;
    private static final int MSG_RETRY_PLAYYK_VIDEO = 0x4011;

    /**
     * Outside listeners. The wrapper and the ad player report to this object, and these fields are
     * where each event is forwarded once this class has done its own work; they are plain
     * assignments from the setters, so the newest setter call wins.
     */
    private CorePlayer.PreparedListener preparedListener;
    private CorePlayer.ErrorListener errorListener;
    private CorePlayer.InfoListener infoListener;
    private CorePlayer.CompletionListener completionListener;
    private CorePlayer.SeekCompleteListener seekCompleteListener;
    private VideoPlayer.FirstFrameListener firstFrameListener;
    private DefinitionChangeListener definitionChangedListener;
    private VideoInfoListener videoInfoListener;
    private InteractionView.RequestTsListener videoRequestTsListener;
    private PlaybackListener videoListener;
    private AdStateListener2 adStateListener;
    private AdStateListener stateNotifyListener;
    private AdErrorListener adErrorListener;
    private SurfaceHolder.Callback surfaceCallback;
    private VipLimitedListener vipLimitedListener;
    /**
     * Set to the wall-clock time when onStateChange reports state 2, and reset to 0 when state 3
     * follows or when smoothStopVideo runs.
     */
    private long stateStartTime;
    /**
     * Last segment download error seen in onInfoExtend. sendPlayFailedMessage attaches it to each
     * error it builds, so a failure report carries the most recent download problem even when that
     * problem came earlier.
     */
    private MediaEnvInfo tsDownError;
    /**
     * Taken from the UPS delegate of the loaded video info, either in upsLoadCallback or in
     * usePreloadVideoInfo, and passed to each atc log report for AD_START, ZP_START and AD_STOP.
     */
    private UtAntiTheaftBean utAtcBean;
    /**
     * Built by sendPlayFailedMessage and read later when MSG_PLAY_VIDEO_FAIL is handled; a second
     * failure before the message runs replaces it, so the error listener receives only the newest
     * one.
     */
    private PlayerErrorInfo playError;
    /**
     * Package-visible outside listener; the wrapper listener created in playPreAd forwards every
     * remaining-time tick to it after its own preload check.
     */
    VideoPlayer.AdRemainTimeListener adRemainTimeListener;
    /**
     * Request for the video now in play. notifyEvent and usePreloadVideoInfo replace it, and
     * setDefinition and setLanguage create an empty one when it is missing, so most readers below
     * still guard against null.
     */
    PlaybackInfo playbackInfo;
    /**
     * Resolved metadata for playbackInfo, set by the load callback, by reloadUpsVideo or from a
     * preload, and cleared to null by release; getDuration falls back to it when the player has no
     * duration.
     */
    VideoInfoDetail videoInfo;
    private PlaylistVideoPlayer.VideoStateChangeListener videoStateListener;
    private CorePlayer.VideoSizeChangedListener videoSizeListener;
    private CorePlayer.BufferingUpdateListener bufferingListener;
    private CorePlayer.InfoExtendListener infoExtendListener;
    private VideoPlayer.AudioInfoListener audioInfoListener;

    /**
     * Content URL in use. notifyEvent resets it to empty, while playVideoContent,
     * playLiveVideoContent, setDefinition and changeDataSource set it; setLanguage restarts
     * playback only when it is non-empty.
     */
    private String currentUrl = null;

    /**
     * Set by stopPlayback and cleared by notifyEvent; both load callbacks return without playing
     * or reporting while it is true, and usePreloadVideoInfo will not start playback either.
     */
    private boolean isStopped = false; // onStop() is called
    /**
     * True from the moment preparePlayYkVideo sends a video-info request until upsLoadCallback
     * answers. usePreloadVideoInfo and the success path both refuse to start playback while it is
     * set.
     */
    private boolean isRequestingUrl = false;
    /**
     * Mirror of the last setHeld value. When true, playVideoContent first tries to resume a
     * wrapper that still holds the old stream instead of loading the URL again.
     */
    private boolean isHolded = false;

    /**
     * Definition last started by playVideoContent or confirmed by a successful data-source change
     * (info 418). setDefinition returns early when asked for this same value, and change events
     * report it as the previous definition.
     */
    private int lastDefinition = 0;

    public int currentDefinition = 0;

    /**
     * Assigned from playerWrapper.getDuration() in start() and copied into the ad player when an
     * ad ends.
     */
    private int playPosition = 0;

    /**
     * Set in onAdStart for video type 1 and consumed once by the remain-time wrapper in playPreAd,
     * which then may post MSG_PRELOAD_VIDEO; after that it stays false until the next ad start.
     */
    boolean shouldPreload = false;
    /**
     * Definition entry last chosen for playback by resolveUrlForDefinition or
     * resolveDefinitionUrl(…, true). Its isH265 flag answers isH265Playing, and playVideoUrl hands
     * it to the wrapper before each load.
     */
    public DefinitionDetail currentDefinitionDetail = null;

    /**
     * Latest segment statistics collected in onInfoExtend; smoothStopVideo clears it.
     */
    private QualityStats tsInfo = null;

    /**
     * Ad index last counted. It is reset to 0 when an ad starts so that adPlayNumberCallback acts
     * only when the reported index changes.
     */
    int adPlayNumber = 0;

    /**
     * Wall-clock milliseconds when the current ad or ad index began; onAdEnded turns the elapsed
     * time into whole seconds for adPlayedSeconds.
     */
    long startTime = 0L;

    /**
     * Last seek target in milliseconds, recorded even while an ad plays. preloadAdVideoContent
     * uses the larger of it and the current position to estimate the time left before the tail.
     */
    int seekingTo = 0;

    /**
     * Built anew on each reloadUpsVideo call with provider type 7 and used only for that reload,
     * so it never affects upsLoader.
     */
    private UrlProvider cmdUrlProvider = null; //cmd获取ups视频链接

    /**
     * Told about the new video info and the command once reloadUpsVideo succeeds; a failed reload
     * answers the command instead and does not call it.
     */
    public VideoChangeListener upsCmdListener = null;

    /**
     * Created lazily on the first content start and installed as the command handler of
     * PlayerAccsManager every time start() plays content.
     */
    private Callback3 accsCallback = null;

    /**
     * When true, preloadDataSource asks the warmed source to start at the larger of the requested
     * position and the head time instead of the stream start.
     */
    public boolean preloadSkipHead = false;

    /**
     * Callback for the main video-info request sent by preparePlayYkVideo. On success it checks
     * viewing limits and URLs, stores videoInfo, fills playbackInfo and monitor data, then plays
     * or reports a failure; on error it reports the code.
     */
    private AdPlayerCallback upsLoadCallback = new AdPlayerCallback()
    {
        //加载视频信息
        @Override
        public void onVideoInfo(OttVideoInfo videoInfo) {
            // Cleared on every outcome, including the stopped case, so usePreloadVideoInfo and the
            // check further down are not held back by a request that has already finished.
            isRequestingUrl = false;
            if (isStopped) {
                if (SdkLog.isLoggable()) {
                    SdkLog.logWarn("VideoViewImpl", "onLoadUrlSuccess called when has stopped");
                }
                return;
            }

            // The cast runs before the null checks; casting null is allowed, so a null result is
            // caught by the empty-definition check below rather than failing here.
            final VideoInfoDetail detail = (VideoInfoDetail) videoInfo;
            // 首先判断是否观看受限
            if (videoInfo != null && detail.getVideoExtraInfo() != null) {
                final VideoExtraInfo videoExtraInfo = detail.getVideoExtraInfo();
                // 观看受限制
                if (videoExtraInfo.isVipShareLimited() && !videoExtraInfo.isCanPlay()) {
                    SdkLog.logError("VideoViewImpl", "onLoadUrlSuccess vipLimited and cannot play");
                    VideoPlayMonitor.getInstance().onVvBegin();
                    playFailEvent(ErrorType.DNA_UPS_ERROR,
                            ErrorCodes.DNA_UPS_ERR_201003001.getCode(), 3006,
                            "登录设备超过限制，不能观看付费视频", "");
                    return;
                }
            }
            TimeLogger.stepEnd("Normal_load_ups_video");
            // A null result, a null definition list or an empty one all mean there is nothing to
            // play; each is reported as DNA_UPS_ERR_200100001 after the monitor marks the view
            // start.
            if (videoInfo == null || videoInfo.getDefinitions() == null || videoInfo.getDefinitions().size() <= 0) {
                SdkLog.logError("VideoViewImpl", "onLoadUrlSuccess has no video url");
                VideoPlayMonitor.getInstance().onVvBegin();
                playFailEvent(ErrorType.DNA_UPS_ERROR, ErrorCodes.DNA_UPS_ERR_200100001.getCode(), "播放地址为空", "");
                return;
            }

            VideoViewImpl.this.videoInfo = detail;

            VideoViewImpl.this.videoInfo.setUpdate(false);

            // The psid of the new video goes into the global stats and the monitor before playback
            // starts, so later reports for this view use it.
            PlayerStatsInfo.getInstance().psid = videoInfo.getPsid();
            VideoPlayMonitor.getInstance().setPsid(PlayerStatsInfo.getInstance().psid);
            // Only metadata backed by VideoMeta carries the UPS delegate with the anti-theft bean
            // and time costs; other extras leave utAtcBean as it was and skip the onUpsOk report.
            if(videoInfo.getExtra()!= null && videoInfo.getExtra() instanceof VideoMeta) {
                UpsInfoDelegate upsInfoDelegate = ((VideoMeta) videoInfo.getExtra()).getUpsInfoDelegate();
                if(upsInfoDelegate!= null) {
                    VideoViewImpl.this.utAtcBean = upsInfoDelegate.getUtAtcBean();

                    UpsTimeCosts upsTimeCosts = upsInfoDelegate.getUpsTimeCosts();
                    if(upsTimeCosts!= null) {
                        VideoPlayMonitor.getInstance().onUpsOk(upsTimeCosts.ckeyCostTs, upsTimeCosts.netCostTs,
                                upsTimeCosts.serverCostTs, upsTimeCosts.jsonParserCostTs);
                    }
                }
            }
            // Definition data is copied into playbackInfo before the provider resolves the
            // playback resource and before preparePlayTaoTvVideo reads the definition from it.
            detail.convertUpsDefinitionToPlayInfo(playbackInfo);
            
            // Records whether this result came from memory as video_pre_use "1" or "0".
            if(detail.isDataFromMemory()) {
            	VideoPlayMonitor.getInstance().updatePreloadValue("video_pre_use", "1");
            } else {
            	VideoPlayMonitor.getInstance().updatePreloadValue("video_pre_use", "0");
            }

            upsLoader.resolvePlaybackResource(playbackInfo, videoInfo);

            if (videoInfoListener != null) {
                videoInfoListener.onVideoInfoReady(videoInfo);
            } else {
                if (SdkLog.isLoggable()) {
                    SdkLog.logInfo("VideoViewImpl", "onLoadUrlSuccess mOnVideoInfoListener==null");
                }
            }

            // Mid-roll points go to the ad player before playback starts, so inserted ads can be
            // scheduled against this video.
            if (adPlayer != null) {
                adPlayer.setMidPoints(detail.getMidPointsList());
            }

            // The listener call above may have stopped playback or started another request, so
            // both flags are read again before preparePlayTaoTvVideo runs.
            if (!isStopped && !isRequestingUrl) {
                preparePlayTaoTvVideo(playbackInfo);
            } else {
                if (SdkLog.isLoggable()) {
                    SdkLog.logInfo("VideoViewImpl", "onLoadUrlSuccess after onVideoInfoReady isStopped=" + isStopped + " isRequestingUrl=" + isRequestingUrl);
                }
            }

            // A channel id of zero or less restarts the atc logger for this video; positive
            // channel ids leave the logger running.
            if (playbackInfo.getChannelId() <= 0) {
                TopAdDataManager.getInstance().getAtcLogger().reset();
                TopAdDataManager.getInstance().getAtcLogger().start();
            }

            // Interaction data is requested whether or not playback was started above.
            loadInteractionData();
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            isRequestingUrl = false;
            if (isStopped) {
                if (SdkLog.isLoggable()) {
                    SdkLog.logWarn("VideoViewImpl", "onLoadUrlFail called when has stopped");
                }
                return;
            }

            if (SdkLog.isLoggable()) {
                SdkLog.logInfo("VideoViewImpl", "onLoadUrlFail retry code : " + errorCode);
            }
            // For the retry code and for DNA_UPS_ERR_200029912, resetUseHttps turns HTTPS off
            // unless the host config's serverType is 1; the error is still reported as a
            // DNA_UPS_ERROR afterwards.
            if (errorCode == ErrorCodes.LOAD_URL_ERR_RETRY.getCode()) {
                resetUseHttps();
            } else if (errorCode == ErrorCodes.DNA_UPS_ERR_200029912.getCode()) {
                resetUseHttps();
            }
            VideoPlayMonitor.getInstance().onVvBegin();

            playFailEvent(ErrorType.DNA_UPS_ERROR, errorCode, errorMsg, "");
        }

        @Override
        public boolean isEnabled() {
            return false;
        }
    };

    /**
     * Callback for preload requests from preloadPreparePlayYkVideo. It stores the result in
     * preloadInfo, resolves the resource when a URL exists, marks PRELOAD_SUCCESS and passes on to
     * preloadAdVideoContent; it does not start playback.
     */
    private AdPlayerCallback preloadCallback = new AdPlayerCallback() {

        @Override
        public void onVideoInfo(OttVideoInfo ottVideoInfo) {
            if (SdkLog.isLoggable()) {
                SdkLog.logDebug("VideoViewImpl", "preload onLoadUrlSuccess");
            }

            if (preloadInfo == null) {
                return;
            }
            VideoInfoDetail videoInfo = (VideoInfoDetail)ottVideoInfo;
            // A null result resets the preload slot instead of marking it successful, so a later
            // preload request finds it free.
            if (ottVideoInfo == null) {
                if (SdkLog.isLoggable()) {
                    SdkLog.logDebug("VideoViewImpl", "preload onLoadUrlSuccess videoInfo==null");
                }
                if (preloadInfo != null) {
                    preloadInfo.reset();
                }
                return;
            }

            preloadInfo.clearVideoInfo();
            PlaybackInfo playbackInfo = preloadInfo.playbackInfo;

            if (playbackInfo != null) {
                //强制广告开
                playbackInfo.putBoolean("need_ad", true);
                if (VideoViewImpl.this.playbackInfo != null) {
                    playbackInfo.putInt("definition", VideoViewImpl.this.playbackInfo.getDefinition());
                }
            }

            //是否是跳广告下的视频预下载
            if (playbackInfo != null && playbackInfo.isPreloadSkipHead()) {
                // For a skip-head preload a positive head time becomes the start position; a head
                // time of zero or less keeps the requested position.
                int headTime = ottVideoInfo.getHeadTime();
                if (headTime > 0) {
                    playbackInfo.putInt("position", headTime);
                    if (SdkLog.isLoggable()) {
                        SdkLog.logDebug("VideoViewImpl", "onUpsOk preload headTime=" + headTime);
                    }
                }
            }

            if (SdkLog.isLoggable()) {
                SdkLog.logDebug("VideoViewImpl", "preload onLoadUrlSuccess language=" + (playbackInfo!= null? playbackInfo.getLanguage() : ""));
            }

            // The resource is resolved only when the result has a URL for the stored request's
            // language, yet the status still becomes PRELOAD_SUCCESS in either case.
            if (playbackInfo!= null
                && videoInfo.hasVideoPlayUrl(playbackInfo.getLanguage())) {
                upsLoader.resolvePlaybackResource(playbackInfo, ottVideoInfo);
            } else {
                if (SdkLog.isLoggable()) {
                    SdkLog.logDebug("VideoViewImpl", "preload onLoadUrlSuccess hasVideoPlayUrl false");
                }
            }

            preloadInfo.preloadStatus = PreloadVideoInfo.PreloadStatus.PRELOAD_SUCCESS;
            preloadInfo.ottVideoInfo = ottVideoInfo;

            preloadAdVideoContent(playbackInfo, videoInfo, preloadInfo.getPsid());
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            // On failure the monitor records preload scene 0 for the stored psid and the slot is
            // reset.
            VideoPlayMonitor.getInstance().updatePlayScenePreload(preloadInfo.getPsid(), 0);
            if (preloadInfo != null) {
                preloadInfo.reset();
            }
        }

        @Override
        public boolean isEnabled() {
            return true;
        }
    };

    /**
     * 广告播放器回调
     */
    private AdPlayerListener adPlayerCallback = new AdPlayerListener() {
        @Override
        public void onAdEnded() {
            // Positions and played time are copied into the ad player before listeners run; played
            // seconds are whole seconds since startTime, so 15700 ms gives 15.
            if (adPlayer != null) {
                adPlayer.adStartPosition = adStartPosition;
                adPlayer.adEndPosition = adEndPosition;
                adPlayer.playPosition = playPosition;
                adPlayer.adPlayedSeconds = (int) ((System.currentTimeMillis() - startTime) / 1000L);
            }
            if (SdkLog.isLoggable()) {
                SdkLog.logDebug("VideoViewImpl", "onAdEnded() called");
            }
            if (adStateListener != null) {
                adStateListener.onAdStateChange(AdState.FINISHED);
            }
            // The outside completion listener receives the wrapper when an ad ends as well, not
            // only when content completes.
            if (completionListener != null) {
                completionListener.onCompletion(playerWrapper);
            } else if (SdkLog.isLoggable()) {
                SdkLog.logWarn("VideoViewImpl", "mOnCompletionListener is null");
            }
            if (videoListener != null) {
                videoListener.onVideoStop(true, TopAdDataManager.getInstance().adType);
            }
            // Content starts from MSG_PLAY_AD_END on the handler looper, not inside this callback.
            if (handler != null) {
                handler.sendEmptyMessage(MSG_PLAY_AD_END);
            }
            if (adPlayer != null) {
                adPlayer.infoListener = null;
            }
        }

        @Override
        public void onAdError(PlayerErrorInfo errorInfo) {
            if (SdkLog.isLoggable()) {
                SdkLog.logDebug("VideoViewImpl", "onAdError() called with: error = [" + errorInfo + "]");
            }
            if (adStateListener != null) {
                adStateListener.onAdStateChange(AdState.ERROR);
            }
            //数据请求、鉴权等错误由底层分支处理
            if (handler != null && errorInfo != null && ErrorType.DATA_ERROR != errorInfo.getErrorType()) {
                if (SdkLog.isLoggable()) {
                    SdkLog.logDebug("VideoViewImpl", "onAdError: DNA_PLAYER_ERROR");
                }
                handler.removeMessages(MSG_PLAY_AD_FAIL);
                handler.sendEmptyMessage(MSG_PLAY_AD_FAIL);
            }
            if (adPlayer != null) {
                adPlayer.infoListener = null;
            }
        }

        @Override
        public void onAdFirstFrame() {
            if (SdkLog.isLoggable()) {
                SdkLog.logDebug("VideoViewImpl", "onAdFirstFrame() called");
            }
            if (adStateListener != null) {
                adStateListener.onAdStateChange(AdState.PLAYING);
            }
            if (firstFrameListener != null) {
                firstFrameListener.onFirstFrame();
            }
        }

        @Override
        public void onAdPause() {
            if (SdkLog.isLoggable()) {
                SdkLog.logDebug("VideoViewImpl", "onAdPause() called");
            }
            if (adStateListener != null) {
                adStateListener.onAdStateChange(AdState.PAUSED);
            }
        }

        @Override
        public void onAdStart() {
            if (OTTPlayer.getInstance().isDebug()) {
                SdkLog.logDebug("VideoViewImpl", "onAdStart adPlayerCallback mVideoListener=" + String.valueOf(videoListener));
            }
            adPlayNumber = 0;
            startTime = System.currentTimeMillis();
            if (adStateListener != null) {
                adStateListener.onAdStateChange(AdState.PLAYING);
            }

            // For video type 1 this arms the remain-time check in playPreAd, so the next tick
            // inside the preload window may warm the content.
            if (playbackInfo != null && playbackInfo.getVideoType() == 1) {
                shouldPreload = true;
            }

            if (videoListener != null) {
                videoListener.onVideoStart(true, TopAdDataManager.getInstance().adType);
            }

            // From here on the ad player reports ad index changes to adPlayNumberCallback.
            if (adPlayer != null) {
                adPlayer.progressCallback = adPlayNumberCallback;
            }

            // For ad type 7 the definition is re-chosen and its URL resolved, so currentDefinition
            // and currentDefinitionDetail already match what content will use.
            if (TopAdDataManager.getInstance().adType == 7) {
                updateCurrentDefinitionForAd();
            }
        }

        @Override
        public void onAdPrepared() {
            // Defaults to starting the ad; adStateListener can return false to keep the ad
            // prepared without calling playAd.
            boolean startAd = true;
            if (adStateListener != null) {
                startAd = adStateListener.onAdStateChange(AdState.PREPARED);
            }
            // While the ad plays, the wrapper's extended-info events go to adInfoExtendCallback;
            // playVideoUrl later calls setPlayerListeners, which points them back at this object
            // before content loads.
            if (playerWrapper != null) {
                playerWrapper.infoExtendListener = adInfoExtendCallback;
            }
            if (SdkLog.isLoggable()) {
                SdkLog.logInfo("VideoViewImpl", "onAdPrepared start=" + startAd);
            }
            // Without an outside prepared listener nothing is started and no AD_START is logged.
            if (preparedListener != null) {
                if (startAd && adPlayer != null) {
                    adPlayer.playAd();
                }
                if (SdkLog.isLoggable()) {
                    SdkLog.logDebug("VideoViewImpl", "onAdPrepared: reportAtcLog AD_START");
                }
                if (TopAdDataManager.getInstance().getAtcLogger() != null) {
                    TopAdDataManager.getInstance().getAtcLogger().reportAtcLog(AtcLogType.AD_START, utAtcBean);
                }
                VideoPlayMonitor.getInstance().updateVideoPlayValue("play_core", VideoPlayMonitor.getInstance().getPlayerType());
            } else {
                if (SdkLog.isLoggable()) {
                    SdkLog.logWarn("VideoViewImpl", "mOnPreparedListener is null");
                }
            }
        }

        @Override
        public void onAdLoaded(Object data, int adType) {
            if (SdkLog.isLoggable()) {
                SdkLog.logDebug("VideoViewImpl", " InsertAd onAdLoaded isSuccess=true info = [" + data + "], adType = [" + adType + "]");
            }
            // An inserted ad is shown only while content is not paused, by replacing any pending
            // message 4101 with one that fires at once; exceptions are caught and printed.
            try{
                if (playerWrapper != null && !playerWrapper.isPaused()) {
                    adPlayer.removeMidAdPlayMessage(4101);
                    adPlayer.sendMidAdPlayMessage(4101, 0L);
                } else {
                    if (SdkLog.isLoggable()) {
                        SdkLog.logDebug("VideoViewImpl", "InsertAd onAdLoaded isPause=" + playerWrapper.isPaused());
                    }
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onInsertAdPlay() {
            if (SdkLog.isLoggable()) {
                SdkLog.logDebug("VideoViewImpl", "onInsertAdPlay() called");
            }
            resetVideoListener(); //insert ad 需要清除重置listener
            int playPosition;
            // The resume position is the ad player's mid point when it is positive, otherwise the
            // current content position; mid point 0 with content at 612000 resumes at 612000.
            if(adPlayer.getMidPosition() > 0){
                playPosition = adPlayer.getMidPosition();
            }else{
                playPosition = getPlayerPosition();
            }
            if(playbackInfo != null){
                playbackInfo.putInt("position", playPosition);
            }
            if (playPosition > 0) {
                OttUtManager.getInstance().videoTime = playPosition;
            }
            if (videoListener != null) {
                videoListener.onVideoStop(false, 8);
            }
            if (playerWrapper != null) {
                // smooth=true skips a second onVideoStop, since the stop with type 8 was already
                // sent above; stopByInsertAd=true keeps the TS proxy running for the return to
                // content.
                smoothStopVideo(true, true);
            }
            if (adStateListener != null) {
                adStateListener.onAdStateChange(AdState.PLAYING);
            }
            if(videoListener != null){
                videoListener.onInsertAdPlay();
            }
            adPlayNumber = 0;
            startTime = System.currentTimeMillis();
            if (adPlayer != null) {
                adPlayer.progressCallback = adPlayNumberCallback;
            }
        }

        @Override
        public void onInsertAdWillPlay() {
            if (videoListener != null) {
                videoListener.onInsertAdWillPlay();
            }
        }
    };

    /**
     * 视频广告信息回调
     */
    private CorePlayer.InfoExtendListener adInfoExtendCallback = new CorePlayer.InfoExtendListener() {
        // Extra 417 carries the ad index, passed to adPlayNumberCallback; action 304 with extra
        // 424 carries a stream level, sent to videoInfoListener inside a new VideoInfoDetail. The
        // result is false in every case.
        @Override
        public boolean onInfoExtend(Object obj, int action, int ext, final Object arg) {
            //广告播放到第几个视频
            if (arg instanceof InfoExtend) {
                InfoExtend infoExtend = (InfoExtend) arg;
                if (417 == ext) {
                    int playNumber = infoExtend.getPlayNumber();
                    if (adPlayNumberCallback != null) {
                        adPlayNumberCallback.onPosition(playNumber);
                    }
                }
            }
            if ((304 == action) && (424 == ext)&&(arg != null)&&( arg instanceof InfoExtend)) {
                InfoExtend infoExtend = (InfoExtend) arg;
                if(infoExtend != null){
                    int dnaStreamLevel = infoExtend.getPattayaStreamLevel();
                    if (videoInfoListener != null) {
                        // A fresh detail holding only the master definition is sent, not the
                        // stored videoInfo, so the stored metadata is left as it was.
                        VideoInfoDetail videoInfo = new VideoInfoDetail();
                        videoInfo.setCurrentDefinition4Master(dnaStreamLevel);
                        videoInfoListener.onVideoInfoReady(videoInfo);
                    }
                }
            }
            return false;
        }
    };

     /**
     * 回调用于统计广告播放情况
     */
    private InteractionPlayer.PositionCallback adPlayNumberCallback = new InteractionPlayer.PositionCallback() {
        @Override
        public void onPosition(int position) {
            if (OTTPlayer.getInstance().isDebug()&& adPlayer != null && SdkLog.isLoggable()) {
                SdkLog.logDebug("VideoViewImpl", "AdDnaVideo onInfoExtend: curAdType = " + adPlayer.adType + " playNumber = [ " + position + " ]");
            }
            // The same index as last time, such as 2 after 2, does nothing; a missing ad player
            // also stops here before adPlayNumber changes.
            if (position == adPlayNumber || adPlayer == null) {
                return;
            }

            if (adPlayer.adType == 8) {
                TopAdDataManager.getInstance().adType = adPlayer.adType;
                TopAdDataManager.getInstance().setCurrentPlayingAdIndex(position);
                startTime = System.currentTimeMillis();
                if (OTTPlayer.getInstance().isDebug()) {
                    SdkLog.logDebug("VideoViewImpl", "AdDnaVideo onInfoExtend: AdSites.PROGRAM_MID adIndex = [ " + position + " ]");
                }
            } else if (adPlayer.adType == 7) {
                TopAdDataManager.getInstance().adType = adPlayer.adType;
                YkAdPlayInfo playInfo = adPlayer.playInfo;
                if (playInfo != null) {
                    playInfo.getYoukuMonitorAdPlayingTime();
                }

                TopAdDataManager.getInstance().setCurrentPlayingAdIndex(position);
                startTime = System.currentTimeMillis();
                if (OTTPlayer.getInstance().isDebug()) {
                    SdkLog.logDebug("VideoViewImpl", "AdDnaVideo onInfoExtend: AdSites.PROGRAM_PRE adIndex = [ " + position + " ]");
                }
            }
            adPlayNumber = position;
        }
    };

    /**
     * Stored as the application context in the constructor, so this object does not keep the
     * caller's context alive.
     */
    private Context appContext;
    /**
     * Source code of the video. sendPlayFailedMessage maps 0 and 1 to FROM_TAOTV and 7 and 9 to
     * FROM_YOUKU and drops failure reports for any other value.
     */
    private int videoFrom;
    /**
     * Chooses the GL surface in the constructor and excludes the pre-ad branch in
     * preparePlayTaoTvVideo.
     */
    private boolean isVr;
    private SurfaceView surfaceView;
    private UrlProvider upsLoader;
    /**
     * 显示视频或广告的播放控件
     */
    public MediaPlayerWrapper playerWrapper;
    public InteractionViewImpl interactionManager;
    /**
     * Created once in the constructor with this as its view listener; most methods below still
     * guard it against null.
     */
    public AdPlayerManager adPlayer;

    /*播放前广告的起始点和终止点*/
    private int adStartPosition;
    private int adEndPosition;

    /**
     * Single preload slot. notifyEvent refills it only when it is idle or holds a successful
     * preload for a different request.
     */
    PreloadVideoInfo preloadInfo;

    public VideoHandler handler;

    /**
     * Turns HTTPS off in the UPS client parameters unless the host config exists and its
     * serverType is 1; it never turns HTTPS on.
     */
    private static void resetUseHttps() {
        OTTPlayer instance = OTTPlayer.getInstance();
        final boolean useHttps = instance.hostConfig != null && instance.hostConfig.serverType == 1;
        if (!useHttps) {
            UpsClientConfig.UpsInstanceHolder.getInstance().clientParam.setUseHttps(false);
        }
    }

    /**
     * Lets videoInfo adjust the requested definition, then resolves that definition only for its
     * effect on currentDefinitionDetail, and records it as currentDefinition; both fields must be
     * non-null or nothing happens.
     */
    private void updateCurrentDefinitionForAd() {
        if (playbackInfo != null && videoInfo != null) {
            videoInfo.updateDefinitionIfNeed(playbackInfo);
            int definition = playbackInfo.getDefinition();
            resolveUrlForDefinition(definition, null);
            currentDefinition = definition;
        }
    }

    /**
     * 创建OTT播放器实例
     *
     * @param context 应用上下文
     */
    public VideoViewImpl(Context context, int videoFrom, boolean isVr) {
        // Views are built on the passed context, while the URL provider, the wrapper and the ad
        // player get the application context.
        appContext = context.getApplicationContext();
        this.videoFrom = videoFrom;
        this.isVr = isVr;

        // A VR view uses a GL video view, which setViewDirection and isAngleReset act on;
        // otherwise a plain surface view is used and those calls do nothing.
        if(isVr) {
	        surfaceView = new OttGLVideoView(context);
        } else {
		    surfaceView = new OttSurfaceView(context);
        }
        surfaceView.setContentDescription("ott-surface-view");
        surfaceView.setZOrderOnTop(false);

        upsLoader = UrlProviderFactory.createUrlProvider(appContext, videoFrom);
        playerWrapper = new MediaPlayerWrapper(appContext, this, videoFrom, isVr);

        setPlayerListeners();

        // The interaction manager exists only when interaction ads are supported, so each caller
        // checks it for null.
        if (CloudPlayerConfig.isInteractionAdSupport()) {
            interactionManager = new InteractionViewImpl(context, this);
        }
        adPlayer = new AdPlayerManager(appContext, this);
        adPlayer.viewListener = this;
        adStartPosition = 0;
        adEndPosition = 0;

        preloadInfo = new PreloadVideoInfo();
        //保证所有msg在同一个线程执行
        handler = new VideoHandler(this, MediaPreloadManager.looper);
        if (SdkLog.isLoggable()) {
            SdkLog.logInfo("VideoViewImpl", "VideoViewImpl VideoViewImpl " + this + " ,mSurfaceView : " + surfaceView);
        }
    }

    /**
     * 触发播放失败事件
     *
     * @param type            失败类型
     * @param errorCode       错误code
     * @param extra           动态远程服务端错误码(mtop返回错误码)
     * @param errorMsg        错误信息
     * @param e               错误异常
     * @param globalErrorCode 埋点上报错误码
     */
    private void sendPlayFailedMessage(ErrorType type, int errorCode, int extra, String errorMsg, Throwable e, String globalErrorCode) {
        if (SdkLog.isLoggable()) {
            SdkLog.logDebug("VideoViewImpl", "sendMsgVideoPlayFailed() called with: type = [" + type +
                    "], errorCode = [" + errorCode + "], extra = [" + extra
                    + "], errorMsg = [" + errorMsg + "], e = [" + e + "]");
        }
        // Without a handler the failure is not built or reported at all.
        if (handler != null) {
            MediaType mediaType;
            if (videoFrom == 1 || videoFrom == 0) {
                mediaType = MediaType.FROM_TAOTV;
            } else if (videoFrom == 7 || videoFrom == 9) {
                mediaType = MediaType.FROM_YOUKU;
            } else {
                // A source outside 0, 1, 7 and 9 is logged and the failure is dropped.
                SdkLog.logError("VideoViewImpl", "sendMsgVideoPlayFailed unkown video from: " + videoFrom);
                return;
            }
            playError = ErrorInfoFactory.createErrorInfo(mediaType, type, errorCode, extra, errorMsg, e, globalErrorCode);
            playError.setMediaEnvInfo(tsDownError);
            // Removing first keeps a single pending failure message; playError already holds the
            // newest error, so the one delivery reports it.
            handler.removeMessages(MSG_PLAY_VIDEO_FAIL);
            handler.sendEmptyMessage(MSG_PLAY_VIDEO_FAIL);
        }
    }

    /**
     * 触发播放失败事件
     *
     * @param type            失败类型
     * @param errorCode       错误code{@link ErrorCodes}
     * @param globalErrorCode 埋点上报错误码
     */
    private void playFailEvent(ErrorType type, ErrorCodes errorCode, String globalErrorCode) {
        if (SdkLog.isLoggable()) {
            SdkLog.logDebug("VideoViewImpl", "sendMsgVideoPlayFailed() called with: type = [" + type +
                    "], errorCode = [" + errorCode + "], extra = [0]");
        }
        playFailEvent(type, errorCode.getCode(), 0, errorCode.getMessage(), globalErrorCode);
    }

    /**
     * 触发播放失败事件
     *
     * @param type            失败类型
     * @param errorCode       错误code{@link ErrorCodes}对应的错误码
     * @param extra           动态远程服务端错误码(mtop返回错误码)
     * @param errorMsg        错误信息
     * @param globalErrorCode 埋点上报错误码
     */
    private void playFailEvent(ErrorType type, int errorCode, int extra, String errorMsg, String globalErrorCode) {
        if (SdkLog.isLoggable()) {
            SdkLog.logDebug("VideoViewImpl", "sendMsgVideoPlayFailed() called with: type = [" + type +
                    "], errorCode = [" + errorCode + "], extra = [" + extra
                    + "], errorMsg = [" + errorMsg + "]");
        }
        sendPlayFailedMessage(type, errorCode, extra, errorMsg, null, globalErrorCode);
    }

    /**
     * 触发播放失败事件
     *
     * @param type            失败类型
     * @param errorCode       错误码
     * @param errorMsg        错误信息
     * @param globalErrorCode 埋点上报错误码
     */
    private void playFailEvent(ErrorType type, int errorCode, String errorMsg, String globalErrorCode) {
        if (SdkLog.isLoggable()) {
            SdkLog.logDebug("VideoViewImpl", "sendMsgVideoPlayFailed() called with: type = [" + type +
                    "], errorCode = [" + errorCode + "], errorMsg = [" + errorMsg + "]");
        }
        sendPlayFailedMessage(type, errorCode, 0, errorMsg, null, globalErrorCode);
    }

    /**
     * 设置视频信息
     *
     * @param params 视频详细信息
     */
    @Override
    public void notifyEvent(Object... params) {
        // Clearing isStopped here lets load callbacks act again after an earlier stopPlayback.
        isStopped = false;

        PlaybackInfo playbackInfo = parsePlaybackInfo(params);
        if (playbackInfo == null) {
            SdkLog.logError("VideoViewImpl", "setVideoInfo playbackInfo==null");
            return;
        }

        if (playbackInfo.isPreLoad() && preloadInfo != null) {
            if (SdkLog.isLoggable()) {
                SdkLog.logInfo("VideoViewImpl", "isPreload preloadStatus=" + preloadInfo.preloadStatus);
            }
            // A preload starts when the slot is idle, or when it holds a successful preload for
            // another request; an equal request, or a different one still loading, is left
            // untouched.
            if ((preloadInfo.preloadStatus == PreloadVideoInfo.PreloadStatus.IDLE)
                || (!preloadInfo.equals(playbackInfo)
                && preloadInfo.preloadStatus == PreloadVideoInfo.PreloadStatus.PRELOAD_SUCCESS)) {
                if (SdkLog.isLoggable()) {
                    SdkLog.logInfo("VideoViewImpl", "preload start.");
                }

                preloadInfo.reset();
                preloadInfo.preloadStatus = PreloadVideoInfo.PreloadStatus.INITIALED;
                preloadInfo.playbackInfo = playbackInfo;

                preloadPreparePlayYkVideo();
            } else if (preloadInfo.equals(playbackInfo)){
                if (SdkLog.isLoggable()) {
                    SdkLog.logInfo("VideoViewImpl", "preloading or preloaded return.");
                }
            } else {
                if (SdkLog.isLoggable()) {
                    SdkLog.logInfo("VideoViewImpl", "preload do nothing.");
                }
            }

            return;
        }

        if (OTTPlayer.getInstance().isDebug()) {
            SdkLog.logDebug("VideoViewImpl", "setVideoInfo 1 playbackInfo = " + this.playbackInfo);
        }

        // A normal request equal to the preload first tries usePreloadVideoInfo; a true result
        // means playback already started from the preloaded data and nothing else runs.
        if (preloadInfo != null && preloadInfo.equals(playbackInfo)) {
            this.playbackInfo = playbackInfo;
            currentUrl = "";
            VideoPlayMonitor.getInstance().setPlayUrl(currentUrl);
            VideoPlayMonitor.getInstance().setPlayScene(1);
            if (usePreloadVideoInfo()) {
                if (SdkLog.isLoggable()) {
                    SdkLog.logInfo("VideoViewImpl", "usePreloadVideoInfo to play.");
                }
                return;
            }

            if (SdkLog.isLoggable()) {
                SdkLog.logInfo("VideoViewImpl", "usePreloadVideoInfo false.");
            }
            this.playbackInfo = playbackInfo;
        } else {
            this.playbackInfo = playbackInfo;
        }

        if (OTTPlayer.getInstance().isDebug()) {
            SdkLog.logDebug("VideoViewImpl", "setVideoInfo 2 playbackInfo = " + this.playbackInfo);
        }

        setHeld(false);

        // 当前正在播放或者初始化了的视频地址
        currentUrl = "";
        VideoPlayMonitor.getInstance().setPlayUrl(currentUrl);
        // Ad state is reset only when this request asks for ads.
        if (adPlayer != null && this.playbackInfo != null && this.playbackInfo.isNeedAd()) {
            adPlayer.resetAdPlayState();
        }

        // Any definition change still running is reported as CANCEL, carrying the previous
        // definition.
        if (videoListener != null) {
            DefinitionChangingInfo info = new DefinitionChangingInfo(DefinitionChangingState.CANCEL, 0, null);
            info.setLastDefinition(lastDefinition);
            videoListener.onDefinitionChanging(info);
        }

        if (this.playbackInfo == null) {
            playFailEvent(ErrorType.DATA_ERROR, ErrorCodes.MTOP_VideoNotExist.getCode(), "No video address.",
                "svideo_null");
            return;
        }
        preparePlayYkVideo();
    }

    /**
     * Returns the first parameter when it is a PlaybackInfo and null otherwise, including for a
     * null or empty array; any further parameters are ignored.
     */
    private static PlaybackInfo parsePlaybackInfo(Object... params) {
        PlaybackInfo playbackInfo = null;
        if (params == null || params.length == 0) {
            if (SdkLog.isLoggable()) {
                SdkLog.logWarn("VideoViewImpl", "setVideoInfo error params! params is empty");
            }
            return playbackInfo;
        }

        try {
            if (params[0] instanceof PlaybackInfo) {
                playbackInfo = (PlaybackInfo) params[0];
            }
        } catch (Exception e) {
            if (SdkLog.isLoggable()) {
                SdkLog.logWarn("VideoViewImpl", SdkLog.getStackTrace(e));
            }
            playbackInfo = null;
        }

        return playbackInfo;
    }

    /**
     * 设置播放音量
     * @param volume 音量
     */
    @Override
    public void setVolume(float volume) {
        if (SdkLog.isLoggable()) {
            SdkLog.logInfo("VideoViewImpl", " set volume: " + volume);
        }
        if (playerWrapper!= null) {
            playerWrapper.setVolume(volume);
        }
    }

    /**
     * Picks the first step for playbackInfo by video type. Types 2 and 3 play a pre-ad or the
     * carried URI at once, type 4 only plays the pre-ad, and every other type asks the URL
     * provider for video info, answered in upsLoadCallback.
     */
    private void preparePlayYkVideo() {
        if (playbackInfo == null) {
            if (SdkLog.isLoggable()) {
                SdkLog.logDebug("VideoViewImpl", "preparePlayYkVideo: error. mPlaybackInfo=null.");
            }
            return;
        }

        int videoType = playbackInfo.getVideoType();
        if (videoType == 2 || videoType == 3) {
            String adInfo = playbackInfo.getPreAdInfo();
            // A pre-ad needs both non-empty pre-ad info and need_ad; info present with need_ad
            // false goes on to the URI check.
            boolean hasPreAd = !TextUtils.isEmpty(adInfo) && playbackInfo.isNeedAd();
            if (hasPreAd) {
                playPreAd(this.playbackInfo);
            } else if (playbackInfo.hasVideoUri()) {
                playLiveVideoContent();
            } else if (videoType != 2 || TextUtils.isEmpty(playbackInfo.getFiledId())) {
                if (SdkLog.isLoggable()) {
                    SdkLog.logDebug("VideoViewImpl", "live or url do not have video uri");
                }
                playFailEvent(ErrorType.DATA_ERROR, ErrorCodes.NO_VIDEO.getCode(), "播放地址为空", "");
            }
        } else if (videoType == 4) {
            playPreAd(this.playbackInfo);
        } else {
            OttUtManager.getInstance().playStartTime = System.currentTimeMillis();
            // 加载视频信息
            isRequestingUrl = true;
            TimeLogger.stepBegin("Normal_load_ups_video");
            upsLoader.resolveVideoInfo(this.playbackInfo, upsLoadCallback);
        }
    }

    /**
     * 重载ups视频地址
     * @param upsCmd 重载视频
     */
    public void reloadUpsVideo(final UpsCmd upsCmd) {
        if(SdkLog.isLoggable()) {
            SdkLog.logInfo("VideoViewImpl", "ups_load again");
        }
        cmdUrlProvider = UrlProviderFactory.createUrlProvider(appContext, 7);

        TopAdDataManager.getInstance().getAtcLogger().reset();
        TopAdDataManager.getInstance().getAtcLogger().start();

        // requestInfo is the same object as playbackInfo, so the source tag lands on the request
        // sent below and UpsCmd.clearSource removes it in both callbacks.
        final PlaybackInfo requestInfo = playbackInfo;

        if (upsCmd != null) {
            if(SdkLog.isLoggable()) {
                SdkLog.logInfo("UpsCmd", " cmd type: " + upsCmd.cmdType);
            }
            switch (upsCmd.cmdType) {
                case 1:
                    requestInfo.putString("source", "plic_1");
                    break;
                case 2:
                    requestInfo.putString("source", "plic_2");
                    break;
                default:
                    break;
            }
        }
        if (SdkLog.isLoggable()) {
            SdkLog.logInfo("VideoViewImpl", " cmd: " + playbackInfo.getUpsSource());
        }

        cmdUrlProvider.resolveVideoInfo(playbackInfo, new AdPlayerCallback() {
	        @Override
	        public void onVideoInfo(OttVideoInfo ottVideoInfo) {
		        UpsCmd.clearSource(playbackInfo);
		        if (SdkLog.isLoggable()) {
			        SdkLog.logInfo("VideoViewImpl", " change_video info success: " + ottVideoInfo + "\n cmd: " + String.valueOf(upsCmd));
		        }
		        videoInfo = (VideoInfoDetail) ottVideoInfo;
		        loadInteractionData();
		        if (upsCmdListener != null) {
			        upsCmdListener.changed(ottVideoInfo, upsCmd);
		        }
	        }

	        @Override
	        public void onError(int errorCode, String errorMsg) {
		        if (SdkLog.isLoggable()) {
			        SdkLog.logInfo("VideoViewImpl", " accs load ups failed: " + errorMsg + " code: " + errorCode);
		        }
		        UpsCmd.clearSource(playbackInfo);

		        PlayerAccsManager.getInstance().sendCmdResponse(upsCmd, 501);
	        }

	        @Override
	        public boolean isEnabled() {
		        return false;
	        }
        });
    }

    /**
     * Loads one content URL into the wrapper. It stops an unfinished ad, rebinds listeners to this
     * object, builds the JSON info and header map from playbackInfo and videoInfo, then loads and
     * starts unless the state is already 3.
     */
    private void playVideoUrl(String url, int startPos, JsonObject info, Map<String, String> videoTagsMap) {
        if (playerWrapper == null) {
            return;
        }

        boolean networkAvailable = true;

        // With no network it reports NETWORK_UNAVAILABLE and loads nothing.
        if (!NetworkUtils3.isNetworkAvailable(appContext)) {
            if (SdkLog.isLoggable()) {
                SdkLog.logWarn("VideoViewImpl",
                    "VideoViewImpl network error! NetworkManager.isNetworkAvailable() is false!");
            }
            playFailEvent(ErrorType.NETWORK_ERROR, ErrorCodes.NETWORK_UNAVAILABLE, "network_not_available");
            networkAvailable = false;
        }

        if (!networkAvailable) {
            return;
        }

        // An unfinished ad is reported as stopped with its type and released before content takes
        // over the wrapper.
        if ((adPlayer != null) && adPlayer.isAdAvailable() && !adPlayer.isAdFinished()) {
            int currentAdType = adPlayer.adType;
            if (videoListener != null) {
                videoListener.onVideoStop(currentAdType > 0, currentAdType);
            }
            adPlayer.releasePlayer();
        }

        // Clearing and then setting listeners drops ad-time settings such as adInfoExtendCallback
        // before the content load.
        resetVideoListener();
        setPlayerListeners();

        // Debug builds may replace the URL from a system property; the value "true" means the URL
        // is read from the local debug file instead.
        if (OTTPlayer.getInstance().isDebug()) {
            url = DeviceModelFallback.getProperty("debug.ottsdk.play_url", url);
            // 读取不到系统属性，取测试文件里的值
            if ("true".equals(url)) {
                url = DebugConfig2.getLocalFileValue("play_url");
            }
            if (SdkLog.isLoggable()) {
                SdkLog.logDebug("VideoViewImpl", "playVideoUrl() called with: uriInfo = [" + url + "], position = [" + startPos + "]");
            }
        }

        if (info == null) {
            info = new JsonObject();
        }
        if (videoTagsMap == null) {
            videoTagsMap = new HashMap<String, String>();
        }

        // With a non-empty ADI, or in debug with the debug switch on, one host is swapped and
        // censor=1 appended for preview; URLs without that host pass unchanged.
        if (!TextUtils.isEmpty(playbackInfo.getADI()) || OTTPlayer.getInstance().isDebug() && DebugConfig2.getSwitch("debug.ottsdk.ups_url", false)) {
            //仅仅为了测试方便
            if (url.contains("pl.cdn-a.example")) {
                url = url.replace("pl.cdn-a.example", "m3u8-preview.example");
                url = url + "&censor=1";
            }
            if (SdkLog.isLoggable()) {
                SdkLog.logDebug("VideoViewImpl", "debug video preview after replace, url=" + url);
            }
        }

        if (SdkLog.isLoggable()) {
            SdkLog.logInfo("VideoViewImpl", " start time: " + startPos);
        }

        // The start position is added only when positive; zero lets the stream start from its
        // beginning.
        if (startPos > 0) {
            info.addProperty("datasource_start_time_ms", startPos);
        }
        info.addProperty("uri", url);
        VideoPlayMonitor.getInstance().setPlayUrl(url);

        if (playbackInfo != null) {
            if (!TextUtils.isEmpty(playbackInfo.getLiveH264Url())) {
                info.addProperty("uri_h264", playbackInfo.getLiveH264Url());
            }
            // The audio type comes from the format type first, then from a cdnQuality parameter
            // containing dolby; a URL with cdnQuality=dolby_hd& gives dolby.
            int videoFormatType = playbackInfo.getInt("video_format_type", 0);
            String audioType;
            if (videoFormatType == VideoFormatType.FORMAT_DOLBY.getType()) {
                audioType = "dolby";
            } else if (videoFormatType == VideoFormatType.FORMAT_DTS.getType()) {
                audioType = "dts";
            } else {
                audioType = null;
            }
            if(TextUtils.isEmpty(audioType)) {
                String cdnQuality = UrlUtils.extractParam(url, "cdnQuality=" , "&");
                if(!TextUtils.isEmpty(cdnQuality)&& cdnQuality.contains("dolby")) {
                    audioType = "dolby";
                }
            }
            if(!TextUtils.isEmpty(audioType)) {
                info.addProperty("audio_type", audioType);
            }

            info.addProperty("play_type", playbackInfo.getVideoType());
            // Definition 4 adds video_type h265_4k; live type 2 adds its live type and delay
            // values below.
            if (playbackInfo.getDefinition() == 4) {
                info.addProperty("video_type", "h265_4k");
            }
            if (playbackInfo.getVideoType() == 2) {
                info.addProperty("datasource_live_type", playbackInfo.getDataSourceLiveType());
                info.addProperty("datasource_live_delay", playbackInfo.getDataSourceLiveDelay());
                info.addProperty("datasource_live_delay_max", playbackInfo.getDataSourceLiveDelayMax());
            }
            if (playbackInfo.getChannelId() > 0) {
                info.addProperty("data_channel_id", playbackInfo.getChannelId());
            }
            if (!TextUtils.isEmpty(playbackInfo.getSpecialPlayerType())) {
                if (SdkLog.isLoggable()) {
                    SdkLog.logInfo("VideoViewImpl", " special player type: "+playbackInfo.getSpecialPlayerType());
                }
                videoTagsMap.put("header_special_player_type", playbackInfo.getSpecialPlayerType());
            }
        }

        if (videoInfo != null && videoInfo.getTailTime() > 0) {
            info.addProperty("video-tail", videoInfo.getTailTime());
        }
        // Common name, id, definition, timeout and proxy fields are added by fillPlaybackParams
        // after the type-specific ones.
        fillPlaybackParams(info, playbackInfo);

        if (playerWrapper != null) {
            VideoPlayMonitor.getInstance();
            VideoPlayMonitor.getInstance().updateVideoPlayValue("isCDN", (Object) "4");

            info.addProperty("is_ad", 0);
            VideoPlayMonitor.getInstance().onVideoPlayBeforeStart(false, false);

            // The JSON as built so far is copied into itself as player_header_params, so that copy
            // includes is_ad but not player_header_params.
            info.addProperty("player_header_params", info.toString());
            videoTagsMap.put("media_preload_key", url);

            // Headers from playbackInfo's extra header are added after media_preload_key and may
            // replace any key set before them.
            if (playbackInfo != null && playbackInfo.getExtraHeader() != null && videoTagsMap != null) {
                if (SdkLog.isLoggable()) {
                    SdkLog.logInfo("VideoViewImpl", " fill self header ");
                }
                videoTagsMap.putAll(playbackInfo.getExtraHeader());
            }
            fillMidPointsHeader(videoTagsMap);

            if (SdkLog.isLoggable()) {
                SdkLog.logInfo("VideoViewImpl", " info: " + info);
            }

            // The chosen definition detail is handed to the wrapper before load.
            playerWrapper.definitionDetail = currentDefinitionDetail;
            playerWrapper.load(info, videoTagsMap);
        }

        // start() is skipped when the state is already 3; otherwise playback starts right after
        // load.
        if (getCurrentState() != 3) {
            start();
        }
    }

    /**
     * Joins the mid-point starts with semicolons into mid_points_start; starts 300, 900 and 1500
     * give "300;900;1500". Nothing is added without videoInfo or points.
     */
    private void fillMidPointsHeader(Map<String, String> videoTagsMap) {
        if (videoInfo == null || videoTagsMap == null) {
            return;
        }
        List<MidPoint> midPoints = videoInfo.getMidPointsList();
        int length = 0;
        if (midPoints != null) {
            length = midPoints.size();
        }

        if (length > 0) {
            StringBuilder midPointUrl = new StringBuilder(String.valueOf(midPoints.get(0).start));
            for (int i = 1; i < length; i++) {
                midPointUrl.append(";").append(midPoints.get(i).start);
            }
            videoTagsMap.put("mid_points_start", midPointUrl.toString());
        }
    }

    /**
     * Chooses ad-first or content-only once videoInfo is known. The pre-ad needs a non-VR view, ad
     * parameters, need_ad and a URL for the language; missing ad info under UPS-ad mode, or a
     * politics-sensitive video, plays content instead. Exceptions become failures.
     */
    public void preparePlayTaoTvVideo(final PlaybackInfo playbackInfo) {
        try {
            if (playbackInfo == null) {
                if (SdkLog.isLoggable()) {
                    SdkLog.logWarn("VideoViewImpl", "preparePlayTaoTvVideo param is null.");
                }
                return;
            }

            // The URL check reads the language of this.playbackInfo, not of the parameter.
            if (!isVr && PlayerConfigs.getAdVideoParams(playbackInfo) != null  && playbackInfo.isNeedAd()
                && videoInfo != null && videoInfo.hasVideoPlayUrl(this.playbackInfo.getLanguage())) {
                if (SdkLog.isLoggable()) {
                    SdkLog.logDebug("VideoViewImpl", "playVideoWithAd: hasVideoPlayInfo ------> playPreAd");
                }

                if (isFromYouku() && videoInfo.getAdInfo() == null) {
                    if (CloudPlayerConfig.isUseUpsAd()) {
                        if (SdkLog.isLoggable()) {
                            SdkLog.logInfo("VideoViewImpl", " ad info is null, play content");
                        }
                        playVideoContent();
                        return;
                    }
                }

                if (isPoliticsSensitive()) {
                    playVideoContent();
                    return;
                }
                playPreAd(playbackInfo);
                return;
            }

            if (videoInfo != null && videoInfo.hasVideoPlayUrl(this.playbackInfo.getLanguage())) {
                if (SdkLog.isLoggable()) {
                    SdkLog.logDebug("VideoViewImpl", "playVideoWithAd: preparePlayYkVideo");
                }

                playVideoContent();
                return;
            }

            // Loaded info without a URL for the language is a failure; only a missing videoInfo
            // sends a new request through preparePlayYkVideo.
            if (videoInfo != null) {
                playFailEvent(ErrorType.DNA_UPS_ERROR, ErrorCodes.DNA_UPS_ERR_200100001, "upsInfo is null");
                return;
            }
            preparePlayYkVideo();
        } catch (Exception ex) {
            // The network state at the time of the exception picks the error: NETWORK_UNAVAILABLE,
            // or custom code 730101 with no message; both carry the throwable and global code
            // p_yk_v_c_e.
            if (!NetworkUtils3.isNetworkAvailable(appContext)) {
                ErrorType type = ErrorType.NETWORK_ERROR;
                ErrorCodes codes = ErrorCodes.NETWORK_UNAVAILABLE;
                if (SdkLog.isLoggable()) {
                    SdkLog.logDebug("VideoViewImpl", "sendMsgVideoPlayFailed() called with: type = [" + type +
                            "], errorCode = [" + codes + "], extra = [0]");
                }
                sendPlayFailedMessage(type, codes.getCode(), 0, codes.getMessage(), ex, "p_yk_v_c_e");
            } else {
                sendPlayFailedMessage(ErrorType.DNA_CUSTOM_PLAY_ERROR, 730101, 0, null, ex, "p_yk_v_c_e");
            }
            if (SdkLog.isLoggable()) {
                SdkLog.logWarn("VideoViewImpl", "playYkAdVideoContent->" + SdkLog.getStackTrace(ex));
            }
        }
    }

    /**
     * Registers adPlayerCallback, wraps remaining-time ticks to trigger a content preload, clears
     * listeners and resets ad state, then plays the pre-ad from explicit pre-ad info, from loaded
     * ad info, or lets the ad player fetch it.
     */
    private void playPreAd(PlaybackInfo playbackInfo) {
        if (SdkLog.isLoggable()) {
            SdkLog.logDebug("VideoViewImpl", "playPreAd");
        }
        if (adPlayer == null) {
            return;
        }
        adPlayer.addVideoAdPlayerCallback(adPlayerCallback);
        adPlayer.adRemainTimeListener = new VideoPlayer.AdRemainTimeListener() {
            @Override
            public void onAdRemainTime(int time) {
                // The window comes from config key ad_play_peload_video_time, default 12; with 12,
                // tick 13 does nothing, tick 12 preloads, and later ticks find shouldPreload false
                // and only log.
                int preloadTime = CloudPlayerConfig.getInstance().getConfigIntValue("ad_play_peload_video_time", 12);
                if (time <= preloadTime) {
                    if (SdkLog.isLoggable()) {
                        SdkLog.logDebug("VideoViewImpl", "onAdPlayTime() called with: time = [" + time
                                + "] elapseTime = [" + (SystemClock.elapsedRealtime() - startTime) + "] targetTime: "
                                + (VideoViewImpl.this.getDuration() - preloadTime * 1000) + ", mShouldPreload= " + shouldPreload);
                    }
                    if (handler != null && shouldPreload) {
                        shouldPreload = false;
                        // A type 8 ad does not post the preload, but it still consumes
                        // shouldPreload and records the time.
                        if (TopAdDataManager.getInstance().adType != 8) {
                            handler.removeMessages(MSG_PRELOAD_VIDEO);
                            handler.sendEmptyMessageDelayed(MSG_PRELOAD_VIDEO, 2L);
                        }
                        VideoPlayMonitor.getInstance().updatePreloadValue("ad_pre_video_time", String.valueOf(time));
                    }
                } else if (SdkLog.isLoggable()) {
                    SdkLog.logDebug("VideoViewImpl", "onAdPlayTime time = " + time);
                }
                if (adRemainTimeListener != null) {
                    adRemainTimeListener.onAdRemainTime(time);
                } else if (SdkLog.isLoggable()) {
                    SdkLog.logWarn("VideoViewImpl", "onAdPlayTime mOnAdRemainTimeListener is null");
                }
            }
        };
        resetVideoListener();
        adPlayer.resetAdPlayState();
        // Explicit pre-ad info wins and is parsed with the video types; otherwise the loaded ad
        // info is used only for sources 7 and 9 with UPS ads enabled in config.
        if (!TextUtils.isEmpty(playbackInfo.getPreAdInfo())) {
            String[] videoTypes = null;
            if (videoInfo != null) {
                videoTypes = videoInfo.getVideoTypes();
            }
            AdvInfo adInfo = ExternalAdRequester.parseAdInfo(playbackInfo.getPreAdInfo(), videoTypes);
            adPlayer.playPreAd(playbackInfo, adInfo);
        } else {
            VideoInfoDetail detail = videoInfo;
            boolean fromYouku = isFromYouku();
            boolean hasUpsAd = detail != null && fromYouku && detail.getAdInfo() != null;
            boolean needUpsAd = CloudPlayerConfig.isUseUpsAd();
            if (SdkLog.isLoggable()) {
                SdkLog.logInfo("VideoViewImpl", " need ups ad from orange: " + needUpsAd);
            }
            if (hasUpsAd && needUpsAd) {
                adPlayer.playPreAd(playbackInfo, videoInfo.getAdInfo());
            } else {
                adPlayer.playPreAd(playbackInfo);
            }
        }
    }

    private boolean isFromYouku() {
        return videoFrom == 9 || videoFrom == 7;
    }

    @Override
    public String getCurrentPlayUrl() {
        return hasActiveAd() && !isAdFinished() ? adPlayer.adPlayUrl : currentUrl;
    }

    @Override
    public boolean setPlaySpeed(float speed) {
        if (playerWrapper != null) {
            if (interactionManager != null) {
                interactionManager.setPlaySpeed(speed);
            }
            return playerWrapper.setPlaySpeed(speed);
        }
        return false;
    }

    @Override
    public boolean isSupportSetPlaySpeed() {
        boolean supported = false;
        if (playerWrapper != null) {
            supported = playerWrapper.isSupportSetPlaySpeed();
            if (SdkLog.isLoggable()) {
                SdkLog.logInfo("VideoViewImpl", " support speed: " + supported);
            }
        }
        return supported;
    }

    @Override
    public void setOnVipLimitedListener(VipLimitedListener listener) {
    	vipLimitedListener = listener;
    }

    @Override
    public InteractionPlayer getInteractionPlayer() {
        return playerWrapper;
    }

    public boolean isVr() {
        return isVr;
    }

    @Override
    public void setPlayerListener(AdStateListener2 adStateListener) {
        this.adStateListener = adStateListener;
    }

    /**
     * Starts the preload stored in preloadInfo. Types 2 and 3 warm the carried URI at once; other
     * types mark PRELOADING, copy the current definition and request video info, answered by
     * preloadCallback.
     */
    private void preloadPreparePlayYkVideo() {
        if (preloadInfo == null || preloadInfo.playbackInfo == null) {
            if (SdkLog.isLoggable()) {
                SdkLog.logDebug("VideoViewImpl", "preloadPreparePlayYkVideo: error. mPreloadVideoInfo=null.");
            }
            // A missing request resets the slot so a later preload can use it.
            if (preloadInfo != null) {
                preloadInfo.reset();
            }
            return;
        }
        PlaybackInfo playbackInfo = preloadInfo.playbackInfo;
        // A stored request not marked as preload returns without resetting the slot.
        if (!playbackInfo.isPreLoad()) {
            if (SdkLog.isLoggable()) {
                SdkLog.logWarn("VideoViewImpl", "preloadPreparePlayYkVideo: error. not preload.");
            }
            return;
        }

        //cancel prev
        cancelPreloadDataSource();

        int videoType = playbackInfo.getVideoType();
        if (videoType == 2 || videoType == 3) {
            if (playbackInfo.hasVideoUri()) {
                // No video detail is passed, so preloadDataSource takes URL and DRM fields from
                // the request itself.
                preloadDataSource(null, playbackInfo);
            } else {
                if (SdkLog.isLoggable()) {
                    SdkLog.logDebug("VideoViewImpl", "live or url do not have video uri");
                }
            }
        } else {
	        if (SdkLog.isLoggable()) {
		        SdkLog.logDebug("VideoViewImpl", "preloadPreparePlayYkVideo() getVideoMetaByUpsParams called with: playbackInfo = [" + playbackInfo + "]");
	        }
            preloadInfo.preloadStatus = PreloadVideoInfo.PreloadStatus.PRELOADING;
            if (this.playbackInfo != null) {
                playbackInfo.putInt("definition", this.playbackInfo.getDefinition());
            }
            upsLoader.resolveVideoInfo(playbackInfo, preloadCallback);
        }
    }

    /**
     * Switches to the preloaded result: adopts its video info and request, carries settings over
     * from the request asked for, and plays through preparePlayTaoTvVideo. It returns true only
     * when playback was started; every other path resets the slot and returns false.
     */
    private boolean usePreloadVideoInfo() {
        if (SdkLog.isLoggable()) {
            SdkLog.logDebug("VideoViewImpl", "usePreloadVideoInfo");
        }
	    // Needs a stored request and result, and the stored request must equal this.playbackInfo.
	    if (!canUsePreloadVideoInfo(this.playbackInfo)) {
            if (SdkLog.isLoggable()) {
                SdkLog.logWarn("VideoViewImpl", "usePreloadVideoInfo mPreloadVideoInfo=null.");
            }
            return false;
        }
        VideoInfoDetail videoDetail = (VideoInfoDetail)preloadInfo.ottVideoInfo;
        videoInfo = videoDetail;
        PlaybackInfo prevPlaybackInfo = this.playbackInfo;
        PlaybackInfo nextPlaybackInfo = preloadInfo.playbackInfo;

        if (nextPlaybackInfo!= null) {
            this.playbackInfo = nextPlaybackInfo;
        }

        // The asked-for request's need_ad, position, definition and proxy flags overwrite the
        // preload's; language is carried over only when it is set and not "default".
        if (prevPlaybackInfo != null && nextPlaybackInfo!= null) {
            nextPlaybackInfo.putBoolean("need_ad", prevPlaybackInfo.isNeedAd());
            if (prevPlaybackInfo.hasValue("position")) {
                nextPlaybackInfo.putInt("position", prevPlaybackInfo.getPosition());
            }

            String prevLang = prevPlaybackInfo.getLanguage();

            if (SdkLog.isLoggable()) {
                SdkLog.logDebug("VideoViewImpl", "usePreloadVideoInfo preload.lang=" + nextPlaybackInfo.getLanguage() + " playbackInfo.lang="+prevLang);
            }
            if (!TextUtils.isEmpty(prevLang) && !"default".equals(prevLang)) {
                nextPlaybackInfo.putString("language", prevPlaybackInfo.getLanguage());
            }
            nextPlaybackInfo.putInt("definition", prevPlaybackInfo.getDefinition());

            // Each proxy flag is copied only when the asked-for request set it, and then as the
            // resolved value from PlayerConfigs.
            if (prevPlaybackInfo.hasValue("system_player_use_ts_proxy")) {
                nextPlaybackInfo.putBoolean("system_player_use_ts_proxy", PlayerConfigs.isTsProxyEnabled(prevPlaybackInfo));
            }
            if (prevPlaybackInfo.hasValue("system_player_use_ts_proxy_cache")) {
                nextPlaybackInfo.putBoolean("system_player_use_ts_proxy_cache", PlayerConfigs.isTsProxyCacheEnabled(prevPlaybackInfo));
            }
            if (prevPlaybackInfo.hasValue("system_player_use_ts_proxy_ad")) {
                nextPlaybackInfo.putBoolean("system_player_use_ts_proxy_ad", PlayerConfigs.isTsProxyAdEnabled(prevPlaybackInfo));
            }
            if (prevPlaybackInfo.hasValue("system_player_use_ts_proxy_cache_ad")) {
                nextPlaybackInfo.putBoolean("system_player_use_ts_proxy_cache_ad", PlayerConfigs.isTsProxyCacheAdEnabled(prevPlaybackInfo));
            }
            if (prevPlaybackInfo.hasValue("dna_player_use_ts_proxy")) {
                nextPlaybackInfo.putBoolean("dna_player_use_ts_proxy", PlayerConfigs.isDnaTsProxyEnabled(prevPlaybackInfo));
            }
            if (prevPlaybackInfo.hasValue("dna_player_use_ts_proxy_ad")) {
                nextPlaybackInfo.putBoolean("dna_player_use_ts_proxy_ad", PlayerConfigs.isDnaTsProxyAdEnabled(prevPlaybackInfo));
            }
        }

        PlayerStatsInfo.getInstance().psid = videoDetail.getPsid();
        if(videoDetail.getExtra()!= null && videoDetail.getExtra() instanceof VideoMeta) {
            UpsInfoDelegate upsInfoDelegate = ((VideoMeta) videoDetail.getExtra()).getUpsInfoDelegate();
            if(upsInfoDelegate!= null) {
                VideoViewImpl.this.utAtcBean = upsInfoDelegate.getUtAtcBean();

                UpsTimeCosts upsTimeCosts = upsInfoDelegate.getUpsTimeCosts();
                if(upsTimeCosts!= null) {
                    VideoPlayMonitor.getInstance().onUpsOk(upsTimeCosts.ckeyCostTs, upsTimeCosts.netCostTs,
                            upsTimeCosts.serverCostTs, upsTimeCosts.jsonParserCostTs);
                }

                if (SdkLog.isLoggable()) {
                    SdkLog.logDebug("VideoViewImpl", "usePreloadVideoInfo psid=" + videoDetail.getPsid());
                }
            }
        }

        // The monitor gets the psid only when it is non-empty.
        if (!TextUtils.isEmpty(PlayerStatsInfo.getInstance().psid)) {
            VideoPlayMonitor.getInstance().setPsid(PlayerStatsInfo.getInstance().psid);
        }
        if(SdkLog.isLoggable()) {
            SdkLog.logDebug("VideoViewImpl", "usePreloadVideoInfo language=" + this.playbackInfo.getLanguage());
        }
        if (this.playbackInfo != null
        		&& videoDetail.hasVideoPlayUrl(this.playbackInfo.getLanguage())) {
            videoDetail.setUpdate(false);

            if (videoInfoListener != null) {
                videoInfoListener.onVideoInfoReady(videoDetail);
            }

            // Loaded, but a request in flight or a stop means no playback here; the code falls
            // through to reset and returns false.
            if (!isRequestingUrl && !isStopped) {
                if (adPlayer != null) {
                    adPlayer.setMidPoints(videoDetail.getMidPointsList());
                }

                loadInteractionData();
                preparePlayTaoTvVideo(this.playbackInfo);
                if(SdkLog.isLoggable()) {
                    SdkLog.logDebug("VideoViewImpl", "onUpsOk: playYkAdVideoContent.");
                }

                // The slot is reset after a successful hand-off, so the same preload is not used
                // twice.
                if (preloadInfo != null) {
                    if (SdkLog.isLoggable()) {
                        SdkLog.logDebug("VideoViewImpl", "onUpsOk: mPreloadVideoInfo.reset");
                    }
                    preloadInfo.reset();
                }

                return true;
            }
            if (SdkLog.isLoggable()) {
                SdkLog.logWarn("VideoViewImpl", "onUpsOk isRequestingUrl=" + isRequestingUrl + " isStopped=" + isStopped);
            }
        } else {
            // No URL for the language is counted as a view and uploaded as DNA_UPS_ERROR without a
            // failure event; notifyEvent then goes on with a normal request.
            VideoPlayMonitor.getInstance().onVvBegin();
            if(SdkLog.isLoggable()) {
                SdkLog.logDebug("VideoViewImpl", "onUpsOk: hasVideoPlayUrl=false.");
            }
            UtUploadManager.SingletonHolder.getInstance().uploadError("DNA_UPS_ERROR",
                    "" + ErrorCodes.DNA_UPS_ERR_200100001.getCode(), "20", "hasVideoPlayUrl=f");
        }

        if (preloadInfo != null) {
            preloadInfo.reset();
        }
        return false;
    }

    private boolean canUsePreloadVideoInfo(PlaybackInfo playbackInfo) {
        if (preloadInfo == null || preloadInfo.playbackInfo == null || preloadInfo.ottVideoInfo == null) {
            if (SdkLog.isLoggable()) {
                SdkLog.logWarn("VideoViewImpl", "canUsePreloadVideoInfo mPreloadVideoInfo=null");
            }
            return false;
        }

        return preloadInfo.equals(playbackInfo);
    }

    @Override
    public void setHeld(boolean holded) {
        isHolded = holded;

        try {
            if (SdkLog.isLoggable()) {
                SdkLog.logDebug("VideoViewImpl", "setVideoHolded: holded=" + holded + "?donothing:cancelHold.");
            }
            if (playerWrapper != null && !holded && playerWrapper.isHolding()) {
                playerWrapper.cancelHold();
            }
        } catch (Exception ex) {
            if (SdkLog.isLoggable()) {
                SdkLog.logWarnWithThrowable("VideoViewImpl", "setVideoHolded: ", ex);
            }
        }
    }

    public void setPrepareListener(PrepareListener prepareListener) {
        if (this.playerWrapper != null) {
            this.playerWrapper.mediaPreloadHolder = prepareListener;
        }
    }

    /**
     * Plays the URI carried by playbackInfo, adding DRM and single-card headers before
     * playVideoUrl; without a URI it does nothing.
     */
    private void playLiveVideoContent() {
        if (SdkLog.isLoggable()) {
            SdkLog.logDebug("VideoViewImpl", "playLiveVideoContent");
        }

        if (playbackInfo.hasVideoUri()) {
            currentUrl = playbackInfo.getVideoUri();
            VideoPlayMonitor.getInstance().setPlayUrl(playbackInfo.getVideoUri());

            final String drmKey = playbackInfo.getDrmKey();
            final String widevineDrmKey = playbackInfo.getWidevineDrmKey();
            Map<String, String> videoTagsMap = new HashMap<String, String>();
            videoTagsMap.put("source drm Type", String.valueOf(playbackInfo.getDrmType()));
            // DRM headers need a positive type and a key; scheme ids recognised by
            // WidevineDrmHelper also switch the ability manager to the core player type.
            if (playbackInfo.getDrmType() > 0 && !TextUtils.isEmpty(drmKey)) {
                SdkLog.logInfo("VideoViewImpl", "play drm, force using dna player, drmType=" + playbackInfo.getDrmType());
                TsProxyManager.getInstance().isSupported();
                if (WidevineDrmHelper.isDrmSchemeId(playbackInfo.getDrmType())) {
                    OttAbilityManager.getInstance().setAliPlayerType(AliPlayerType.AliPlayerType_Core);
                }
                SdkLog.logInfo("VideoViewImpl", "play drm drmType=" + playbackInfo.getDrmType());
                videoTagsMap.put("source drm key", drmKey);
                if(!TextUtils.isEmpty(widevineDrmKey)) {
                    videoTagsMap.put("source widevine drm key", widevineDrmKey);
                }
            } else {
                videoTagsMap.remove("source drm key");
                videoTagsMap.remove("source widevine drm key");
            }
            PlayerStatsInfo.getInstance().drmType = playbackInfo.getDrmType();
            // 单卡视频
            String clipVideoType = playbackInfo.getCardVideoType();
            // Single-card videos add card type, clip id, definition and source headers.
            if(ProxyConstants.isSingleCard(clipVideoType)) {
                videoTagsMap.put("card_video_type", clipVideoType);
                videoTagsMap.put("clip_id", playbackInfo.getFiledId());
                videoTagsMap.put("clip_definition", "" + playbackInfo.getDefinition());
                videoTagsMap.put("clip_from", "" + videoFrom);
            }

            playVideoUrl(playbackInfo.getVideoUri(), playbackInfo.getPosition(), null, videoTagsMap);
        } else {
            TextUtils.isEmpty(playbackInfo.getFiledId());
        }
    }

    /**
     * Starts content for the current definition. Type 4 returns, types 2 and 3 use
     * playLiveVideoContent, others need a URL for the language. It picks definition and URL,
     * resumes a holding wrapper when held, or builds headers and calls playVideoUrl.
     */
    private void playVideoContent() {
        if (SdkLog.isLoggable()) {
            SdkLog.logDebug("VideoViewImpl", "playVideoContent");
        }
        int videoType = playbackInfo.getVideoType();
        if (videoType == 4) {
            if (SdkLog.isLoggable()) {
                SdkLog.logDebug("VideoViewImpl", "playVideoContent homepage ad, return");
            }
        } else if (videoType == 2 || videoType == 3) {
            playLiveVideoContent();
        } else if (videoInfo != null && videoInfo.hasVideoPlayUrl(playbackInfo.getLanguage())) {
            if(SdkLog.isLoggable()) {
                SdkLog.logDebug("VideoViewImpl", "playVideoContent: preparePlayYkVideo");
            }

            if (playbackInfo == null) {
                if (SdkLog.isLoggable()) {
                    SdkLog.logWarn("VideoViewImpl", "playVideoContent: playback info is null.");
                }
                return;
            }
            boolean isDebug = OTTPlayer.getInstance().isDebug();
            // requestDefinition is kept to tell the listener whether updateDefinitionIfNeed
            // changed it; asked for 4 and given 3, the listener receives changed=true with 3.
            int requestDefinition = playbackInfo.getDefinition();
            if (isDebug && SdkLog.isLoggable()) {
                SdkLog.logDebug("VideoViewImpl", "playVideoContent requestDefinition=" + requestDefinition);
            }

            videoInfo.updateDefinitionIfNeed(playbackInfo);

            // 1. 视频地址
            JsonObject jobj = new JsonObject();
            final int actualDefinition = playbackInfo.getDefinition();
            if (isDebug && SdkLog.isLoggable()) {
                SdkLog.logDebug("VideoViewImpl", "playVideoContent actualDefinition=" + actualDefinition);
            }
            final DefinitionDetail detail = videoInfo.getDefinition(playbackInfo.getLanguage(), actualDefinition);
            // resolveUrlForDefinition also sets currentDefinitionDetail and may add uri_h264 to
            // jobj. An empty URL ends here without a failure event.
            final String url = resolveUrlForDefinition(actualDefinition, jobj);
            if (TextUtils.isEmpty(url)) {
                SdkLog.logError("VideoViewImpl", "playVideoContent url empty");
                return;
            }
            playbackInfo.putInt("definition", actualDefinition);
            if(SdkLog.isLoggable()) {
                SdkLog.logDebug("VideoViewImpl", "playVideoContent lastPlayDefinition=" + lastDefinition);
            }
            // Both definition fields update before the hold check, so the resume path and the load
            // path record the same definition.
            lastDefinition = actualDefinition;
            currentDefinition = actualDefinition;
            if (SdkLog.isLoggable()) {
                SdkLog.logDebug("VideoViewImpl", "playVideoContent: toPlay definition=" + actualDefinition);
            }

            // When held and the wrapper still holds the old stream, it is resumed as state 3 with
            // listeners rebound and the audio track switched, without a new load; an exception
            // falls through to a normal load.
            if (isHolded) {
                if (SdkLog.isLoggable()) {
                    SdkLog.logDebug("VideoViewImpl", "playVideoContent() resume definition");
                }

                try {
                    if (playerWrapper != null && playerWrapper.isHolding()) {
                        if (SdkLog.isLoggable()) {
                            SdkLog.logDebug("VideoViewImpl", "playVideoContent() resume enableHold");
                        }
                        if (videoListener != null) {
                            if (SdkLog.isLoggable()) {
                                SdkLog.logDebug("VideoViewImpl", "playVideoContent() add onVideoStart");
                            }
                            VideoPlayMonitor.getInstance().onFirstFrameShow(getCurrentPosition());
                            videoListener.onVideoStart(false, -1);
                        }
                        if (playerWrapper != null) {
                            playerWrapper.bindListeners();
                            playerWrapper.setPlayState(3);
                        }
                        if (stateNotifyListener != null) {
                            stateNotifyListener.notifyState(3);
                        }
                        if (videoStateListener != null) {
                            videoStateListener.onStateChange(3);
                        } else {
                            if (SdkLog.isLoggable()) {
                                SdkLog.logWarn("VideoViewImpl", "mVideoStateChangeListener is null");
                            }
                        }
                        playerWrapper.switchAudioTrack();
                        setHeld(false);
                        return;
                    }
                } catch (Exception e) {
                    if (SdkLog.isLoggable()) {
                        SdkLog.logWarnWithThrowable("VideoViewImpl", "playVideoContent: ", e);
                    }
                }
            }

            setHeld(false);

            currentUrl = url;
            VideoPlayMonitor.getInstance().setPlayUrl(currentUrl);
            // movieType is 1 when there is no detail, otherwise the detail's DRM type.
            VideoPlayMonitor.getInstance().movieType = detail == null ? 1 : detail.getDrmType();

            // 2. 备用视频地址
            String backupUrl = null;
            // Backup URLs are used only when enabled. With H.265 wanted the H.265 backup is
            // preferred, and when it exists the plain backup goes into backup_uri_h264.
            if (playbackInfo.getUseBackupUrl()) {
                backupUrl = "";
                if (detail != null) {
                    if (OttAbilityManager.getInstance().needH265()) {
                        backupUrl = detail.getH265Backup_url();
                        if (TextUtils.isEmpty(backupUrl)) {
                            backupUrl = detail.getBackup_url();
                        } else {
                            final String backup264Url = detail.getBackup_url();
                            if (!TextUtils.isEmpty(backup264Url)) {
                                jobj.addProperty("backup_uri_h264", backup264Url);
                            }
                            if (SdkLog.isLoggable()) {
                                SdkLog.logInfo("VideoViewImpl", " fill backup url for h264");
                            }
                        }
                    } else {
                        backupUrl = detail.getBackup_url();
                    }
                }
                if (SdkLog.isLoggable()) {
                    SdkLog.logInfo("VideoViewImpl", " backup url: " + backupUrl);
                }
                if (OTTPlayer.getInstance().isDebug()) {
                    SdkLog.logDebug("VideoViewImpl", "playVideoContent backupUrl=" + backupUrl);
                }
            }

            // 3. 视频参数
            final Map<String, String> videoTagsMap = new HashMap<String, String>();

            if (detail.getVrMode() > 0) {
                jobj.addProperty("vr-mode", detail.getVrMode());
            }

            if (!TextUtils.isEmpty(backupUrl)) {
                videoTagsMap.put("backup_uri", backupUrl);
                videoTagsMap.put("m3u8_request_url_backup", backupUrl);
            }

            // DRM 参数
            if (SdkLog.isLoggable()) {
                SdkLog.logDebug("VideoViewImpl", "playVideoContent drmType=" + detail.getDrmType());
            }
            // DRM types above 1 add DRM headers here, while playLiveVideoContent uses types above
            // 0; recognised scheme ids also switch the player type.
            if (detail.getDrmType() > 1) {
                SdkLog.logInfo("VideoViewImpl", "play drm, force using dna player, drmType=" + detail.getDrmType());
                TsProxyManager.getInstance().isSupported();
                if (WidevineDrmHelper.isDrmSchemeId(detail.getDrmType())) {
                    OttAbilityManager.getInstance().setAliPlayerType(AliPlayerType.AliPlayerType_Core);
                }
                SdkLog.logInfo("VideoViewImpl", "play drm, force using dna player, drmType=" + detail.getDrmType());
                videoTagsMap.put("source drm Type", String.valueOf(detail.getDrmType()));
                if(!TextUtils.isEmpty(detail.getDrmKey())) {
                    videoTagsMap.put("source drm key", detail.drmKey);
                } else {
                    videoTagsMap.remove("source drm key");
                }
                if(!TextUtils.isEmpty(detail.getWidevineDrmKey())) {
                    videoTagsMap.put("source widevine drm key", detail.getWidevineDrmKey());
                } else {
                    videoTagsMap.remove("source widevine drm key");
                }
            }

            PlayerStatsInfo.getInstance().drmType = detail.getDrmType();

            // Definition 6 sets audio_type dolby; other definitions look for dolby in the URL's
            // cdnQuality parameter.
            if(detail.definition == 6) {
            	videoTagsMap.put("audio_type", "dolby");
            } else if(!TextUtils.isEmpty(currentUrl)) {
                String cdnQualityStr = UrlUtils.extractParam(currentUrl, "cdnQuality=", "&");
                if((!TextUtils.isEmpty(cdnQualityStr))
                        && cdnQualityStr.contains("dolby")) {
                	videoTagsMap.put("audio_type", "dolby");
                }
            }

            //media connection params
            if(detail.definition == 5 && !TextUtils.isEmpty(detail.autoHlsList)) {
                if(detail.isUpsMaster()) {
                    //ups master
                    videoTagsMap.put("datasource_ups_master_m3u8_proto", detail.autoHlsList);
                } else {
                    videoTagsMap.put("datasource_m3u8_proto", detail.autoHlsList);
                }
                jobj.addProperty("used_ups_master_proto", detail.isUpsMaster());
                if(!TextUtils.isEmpty(detail.h264AutoHlsList)) {
                    jobj.addProperty("uri_h264_auto_hls",detail.h264AutoHlsList);
                }
            }

            if (SdkLog.isLoggable()) {
                SdkLog.logInfo("VideoViewImpl", " start width: " + detail.width + " height: " + detail.height);
            }
            videoTagsMap.put("width", String.valueOf("" + detail.width));
            videoTagsMap.put("height", String.valueOf("" + detail.height));

            // The first start at definition 6 stamps the dolby loading start time once; later
            // starts keep that stamp.
            if(detail.definition == 6) {
                VideoPlayMonitor monitor = VideoPlayMonitor.getInstance();
                if(!monitor.isDolbyStarted) {
                    monitor.loadingStartTimeStat = SystemClock.elapsedRealtime();
                    monitor.isDolbyStarted = true;
                }
            }

            if(playbackInfo.getVideoFormatType() == VideoFormatType.FORMAT_3D.getType()) {
                videoTagsMap.put("video_format_type", String.valueOf(playbackInfo.getVideoFormatType()));
            }

            if (definitionChangedListener != null) {
                definitionChangedListener.onDefinitionChange(actualDefinition != requestDefinition, actualDefinition);
            }

            // 单卡视频
            String clipVideoType = playbackInfo.getCardVideoType();
            if(ProxyConstants.isSingleCard(clipVideoType)) {
                videoTagsMap.put("card_video_type", clipVideoType);
                videoTagsMap.put("clip_id", playbackInfo.getFiledId());
                videoTagsMap.put("clip_definition", String.valueOf(actualDefinition));
                videoTagsMap.put("clip_from", "" + videoFrom);
            }

            // has_flow_ad is "true" when the extra info lists at least one flow ad, and "false"
            // otherwise, including without extra info.
            VideoExtraInfo videoExtraInfo = videoInfo.getVideoExtraInfo();
            boolean hasFlowAd = false;
            if(videoExtraInfo!= null){
            	ArrayList<BaricFlowAdInfo> baricFlowAdInfos = videoExtraInfo.getBaricFlowAdInfos();
                if(baricFlowAdInfos!= null
                		&&baricFlowAdInfos.size()>0) {
                    hasFlowAd = true;
                }
            }
            videoTagsMap.put("has_flow_ad", String.valueOf(hasFlowAd));

            playVideoUrl(currentUrl, playbackInfo.getPosition(), jobj, videoTagsMap);
            if (SdkLog.isLoggable()) {
                SdkLog.logInfo("VideoViewImpl", " after current definition listener: " + definitionChangedListener);
            }
        }
    }

    /**
     * Requests interaction scripts for videoInfo's id when supported, the video is not
     * politics-sensitive and the manager has a view. Any earlier session is stopped first; a
     * non-empty result replaces the manager's info and resets lastInteractionPos to -1, and errors
     * are ignored.
     */
    private void loadInteractionData() {
        if (isPoliticsSensitive()) {
            return;
        }
        if (!CloudPlayerConfig.isInteractionAdSupport()) {
            return;
        }
        String videoId = null;
        if (videoInfo != null) {
            videoId = videoInfo.getVideoId();
        }
        if (TextUtils.isEmpty(videoId) || interactionManager == null
            || interactionManager.videoView == null) {
            return;
        }
        InteractionPresenter.getInstance().stop();
        ScriptsGetRequest data = new ScriptsGetRequest(UTDevice.getUtdid(OttSystemConfig.getApplicationContext()),
            videoInfo == null ? "" : videoInfo.getUserId(), OttSystemConfig.getUUID());
        data.videoId = videoId;
        data.deviceContext = OttSystemConfig.getSystemInfoObject(OTTPlayer.getInstance().getToken(), null).toString();
        VideoKeyProvider request = new VideoKeyProvider(data);
        InteractionPresenter interactionPresenter = InteractionPresenter.getInstance();
        AdContract.InteractionView interactionView = new AdContract.InteractionView() {
            @Override
            public void accept(AdContract.InteractionPresenterContract presenter) {
            }

            @Override
            public void onInteractionResult(IVideoData.VideoDataResult<MTopInteractionInfo> result) {
                if (result != null && result.data != null && !result.data.isDataEmpty() && interactionManager != null) {
                    InteractionViewImpl manager = interactionManager;
                    MTopInteractionInfo info = result.data;
                    manager.lastInteractionPos = -1;
                    manager.interactionInfo = info;
                }
            }

            @Override
            public void onInteractionError(Throwable throwable) {
            }
        };
        interactionPresenter.loadInteractionData(request, interactionView);
    }

    /**
     * Returns the H.265 URL when wanted and present, else the plain URL, or empty for a null
     * detail. With updatePlayDefinition it also records detail as current and sets isH265;
     * preloadDataSource passes false so playing state stays unchanged.
     */
    private String resolveDefinitionUrl(DefinitionDetail detail, boolean updatePlayDefinition) {
        String url = "";
        if (detail != null) {
            if(updatePlayDefinition) {
                currentDefinitionDetail = detail;
                currentDefinitionDetail.isH265 = false;
            }
            if (OttAbilityManager.getInstance().needH265()) {
                url = detail.getH265Url();
                if (TextUtils.isEmpty(url)) {
                    url = detail.getUrl();
                } else {
                    if(updatePlayDefinition) {
                        currentDefinitionDetail.isH265 = true;
                    }
                }
            } else {
                url = detail.getUrl();
            }
        }
        if (SdkLog.isLoggable()) {
            SdkLog.logInfo("VideoViewImpl"," url: " + url);
        }
        return url;
    }

    /**
     * Like resolveDefinitionUrl with recording always on, but it also puts the plain URL as
     * uri_h264 next to an H.265 URL, for definition 5 only when an H.264 auto HLS list exists. A
     * null jobj gets a throwaway object; videoInfo and playbackInfo must be set.
     */
    private String resolveUrlForDefinition(int definition, JsonObject jobj) {
        final DefinitionDetail detail = videoInfo.getDefinition(playbackInfo.getLanguage(), definition);
        if (jobj == null) {
            jobj = new JsonObject();
        }
        String url = "";
        if (detail != null) {
            if (SdkLog.isLoggable()) {
                SdkLog.logInfo("VideoViewImpl", " fill definition url ");
            }
            currentDefinitionDetail = detail;
            currentDefinitionDetail.isH265 = false;
            if (OttAbilityManager.getInstance().needH265()) {
                url = detail.getH265Url();
                if (TextUtils.isEmpty(url)) {
                    url = detail.getUrl();
                } else {
                    currentDefinitionDetail.isH265 = true;
                    if (detail.getDefinition() == 5) {
                        if (!TextUtils.isEmpty(detail.h264AutoHlsList)) {
                            jobj.addProperty("uri_h264", detail.getUrl());
                            if (SdkLog.isLoggable()) {
                                SdkLog.logInfo("VideoViewImpl", " fill h246 url: " + detail.getUrl() + "264 autohls"+detail.h264AutoHlsList);
                            }
                        }
                    } else {
                        jobj.addProperty("uri_h264", detail.getUrl());
                        if (SdkLog.isLoggable()) {
                            SdkLog.logInfo("VideoViewImpl", " fill h246 url: " + detail.getUrl());
                        }
                    }
                }
            } else {
                url = detail.getUrl();
            }
        }

        if (SdkLog.isLoggable()) {
            SdkLog.logInfo("VideoViewImpl", " url: " + url);
        }

        return url;
    }

    /**
     * Warms a data source in the wrapper. URL, backup, DRM and size come from videoDetail when it
     * has a URL for the language, otherwise from the request's own URI; the JSON and headers then
     * go to preLoadDataSource, and exceptions are only logged.
     */
    public void preloadDataSource(VideoInfoDetail videoDetail, PlaybackInfo playbackInfo) {
        // Nothing happens unless the wrapper reports isPreloaded.
        if (playerWrapper == null || !playerWrapper.isPreloaded()) {
            return;
        }

        if (playbackInfo == null) {
            if (SdkLog.isLoggable()) {
                SdkLog.logDebug("VideoViewImpl", "preloadDataSource video info, playbackInfo=null.");
            }
            return;
        }

        if (OTTPlayer.getInstance().isDebug()) {
            SdkLog.logDebug("VideoViewImpl", "preloadDataSource videoInfo=" + videoDetail + ",playbackInfo=" + playbackInfo);
        }

        try {
            String videoUrl = null;
            String backupUrl = null;
            String keyStr = null;
            String drmKey = null;
            String drmType = null;
            String videoPsid = "";
            String videoWidth = null;
            String videoHeight = null;
            HashMap<String, String> mapTmp = new HashMap<String, String>();
            if (videoDetail != null
                && videoDetail.hasVideoPlayUrl(playbackInfo.getLanguage())) {
                if (SdkLog.isLoggable()) {
                    SdkLog.logDebug("VideoViewImpl", "preloadDataSource video info");
                }
                videoDetail.updateDefinitionIfNeed(playbackInfo);
                final int definition = playbackInfo.getDefinition();
                final DefinitionDetail detail = videoDetail.getDefinition(playbackInfo.getLanguage(), definition);
                if (detail == null) {
                    SdkLog.logError("VideoViewImpl", "preloadDataSource definitionInfo null definition index " + definition);
                    return;
                }
                videoWidth = "" + detail.width;
                videoHeight = "" + detail.height;
                videoUrl = resolveDefinitionUrl(detail, false);

                if (playbackInfo.getUseBackupUrl()) {
                    backupUrl = "";
                    if (detail != null) {
                        if (OttAbilityManager.getInstance().needH265()) {
                            backupUrl = detail.getH265Backup_url();
                            if (TextUtils.isEmpty(backupUrl)) {
                                backupUrl = detail.getBackup_url();
                            }
                        } else {
                            backupUrl = detail.getBackup_url();
                        }
                    }
                    if (SdkLog.isLoggable()) {
                        SdkLog.logInfo("VideoViewImpl", " url: " + backupUrl);
                    }
                    if (OTTPlayer.getInstance().isDebug()) {
                        SdkLog.logDebug("VideoViewImpl", "preloadDataSource backupUrl=" + backupUrl);
                    }
                }

                keyStr = detail.getDrmKey();
                drmKey = detail.getWidevineDrmKey();
                drmType = "" + detail.getDrmType();
                videoPsid = videoDetail.getPsid();
                //media connection params
                if(detail.definition == 5 && !TextUtils.isEmpty(detail.autoHlsList)) {
                    if(detail.isUpsMaster()) {
                        //ups master
                        mapTmp.put("datasource_ups_master_m3u8_proto", detail.autoHlsList);
                    } else {
                        mapTmp.put("datasource_m3u8_proto", detail.autoHlsList);
                    }
                }
            } else if (playbackInfo.hasVideoUri()) {
                keyStr = playbackInfo.getDrmKey();
                drmKey = playbackInfo.getWidevineDrmKey();
                drmType = "" + playbackInfo.getDrmType();
                videoUrl =  playbackInfo.getVideoUri();
                // The psid comes from the URL's psid parameter, then its auth_key, then the field
                // id.
                videoPsid = UrlUtils.extractParam(videoUrl, "psid=", "&");
                if(TextUtils.isEmpty(videoPsid)) {
                    videoPsid = UrlUtils.extractParam(videoUrl, "auth_key=", "&");
                }
                if (TextUtils.isEmpty(videoPsid)) {
                    videoPsid = playbackInfo.getFiledId();
                }
            }

            if (SdkLog.isLoggable()) {
                SdkLog.logDebug("VideoViewImpl", "preLoadDataSource videoUrl=" + videoUrl);
            }

            if (!TextUtils.isEmpty(videoUrl)) {
                JsonObject jobj = new JsonObject();
                // 1. 视频播放链接
                int startPos = Math.max(playbackInfo.getPosition(), videoDetail != null ? videoDetail.getHeadTime() : 0);
                if (startPos > 0 && preloadSkipHead) {
                    jobj.addProperty("datasource_start_time_ms", startPos);
                    if (SdkLog.isLoggable()) {
                        SdkLog.logDebug("VideoViewImpl", "preloadDataSource startTime=" + startPos);
                    }
                }
                jobj.addProperty("uri", videoUrl);
                // 2. 备用视频地址
                if (!TextUtils.isEmpty(backupUrl)) {
                    jobj.addProperty("backup_uri", backupUrl);
                }
                // DRM 参数
                if (!TextUtils.isEmpty(keyStr)) {
                    jobj.addProperty("source drm key", keyStr);
                }
                if (!TextUtils.isEmpty(drmKey)) {
                    jobj.addProperty("source widevine drm key", drmKey);
                }
                if (!TextUtils.isEmpty(drmType)) {
                    jobj.addProperty("source drm Type", drmType);
                }else{
                    jobj.addProperty("source drm Type", "1");
                }
                fillPlaybackParams(jobj, playbackInfo);

                // videoPlayInfo is built before player_header_params is added, so it does not
                // contain that key.
                VideoPlaybackInfo videoPlayInfo = new VideoPlaybackInfo(jobj.toString());

                final Map<String, String> videoTagsMap = new HashMap<String, String>();
                jobj.addProperty("player_header_params", jobj.toString());

                // Keys put after fillHeaders replace any the wrapper filled from videoPlayInfo.
                playerWrapper.fillHeaders(videoPlayInfo, videoTagsMap);
                //增加视频唯一标识，方便记录视频维度下的一些东西
                videoTagsMap.put("video_psid", videoPsid);
                //增加播放链接的 加密/解密 类型
                if(!TextUtils.isEmpty(drmType)) {
                    videoTagsMap.put("source drm Type", String.valueOf(drmType));
                } else {
                    videoTagsMap.put("source drm Type", "1");
                }
                if (!TextUtils.isEmpty(keyStr)) {
                    videoTagsMap.put("source drm key", keyStr);
                }else{
                    videoTagsMap.remove("source drm key");
                }
                if (!TextUtils.isEmpty(drmKey)) {
                    videoTagsMap.put("source widevine drm key", drmKey);
                }else{
                    videoTagsMap.remove("source widevine drm key");
                }
                //增加播放链接的视频宽高
                videoTagsMap.put("width", videoWidth);
                videoTagsMap.put("height", videoHeight);

                AliPlayerType playerType = OttAbilityManager.getInstance().getAliPlayerType();
                boolean isSystemPlayer = (playerType== AliPlayerType.AliPlayerType_Android);

                //开关控制预加载视频
                boolean dnaPlayerPreload = CloudPlayerConfig.getInstance().isEnableString(
                    "dna.player.preload.video", String.valueOf(!isSystemPlayer));
                boolean sysPlayerPreload = CloudPlayerConfig.getInstance().isEnableString(
                    "sys.player.preload.video", String.valueOf(isSystemPlayer));
                boolean isPreloadFlag;
                if(playerType==AliPlayerType.AliPlayerType_Android) {
                    isPreloadFlag = sysPlayerPreload;
                } else {
                    isPreloadFlag = dnaPlayerPreload;
                }
                videoTagsMap.put("preload_data_can", isPreloadFlag?"true":"false");
                videoTagsMap.put("preload_type", "video");

                //视频是否使用ts代理加速
                boolean videoFromYoukuUseTs = CloudPlayerConfig.getInstance().isEnableString(
                    "youku_charge_use_ts_proxy", "true");
                boolean videoFromHuasuUseTs = CloudPlayerConfig.getInstance().isEnableString(
                    "huasu_taotv_use_ts_proxy", "true");
                // Sources 0 and 1 use the huasu switch, others the charge switch; both default to
                // true.
                videoTagsMap.put("video_from_use_ts_proxy", String.valueOf((videoFrom != 1 && videoFrom != 0)?videoFromYoukuUseTs:videoFromHuasuUseTs));
                videoTagsMap.put("system_player_use_ts_proxy", String.valueOf(CloudPlayerConfig.getInstance().isTsProxyOn()));
                videoTagsMap.put("dna_player_use_ts_proxy", String.valueOf(CloudPlayerConfig.getInstance().isDnaTsProxyOn()));
                videoTagsMap.put("play_type", String.valueOf(playbackInfo.getVideoType()));
				// 单卡视频
                String clipVideoType = playbackInfo.getCardVideoType();
                if(ProxyConstants.isSingleCard(clipVideoType)) {
                    videoTagsMap.put("card_video_type", clipVideoType);
                    videoTagsMap.put("clip_id", playbackInfo.getFiledId());
                    videoTagsMap.put("clip_definition", "" + playbackInfo.getDefinition());
                    videoTagsMap.put("clip_from", "" + videoFrom);
                }
                // A position of 0 or more is sent as datasource_start_time_ms, unlike the JSON
                // start, which needs preloadSkipHead.
                if(playbackInfo.getPosition()>=0) {
                    videoTagsMap.put("datasource_start_time_ms", String.valueOf(playbackInfo.getPosition()));
                }
                fillMidPointsHeader(videoTagsMap);
                if (mapTmp.size() > 0) {
                    videoTagsMap.putAll(mapTmp);
                }
                Context context = OTTPlayer.getInstance().context;
                Uri uri = videoPlayInfo.getUri();
                preLoadDataSource(context, uri, videoTagsMap);
            }

        } catch (Exception e) {
            if (SdkLog.isLoggable()) {
                SdkLog.logWarnWithThrowable("VideoViewImpl", "preloadDataSource: ", e);
            }
        }
    }

    /**
     * Cancels the previous preload before starting the new one.
     */
    private void preLoadDataSource(Context context, Uri url, Map<String, String> headers) {
        if (SdkLog.isLoggable()) {
            SdkLog.logDebug("VideoViewImpl", "preLoadDataSource() called");
        }

        cancelPreloadDataSource();

        if (playerWrapper != null) {
            playerWrapper.preloadDataSource(context, url, headers);
        }
    }

    private void cancelPreloadDataSource() {
        if (SdkLog.isLoggable()) {
            SdkLog.logDebug("VideoViewImpl", "cancelPreLoadDataSource() called");
        }

        if (playerWrapper != null) {
            playerWrapper.cancelPreloadDataSource();
        }
    }

    /**
     * Decides what to warm after a preload result. A known speed below speed_to_enable_preload,
     * default 6291456, skips it. With ads wanted the ad is prepared now or scheduled by
     * getPreloadAheadAdWhen; a negative time, or no ads, warms content instead.
     */
    private void preloadAdVideoContent(PlaybackInfo playbackInfo, VideoInfoDetail videoInfo, String psid) {
        int historySpeed = TsProxyManager.getInstance().getDownloadSpeed();
        // A speed of zero or less skips the check; monitor codes 1000 and 2000 record the skip and
        // the pass.
        if(historySpeed > 0) {
            int enableSpeed = CloudPlayerConfig.getInstance().getConfigIntValue("speed_to_enable_preload", 6291456);
            if (SdkLog.isLoggable()) {
                SdkLog.logDebug("VideoViewImpl", "preloadAdVideoContent: history speed=" + historySpeed
                        + "; enable value=" + enableSpeed);
            }
            if(historySpeed < enableSpeed) {
                VideoPlayMonitor.getInstance().addPreloadInfo(1000);
                return;
            }
            VideoPlayMonitor.getInstance().addPreloadInfo(2000);
        }

        try {
            if (playbackInfo == null || videoInfo == null) {
                if (SdkLog.isLoggable()) {
                    SdkLog.logWarn("VideoViewImpl", "preloadAdVideoContent param is null.");
                }
                return;
            }

            if (OTTPlayer.getInstance().isDebug()) {
                SdkLog.logDebug("VideoViewImpl", "prenull = " + (PlayerConfigs.getAdVideoParams(playbackInfo) != null)
                    + "isNeedAd = " + playbackInfo.isNeedAd() + "hasUrl = " + videoInfo.hasVideoPlayUrl(playbackInfo.getLanguage())
                    + "value = " + playbackInfo);
            }

            if ((PlayerConfigs.getAdVideoParams(playbackInfo) != null)
                    && playbackInfo.isNeedAd()
                    && videoInfo.hasVideoPlayUrl(playbackInfo.getLanguage())) {
                if (SdkLog.isLoggable()) {
                    SdkLog.logDebug("VideoViewImpl", "preloadAdVideoContent: hasVideoPlayInfo ------> preparePlayAdYkVideo");
                }
                long adPreloadWhen = -1L;
                if (preloadInfo != null) {
                    adPreloadWhen = playbackInfo.getPreloadAheadAdWhen();
                }
                // adPreloadWhen is an elapsedRealtime deadline, so delay = deadline minus now;
                // 50000 minus 42000 gives 8000 ms.
                if(adPreloadWhen >= 0) {
                    AdContract.AdView adCallback = new VideoAdCallback(this, playbackInfo, videoInfo, psid);

                    //延迟预加载广告
                    long elapsedTime = SystemClock.elapsedRealtime();
                    long delayTime = adPreloadWhen - elapsedTime;

                    if (SdkLog.isLoggable()) {
                        SdkLog.logDebug("VideoViewImpl", "preloadPlayYkAdVideoContent: hasVideoPlayInfo ------> preparePlayAdYkVideo adPreloadWhen : " + adPreloadWhen + " elapsedTime : " + elapsedTime);
                    }
                    if (delayTime <= 0) {
                        preparePlayAdVideo(videoInfo, playbackInfo, adCallback, psid);
                    } else {
                        // When the delay exceeds the time left before the tail, e.g. tail 600000
                        // minus position 595000 gives 5000 < 8000, the ad is prepared now;
                        // otherwise AdLoadTask is posted after the delay.
                        int leftTime = this.videoInfo.getTailTime() - Math.max(seekingTo, getCurrentPosition());
                        if (delayTime > leftTime) {
                            preparePlayAdVideo(videoInfo, playbackInfo, adCallback, psid);
                        } else {
                            if (SdkLog.isLoggable()) {
                                SdkLog.logDebug("VideoViewImpl", "preparePlayAdYkVideo delay : " + delayTime
                                        + " leftTime : " + leftTime
                                        + " tail : " + this.videoInfo.getTailTime() + " duration : " + getDuration() + " mSeekingTo : " + seekingTo + " curr : " + getCurrentPosition());
                            }
                            handler.postDelayed(new AdLoadTask(this, videoInfo, playbackInfo, adCallback, psid), delayTime);
                        }
                    }
                } else {
                    if (SdkLog.isLoggable()) {
                        SdkLog.logDebug("VideoViewImpl", "preloadPlayYkAdVideoContent: preparePlayYkVideo not preload ad");
                    }
                    preloadDataSource(videoInfo, playbackInfo);
                }
            } else if (videoInfo.hasVideoPlayUrl(this.playbackInfo.getLanguage())) {
                if (SdkLog.isLoggable()) {
                    SdkLog.logDebug("VideoViewImpl", "preloadPlayYkAdVideoContent: preparePlayYkVideo");
                }
                VideoPlayMonitor.getInstance().updatePlayScenePlayValue(psid, 2);
                preloadDataSource(videoInfo, playbackInfo);
            }
        } catch (Exception ex) {
            if (SdkLog.isLoggable()) {
                SdkLog.logWarn("VideoViewImpl", "preloadPlayYkAdVideoContent->" + SdkLog.getStackTrace(ex));
            }
        }
    }

    final void preparePlayAdVideo(OttVideoInfo videoInfo, PlaybackInfo playbackInfo, AdContract.AdView adCallback, String psid){
        if (adPlayer != null) {
            adPlayer.resetAdPlayState();
            adPlayer.preloadAd(videoInfo, playbackInfo, adCallback, psid);
        }
    }

    /**
     * Resets the atc logger when present and stops the interaction and ad presenters.
     */
    private static void clearCacheAndSession() {
        if (TopAdDataManager.getInstance().getAtcLogger() != null) {
            TopAdDataManager.getInstance().getAtcLogger().reset();
        }
        InteractionPresenter.getInstance().stop();
        AdPresenter.getInstance().stop();
    }

    /**
     * 获取播放内核类型
     */
    @Override
    public MediaPlayer.Type getMediaPlayerType() {
        return playerWrapper.getPlayerType();
    }

    final boolean hasActiveAd() {
        return (adPlayer != null) && adPlayer.isAdAvailable();
    }

    /**
     * A missing ad player counts as finished, so ad checks elsewhere fall through to content.
     */
    private boolean isAdFinished() {
        if (adPlayer == null) {
            return true;
        } else {
            return adPlayer.isAdFinished();
        }
    }

    @Override
    public void start() {
        if (hasActiveAd() && !isAdFinished()) {
            if (SdkLog.isLoggable()) {
                SdkLog.logDebug("VideoViewImpl", "start: isAdvertiseFinished=false");
            }

            boolean isAdPause = adPlayer.adState == AdState.PAUSED;
            if (isAdPause) {
                if (SdkLog.isLoggable()) {
                    SdkLog.logDebug("VideoViewImpl", "start: resumeAd");
                }
                adPlayer.resumeAd();
            } else {
                if (SdkLog.isLoggable()) {
                    SdkLog.logDebug("VideoViewImpl", "start: playAd");
                }
                adPlayer.playAd();
            }
        } else {
            if (SdkLog.isLoggable()) {
                SdkLog.logDebug("VideoViewImpl", "start: play video.");
            }
            if (playerWrapper != null) {
                playerWrapper.start();
                if (accsCallback == null) {
                    accsCallback = new AccsCommandCallback(this);
                }
                PlayerAccsManager.getInstance().commandHandler = accsCallback;
                playPosition = playerWrapper.getDuration();
                if (playerWrapper.isInPlaybackState()) {
                    if (SdkLog.isLoggable()) {
                        SdkLog.logDebug("VideoViewImpl", "start current state=" + playerWrapper.getCurrentPlayerState());
                    }
                    if (videoListener != null) {
                        videoListener.onVideoStart(false, -1);
                    }
                } else {
                    if (SdkLog.isLoggable()) {
                        SdkLog.logDebug("VideoViewImpl", "start: isInPlaybackState false");
                    }
                }
            }
            if (interactionManager != null) {
                interactionManager.start();
            }
        }
    }

    @Override
    public void resume() {
        if (hasActiveAd() && !isAdFinished()) {
            adPlayer.playAd();
        } else {
            if (playerWrapper != null) {
                playerWrapper.start();
            }
            if (interactionManager != null) {
                interactionManager.start();
            }
        }
    }

    @Override
    public void pause() {
        if (isAdPlaying()) {
            if (SdkLog.isLoggable()) {
                SdkLog.logDebug("VideoViewImpl", "pause() called");
            }
            if (adPlayer != null) {
                adPlayer.pauseAd();
            }
        } else {
            if (adPlayer != null) {
                adPlayer.removeMidAdPlayMessage(4101);
                adPlayer.removeMidAdPlayMessage(4102);
                adPlayer.stopProgressUpdates();
            }
            if (playerWrapper != null) {
                playerWrapper.pause();
            }
            if (interactionManager != null) {
                interactionManager.pause();
            }
        }
    }

    @Override
    public void onActivityStateChanged(ActivityStateEnum stateEnum) {
        if (SdkLog.isLoggable()) {
            SdkLog.logDebug("VideoViewImpl", "onActivityStateChange: state=" + stateEnum);
        }
        if (stateEnum == ActivityStateEnum.STATE_PAUSED || stateEnum == ActivityStateEnum.STATE_STOPED) {
            setHeld(false);
            if (SdkLog.isLoggable()) {
                SdkLog.logDebug("VideoViewImpl", "onActivityStateChange: cancelPreLoadDataSource=" + (playerWrapper!= null? true:false));
            }
            if (playerWrapper != null) {
                playerWrapper.cancelPreloadDataSource();
                playerWrapper.stopTsProxy();
            }
            clearCacheAndSession();
        }
    }

    @Override
    public void stopPlayback() {
        // isStopped is set first so load callbacks still in flight drop their result.
        isStopped = true;
        smoothStopVideo(false, false);
    }

    /**
     * smooth true stops smoothly without calling onVideoStop. false reports onVideoStop with the
     * unfinished ad type (0 when there is none) and then stops. stopByInsertAd keeps the TS proxy
     * running.
     */
    public void smoothStopVideo(boolean smooth, boolean stopByInsertAd) {
        if (SdkLog.isLoggable()) {
            SdkLog.logDebug("VideoViewImpl", "smoothStopVideo() called with: flag = [" + smooth + "]");
        }
        stateStartTime = 0L;
        // A positive position is saved for stats, and the unfinished ad type is read before stopAd
        // runs.
        final int currentPosition = getCurrentPosition();
        if (currentPosition > 0) {
            OttUtManager.getInstance().videoTime = currentPosition;
        }
        int currentAdType = 0;
        if (adPlayer != null) {
            if (adPlayer.isAdAvailable() && !adPlayer.isAdFinished()) {
                currentAdType = adPlayer.adType;
            }
            adPlayer.stopAd();
        }
        if (playerWrapper != null) {
            if (!stopByInsertAd) {
                stopTsProxy();
            }
            if (smooth) {
                playerWrapper.smoothStopPlayback(true);
            } else {
                if (videoListener != null) {
                    videoListener.onVideoStop(currentAdType > 0, currentAdType);
                }
                playerWrapper.stopVideo();
            }
        }

        // The clip cache task is cancelled and segment stats are cleared on every stop.
        ClipCacheManager.getInstance().cancel();
        tsInfo = null;
    }

    /**
     * Only an AliPlayer internal player not of system type supplies the summary; its value and
     * dimension maps are copied into a PlaySummaryChecked for the current URL.
     */
    public void updatePlayAbnormalSummaryMonitor() {
        Object obj = getMediaPlayer();
        SdkLog.logDebug("VideoViewImpl", "updatePlayAbnormalSummaryMonitor() called obj : " + obj);

        if (obj instanceof AliPlayer && getMediaPlayerType() != MediaPlayer.Type.SYSTEM_PLAYER) {
            AliPlayer player = (AliPlayer) obj;
            try {
                PlayAbnormalSummary playAbnormalSummary = player.getPlayAbnormalSummary();
                if (playAbnormalSummary != null) {
                    PlaySummaryChecked playSummaryChecked = new PlaySummaryChecked(currentUrl);
                    playSummaryChecked.metrics.values = playAbnormalSummary.getValMap();
                    playSummaryChecked.videoInfo.extras = playAbnormalSummary.getDimMap();
                    VideoPlayMonitor.getInstance().vpmMediaInfo = playSummaryChecked;
                }
            } catch (AliPlayerException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void release() {
        if (SdkLog.isLoggable()) {
            SdkLog.logDebug("VideoViewImpl", "release() called");
        }
        int currentAdType = 0;
        if ((adPlayer != null) && adPlayer.isAdAvailable() && !adPlayer.isAdFinished()) {
            currentAdType = adPlayer.adType;
        }

        if (videoListener != null) {
            videoListener.onVideoStop(currentAdType > 0, currentAdType);
        }

        if (adPlayer != null) {
            adPlayer.releasePlayer();
        }

        if (playerWrapper != null) {
            playerWrapper.reset();
        }
        try {
            if (playerWrapper != null) {
                stopTsProxy();
                TsProxyManager.getInstance().shutDownDrm();

                // On the async path the releasing flag is set before posting and cleared after
                // teardown, and teardown errors are logged without skipping that reset.
                if (OttGlobal.releaseFlag) {
                    if (SdkLog.isLoggable()) {
                        SdkLog.logDebug("VideoViewImpl", "async_stop call execute");
                    }
                    final MediaPlayerWrapper player = playerWrapper;
                    OttGlobal.setReleasing(true);
                    OttGlobal.postAsync(new Runnable() {
                        @Override
                        public void run() {
                            OttGlobal.setReleasing(true);
                            OttGlobal.notifyReleaseStart();
                            if (SdkLog.isLoggable()) {
                                SdkLog.logDebug("VideoViewImpl", "async_stop execute begin");
                            }
                            try {
                                player.cancelPreloadDataSource();
                                player.stop();
                                player.release();
                                player.reset();
                                player.destroy();
                                player.releasePreload();
                            } catch (Throwable ex) {
                                SdkLog.logErrorWithThrowable("VideoViewImpl", "async_stop execute error", ex);
                            }
                            OttGlobal.setReleasing(false);
                            OttGlobal.notifyReleaseEnd();
                            if (SdkLog.isLoggable()) {
                                SdkLog.logDebug("VideoViewImpl", "async_stop execute end");
                            }
                        }
                    });
                } else {
                    OttGlobal.notifyReleaseStart();
                    playerWrapper.cancelPreloadDataSource();
                    playerWrapper.stop();
                    playerWrapper.release();
                    playerWrapper.reset();
                    playerWrapper.releasePreload();
                    playerWrapper.destroy();
                    OttGlobal.notifyReleaseEnd();
                }
            }
            ClipCacheManager.getInstance().cancel();
        } catch (Throwable ex) {
            if (SdkLog.isLoggable()) {
                SdkLog.logWarnWithThrowable("VideoViewImpl", "release: ", ex);
            }
        }

        videoInfo = null;
    }

    @Override
    public boolean isPlaying() {
        if (isAdPlaying()) {
            return true;
        } else if (playerWrapper != null) {
            return playerWrapper.isPlaying();
        }
        return false;
    }

    @Override
    public void seekTo(int msec) {
        seekingTo = msec;
        if (SdkLog.isLoggable()) {
            SdkLog.logDebug("VideoViewImpl", "seekTo() called with: pos = [" + msec + "]");
        }
        if (isAdPlaying()) {
            if (SdkLog.isLoggable()) {
                SdkLog.logDebug("VideoViewImpl", "seekTo: pos=" + msec + ",isAdPlaying=" + isAdPlaying());
            }
        } else {
            if (playerWrapper != null) {
                playerWrapper.seekTo(msec);
            }

            if (interactionManager != null) {
                interactionManager.seekTo(msec);
            }
        }
    }

    @Override
    public int getDuration() {
        int duration = -1;
        if (playerWrapper != null) {
            duration = playerWrapper.getDuration();
        }

        if (duration <= 0) {
            duration = videoInfo == null ? Integer.MAX_VALUE : videoInfo.getDuration();
            if (videoInfo == null || duration <= 0 || duration >= Integer.MAX_VALUE) {
                duration = -1;
            }
        }
        return duration;
    }

    @Override
    public int getCurrentPosition() {
        int postion = getPlayerPosition();
        if (interactionManager != null && !isAdPlaying()) {
            if (CloudPlayerConfig.isInteractionAdSupport()) {
                ArrayList<BaricFlowAdInfo> mBaricFlowAdInfos = null;
                int position = postion;
                if (videoInfo != null) {
                    VideoExtraInfo mVideoExtraInfo = videoInfo.getVideoExtraInfo();
                    if (mVideoExtraInfo != null) {
                        mBaricFlowAdInfos = mVideoExtraInfo.getSimpleSortedBFAdInfo();
                    }

                    int oldPosition = position;
                    if (oldPosition != 0
                            && mBaricFlowAdInfos != null
                            && mBaricFlowAdInfos.size() > 0) {
                        // Walks ads sorted by start; each ad wholly before the position subtracts
                        // its length. Ads (100000, 15000) and (400000, 30000) with position 500000
                        // give 485000, then 455000; a position inside an ad snaps to its start.
                        for (BaricFlowAdInfo adInfo : mBaricFlowAdInfos) {
                            //排序过，后续的不会包含了
                            if (adInfo == null || adInfo.STA >= position) {
                                break;
                            }
                            if (adInfo.STA < position
                                    && adInfo.STA + adInfo.AL >= position) {
                                //这个广告还没开始播放，position直接变为起始time
                                position = adInfo.STA;
                                break;
                            }
                            position -= adInfo.AL;
                        }
                        if (SdkLog.isLoggable()) {
                            SdkLog.logInfo("VideoViewImpl", "subtracBaricFlowAdTime oldPosition:" + oldPosition + " position:" + position);
                        }
                    }
                    interactionManager.updateCurrentPosition(position);
                }
            }
        } else if (interactionManager != null && isAdPlaying() && interactionManager.lastInteractionPos > 0) {
            interactionManager.clearPendingMessages();
            interactionManager.lastInteractionPos = -1;
        }
        return postion;
    }

    /**
     * Returns 0 without a wrapper.
     */
    private int getPlayerPosition() {
        int postion = 0;
        if (playerWrapper != null) {
            postion = playerWrapper.getCurrentPosition();
        }
        return postion;
    }

    @Override
    public int getVideoWidth() {
        return playerWrapper.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return playerWrapper.getVideoHeight();
    }

    /**
     * @return SurfaceView的视图
     */
    @Override
    public View getPlayerView() {
        return surfaceView;
    }

    @Override
    public SurfaceView getSurfaceView() {
        return surfaceView;
    }

    @Override
    public void setDefinition(final int definition, final int pos) {
        boolean sameUrl = true;
        if (SdkLog.isLoggable()) {
            SdkLog.logDebug("VideoViewImpl", "setDefinition() called with: definition = ["
                + definition + "], currentPosition = [" + pos + "]");
        }
        try {
            if (interactionManager != null) {
                interactionManager.setDefinition(definition, pos);
            }

            if (playbackInfo == null) {
                playbackInfo = new PlaybackInfo();
            }
            playbackInfo.putInt("definition", definition);
            playbackInfo.putInt("position", pos);
            // Definition data is refreshed from videoInfo only when not playing and the wrapper is
            // not paused.
            if (videoInfo != null&& !isPlaying()
            	&& playerWrapper != null
            	&&!playerWrapper.isPaused()) {
                videoInfo.convertUpsDefinitionToPlayInfo(playbackInfo);
	        }
	        if(SdkLog.isLoggable()) {
		        SdkLog.logDebug("VideoViewImpl", "setDefinition mCurrentUrl=" + currentUrl);
	        }
	        if (playerWrapper != null && playerWrapper.isInPlaybackState()) {
		        if (SdkLog.isLoggable()) {
			        SdkLog.logDebug("VideoViewImpl", "smoothPlayNewDefinition() called with: definition = [" + definition + "], last=" + lastDefinition);
		        }
		        if (playerWrapper != null && !isAdPlaying()) {
			        if (definition == lastDefinition) {
				        if(SdkLog.isLoggable()) {
					        SdkLog.logWarn("VideoViewImpl", "smoothPlayNewDefinition definition not change");
				        }
				        return;
			        }
			        int lastDef = lastDefinition;
			        DefinitionDetail definitionDetail = videoInfo.getDefinition(playbackInfo.getLanguage(), definition);
			        if(definitionDetail == null) {
				        SdkLog.logError("VideoViewImpl","smoothPlayNewDefinition cannot find definition");
				        return;
			        }
			        // DRM above 1, any of definitions 4 to 8 on either side, or a switch between
			        // H.265 and H.264 URLs (mp5 or hls5 in the URL) forces a full restart; 2 to 3,
			        // both H.264, switches in place when allowed.
			        boolean dnaSource = definitionDetail.getDrmType() > 1;
			        boolean prev265 = !TextUtils.isEmpty(currentUrl) && (currentUrl.contains("mp5") || currentUrl.contains("hls5"));
			        // This call already records definitionDetail as current, even when the
			        // full-restart path follows.
			        String streamUrl = resolveDefinitionUrl(definitionDetail, true);
			        boolean next265 = !TextUtils.isEmpty(streamUrl) && (streamUrl.contains("mp5") || streamUrl.contains("hls5"));
			        if (prev265 != next265) {
			            sameUrl = false;
			        }
			        SdkLog.logInfo("VideoViewImpl"," need change " + sameUrl + " current is 265: " + prev265 + " next is 265: " + next265);
			        int currDef;
			        // smoothSwitch视频切换标识
			        if (this.canSmoothChangeDataSource()
				        && definition != 5
				        && lastDefinition != 5
				        && definition != 4
				        && lastDefinition != 4
				        && definition != 6
				        && lastDefinition != 6
				        && definition != 7
				        && lastDefinition != 7
				        && definition != 8
				        && lastDefinition != 8
				        && !dnaSource
				        && sameUrl) {
				        if (SdkLog.isLoggable()) {
					        SdkLog.logDebug("VideoViewImpl", "smoothPlayNewDefinition: true");
				        }
                        final String url = resolveDefinitionUrl(definitionDetail, true);
                        if (TextUtils.isEmpty(url)) {
                            if (SdkLog.isLoggable()) {
                                SdkLog.logWarn("VideoViewImpl", "playVideoContent: url is null. definition=" + definition);
                            }
                            return;
                        }

				        playbackInfo.putInt("definition", definition);
				        setHeld(false);

                        final Map<String, String> videoTagsMap = new HashMap<String, String>();
                        // The start time is the live position, added when either it or the stored
                        // position is positive.
                        if (Math.max(getCurrentPosition(), playbackInfo.getPosition()) > 0) {
                            videoTagsMap.put("datasource_start_time_ms", String.valueOf(getCurrentPosition()));
                        }
                        videoTagsMap.put("video-name", playbackInfo.getVideoName());
                        videoTagsMap.put("datasource_source_tag", String.valueOf(definition));

                        final String drmKey = definitionDetail.getDrmKey();
                        final String widevineDrmKey = definitionDetail.getWidevineDrmKey();
                        definitionDetail.getDrmLicenceUrl();
                        final String drmTypeStr = "" + definitionDetail.getDrmType();

                        if (!TextUtils.isEmpty(drmKey)) {
                            videoTagsMap.put("source drm key", drmKey);
                        }else {
                            videoTagsMap.remove("source drm key");
                        }
                        if(!TextUtils.isEmpty(widevineDrmKey)) {
                            videoTagsMap.put("source widevine drm key", widevineDrmKey);
                        }else{
                            videoTagsMap.remove("source widevine drm key");
                        }
                        if (!TextUtils.isEmpty(drmTypeStr)) {
                            videoTagsMap.put("source drm Type", drmTypeStr);
                        }else{
                            videoTagsMap.put("source drm Type", "1");
                        }
                        //media connection params
                        if(definitionDetail.definition == 5 && !TextUtils.isEmpty(definitionDetail.autoHlsList)) {
                            if(definitionDetail.isUpsMaster()) {
                                //ups master
                                videoTagsMap.put("datasource_ups_master_m3u8_proto", definitionDetail.autoHlsList);
                            } else {
                                videoTagsMap.put("datasource_m3u8_proto", definitionDetail.autoHlsList);
                            }
                        }

                        if(definitionDetail.definition == 6) {
                            videoTagsMap.put("audio_type", "dolby");
                        }else if(!TextUtils.isEmpty(currentUrl)) {
                            String cdnQualityStr = UrlUtils.extractParam(currentUrl, "cdnQuality=", "&");
                            if((!TextUtils.isEmpty(cdnQualityStr))
                                    && cdnQualityStr.contains("dolby")) {
                                videoTagsMap.put("audio_type", "dolby");
                            }
                        }

				        currentUrl = url;
                        currDef = definitionDetail.definition;
				        VideoPlayMonitor.getInstance().updateVideoPlayValue("v_format", VideoDisplayUtils.getDefinitionName(currDef));
				        VideoPlayMonitor.getInstance().setPlayUrl(currentUrl);

                        // 单卡视频
                        String clipVideoType = playbackInfo.getCardVideoType();
                        if (ProxyConstants.isSingleCard(clipVideoType)) {
                            videoTagsMap.put("card_video_type", clipVideoType);
                            videoTagsMap.put("clip_id", playbackInfo.getFiledId());
                            videoTagsMap.put("clip_definition", String.valueOf(currDef));
                            videoTagsMap.put("clip_from", "" + videoFrom);
                        }

                        try {
                            // The outcome arrives later as info 418 in onInfoExtend, which updates
                            // lastDefinition; here only START is sent.
                            playerWrapper.changeDataSource(appContext, Uri.parse(currentUrl), videoTagsMap);

                            if (videoListener != null) {
                                DefinitionChangingInfo info = new DefinitionChangingInfo(DefinitionChangingState.START,
                                        definition, DefinitionNames.getDefinitionName(definition));
                                if(SdkLog.isLoggable()) {
                                    SdkLog.logDebug("VideoViewImpl", "smoothPlayNewDefinition lastPlayDefinition=" + lastDefinition);
                                }
                                info.setLastDefinition(lastDefinition);
                                videoListener.onDefinitionChanging(info);
                            }
                        } catch (Exception ex) {
                            if (SdkLog.isLoggable()) {
                                SdkLog.logWarnWithThrowable("VideoViewImpl", "smoothPlayNewDefinition: failed", ex);
                            }
                        }
                    } else {
                        // playVideoContent sets lastDefinition itself, so currDef takes the
                        // definition it actually started.
                        playVideoContent();
                        currDef = lastDefinition;
                    }
                    if(SdkLog.isLoggable()) {
                        SdkLog.logDebug("VideoViewImpl", "smoothPlayNewDefinition: lastDef=" + lastDef + "; currDef=" + currDef);
                    }
                    // A change is logged with the vid from the URL, falling back to the field id.
                    if (lastDef != currDef) {
                        String videoPsd = UrlUtils.extractParam(currentUrl, "vid=", "&");
                        if (TextUtils.isEmpty(videoPsd)) {
                            videoPsd = playbackInfo == null ? "" : playbackInfo.getFiledId();
                        }
                        VideoPlayMonitor.getInstance().onChangeDefinitionStart(currentUrl, videoPsd,
                                VideoDisplayUtils.getDefinitionName(currDef), VideoDisplayUtils.getDefinitionName(lastDef));
                    }
                }
            }
        } catch (Exception e) {
            if (SdkLog.isLoggable()) {
                SdkLog.logWarnWithThrowable("VideoViewImpl", "setDefinition: ", e);
            }
        }
    }

    /**
     * 设置语言
     *
     * @param lang 语言
     */
    @Override
    public void setLanguage(String lang) {
        if (SdkLog.isLoggable()) {
            SdkLog.logDebug("VideoViewImpl", "setLanguage() called with: langCode = [" + lang);
        }
        try {
            if (playbackInfo == null) {
                playbackInfo = new PlaybackInfo();
            }
            if (lang != null && !lang.equals(playbackInfo.getLanguage())) {
                final String prevLang = playbackInfo.getLanguage();
                playbackInfo.putString("language", lang);
                if (videoInfo != null) {
                    videoInfo.updateDefinitionIfNeed(playbackInfo);
                    String nextLang = playbackInfo.getLanguage();
                    if (!TextUtils.isEmpty(nextLang) && nextLang.equals(prevLang)) {
                        if (SdkLog.isLoggable()) {
                            SdkLog.logDebug("VideoViewImpl", "setLanguage after correct, lang not change");
                        }
                        return;
                    }
                }
                if (SdkLog.isLoggable()) {
                    SdkLog.logDebug("VideoViewImpl", "setLanguage mCurrentUrl=" + currentUrl);
                }
                if (!TextUtils.isEmpty(currentUrl)) {
                    playbackInfo.putInt("position", getCurrentPosition());
                    VideoPlayMonitor.getInstance().onSetLanguageStart(playbackInfo.getLanguage());
                    playVideoContent();
                }
            }
        } catch (Exception ex) {
            if (SdkLog.isLoggable()) {
                SdkLog.logWarnWithThrowable("VideoViewImpl", "setLanguage: ", ex);
            }
        }
    }

    @Override
    public String getCurrentLanguage() {
        return playbackInfo != null ? playbackInfo.getLanguage() : "default";
    }

    @Override
    public boolean canSmoothChangeDataSource() {
        boolean smoothSwitch;
        if (getCurrentState() == 6 || getCurrentState() == 1) {
            if (SdkLog.isLoggable()) {
                SdkLog.logDebug("VideoViewImpl", "smoothSwitch false: currentState=" + getCurrentState());
            }
            smoothSwitch = false;
        } else {
            OTTPlayer instance = OTTPlayer.getInstance();
            boolean configSwitch = instance.hostConfig != null ? instance.hostConfig.isDefinitionSmoothSwitch : false;
            if (SdkLog.isLoggable()) {
                SdkLog.logDebug("VideoViewImpl", "smoothSwitch=" + configSwitch);
            }
            smoothSwitch = configSwitch && playerWrapper != null && playerWrapper.isHardwareDecoding();
            if (OTTPlayer.getInstance().isDebug()) {
                // 测试开关
                smoothSwitch = DebugConfig2.getSwitch("debug.ottsdk.smooth_switch", smoothSwitch);
            }
        }
        return smoothSwitch;
    }

    @Override
    public void setAdControl(ISDKAdControl adControl) {
        if (adPlayer != null) {
            adPlayer.setAdControl(adControl);
        }
    }

    /**
     * 切换播放源
     *
     * @param definition 清晰度
     * @param url 视频地址
     * @param position 当前播放位置
     */
    @Override
    public void changeDataSource(final int definition, String url, int position, HashMap<String, String> videoTagsMap) {
        if (SdkLog.isLoggable()) {
            SdkLog.logDebug("VideoViewImpl", "changeDataSource() called with: url = [" + url + "]");
        }
        if ((playerWrapper != null) && !isAdPlaying()) {
            if (interactionManager != null) {
                interactionManager.changeDataSource(definition, url, position, videoTagsMap);
            }
            currentUrl = url;
            VideoPlayMonitor.getInstance().setPlayUrl(currentUrl);
            if (canSmoothChangeDataSource()) {
                setHeld(false);
                currentUrl = url;
                VideoPlayMonitor.getInstance().setPlayUrl(currentUrl);

                try {
                    if (position > 0) {
                        if (videoTagsMap == null) {
                            videoTagsMap = new HashMap<String, String>();
                        }
                        videoTagsMap.put("datasource_start_time_ms", String.valueOf(getCurrentPosition()));
                    }

                    playerWrapper.changeDataSource(appContext, Uri.parse(currentUrl), videoTagsMap);

                    if (videoListener != null) {
                        DefinitionChangingInfo info = new DefinitionChangingInfo(DefinitionChangingState.START,
                                definition, DefinitionNames.getDefinitionName(definition));
                        if(SdkLog.isLoggable()) {
                            SdkLog.logDebug("VideoViewImpl", "smoothPlayNewDefinition lastPlayDefinition=" + lastDefinition);
                        }
                        info.setLastDefinition(lastDefinition);
                        videoListener.onDefinitionChanging(info);
                    }
                } catch (Exception ex) {
                    if (SdkLog.isLoggable()) {
                        SdkLog.logWarnWithThrowable("VideoViewImpl", "smoothPlayNewDefinition: failed", ex);
                    }
                }
            } else {
                JsonObject jobj = new JsonObject();
                playVideoUrl(currentUrl, position, jobj, videoTagsMap);

                if (definitionChangedListener != null) {
                    definitionChangedListener.onDefinitionChange(true, definition);
                }
            }
        }
    }

    @Override
    public boolean canPause() {
        if (isAdPlaying()) {
            return false;
        } else if (playerWrapper != null) {
            return playerWrapper.canPause();
        }
        return false;
    }

    @Override
    public boolean canSeekForward() {
        if (isAdPlaying()) {
            return false;
        } else if (playerWrapper != null) {
            return playerWrapper.canSeekForward();
        }
        return false;
    }

    @Override
    public boolean canSeekBackward() {
        if (isAdPlaying()) {
            return false;
        } else if (playerWrapper != null) {
            return playerWrapper.canSeekBackward();
        }
        return false;
    }

    @Override
    public int getAudioType() {
        return playerWrapper != null ? playerWrapper.getAudioType() : 0;
    }

    @Override
    public boolean isAdPlaying() {
        if (hasActiveAd() && !isAdFinished()) {
            return adPlayer.isPlaying();
        }
        return false;
    }

    @Override
    public int getAdRemainTime() {
        if (isAdPlaying()) {
            return adPlayer.adRemainTime;
        }
        return 0;
    }

    @Override
    public void setOnVideoSizeChangeListener(CorePlayer.VideoSizeChangedListener listener) {
        videoSizeListener = listener;
    }

    @Override
    public void setOnBufferingUpdateListener(CorePlayer.BufferingUpdateListener l) {
        bufferingListener = l;
    }

    @Override
    public void setOnInfoExtendListener(CorePlayer.InfoExtendListener l) {
        infoExtendListener = l;
    }

    @Override
    public void setOnAudioInfoListener(VideoPlayer.AudioInfoListener l) {
        audioInfoListener = l;
    }

    @Override
    public void setOnPreparedListener(CorePlayer.PreparedListener l) {
        preparedListener = l;
    }

    @Override
    public void setOnErrorListener(CorePlayer.ErrorListener l) {
        errorListener = l;
    }

    @Override
    public void setOnInfoListener(CorePlayer.InfoListener l) {
        infoListener = l;
    }

    @Override
    public void setOnCompletionListener(CorePlayer.CompletionListener l) {
        completionListener = l;
    }

    @Override
    public void setOnSeekCompleteListener(CorePlayer.SeekCompleteListener l) {
        seekCompleteListener = l;
    }

    @Override
    public void setOnFirstFrameListener(VideoPlayer.FirstFrameListener l) {
        firstFrameListener = l;
    }

    @Override
    public void setOnAdRemainTimeListener(VideoPlayer.AdRemainTimeListener l) {
        adRemainTimeListener = l;
    }

    public void setOnVideoStateChangeListener(PlaylistVideoPlayer.VideoStateChangeListener l) {
        videoStateListener = l;
    }

    @Override
    public void setSurfaceCallback(SurfaceHolder.Callback callback) {
        this.surfaceCallback = callback;
    }

    @Override
    public void setOnDefinitionChangedListener(DefinitionChangeListener lis) {
        this.definitionChangedListener = lis;
    }

    @Override
    public void setOnVideoInfoListener(VideoInfoListener lis) {
        this.videoInfoListener = lis;
    }

    @Override
    public Object getMediaPlayer() {
        if (playerWrapper != null && playerWrapper.mediaPlayer != null) {
            return playerWrapper.mediaPlayer.getInternalPlayer();
        }
        return null;
    }

    public String getSubtitleLanguage() {
        return playerWrapper != null ? playerWrapper.getSubtitleLanguage() : null;
    }

    public long getBitrate() {
        return playerWrapper != null ? playerWrapper.getBitrate() : 0L;
    }

    public String getAudioCodec() {
        return playerWrapper != null ? playerWrapper.getAudioCodec() : null;
    }

    public String getVideoCodec() {
        return playerWrapper != null ? playerWrapper.getVideoCodec() : null;
    }

    @Override
    public void setVideoListener(PlaybackListener videoListener) {
        this.videoListener = videoListener;
    }

    @Override
    public void skipAd() {
        if (adPlayer != null) {
            adPlayer.onSkipClick();
        }
    }

    @Override
    public JSONObject getAdInfo() {
        return playbackInfo != null ? PlayerConfigs.getAdVideoParams(playbackInfo) : null;
    }

    @Override
    public void setIgnoreDestroy(boolean ignore) {
        if (playerWrapper != null) {
            playerWrapper.ignoreDestroy = ignore;
        }
        if (surfaceView != null && surfaceView instanceof IgnoreDestroyable) {
            ((IgnoreDestroyable)surfaceView).setIgnoreDestroy(ignore);
        }
        if (interactionManager != null) {
            interactionManager.setIgnoreDestroy(ignore);
        }
    }

    @Override
    public boolean getIgnoreDestroy() {
        if (surfaceView != null && surfaceView instanceof IgnoreDestroyable) {
            return ((IgnoreDestroyable)surfaceView).getIgnoreDestroy();
        } else if (interactionManager != null) {
            return interactionManager.getIgnoreDestroy();
        }
        return false;
    }

	@Override
	public void setViewDirection(double xAngle, double yAngle) {
		try {
			if (surfaceView instanceof GLVideoView) {
				((GLVideoView)surfaceView).setViewDirection(xAngle, yAngle);
			}
		} catch (Exception ex) {
			if(SdkLog.isLoggable()) {
				SdkLog.logWarnWithThrowable("VideoViewImpl", "setViewDirection: ", ex);
			}
		}
	}

    @Override
    public boolean isAngleReset() {
        try {
            if (surfaceView instanceof GLVideoView) {
                return ((GLVideoView)surfaceView).isAngleReset();
            }
        } catch (Exception ex) {
            if(SdkLog.isLoggable()) {
                SdkLog.logWarnWithThrowable("VideoViewImpl", "isAngleReset: ", ex);
            }
        }
        return false;
    }

    @Override
    public void setRequestTsListener(InteractionView.RequestTsListener requestTsListener) {
        videoRequestTsListener = requestTsListener;
    }

    @Override
    public Object getExtraData() {
        if (playerWrapper == null) {
            return null;
        }
        return playerWrapper.extraInfoObject;
    }

    /**
     * Clears the wrapper's listeners except videoSizeListener and requestTsListener, and points
     * adVideoStopListener at videoListener; the wrapper must be non-null.
     */
    private void resetVideoListener() {
        if (SdkLog.isLoggable()) {
            SdkLog.logDebug("VideoViewImpl", "resetVideoListener");
        }
        playerWrapper.bufferingListener = null;
        playerWrapper.preparedListener = null;
        playerWrapper.completionListener = null;
        playerWrapper.infoExtendListener = null;
        playerWrapper.seekCompleteListener = null;
        playerWrapper.infoListener = null;
        playerWrapper.vipLimitedListener = null;
        playerWrapper.adVideoStopListener = videoListener;
        playerWrapper.stateChangeListener = null;
        playerWrapper.audioInfoListener = null;
        playerWrapper.firstFrameListener = null;
        playerWrapper.errorListener = null;
    }

	/**
	 * Points every wrapper listener at this object; adVideoStopListener is left as
	 * resetVideoListener set it.
	 */
	private void setPlayerListeners() {
        if (SdkLog.isLoggable()) {
            SdkLog.logDebug("VideoViewImpl", "setVideoViewListener");
        }

        if (this.playerWrapper == null) {
            if (SdkLog.isLoggable()) {
                SdkLog.logWarn("VideoViewImpl", "setVideoViewListener mPlayerWrapper is null");
            }
            return;
        }

        this.playerWrapper.bufferingListener = this;
        this.playerWrapper.stateChangeListener = this;
        this.playerWrapper.videoSizeListener = this;
        this.playerWrapper.infoExtendListener = this;
        this.playerWrapper.seekCompleteListener = this;
        this.playerWrapper.audioInfoListener = this;
        this.playerWrapper.requestTsListener = this;
        this.playerWrapper.errorListener = this;
        this.playerWrapper.preparedListener = this;
        this.playerWrapper.completionListener = this;
        this.playerWrapper.infoListener = this;
        this.playerWrapper.vipLimitedListener = this;
        this.playerWrapper.firstFrameListener = this;
    }

    /**
     * Adds only non-empty or positive values plus video_definition, so a stored 2 goes out as 3;
     * proxy flags are added only when true.
     */
    private static void fillPlaybackParams(JsonObject jobj, PlaybackInfo playbackInfo) {
        // 1. 视频名称
        String videoName = playbackInfo.getVideoName();
        if (!TextUtils.isEmpty(videoName)) {
            jobj.addProperty("video-name", videoName);
        }
        // 2. 视频ID
        String filedId = playbackInfo.getFiledId();
        if (!TextUtils.isEmpty(filedId)) {
            jobj.addProperty("video-id", filedId);
        }
        // 3. 节目ID
        String programId = playbackInfo.getProgramId();
        if (!TextUtils.isEmpty(programId)) {
            jobj.addProperty("program_id", programId);
        }
        // 4. 清晰度  服务器下发的definition与播放器需要的清晰度索引相差1
        jobj.addProperty("video_definition", playbackInfo.getDefinition() + 1);
        // 5. 开始播放超时时间
        if (playbackInfo.getBufferTimeout() > 0) {
            jobj.addProperty("datasource_bufferstart_timeout_ms", playbackInfo.getBufferTimeout());
        }
        // 6. 系统播放器开始播放超时
        if (playbackInfo.getSysBufferTimeout() > 0) {
            jobj.addProperty("datasource_sys_bufferstart_timeout_ms", playbackInfo.getSysBufferTimeout());
        }
        if (PlayerConfigs.isTsProxyEnabled(playbackInfo)) {
            jobj.addProperty("system_player_use_ts_proxy", PlayerConfigs.isTsProxyEnabled(playbackInfo));
        }
        if (PlayerConfigs.isTsProxyCacheEnabled(playbackInfo)) {
            jobj.addProperty("system_player_use_ts_proxy_cache", PlayerConfigs.isTsProxyCacheEnabled(playbackInfo));
        }
        if (PlayerConfigs.isDnaTsProxyEnabled(playbackInfo)) {
            jobj.addProperty("dna_player_use_ts_proxy", PlayerConfigs.isDnaTsProxyEnabled(playbackInfo));
        }
    }

    @Override
    public void onPrepared(Object obj) {
        VideoPlayMonitor.getInstance().onVideoUrlReceive(false);
        VideoPlayMonitor.getInstance().onVvBegin();
	    VideoPlayMonitor.getInstance();
	    VideoPlayMonitor.getInstance().updateVideoPlayValue("isCDN", (Object) "3");
        VideoPlayMonitor.getInstance().updateVideoPlayValue("play_core", VideoPlayMonitor.getInstance().getPlayerType());
        if (videoInfo != null) {
            VideoPlayMonitor.getInstance().stopType = videoInfo.getTailTime();
        }
        if (SdkLog.isLoggable()) {
            SdkLog.logDebug("VideoViewImpl", "onPrepared() called with: mp = [" + obj + "]");
        }
        if (obj != null) {
            if (preparedListener != null) {
                preparedListener.onPrepared(obj);
            } else {
                if (SdkLog.isLoggable()) {
                    SdkLog.logWarn("VideoViewImpl", "mOnPreparedListener is null");
                }
            }

            if (SdkLog.isLoggable()) {
                SdkLog.logDebug("VideoViewImpl", "onPrepared: reportAtcLog ZP_START");
            }

            if (TopAdDataManager.getInstance().getAtcLogger() != null) {
                TopAdDataManager.getInstance().getAtcLogger().reportAtcLog(AtcLogType.ZP_START, utAtcBean);
            }

            // In the background, single-card type-1 HTTP(S) content is cached when the proxy
            // cannot be used; the clip definition falls back to lastDefinition.
            TaskScheduler.post(new Runnable() {
                @Override
                public void run() {
                    //只缓存http/https链接，且代理不可用或不支持该链接时
                    if (playbackInfo != null && playbackInfo.getVideoType() == 1
                            && (currentUrl.startsWith("http://") || currentUrl.startsWith("https://"))
                            && (!PlayerProxyClient.getInstance().ensureProxy() || (playerWrapper != null && !playerWrapper.httpProxyEnabled))) {
                        String clipCardVideoType;
                        if (playbackInfo != null) {
                            clipCardVideoType = playbackInfo.getCardVideoType();
                        } else {
                            clipCardVideoType = "";
                        }

                        if (!TextUtils.isEmpty(clipCardVideoType) && clipCardVideoType.equals("1")
                                && playbackInfo != null && playerWrapper != null) {
                            ConcurrentHashMap<String, String> videoTagsMap = new ConcurrentHashMap<String, String>();
                            playerWrapper.fillHeaders(playerWrapper.playbackInfo, videoTagsMap);
                            String definition = videoTagsMap.get("clip_definition");
                            if (TextUtils.isEmpty(definition)) {
                                definition = "" + lastDefinition;
                            }
                            ClipCacheManager.getInstance().tryToSaveClipVideo(currentUrl, new ClipParams("" + videoFrom,
                                    playbackInfo.getFiledId(), definition, ""), videoTagsMap);
                        }
                    }
                }
            });
    	}
    }

    @Override
    public void onVideoSizeChanged(Object mp, int width, int height) {
        if (videoSizeListener != null) {
            videoSizeListener.onVideoSizeChanged(mp, width, height);
        }
    }

    @Override
    public void onStateChange(int state) {
        if (state == 2) {
            stateStartTime = System.currentTimeMillis();
        }
        if (state == 3 && stateStartTime > 0L) {
            System.currentTimeMillis();
            stateStartTime = 0L;
        }

        if (videoStateListener != null) {
            videoStateListener.onStateChange(state);
        } else {
            if (SdkLog.isLoggable()) {
                SdkLog.logWarn("VideoViewImpl", "mVideoStateChangeListener is null");
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (SdkLog.isLoggable()) {
            SdkLog.logDebug("VideoViewImpl", "surfaceCreated() called with: holder = [" + holder + "]");
        }
        if (surfaceCallback != null) {
            surfaceCallback.surfaceCreated(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (SdkLog.isLoggable()) {
            SdkLog.logDebug("VideoViewImpl", "surfaceChanged() called with: holder = ["
                + holder + "], format = [" + format + "], width = [" + width
                + "], height = [" + height + "]");
        }
        if (surfaceCallback != null) {
            surfaceCallback.surfaceChanged(holder, format, width, height);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (SdkLog.isLoggable()) {
            SdkLog.logDebug("VideoViewImpl", "surfaceDestroyed() called with: holder = [" + holder + "]");
        }

        if (surfaceCallback != null) {
            surfaceCallback.surfaceDestroyed(holder);
        }
    }

    @Override
    public boolean onError(PlayerErrorInfo errorInfo) {
        if (!isPlaying()) {
            VideoPlayMonitor.getInstance().onVideoUrlReceive(false);
            VideoPlayMonitor.getInstance().onVvBegin();
        }

        if (errorInfo != null) {
            try {
                TsProxyManager.getInstance().shutDownDrm();
                TsProxyManager.getInstance().destroyDrmSession();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (SdkLog.isLoggable()) {
                SdkLog.logDebug("VideoViewImpl", "onError() called with: what = [" + errorInfo.getErrorCode()
                    + "], extra = [" + errorInfo.getErrorExtra() + "]");
            }
            int what = errorInfo.getErrorCode();
            int extra = errorInfo.getErrorExtra();
            String mMsg = errorInfo.getErrorMessage();
            if (what == 100000300) {
                try {
                    // The message becomes header plus "ts_url:" plus URL, ending "ts_url:null"
                    // when the URL lookup throws.
                    mMsg = playerWrapper.getTsHeader();
                } catch (Exception e) {
                    if (SdkLog.isLoggable()) {
                        SdkLog.logWarnWithThrowable("VideoViewImpl", "onError: 4xx 5xx", e);
                    }
                }
                if (mMsg == null) {
                    mMsg = "";
                }
                try {
                    mMsg = mMsg + "ts_url:" + playerWrapper.getTsUrl();
                } catch (Exception e) {
                    if (SdkLog.isLoggable()) {
                        SdkLog.logDebug("VideoViewImpl", SdkLog.getStackTrace(e));
                    }
                    mMsg = mMsg + "ts_url:null";
                }
            }
            if (SdkLog.isLoggable()) {
                SdkLog.logDebug("VideoViewImpl", "onError() called with: errorMsg = [" + (mMsg == null ? "null" : mMsg) + "], what = [" + what + "], extra = [" + extra + "]");
            }
            if (errorListener != null) {
                playFailEvent(errorInfo.getErrorType(), what, extra, mMsg, errorInfo.getErrorReason());
                return true;
            }
            if (!NetworkUtils3.isNetworkAvailable(appContext)) {
                if (SdkLog.isLoggable()) {
                    SdkLog.logWarn("VideoViewImpl", "VideoViewImpl network error! NetworkManager.isNetworkAvailable() is false!");
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void onSeekComplete() {
        if (seekCompleteListener != null) {
            seekCompleteListener.onSeekComplete();
        } else {
            if (SdkLog.isLoggable()) {
                SdkLog.logWarn("VideoViewImpl", "mOnSeekCompleteListener is null");
            }
        }
    }

    @Override
    public void onBufferingUpdate(Object mp, int percent) {
        if (bufferingListener != null) {
            bufferingListener.onBufferingUpdate(mp, percent);
        } else {
            if (SdkLog.isLoggable()) {
                SdkLog.logWarn("VideoViewImpl", "mOnBufferingUpdateListener is null");
            }
        }
    }

    @Override
    public boolean onInfoExtend(Object obj, int what, int extra, Object arg) {
        boolean handled = false;

        if (InfoExtend.TYPE_MSG_DATASOURCE_STATE == what) {
            if (InfoExtend.MEDIA_INFO_EXTEND_DATASOURCE_TS_SEGMENT_INFO == extra && arg instanceof InfoExtend) {
                InfoExtend mExtendInfo = (InfoExtend) arg;
                // Type 1 is a download error kept for the next failure report; type 0 carries
                // segment stats sent to the monitor.
                if (mExtendInfo.getTsDownInfoType() == 1) {
                    tsDownError = new MediaEnvInfo(mExtendInfo.getTsDownInfoType(),
                            mExtendInfo.getTsDownErrorCode(),
                            mExtendInfo.getTsDownErrorIndex(),
                            mExtendInfo.getTsDownReTryCount(),
                            mExtendInfo.getTsDownCdnIp(),
                            mExtendInfo.getTsDownErrorBW());
                } else if (mExtendInfo.getTsDownInfoType() == 0) {
                    int mTsIndex = mExtendInfo.getTsSegmentNumber();

                    //码流相关
                    long   mTsFirstSend  = mExtendInfo.getTsFirstSendTime();
                    long   mTsFirstBack  = mExtendInfo.getTsFirstBackTime();
                    long   mTsLastBack   = mExtendInfo.getTsLastBackTime();
                    long   mTsBitRate    = mExtendInfo.getTsBitRate();
                    long   mTsDuration   = mExtendInfo.getTsDuration();
                    long   mTsLength     = mExtendInfo.getTsLength();
                    String mTsIp         = mExtendInfo.getTsIp();

                    String mTsHeader     = "null";
                    String mTsUrl        = "null";
                    // If reading the header or URL throws, the report still goes out with "null"
                    // strings and tsInfo keeps its previous value.
                    try {
                        mTsHeader = playerWrapper.getTsHeader();
                        mTsUrl    = playerWrapper.getTsUrl();
                        tsInfo = new QualityStats();
                        tsInfo.tsIndex = mTsIndex;
                        tsInfo.tsFirstSend = mTsFirstSend;
                        tsInfo.tsFirstBack = mTsFirstBack;
                        tsInfo.tsLastBack = mTsLastBack;
                        tsInfo.tsBitRate = mTsBitRate;
                        tsInfo.tsDuration = mTsDuration;
                        tsInfo.tsLength = mTsLength;
                        tsInfo.tsIp = mTsIp;
                        tsInfo.tsHeader = mTsHeader;
                        tsInfo.tsUrl = mTsUrl;
                    } catch (Throwable e) {
                        // TS 详情获取失败时仍然上报已有信息
                    }
                    //统计用TS信息
                    VideoPlayMonitor.getInstance().onVideoTsUpdate(mTsIndex, mTsFirstSend, mTsFirstBack, mTsLastBack,
                            mTsBitRate, mTsDuration, mTsLength, mTsIp, mTsHeader, mTsUrl);
                }
            }
            if (extra == 418 && arg instanceof InfoExtend) {
                InfoExtend info = (InfoExtend) arg;
                if (SdkLog.isLoggable()) {
                    SdkLog.logDebug("VideoViewImpl", "onInfoExtend changedatasource result:" + info.getChangeDataSourceResult()
                            + ",tag:" + info.getChangeDataSourceTag());
                }
                if (videoListener == null) {
                    return false;
                }
                // Result 0 completes the change: COMPLETE carries the old definition, then both
                // definition fields take the new tag; any other result sends FAILED and keeps
                // lastDefinition.
                if (info.getChangeDataSourceResult() == 0) {
                    if (SdkLog.isLoggable()) {
                        SdkLog.logDebug("VideoViewImpl", "DefinitionChangingState.COMPLETE lastPlayDefinition=" + lastDefinition);
                    }
                    DefinitionChangingInfo changingInfo = new DefinitionChangingInfo(DefinitionChangingState.COMPLETE,
                            info.getChangeDataSourceTag(), DefinitionNames.getDefinitionName(info.getChangeDataSourceTag()));
                    changingInfo.setLastDefinition(lastDefinition);
                    lastDefinition = info.getChangeDataSourceTag();
                    currentDefinition = lastDefinition;
                    videoListener.onDefinitionChanging(changingInfo);
                } else {
                    DefinitionChangingInfo changingInfo = new DefinitionChangingInfo(DefinitionChangingState.FAILED,
                            info.getChangeDataSourceTag(), DefinitionNames.getDefinitionName(info.getChangeDataSourceTag()));
                    changingInfo.setLastDefinition(lastDefinition);
                    videoListener.onDefinitionChanging(changingInfo);
                }
            }
        } else if (300 == what) {
            /**
             * 系统流播放器上报
             */
            if (InfoExtend.MEDIA_INFO_EXTEND_DATASOURCE_TS_SEGMENT_INFO == extra && arg instanceof InfoExtend) {
                InfoExtend mExtendInfo = (InfoExtend) arg;
                // For event 300, download errors are also sent through OttUtManager as skipped
                // segments.
                if (mExtendInfo.getTsDownInfoType() == 1) {
                    tsDownError = new MediaEnvInfo(mExtendInfo.getTsDownInfoType(),
                            mExtendInfo.getTsDownErrorCode(),
                            mExtendInfo.getTsDownErrorIndex(),
                            mExtendInfo.getTsDownReTryCount(),
                            mExtendInfo.getTsDownCdnIp(),
                            mExtendInfo.getTsDownErrorBW());
                    OttUtManager.getInstance().sendSkipTsError(tsDownError);
                }
            }
        } else if (InfoExtend.TYPE_MSG_AVSYNC_DETECT == what && InfoExtend.MEDIA_INFO_EXTEND_AVSYNC_DETECTINFO == extra) {
            if (SdkLog.isLoggable()) {
                SdkLog.logDebug("VideoViewImpl", "AVSYNC_DETECETED ignore");
            }

            // avSyncPos accumulates positions joined by "|", such as "12000|45000|".
            OttUtManager utManager = OttUtManager.getInstance();
            utManager.avSyncCount++;
            utManager.avSyncPos = utManager.avSyncPos + String.valueOf(getCurrentPosition()) + "|";
            if (arg != null) {
                utManager.avSyncInfo = arg.toString();
            }
        }

        if (infoExtendListener != null) {
            handled = infoExtendListener.onInfoExtend(obj, what, extra, arg);
        } else {
            if (SdkLog.isLoggable()) {
                SdkLog.logWarn("VideoViewImpl", "mOnInfoExtendListener is null");
            }
        }
        return handled;
    }

    @Override
    public boolean onInfo(Object mp, int what, int extra) {
        boolean handled = false;
        if (what == 950 && extra == 9999) {
            if(SdkLog.isLoggable()) {
                SdkLog.logDebug("VideoViewImpl", "onInfo keyframe0");
            }
            if (playbackInfo != null) {
                String filedId = playbackInfo.getFiledId();
                int definition = playbackInfo.getDefinition();
                UtUploadManager.SingletonHolder.getInstance().sendEvent("ts_keyframe_0",
                        "id", filedId,
                        "isAd", "" + isAdPlaying(),
                        "definition", String.valueOf(definition),
                        "playUrl", currentUrl,
                        "mediaType", getMediaPlayerType() == null? "" : getMediaPlayerType().getName());
            }
        }

        if (infoListener != null) {
            handled = infoListener.onInfo(mp, what, extra);
        } else {
            if (SdkLog.isLoggable()) {
                SdkLog.logWarn("VideoViewImpl", "mOnInfoListener is null");
            }
        }
        return handled;
    }

    @Override
    public void onAudioInfo(int audioType) {
        if (audioInfoListener != null) {
            audioInfoListener.onAudioInfo(audioType);
        } else {
            if (SdkLog.isLoggable()) {
                SdkLog.logWarn("VideoViewImpl", "mOnAudioInfoListener is null");
            }
        }
    }

    @Override
    public void onRequestTs(Object obj) {
        if (videoRequestTsListener != null) {
            videoRequestTsListener.onRequestTs(obj);
        } else {
            if (SdkLog.isLoggable()) {
                SdkLog.logWarn("VideoViewImpl", "mVideoRequestTsListener is null");
            }
        }
    }

    @Override
    public void onCompletion(Object mp) {
        if (completionListener != null) {
            completionListener.onCompletion(mp);
        } else {
            if (SdkLog.isLoggable()) {
                SdkLog.logWarn("VideoViewImpl", "mOnCompletionListener is null");
            }
        }
    }

    @Override
    public void onFirstFrame() {
        if (SdkLog.isLoggable()) {
            SdkLog.logDebug("VideoViewImpl", " onFirstFrame called");
        }
        if (firstFrameListener != null) {
            firstFrameListener.onFirstFrame();
        } else {
            if (SdkLog.isLoggable()) {
                SdkLog.logWarn("VideoViewImpl", "mOnFirstFrameListener is null");
            }
        }
    }

    /**
     * Returns 0 without a wrapper.
     */
    public int getCurrentState() {
        if (playerWrapper != null) {
            return playerWrapper.getCurrentPlayerState();
        }

        if (SdkLog.isLoggable()) {
            SdkLog.logWarn("VideoViewImpl", "getCurrentState video view is null");
        }
        return 0;
    }

    @Override
    public void setMediaListener(AdStateListener adStateListener) {
        stateNotifyListener = adStateListener;
    }

    @Override
    public void setDataSourceListener(AdErrorListener adErrorListener) {
        this.adErrorListener = adErrorListener;
    }

    @Override
    public void setAdActionListener(AdClickListener listener) {
        if (adPlayer != null) {
            adPlayer.adActionListener = listener;
        }
    }

    /**
     * Stops the TS proxy only when the wrapper's playback info is content rather than an ad.
     */
    private void stopTsProxy() {
        if (playerWrapper != null) {
            final VideoPlaybackInfo info = playerWrapper.playbackInfo;
            if (info != null && !info.isAd()) {
                playerWrapper.stopTsProxy();
            }
        }
    }

    public void setDataSourceListener(PreloadListener dataSourceListener) {
        if(playerWrapper!= null) {
            playerWrapper.dataSourceListener = dataSourceListener;
        }
    }

    /**
     * 当前是否在播放265视频
     * @return true 正在播放265视频 false当前播放素材无265
     */
    public boolean isH265Playing() {
        return (currentDefinitionDetail == null) ? false : currentDefinitionDetail.isH265;
    }

    /**
     * 获取当前播放视频的ID
     * @return fileID
     */
    public String getFiledId() {
    	return playbackInfo!= null? playbackInfo.getFiledId() : null;
    }

    public String getShowId() {
    	return videoInfo!= null? videoInfo.getShowId() : null;
    }

    public void pauseAndStopLoad() {
        if(playerWrapper!= null) {
            playerWrapper.pauseAndStopLoad();
        }
    }

    @Override
    public void setFullScreen(boolean fullscreen) {
        if (interactionManager != null) {
            interactionManager.fullScreen = fullscreen;
        }
    }

    @Override
    public void setSeeTaMode(boolean isSeeTa) {
        if (interactionManager != null) {
            interactionManager.setSeeTaMode(isSeeTa);
        }
    }

    private boolean isPoliticsSensitive() {
        boolean result = false;
        if (videoInfo != null) {
            result = videoInfo.isPoliticsSensitive();
            if (SdkLog.isLoggable()) {
                SdkLog.logWarn("VideoViewImpl", "isPoliticsSensitive  result =" + result);
            }
        }
        return result;
    }

    /**
     * Runs its messages on the looper given at construction, MediaPreloadManager.looper for this
     * view.
     */
    public static final class VideoHandler extends Handler {
        protected WeakReference<VideoViewImpl> managerRef;

        public VideoHandler(VideoViewImpl manager, Looper looper) {
            super(looper);
            managerRef = new WeakReference<VideoViewImpl>(manager);
        }

        @Override
        public void handleMessage(Message msg) {
            // A collected view drops the message.
            VideoViewImpl videoView = managerRef.get();
            if (videoView == null) {
                return;
            }
            if (msg == null) {
                if (SdkLog.isLoggable()) {
                    SdkLog.logWarn("VideoViewImpl", "handleMessage msg is null");
                }
                return;
            }

            switch (msg.what) {
                // Ad failure: logs AD_STOP, notifies adErrorListener, stops the ad, reports the
                // stop with the unfinished type and posts MSG_PLAY_AD_END so content follows.
                case MSG_PLAY_AD_FAIL: {
                    if (SdkLog.isLoggable()) {
                        SdkLog.logDebug("VideoViewImpl", "handleMessage() called with: msg = [MSG_PLAY_AD_FAIL]");
                    }

                    if (SdkLog.isLoggable()) {
                        SdkLog.logDebug("VideoViewImpl", "handleMessage: reportAtcLog AD_STOP");
                    }
                    if(TopAdDataManager.getInstance().getAtcLogger()!= null) {
                        TopAdDataManager.getInstance().getAtcLogger().reportAtcLog(AtcLogType.AD_STOP, videoView.utAtcBean);
                    }

                    final PlayerErrorInfo error = videoView.adPlayer.adError;
                    if (videoView.adErrorListener != null) {
                        videoView.adErrorListener.onAdError(error);
                    }

                    int finishedAd = 0;
                    if (videoView.adPlayer != null) {
                        if (videoView.adPlayer.isAdAvailable() && !videoView.adPlayer.isAdFinished()) {
                            finishedAd = videoView.adPlayer.adType;
                        }
                        videoView.adPlayer.stopAd();
                        if (videoView.videoListener != null) {
                            videoView.videoListener.onVideoStop(true, finishedAd);
                        }
                    }
                    if (SdkLog.isLoggable()) {
                        SdkLog.logDebug("VideoViewImpl", "onAdVideoError play content video");
                    }
                    if (videoView.handler != null) {
                        videoView.handler.sendEmptyMessage(MSG_PLAY_AD_END);
                    }

                    if (videoView.adPlayer != null) {
                        videoView.adPlayer.infoListener = null;
                    }
                    break;
                }

                case MSG_PLAY_AD_END: {
                    if (SdkLog.isLoggable()) {
                        SdkLog.logDebug("VideoViewImpl", "handleMessage() called with: msg = [MSG_PLAY_AD_END]");
                    }
                    // A missing ad player counts as type 7; type 7 reads the pre-ad count and
                    // other types the mid-ad count.
                    int curType = videoView.adPlayer == null ? 7 : videoView.adPlayer.adType;
                    if (curType == 7) {
                        TopAdDataManager.getInstance().getPreAdCount();
                    } else {
                        TopAdDataManager.getInstance().getMidAdCount();
                    }

                    if (SdkLog.isLoggable()) {
                        SdkLog.logDebug("VideoViewImpl", "handleMessage: reportAtcLog AD_STOP");
                    }

                    if(TopAdDataManager.getInstance().getAtcLogger()!= null) {
                        TopAdDataManager.getInstance().getAtcLogger().reportAtcLog(AtcLogType.AD_STOP, videoView.utAtcBean);
                    }

                    // Content starts here after an ad either ends normally or fails.
                    videoView.playVideoContent();
                    VideoPlayMonitor.getInstance().onAdEnd();
                    break;
                }

                case MSG_PLAY_AD: {
                    if (SdkLog.isLoggable()) {
                        SdkLog.logDebug("VideoViewImpl", "handleMessage() called with: msg = [MSG_PLAY_AD]");
                    }
                    if (videoView.adPlayer != null) {
                        videoView.adPlayer.playAd();
                    }
                    break;
                }

                case MSG_PLAY_VIDEO_FAIL: {
                    if (SdkLog.isLoggable()) {
                        SdkLog.logDebug("VideoViewImpl", "handleMessage() called with: msg = [MSG_PLAY_VIDEO_FAIL]");
                    }
                    // The hold is released before the error is delivered.
                    videoView.setHeld(false);

                    if (videoView.errorListener != null) {
                        videoView.errorListener.onError(videoView.playError);
                    } else {
                        if (SdkLog.isLoggable()) {
                            SdkLog.logWarn("VideoViewImpl", "onError mVideoErrorListener is null");
                        }
                    }
                    break;
                }

                case MSG_PRELOAD_VIDEO: {
                    if (SdkLog.isLoggable()) {
                        SdkLog.logDebug("VideoViewImpl", "handleMessage() called with: msg = [MSG_PRELOAD_VIDEO]");
                    }
                    // Warms content from the current videoInfo and playbackInfo, as posted by the
                    // ad remain-time check.
                    videoView.preloadDataSource(videoView.videoInfo, videoView.playbackInfo);
                    break;
                }

                case MSG_RETRY_PLAYYK_VIDEO: {
                    if (SdkLog.isLoggable()) {
                        SdkLog.logDebug("VideoViewImpl", "handleMessage() called with: msg = [MSG_RETRY_PLAYYK_VIDEO]");
                    }
                    videoView.preparePlayYkVideo();
                    break;
                }

                default:
                    break;
            }
        }
    }
}
