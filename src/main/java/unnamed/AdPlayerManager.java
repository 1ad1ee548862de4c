/*
 * Drives ad playback for one player view. It gets ad info: pre-roll info comes from a request or
 * is passed in, and mid-roll info comes from ad SDK events. It turns the ad URL list into one
 * playable URL, either through a merge library or through the info's all-in-one rsAll URL, and
 * loads that URL into the view's interaction player. Success, error and progress work is
 * serialized through MessageHandler: a ready message runs prepareAdPlayback, which attaches the
 * player listeners and starts the merge; mergeCallback loads the player; playAd starts it; a 500
 * ms loop reports remaining time and ad changes. A separate preload path merges and loads ads
 * ahead of play. Ad type, ad lists and the cached merged URL are shared with the TopAdDataManager
 * singleton.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.SurfaceView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alimm.xadsdk.base.model.AdvInfo;
import com.alimm.xadsdk.base.model.AdvItem;
import com.google.gson.JsonObject;
import com.zalmefen.ad.api.ISDKAdControl;
import com.zalmefen.ad.model.MidPoint;
import com.youku.aliplayer.AliPlayerFactory;
import com.youku.aliplayer.exception.AliPlayerException;
import com.youku.aliplayer.mergeurl.AliPlayerMergeUrl;
import com.youku.aliplayer.mergeurl.model.ListUrlItem;
import com.youku.aliplayer.mergeurl.model.MergedUrl;
import com.youku.aliplayercore.AliPlayerType;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.data.AdPlayNotifyState;
import com.yunos.tv.player.data.AdPlaybackInfo;
import com.yunos.tv.player.data.IAdData;
import com.yunos.tv.player.data.PlaybackInfo;
import com.yunos.tv.player.data.YkAdPlayInfo;
import com.yunos.tv.player.entity.AdState;
import com.yunos.tv.player.entity.OttVideoInfo;
import com.yunos.tv.player.error.ErrorCodes;
import com.yunos.tv.player.error.ErrorDetail;
import com.yunos.tv.player.error.ErrorType;
import com.yunos.tv.player.media.MediaType;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class AdPlayerManager implements ImpairmentTracker.ImpairListener {

    /**
     * Set true when prepareAdPlayback begins. Set false on load or play errors, in onAdEnded, and
     * when a new mid-roll break arrives.
     */
    boolean adPlaying;

    /**
     * Preload bookkeeping. PreloadAdViewCallback fills preloadSource, preloadDone and
     * preloadAdInfo when a preload result arrives. clearPreload resets all three when an ad
     * starts, ends, or gets no usable info.
     */
    Object preloadSource;
    boolean preloadDone;
    AdInfoProvider preloadAdInfo;
    /**
     * Copied from the playback info in playPreAd. When false, preloadDataSource returns before
     * touching the player, so preload merges finish without loading anything.
     */
    boolean preloadAdData = true;
    /**
     * Copied from the playback info. Together with the host config switch it stops createMergeUrl
     * from building merge objects, unless the ad info has no rsAll URL to fall back on.
     */
    boolean disableMergeUrl = false;

    private SurfaceView surfaceView;
    private VideoPlayer.FirstFrameListener firstFrameListener;
    private CorePlayer.CompletionListener completionListener;
    /**
     * Outside listener that gets every ad player info event after buffering tracking. Its return
     * value becomes the player listener's result; without it the result is false.
     */
    CorePlayer.InfoListener infoListener;
    private CorePlayer.PreparedListener preparedListener;
    private CorePlayer.ErrorListener errorListener;

    /**
     * Merge object bound to preloadMergeCallback. It is kept apart from mergeUrlCreator so preload
     * results never reach the play path. createMergeUrl creates it once and leaves it null if
     * creation throws.
     */
    AliPlayerMergeUrl preloadMergeUrl;

    /**
     * Receives the buy-VIP and click events that adInfoListener forwards; when it is null those
     * events are dropped.
     */
    AdClickListener adActionListener;
    /**
     * Only written into the reportVipLimit log line.
     */
    VipLimitedListener viewListener;

    /**
     * Handed to TopAdDataManager.checkAdChange on every progress tick. stopAd clears it;
     * releasePlayer does not.
     */
    InteractionPlayer.PositionCallback progressCallback = null;
    /**
     * The view's positions around the ad break, written when an ad ends.
     */
    int adStartPosition;
    int adEndPosition;
    int playPosition;
    int adPlayedSeconds;
    int adCount;
    int adIndexCache;

    /**
     * Copied from the playback info in playPreAd. With the system player, false sends both the
     * play and preload paths to the rsAll URL instead of a local merge.
     */
    boolean useLocalMerge = true;
    /**
     * Re-read from cloud config before each merge. With a non-system player, false sends the ad to
     * the rsAll URL instead of the merge library.
     */
    boolean mergeMethodDna = true;
    /**
     * set when the ad is played from the rsAll url instead of a merged one
     */
    boolean useFallbackMerge = false;
    /**
     * set when the preloaded ad uses the rsAll url instead of a merged one
     */
    boolean preloadFallback = false;
    /**
     * Used only to check network availability when the ad player reports an error.
     */
    Context appContext;
    /**
     * Source of the interaction player that preloadDataSource stops and loads; it is the same
     * player that becomes adVideoImpl.
     */
    private InteractionView interactionView;
    /**
     * Non-null only when the view given to the constructor is a VideoViewImpl. It supplies the
     * main video's id, show id, definition and codec to the play, error and impairment reports,
     * which leave those keys out without it.
     */
    VideoViewImpl videoView;
    /**
     * The view's interaction player, taken once in the constructor. It loads the merged URL, plays
     * the ad, and is let go by stopAd or releasePlayer.
     */
    InteractionPlayer adVideoImpl;
    /**
     * Merge object bound to mergeCallback, created lazily by createMergeUrl. When it is null,
     * prepareAdPlayback reuses a cached merged URL or takes the failure path, which tries rsAll.
     */
    private AliPlayerMergeUrl mergeUrlCreator;
    ISDKAdControl adControl;
    /**
     * Clone of the playback bundle taken in playPreAd. It supplies the ad's play type, video name
     * and id, buffer timeouts and ts proxy settings. A failed clone leaves the previous value in
     * place.
     */
    AdPlaybackInfo adPlaybackInfo;
    /**
     * True once prepareAdPlayback has attached its listeners. stopAd and releasePlayer detach them
     * only while it is set, then clear it.
     */
    private boolean listenersSet = false;
    /**
     * True once mergeCallback is about to call load. It decides whether stopAd calls
     * stopAndRelease and releasePlayer calls reset, so a player that never got a source is left
     * alone.
     */
    boolean videoInfoSet = false;

    /**
     * Highest ad index the progress loop has reported in the current break, or -1 before the first
     * one; onAdEnded and onAdError reset it. Buffering is tracked, and errors are reported against
     * an ad, only while it is 0 or more.
     */
    int currentAdIndex = -1;
    /**
     * Buffering tracker that the player info listener feeds with start and end positions. It calls
     * back onImpair and shares messageHandler. playAd resets it, and onAdEnded forces any open
     * span to end.
     */
    ImpairmentTracker adBufferMonitor;

    /**
     * IDLE at first and after resetAdPlayState. prepareAdPlayback sets PREPARING and the prepared
     * listener sets PREPARED. playAd sets PLAYING, and pauseAd and resumeAd switch to and from
     * PAUSED. onAdEnded, stopAd and releasePlayer set the end states that isAdFinished checks.
     */
    AdState adState = AdState.IDLE;
    /**
     * Wall-clock time of the last ad success, error or start handled.
     */
    long lastUpdateTime = 0;
    /**
     * Set to 7 by the pre-roll paths and to 8 by a mid-roll info event. It picks the list in
     * getAdInfoByType, the adType report value, the source of adCountLimit, and which duration
     * table the progress loop reads.
     */
    int adType;
    /**
     * Holds the break's running play total in seconds, the monitor play time and the notify state.
     * The progress loop only moves the total forward. resetPlayInfo resets it at start, first
     * frame, end, stop and error.
     */
    YkAdPlayInfo playInfo = null;
    /**
     * Remaining ad time handed to adRemainTimeListener, never below 0.
     */
    int adRemainTime;
    /**
     * When null, the progress loop skips all time and ad-index work. When set, the completion
     * listener also reports 0 to it.
     */
    VideoPlayer.AdRemainTimeListener adRemainTimeListener;
    /**
     * Error handed to every callback by onAdError. The player error listener sets it to a network
     * error or to the player's own error; MSG_PLAY_AD_ERROR sets a data error.
     */
    public PlayerErrorInfo adError;

    /**
     * Ad info of the running break. onGetInfoResult sets it for a pre-roll, and it switches to
     * midAdInfo when a mid-roll is confirmed; prepareAdPlayback merges its URL list.
     */
    AdInfoProvider currentAdInfo;

    /**
     * Mid-roll info from the last type 8 info event, or null when that event carried none or an
     * empty list.
     */
    AdInfoProvider midAdInfo;

    /**
     * Built in the constructor through Handler's no-argument constructor, so it runs on the
     * constructing thread's Looper. Success, error, progress and end work all run there, in post
     * order.
     */
    MessageHandler messageHandler;
    String adPlayUrl = "";

    /**
     * addVideoAdPlayerCallback keeps out duplicates and nulls; the loops over it still skip null
     * entries.
     */
    List<AdPlayerListener> callbacks;//results callback list

    /**
     * Message codes for MessageHandler. The two ready codes run prepareAdPlayback, the two error
     * codes run onAdError, and the remaining two are loops that repost themselves every 500 ms.
     */
    private static final int MSG_PLAY_AD_SUCCESS = 4097;
    private static final int MSG_LOAD_AD_ERROR = 4098;
    private static final int MSG_GET_AD_RESULT = 4099;
    private static final int MSG_PLAY_AD_ERROR = 4102;
    /**
     * 中插广告播放消息
     */
    private static final int MSG_PLAY_MID_AD_SUCCESS = 4101;
    private static final int MSG_START_TRACKING_FULL_SCREEN_PROGRESS = 4100;

    /**
     * Position from the last type 8 progress event, -1 until one arrives; getMidPosition returns
     * it.
     */
    int midPosition = -1;

    /**
     * Handles preload merge results. A non-empty merged URL is cached in TopAdDataManager for
     * prepareAdPlayback to reuse, and it is loaded into the player ahead of play. A failed merge
     * falls back to the preload info's rsAll URL.
     */
    AliPlayerMergeUrl.Callback preloadMergeCallback = new AliPlayerMergeUrl.Callback() {
        @Override
        public void onMergeOk(final MergedUrl mergedUrl) {
            if (SdkLog.isLoggable()) {
                SdkLog.logDebug("AdPlayerManager", "preloadMergeUrlCallback onMergeOk : " + ((mergedUrl == null || TextUtils.isEmpty(mergedUrl.getUrl())) + " videoUrl = " + (mergedUrl == null ? "null" :mergedUrl.getUrl())));
            }
            // A null or empty URL from a successful merge is ignored, with no fallback to rsAll.
            if (mergedUrl != null && !TextUtils.isEmpty(mergedUrl.getUrl())) {

                // Cleared so that, for a real merged URL, preloadDataSource keeps both ts proxy
                // flags at false.
                preloadFallback = false;
                // Cached so prepareAdPlayback can load this URL instead of merging again.
                // prepareAdPlayback consumes and clears it, and so do onAdEnded, onAdError and a
                // pre-roll result that differs from the current info.
                TopAdDataManager.getInstance().mergedUrl = mergedUrl;
                if (SdkLog.isLoggable()) {
                    SdkLog.logDebug("AdPlayerManager", "preloadMergeUrlCallback player = " + (AdPlayerManager.this.adVideoImpl == null ? "null" :"not null"));
                }
                // A source without headers gets a fresh ConcurrentHashMap, which rejects null keys
                // and values.
                Map<String, String> headers;
                try {
                    headers = mergedUrl.getHeaders();
                    if (headers == null) {
                        headers = new ConcurrentHashMap<String, String>();
                    }

                    if (preloadAdInfo != null) {

                        // ad_list is a JSON array with one object per non-null list item: URL, id,
                        // duration in ms and extra. media_preload_key is the builder's text after
                        // appending each item id in list order.
                        JSONArray multiAdjsonArray = new JSONArray();
                        FluentStringBuilder adListKeyNow = FluentStringBuilder.create();

                        try {
                            for (ListUrlItem bbItem : preloadAdInfo.getAdUrlList()) {
                                if (bbItem != null) {
                                    adListKeyNow.append(bbItem.getId());
                                    JSONObject adjson = new JSONObject();
                                    adjson.put("ad_url", bbItem.getUrl());
                                    adjson.put("ad_res_id", bbItem.getId());
                                    adjson.put("ad_duration_ms", bbItem.getDurationMs());
                                    adjson.put("ad_extra_info", bbItem.getExtra());

                                    multiAdjsonArray.add(adjson);

                                }
                            }
                        } catch (Exception e ){
                            // A failure while walking the list is only printed; the headers still
                            // get the items added before it.
                            e.printStackTrace();
                        }

                        headers.put("ad_list",multiAdjsonArray.toString());
                        headers.put("media_preload_key", adListKeyNow.toString());

                    }

                    // Any exception here, including one from preloadDataSource, is only printed; a
                    // successful merge has no fallback after this point.
                    preloadDataSource(OTTPlayer.getInstance().sdkContext, Uri.parse(mergedUrl.getUrl()), headers);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        // Falls back to the preload info's rsAll URL. With no preload info or an empty rsAll,
        // nothing is preloaded and no one is notified.
        @Override
        public void onMergeFailed(int code, String msg) {
            if (SdkLog.isLoggable()) {
                SdkLog.logDebug("AdPlayerManager", "preloadMergeUrlCallback onMergeFailed = " + msg);
            }
            if (preloadAdInfo != null) {
                String rsAll = preloadAdInfo.getResUrlAll();
                if (OTTPlayer.getInstance().isDebug()) {
                    SdkLog.logDebug("AdPlayerManager", "preload mergeListUrl rsAll=" + rsAll);
                }

                if (!TextUtils.isEmpty(rsAll)) {
                    // Set so preloadDataSource takes the ts proxy flags from config for this
                    // unmerged URL.
                    preloadFallback = true;
                    final MergedUrl mergedUrl = new MergedUrl(rsAll, null, 0);
                    Map<String, String> headers;
                    try {
                        headers = mergedUrl.getHeaders();
                        if (headers == null) {
                            headers = new ConcurrentHashMap<String, String>();
                        }

                        if (preloadAdInfo != null) {

                            JSONArray multiAdjsonArray = new JSONArray();
                            FluentStringBuilder adListKeyNow = FluentStringBuilder.create();

                            try {
                                for (ListUrlItem bbItem : preloadAdInfo.getAdUrlList()) {
                                    if (bbItem != null) {
                                        adListKeyNow.append(bbItem.getId());
                                        JSONObject adjson = new JSONObject();
                                        adjson.put("ad_url", bbItem.getUrl());
                                        adjson.put("ad_res_id", bbItem.getId());
                                        adjson.put("ad_duration_ms", bbItem.getDurationMs());
                                        adjson.put("ad_extra_info", bbItem.getExtra());

                                        multiAdjsonArray.add(adjson);

                                    }
                                }
                            } catch (Exception e ){
                                e.printStackTrace();
                            }

                            headers.put("ad_list",multiAdjsonArray.toString());
                            headers.put("media_preload_key", adListKeyNow.toString());

                        }

                        preloadDataSource(OTTPlayer.getInstance().sdkContext, Uri.parse(mergedUrl.getUrl()), headers);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    /**
     * Handles merge results on the play path. onMergeOk turns the merged URL into a data-source
     * JSON plus headers and calls load on the ad player. onMergeFailed retries onMergeOk with the
     * rsAll URL, and skips the ad only when that URL is missing.
     */
    AliPlayerMergeUrl.Callback mergeCallback =  new AliPlayerMergeUrl.Callback() {

        @Override
        public void onMergeOk(final MergedUrl mergedUrl) {
            if (SdkLog.isLoggable()) {
                SdkLog.logDebug("AdPlayerManager", "onMergeOk: mergedUrl="+ mergedUrl);
            }

            try {
                // 广告合并完毕  对应的广告类型
                VideoPlayMonitor.getInstance()
                        .onAdUrlMergeEnd(adType);

                if (mergedUrl != null && !TextUtils.isEmpty(mergedUrl.getUrl())) {
                    // The shared ad count limit comes from the pre-roll count for type 7 and the
                    // mid-roll count for type 8; other types leave it unchanged.
                    if (adType == 7) {
                        TopAdDataManager.getInstance().adCountLimit = TopAdDataManager.getInstance().getPreAdCount();
                    } else if (adType == 8) {
                        TopAdDataManager.getInstance().adCountLimit = TopAdDataManager.getInstance().getMidAdCount();
                    }

                    // 标记广告播放使用端上合并
                    VideoPlayMonitor.getInstance();
                    VideoPlayMonitor.getInstance().updateVideoPlayValue("isCDN", "4");

                    // 如果已经不在广告播放中，则直接返回
                    if (isAdFinished()) {
                        if (SdkLog.isLoggable()) {
                            SdkLog.logDebug("AdPlayerManager", "onMergeOk: ad isFinished, return.");
                        }
                        return;
                    }

                    // Reached only while the ad is not FINISHED, STOPPED or CONTENT. A merge that
                    // completes after the ad closed is dropped above, so a late result never loads
                    // the player.
                    adPlayUrl = mergedUrl.getUrl();

                    // The data source is a JSON string holding: uri, is_ad set to 1, play_type,
                    // the headers as a JSON string, video name and id, buffer timeouts and ts
                    // proxy flags.
                    JsonObject dataSourceJson = new JsonObject();
                    dataSourceJson.addProperty("uri", AdPlayerManager.this.adPlayUrl);
                    dataSourceJson.addProperty("is_ad", 1);
                    // The monitor is given the same URL the player loads.
                    VideoPlayMonitor.getInstance().setPlayUrl(adPlayUrl);

                    if (adPlaybackInfo != null) {
                        // 获取 是否是Vod 还是live
                        int adPlayType = adPlaybackInfo.getInt("video_type", -1);
                        // -1 goes in when the bundle holds no video_type.
                        dataSourceJson.addProperty("play_type", adPlayType);
                    }


                    // 请求播放器的HEADER
                    Map<String, String> headers = mergedUrl.getHeaders();
                    if (headers == null) {
                        headers = new ConcurrentHashMap<String, String>();
                    }
                    // ad_type carries adType as text, e.g. "7" for a pre-roll. ad_list and
                    // media_preload_key below use the same layout as in preloadMergeCallback,
                    // built from currentAdInfo.
                    headers.put("ad_type",String.valueOf(adType));

                    if (currentAdInfo != null) {

                        JSONArray multiAdjsonArray = new JSONArray();
                        FluentStringBuilder adListKeyNow = FluentStringBuilder.create();

                        try {
                            for (ListUrlItem bbItem : currentAdInfo.getAdUrlList()) {
                                if (bbItem != null) {
                                    adListKeyNow.append(bbItem.getId());
                                    JSONObject adjson = new JSONObject();
                                    adjson.put("ad_url", bbItem.getUrl());
                                    adjson.put("ad_res_id", bbItem.getId());
                                    adjson.put("ad_duration_ms", bbItem.getDurationMs());
                                    adjson.put("ad_extra_info", bbItem.getExtra());

                                    multiAdjsonArray.add(adjson);

                                }
                            }
                        } catch (Exception e ){
                            e.printStackTrace();
                        }

                        headers.put("ad_list",multiAdjsonArray.toString());
                        headers.put("media_preload_key", adListKeyNow.toString());

                    }


                    // Both branches serialize headerJson, so an empty header map becomes "{}"
                    // rather than an empty string.
                    String headersStr = "";
                    JsonObject headerJson = new JsonObject();
                    if (headers != null && !headers.isEmpty()) {
                        Set<Map.Entry<String, String>> entries = headers.entrySet();
                        for (Map.Entry<String, String> headerEntry : entries) {
                            headerJson.addProperty(headerEntry.getKey(),headerEntry.getValue());
                        }
                        headersStr = headerJson.toString();
                    } else {
                        headersStr = headerJson.toString();
                    }

                    dataSourceJson.addProperty("player_header_params", headersStr);

                    // Snapshot of adPlaybackInfo. Without it the name, id, timeout and ts proxy
                    // keys are all left out.
                    final PlaybackInfo mPlaybackInfo = adPlaybackInfo;
                    if (mPlaybackInfo != null) {
                        String videoName = mPlaybackInfo.getVideoName();
                        String videoId = mPlaybackInfo.getFiledId();
                        dataSourceJson.addProperty("video-name", videoName);
                        dataSourceJson.addProperty("video-id", videoId);

                        //bufferstart超时组件接入
                        if (mPlaybackInfo.getBufferTimeout() > 0)
                            dataSourceJson.addProperty("datasource_bufferstart_timeout_ms", mPlaybackInfo.getBufferTimeout());
                        if (mPlaybackInfo.getSysBufferTimeout() > 0)
                            dataSourceJson.addProperty("datasource_sys_bufferstart_timeout_ms", mPlaybackInfo.getSysBufferTimeout());

                        //tsproxy开关默认关闭，降级后按配置设置
                        dataSourceJson.addProperty("system_player_use_ts_proxy", false);
                        dataSourceJson.addProperty("dna_player_use_ts_proxy", false);
                        // The ts proxy flags stay false except for an rsAll fallback URL, where
                        // they come from config. The flag is cleared here so the next load starts
                        // without it.
                        if (useFallbackMerge) {
                            dataSourceJson.addProperty("system_player_use_ts_proxy", PlayerConfigs.isTsProxyAdEnabled(mPlaybackInfo));
                            dataSourceJson.addProperty("dna_player_use_ts_proxy", PlayerConfigs.isDnaTsProxyAdEnabled(mPlaybackInfo));
                            useFallbackMerge = false;
                        }

                        //控制tsproxy缓存
                        if (PlayerConfigs.isTsProxyCacheEnabled(mPlaybackInfo)) {
                            // The cache flag is added only when the cache switch is on; otherwise
                            // the key is absent.
                            dataSourceJson.addProperty("system_player_use_ts_proxy_cache", PlayerConfigs.isTsProxyCacheAdEnabled(mPlaybackInfo));
                        }
                    }

                    // 开始播放广告视频
                    VideoPlayMonitor.getInstance().onVideoPlayBeforeStart(true, false);
                    // Set before load, so stopAd and releasePlayer let go of the player even if
                    // load throws and the ad is skipped.
                    videoInfoSet = true;
                    adVideoImpl.load(dataSourceJson.toString(), headers);
                } else {
                    if (SdkLog.isLoggable()) {
                        SdkLog.logDebug("AdPlayerManager", "onMergeOk: mergedUrl is null.");
                    }
                    // A null or empty merged URL ends the ad through skipAdOnFailure, which posts
                    // AdEndedRunnable.
                    skipAdOnFailure(true, "onMergeOk mergeurl=null." + "mergedUrl=" + mergedUrl);
                }
            } catch (Exception e) {
                if (SdkLog.isLoggable()) {
                    SdkLog.logWarnWithThrowable("AdPlayerManager", "onMergeOk: mergeUrl exception ",e);
                }
                // Any exception while building the source or loading also ends the ad.
                skipAdOnFailure(true, "onMergeOk exception." + "mergedUrl=" + mergedUrl);
            }
        }

        @Override
        public void onMergeFailed(int code, String msg) {
            if (SdkLog.isLoggable()) {
                SdkLog.logDebug("AdPlayerManager", "onMergeFailed: " + msg);
            }

            // Fallback: onMergeOk is called directly with rsAll, and useFallbackMerge is set so
            // the ts proxy config applies. onMergeOk never calls back into this method, so the
            // retry cannot loop.
            if (currentAdInfo != null) {
                String rsAll = currentAdInfo.getResUrlAll();
                if (OTTPlayer.getInstance().isDebug()) {
                    SdkLog.logDebug("AdPlayerManager", "mergeListUrl rsAll=" + rsAll);
                }

                if (!TextUtils.isEmpty(rsAll)) {
                    useFallbackMerge = true;
                    final MergedUrl mergedUrl = new MergedUrl(rsAll, null, 0);
                    mergeCallback.onMergeOk(mergedUrl);
                    return;
                }
            }

            // 广告合并完毕  对应的广告类型
            VideoPlayMonitor.getInstance().onAdUrlMergeEnd(adType);
            // Reached only without a usable rsAll. The merge-end hook runs just before this,
            // because onMergeOk, which calls it otherwise, is not reached.
            skipAdOnFailure(true, "onMergeFailed + i=" + code + ",s=" + msg);
        }
    };

    /**
     * Ad SDK events. onAdEnd closes the ad through onSkipClick. onAdInfoReady and onAdProgress
     * drive mid-roll (type 8) only. onRequestVideo and onAdError are forwarded to adActionListener.
     */
    AdListener adInfoListener = new AdListener() {
        @Override
        public void onAdEnd(int adType, int adIndex) {

            if (SdkLog.isLoggable()) {
                SdkLog.logDebug("IAdListener","onSkipClick adType " + adType + " adIndex" + adIndex);
            }

            onSkipClick();
        }

        @Override
        public void onAdCountUpdate(int adType, int adIndex) {
            if (SdkLog.isLoggable()) {
                SdkLog.logDebug("IAdListener","onAdDismissed adType " + adType + " adIndex" + adIndex);
            }
        }

        // Only type 8 is handled. A non-empty mid-roll is stored here and in TopAdDataManager,
        // adType becomes 8, the state returns to IDLE, and callbacks get onInsertAdWillPlay. A
        // null or empty one clears the stored mid-roll. Other types are ignored.
        @Override
        public void onAdInfoReady(int adType, AdvInfo advInfo) {
            if (SdkLog.isLoggable()) {
                SdkLog.logDebug("IAdListener","setMidAdUrl adType " + adType);
            }
            if (adType == 8) {
                if(advInfo != null) {
                    midAdInfo = new AdInfoWrapper(advInfo);
                    if (!isAdInfoEmpty(midAdInfo)) {
                        reportVipLimit(midAdInfo);

                        AdPlayerManager.this.adType = 8;
                        TopAdDataManager.getInstance().adType = AdPlayerManager.this.adType;
                        TopAdDataManager.getInstance().midRollAds = midAdInfo;
                        // Without this reset, a state left at CONTENT or FINISHED by the pre-roll
                        // keeps isAdFinished true. The mid-roll success message and merge result
                        // would then be dropped.
                        AdPlayerManager.this.resetAdPlayState();
                        if (!isListEmpty(callbacks)) {
                            for (AdPlayerListener callback : callbacks) {
                                if (callback != null) {
                                    callback.onInsertAdWillPlay();
                                }
                            }
                        }
                        // Stays false until prepareAdPlayback runs for the mid-roll.
                        adPlaying = false;
                    } else {
                        SdkLog.logError("IAdListener", "setMidAdUrl data empty");
                        midAdInfo = null;
                        TopAdDataManager.getInstance().midRollAds = midAdInfo;
                    }
                } else {
                    SdkLog.logError("IAdListener", "setMidAdUrl adInfo==null");
                    midAdInfo = null;
                    TopAdDataManager.getInstance().midRollAds = midAdInfo;
                }
            }
        }

        @Override
        public void onRequestVideo(String url) {
            if (SdkLog.isLoggable()) {
                SdkLog.logDebug("IAdListener","onBuyVipClick");
            }
            if (adActionListener != null) {
                adActionListener.onBuyVipClick(url);
            }
        }

        @Override
        public void onAdBegin(int adType, int adIndex) {
            if (SdkLog.isLoggable()) {
                SdkLog.logDebug("IAdListener","onAdRenderSucessed adType " + adType + " adIndex" + adIndex);
            }
        }

        @Override
        public void onAdError(int adType, String url, int cuf, int adIndex) {
            if (SdkLog.isLoggable()) {
                SdkLog.logDebug("IAdListener","onAdClick adType " + adType + " adIndex" + adIndex + " cuf" + cuf + " url=" + url);
            }
            if (adActionListener != null) {
                adActionListener.onAdClick(adType, url, cuf, adIndex);
            }
        }

        // Type 8 confirm. It records the position for getMidPosition and makes midAdInfo the
        // current info, so the next prepareAdPlayback merges the mid-roll; callbacks get
        // onAdLoaded. Playback itself starts from MSG_PLAY_MID_AD_SUCCESS. An empty mid-roll is
        // ignored.
        @Override
        public void onAdProgress(int adType, int position) {
            if (SdkLog.isLoggable()) {
                SdkLog.logDebug("IAdListener","playMidAdConfirm adType " + adType);
            }
            if (adType == 8) {
                if (isAdInfoEmpty(midAdInfo)) {
                    SdkLog.logError("IAdListener", "playMidAdConfirm data empty");
                    return;
                }
                midPosition = position;
                currentAdInfo = midAdInfo;
                if (!isListEmpty(callbacks)) {
                    for (AdPlayerListener callback : callbacks) {
                        if (callback != null) {
                            callback.onAdLoaded(currentAdInfo, adType);
                        }
                    }
                }
            }
        }
    };

    /**
     * A null list counts as empty.
     */
    static boolean isListEmpty(List list) {
        return (list == null || list.size() == 0);
    }

    /**
     * Type 7 maps to currentAdInfo and type 8 to midAdInfo, which currentAdInfo also holds once a
     * mid-roll is confirmed. Any other type gives null, and then the progress, error and
     * impairment reports are skipped.
     */
    AdInfoProvider getAdInfoByType(int type) {
        if (type == 7) {
            return currentAdInfo;
        } else if (type == 8) {
            return midAdInfo;
        } else {
            return null;
        }
    }

    /**
     * Holds the manager weakly, so the 500 ms self-posting loops do not keep a dropped manager
     * alive. Messages that arrive after it was collected are ignored.
     */
    public static final class MessageHandler extends Handler {

        protected WeakReference<AdPlayerManager> videoPlayerRef;

        public MessageHandler(AdPlayerManager videoPlayer) {
            videoPlayerRef = new WeakReference<AdPlayerManager>(videoPlayer);
        }

        @Override
        public void handleMessage(final Message message) {

            final AdPlayerManager adPlayerManager = videoPlayerRef.get();
            if (adPlayerManager == null) {
                return;
            }

            if (message == null) {
                if (SdkLog.isLoggable()) {
                    SdkLog.logWarn("AdPlayerManager", "message is null.");
                }
                return;
            }

            if (SdkLog.isLoggable()) {
                SdkLog.logDebug("AdPlayerManager", "message.what=" + message.what);
            }
            // 处理返回的msg
            switch (message.what) {
                // Posted by onGetInfoResult once pre-roll info is ready. It is ignored once the ad
                // is finished; otherwise prepareAdPlayback attaches the listeners and starts the
                // merge.
                case MSG_PLAY_AD_SUCCESS: {
                    if (adPlayerManager.isAdFinished()) {
                        if (SdkLog.isLoggable()) {
                            SdkLog.logDebug("AdPlayerManager", "MSG_PLAY_AD_SUCCESS: ad isFinished, return.");
                        }
                    } else {
                        adPlayerManager.lastUpdateTime = System.currentTimeMillis();
                        // 合并广告即将成功  准备：Instance 变量、Listener 注册
                        adPlayerManager.prepareAdPlayback();
                        TopAdDataManager.getInstance().adType = adPlayerManager.adType;
                    }
                    break;
                }
                // Posted by the player error listener after it set adError.
                case MSG_LOAD_AD_ERROR: {
                    adPlayerManager.lastUpdateTime = System.currentTimeMillis();
                    adPlayerManager.onAdError();
                    adPlayerManager.adPlaying = false;
                    break;
                }
                // Sets a fixed data error, then follows the same path as MSG_LOAD_AD_ERROR.
                case MSG_PLAY_AD_ERROR: {
                    adPlayerManager.lastUpdateTime = System.currentTimeMillis();
                    adPlayerManager.adError = ErrorInfoFactory.createErrorInfo(MediaType.FROM_YOUKU, ErrorType.DATA_ERROR, 90000101, 0);
                    adPlayerManager.onAdError();
                    adPlayerManager.adPlaying = false;
                    break;
                }
                // Progress loop. Remaining time is computed only when an adRemainTimeListener is set,
                // and the message is reposted every 500 ms whether or not the listener is set.
                case MSG_GET_AD_RESULT: {
                    // Read once per tick. This value, not the later reads, is used for the
                    // ad-index lookup below.
                    int adCurrentPlayTime = adPlayerManager.adVideoImpl.getCurrentPosition();
                    if (SdkLog.isLoggable()) {
                        SdkLog.logInfo("AdPlayerManager", " AdRem: " + adCurrentPlayTime);
                    }

                    // 如果没有设置callback，那么，就不要更新UI， 不要去计算，mCurrenAdPlayTime
                    if (adPlayerManager.adRemainTimeListener != null) {
                        PlaybackTime time;
                        // Three outcomes: a finished ad gets a time built from zeros, a playing ad
                        // with playInfo gets the calculation below, and anything else gets
                        // PlaybackTime.NONE.
                        if (adPlayerManager.isAdFinished()) {
                            if (SdkLog.isLoggable()) {
                                SdkLog.logDebug("AdPlayerManager", "getProgress: ad is finished, return.");
                            }
                            // 广告播放已经结束，直接返回
                            time = new PlaybackTime(0L, 0L);
                        } else if (adPlayerManager.adVideoImpl != null && adPlayerManager.adVideoImpl.isPlaying() && adPlayerManager.playInfo != null) {
                            int videoDuration = adPlayerManager.adVideoImpl.getDuration();
                            if (SdkLog.isLoggable()) {
                                SdkLog.logInfo("AdPlayerManager", "  mAdRemainTime dureation: " + videoDuration);
                            }

                            // Total in seconds is the larger of getDuration / 1000 and
                            // getAdDurationBeforeCurrent - 1. For example, 30500 and 45 give
                            // max(30, 44) = 44.
                            int duration = Math.max(videoDuration / 1000, TopAdDataManager.getInstance().getAdDurationBeforeCurrent() - 1);
                            // Negative only when both candidates are negative. For example,
                            // getDuration of -5000 and a before-current total of 0 give max(-5,
                            // -1) = -1.
                            if (duration < 0) {
                                if (SdkLog.isLoggable()) {
                                    SdkLog.logWarn("AdPlayerManager", "getProgress  return null. video source duration is zero");
                                }
                                time = PlaybackTime.NONE;
                            } else {
                                int currentTimeMils = adPlayerManager.adVideoImpl.getCurrentPosition();
                                int currentTimeSeconds = currentTimeMils / 1000;
                                time = new PlaybackTime();
                                // Seeds the time with the stored total, so the early-exit branches
                                // below still report the last accepted value.
                                time.setTimes(adPlayerManager.playInfo.getmCurrenAdPlayTime() * 1000, duration * 1000);
                                // Integer division turns -1 to -999 ms into 0 s. Those positions
                                // pass this first check and are caught by the second one; both
                                // branches keep the seeded time.
                                if (currentTimeSeconds < 0) {
                                    if (SdkLog.isLoggable()) {
                                        SdkLog.logWarn("AdPlayerManager", "getProgress return null. currentTimeSeconds<0");
                                    }
                                } else if (currentTimeMils < 0) {
                                    if (SdkLog.isLoggable()) {
                                        SdkLog.logWarn("AdPlayerManager", "getProgress return null. currentTimeMils<0");
                                    }
                                } else {
                                    int lastAdPlayTotalTime = adPlayerManager.playInfo.getmCurrenAdPlayTime();

                                    if (SdkLog.isLoggable()) {
                                        SdkLog.logDebug("AdPlayerManager", "getProgress currentTimeMils=" + currentTimeMils + "ms,currentTimeSeconds=" + currentTimeSeconds + "s,tempCurrenAdPlayTime=" + lastAdPlayTotalTime + "s, duration=" + duration + "s,videoDuration=" + videoDuration);
                                    }

                                    // checkAdChange gets the larger of the player position and the
                                    // stored total in ms. For example, 8000 ms against a stored 12
                                    // s passes 12000.
                                    TopAdDataManager.getInstance().checkAdChange(Math.max(currentTimeMils, lastAdPlayTotalTime * 1000), adPlayerManager.progressCallback);

                                    // Total seconds of the ads before the shared current index,
                                    // taken from the pre-roll table for type 7 and from the
                                    // mid-roll table otherwise.
                                    int adDurationBeforeAdIndex;
                                    if (adPlayerManager.adType == 7) {
                                        adDurationBeforeAdIndex = TopAdDataManager.getInstance().getPreAdDurationUntilNthAd(TopAdDataManager.getInstance().currentAdIndex - 1);
                                    } else {
                                        adDurationBeforeAdIndex = TopAdDataManager.getInstance().getMidAdDurationUntilNthAd(TopAdDataManager.getInstance().currentAdIndex - 1);
                                    }
                                    if (SdkLog.isLoggable()) {
                                        SdkLog.logDebug("AdPlayerManager", "getProgress lastAdDuration=" + adDurationBeforeAdIndex);
                                    }

                                    int programAdPlayTotalTime = adPlayerManager.playInfo.getYoukuMonitorAdPlayingTime();
                                    int tempCurrenAdPlayTime;

                                    // Position at or past the stored total: the total becomes the
                                    // position in seconds, or the full duration when the position
                                    // plus 100 ms reaches the source length (29950 ms of a 30000
                                    // ms source gives duration). The monitor time is the position
                                    // minus the earlier ads.
                                    if (currentTimeSeconds >= lastAdPlayTotalTime) {
                                        currentTimeMils += 100;
                                        if (currentTimeMils >= videoDuration && videoDuration > 0) {
                                            tempCurrenAdPlayTime = duration;
                                        } else {
                                            tempCurrenAdPlayTime = currentTimeSeconds;
                                        }
                                        programAdPlayTotalTime = currentTimeSeconds - adDurationBeforeAdIndex;
                                    } else {
                                        // Position behind the stored total. Position plus earlier
                                        // ads is used when it is at most one second past the
                                        // total: 5 + 15 against 20 gives 20. Otherwise the larger
                                        // of position and total is used. The monitor time is the
                                        // raw position.
                                        if (currentTimeSeconds + adDurationBeforeAdIndex <= lastAdPlayTotalTime + 1) {
                                            tempCurrenAdPlayTime = currentTimeSeconds + adDurationBeforeAdIndex;
                                        } else {
                                            tempCurrenAdPlayTime = Math.max(currentTimeSeconds, lastAdPlayTotalTime);
                                        }
                                        programAdPlayTotalTime = currentTimeSeconds;
                                    }
                                    // The stored total only moves forward; a smaller candidate
                                    // leaves playInfo and the seeded time untouched.
                                    if (tempCurrenAdPlayTime < adPlayerManager.playInfo.getmCurrenAdPlayTime()) {
                                        if (SdkLog.isLoggable()) {
                                            SdkLog.logDebug("AdPlayerManager", "getProgress  return null. AdPlayTime decrease, do not update. tempCurrenAdPlayTime=" + tempCurrenAdPlayTime + "<lastAdPlayTotalTime");
                                        }
                                    } else {
                                        // The monitor time is clamped to 0..duration before it is
                                        // stored.
                                        if (programAdPlayTotalTime < 0) {
                                            programAdPlayTotalTime = 0;
                                        } else if (programAdPlayTotalTime > duration) {
                                            programAdPlayTotalTime = duration;
                                        }
                                        adPlayerManager.playInfo.setmCurrenAdPlayTime(tempCurrenAdPlayTime);
                                        adPlayerManager.playInfo.setYoukuMonitorAdPlayingTime(programAdPlayTotalTime);
                                        if (SdkLog.isLoggable()) {
                                            SdkLog.logDebug("AdPlayerManager", "getProgress currentTime=" + currentTimeSeconds + ",adIndex=" + TopAdDataManager.getInstance().currentAdIndex + ",adPlayTotalTime=" + adPlayerManager.playInfo.getmCurrenAdPlayTime() + "s,lastAdDuration=" + adDurationBeforeAdIndex + "s,duration=" + duration + "ms,currentTime=" + currentTimeSeconds + "ms,tempYoukuMonitorAdPlayingTime=" + programAdPlayTotalTime);
                                        }
                                        time.setTimes(adPlayerManager.playInfo.getmCurrenAdPlayTime() * 1000, duration * 1000);
                                        if (SdkLog.isLoggable()) {
                                            SdkLog.logInfo("AdPlayerManager", "getProgress currentTimeMils: " + time.durationSeconds);
                                        }
                                    }
                                }
                            }
                        } else {
                            if (SdkLog.isLoggable()) {
                                SdkLog.logDebug("AdPlayerManager", "getProgress  return null. ad is not playing");
                            }
                            time = PlaybackTime.NONE;
                        }

                        if (time != null) {
                            // Computed as durationSeconds minus currentSeconds of whichever time
                            // was chosen above.
                            adPlayerManager.adRemainTime = (int) (time.durationSeconds - time.currentSeconds);
                            if (SdkLog.isLoggable()) {
                                SdkLog.logDebug("AdPlayerManager", "mAdRemainTime = " + adPlayerManager.adRemainTime + " duration: " + time.durationSeconds + " current time: " + time.currentSeconds);
                            }
                            if (adPlayerManager.adRemainTime < 0) {
                                adPlayerManager.adRemainTime = 0;
                            }

                            adPlayerManager.adRemainTimeListener.onAdRemainTime(adPlayerManager.adRemainTime);

                            // Ad-change reporting. The index found for this tick's position is
                            // reported only when it is above currentAdIndex, so each ad of a break
                            // is reported at most once until onAdEnded or onAdError resets the
                            // index.
                            AdInfoProvider curAdInfo = adPlayerManager.getAdInfoByType(adPlayerManager.adType);
                            if (curAdInfo != null) {
                                TopAdDataManager.getInstance();
                                int adIndex = TopAdDataManager.findAdIndexByTime(curAdInfo, adCurrentPlayTime);
                                if (OTTPlayer.getInstance().isDebug()) {
                                    SdkLog.logDebug("AdPlayerManager", "adIndex=" + adIndex + " pos=" + adCurrentPlayTime + " current time: " + time.currentSeconds + " duration: " + time.durationSeconds);
                                }
                                if (SdkLog.isLoggable()) {
                                    SdkLog.logInfo("AdPlayerManager", "adIndex=" + adIndex + " curIndex=" + adPlayerManager.currentAdIndex);
                                }
                                if (adIndex > adPlayerManager.currentAdIndex) {
                                    adPlayerManager.currentAdIndex = adIndex;
                                    if (SdkLog.isLoggable()) {
                                        SdkLog.logInfo("AdPlayerManager", "onAdIndexPlay " + adIndex);
                                    }
                                    curAdInfo = adPlayerManager.getAdInfoByType(adPlayerManager.adType);
                                    if (curAdInfo != null) {
                                        ArrayList<AdvItem> items = curAdInfo.getAdItems();
                                        // The index is checked against the item list, so an
                                        // out-of-range lookup reports nothing.
                                        if (items != null && adIndex >= 0 && items.size() > adIndex) {
                                            AdvItem item = items.get(adIndex);
                                            String adVid = item.getVideoId();
                                            String adUrl = item.getResUrl();
                                            String id = item.getResId();

                                            HashMap<String, String> dimensions = new HashMap<String, String>();
                                            dimensions.put("playerSource", OTTPlayer.getInstance().getPid());
                                            if (adPlayerManager.videoView != null) {
                                                dimensions.put("videoVid", adPlayerManager.videoView.getFiledId());
                                                dimensions.put("videoShowId",  adPlayerManager.videoView.getShowId());
                                                int def = adPlayerManager.videoView.currentDefinition;
                                                dimensions.put("videoFormat", VideoDisplayUtils.getDefinitionName(def));

                                                String h265 = "0";
                                                if (adPlayerManager.videoView.isH265Playing()) {
                                                    h265 = "1";
                                                }
                                                dimensions.put("videoVideoCode", h265);

                                                if (OTTPlayer.getInstance().isDebug()) {
                                                    SdkLog.logInfo("AdPlayerManager", "onAdIndexPlay adVid=" + adVid + " id=" + id + " adUrl=" + adUrl);
                                                    if (SdkLog.isLoggable()) {
                                                        SdkLog.logInfo("AdPlayerManager", "onAdIndexPlay videoVid=" + adPlayerManager.videoView.getFiledId() + " videoShowId=" + adPlayerManager.videoView.getShowId() + " videoFormat=" + def);
                                                    }
                                                }
                                            }
                                            dimensions.put("adVid", adVid);
                                            dimensions.put("adUrl", adUrl);
                                            // Fixed values. adType is "0" for type 7, "2" for type
                                            // 8, and absent for any other type; onAdError and
                                            // onImpair use the same layout.
                                            dimensions.put("adFormat", "高清");
                                            dimensions.put("adFileformat", "1");
                                            dimensions.put("videoFileformat", "1");
                                            dimensions.put("adVideoCode", "0");
                                            if (adPlayerManager.adType == 7) {
                                                dimensions.put("adType", "0");
                                            } else if (adPlayerManager.adType == 8) {
                                                dimensions.put("adType", "2");
                                            }

                                            AdStatReporter.commitAdPlay(dimensions, new HashMap<String, Double>());
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Only stopProgressUpdates ends this loop, by removing the pending message;
                    // pause, completion, end, stop, release and new info all call it.
                    // startProgressUpdates removes before sending, so one loop runs at a time.
                    adPlayerManager.messageHandler.sendEmptyMessageDelayed(MSG_GET_AD_RESULT, 500L);
                    break;
                }
                // This loop does nothing but reschedule itself every 500 ms. playAd starts it and
                // removeProgressMessage cancels it.
                case MSG_START_TRACKING_FULL_SCREEN_PROGRESS: {
                    if (adPlayerManager.messageHandler != null) {
                        adPlayerManager.messageHandler.sendEmptyMessageDelayed(message.what, 500L);
                    }
                    break;
                }
                // Mid-roll counterpart of MSG_PLAY_AD_SUCCESS. Callbacks get onInsertAdPlay before
                // prepareAdPlayback runs, and any exception is only logged.
                case MSG_PLAY_MID_AD_SUCCESS: {
                    if (adPlayerManager.isAdFinished()) {
                        if (SdkLog.isLoggable()) {
                            SdkLog.logDebug("AdPlayerManager", "MSG_PLAY_MID_AD_SUCCESS: ad isFinished, return.");
                        }
                    } else {
                        adPlayerManager.lastUpdateTime = System.currentTimeMillis();
                        try {
                            // 合并广告即将成功  准备：Instance 变量、Listener 注册
                            if (SdkLog.isLoggable()) {
                                SdkLog.logDebug("AdPlayerManager", " InsertAd handleMessage() called with: message = " + "[ MSG_PLAY_MID_AD_SUCCESS ]");
                            }
                            if (!isListEmpty(adPlayerManager.callbacks)) {
                                for (AdPlayerListener callback : adPlayerManager.callbacks) {
                                    if (callback != null) {
                                        callback.onInsertAdPlay();
                                    }
                                }
                            }
                            adPlayerManager.prepareAdPlayback();
                            TopAdDataManager.getInstance().adType = adPlayerManager.adType;
                        } catch (Exception e) {
                            if (SdkLog.isLoggable()) {
                                SdkLog.logDebug("AdPlayerManager", " Exception = " + SdkLog.getStackTrace(e));
                            }
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Takes the surface and the player from the view once. It sets the shared ad type to 7 and the
     * shared ad index to 0, and points the buffering tracker back at this manager. It must be
     * built on a thread with a Looper, because the handler binds to that Looper.
     */
    public AdPlayerManager(Context context, InteractionView interactionPlayer) {
        appContext = context;
        surfaceView = interactionPlayer.getSurfaceView();
        messageHandler = new MessageHandler(this);
        callbacks = new ArrayList<>();
        playInfo = new YkAdPlayInfo();
        this.interactionView = interactionPlayer;
        if (interactionPlayer instanceof VideoViewImpl) {
            videoView = (VideoViewImpl)interactionPlayer;
        }
        adVideoImpl = interactionPlayer.getInteractionPlayer();
        TopAdDataManager.getInstance().adType = 7;
        TopAdDataManager.getInstance().setCurrentPlayingAdIndex(0);
        adBufferMonitor = new ImpairmentTracker(messageHandler);
        adBufferMonitor.listener = this;
    }

    /**
     * The ad SDK's control of this view: it gets the pre-roll and mid-roll points and info, and its
     * ad events (mid-roll ready and confirmed, skip, click) come back through adInfoListener.
     */
    public void setAdControl(ISDKAdControl adControl) {
        this.adControl = adControl;
        if (adControl != null) {
            adControl.setAdListener(adInfoListener);
        }
    }

    /**
     * contains uses equals, so a callback equal to one already held is not added again; null is
     * ignored.
     */
    public void addVideoAdPlayerCallback(AdPlayerListener callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    /**
     * Posts any message code after the delay; removeMidAdPlayMessage cancels it by code.
     */
    public void sendMidAdPlayMessage(int what, long delayMillis) {
        if (messageHandler != null) {
            messageHandler.sendEmptyMessageDelayed(what, delayMillis);
        }
    }

    /**
     * The ad request of the play's own ad params, for the ads to preload before the next play.
     * The result goes to PreloadAdViewCallback, which keeps a non-empty break as the preload and
     * hands an empty one to adView.
     */
    public void preloadAd(OttVideoInfo videoInfo, PlaybackInfo playbackInfo, AdContract.AdView adView, String psid) {
        AdDataParams params = createAdDataParams(playbackInfo, psid);
        // Without ad params the view gets an AdError and no request is made.
        if (params == null) {
            if (adView != null) {
                adView.onAdError(new IAdData.AdError("no ad params"));
            }
            return;
        }
        AdPresenter.getInstance().getAdInfo(params, new PreloadAdViewCallback(this, psid, adView));
    }

    /**
     * A pre-roll without ad info at hand: the state is set up as with given info, then the ads are
     * requested with the play's own ad params and the result is played or skipped by
     * onGetInfoResult.
     */
    public void playPreAd(PlaybackInfo playbackInfo) {
        // Resets state for a type 7 break and clones the playback bundle. With null ad info it
        // does not call onGetInfoResult; that is left to the request below.
        playPreAd(playbackInfo, null);
        AdDataParams params = createAdDataParams(playbackInfo, null);
        if (params == null) {
            // Missing params go through the failure path, which skips the ad.
            onGetInfoResult(false, "YK_PRE_ROLE_AD_PARAMS_NULL", null);
            return;
        }
        AdPresenter.getInstance().getAdInfo(params, new PlayPreAdViewCallback(this));
    }

    /**
     * The ad params the play carries, with the ad control that makes the request; null without
     * params.
     */
    private AdDataParams createAdDataParams(PlaybackInfo playbackInfo, String psid) {
        // A null playbackInfo and no ad params from config both give null.
        JSONObject adParams = playbackInfo != null ? PlayerConfigs.getAdVideoParams(playbackInfo) : null;
        if (adParams == null) {
            return null;
        }
        AdDataParams params = new AdDataParams(adParams);
        params.adControl = adControl;
        params.psid = psid;
        return params;
    }

    /**
     * True while the ad player plays the ad; a paused ad is not playing.
     */
    public boolean isPlaying() {
        return adVideoImpl != null && adState == AdState.PLAYING && adVideoImpl.isPlaying();
    }

    public void pauseAd() {
        // Acts only from PLAYING: the progress loop stops and callbacks get onAdPause.
        if (adVideoImpl != null && adState == AdState.PLAYING) {
            adVideoImpl.pause();
            adState = AdState.PAUSED;
            stopProgressUpdates();
            for (AdPlayerListener callback : callbacks) {
                if (callback != null) {
                    callback.onAdPause();
                }
            }
        }
    }

    public void resumeAd() {
        // Acts only from PAUSED: the progress loop restarts, and no callback is made.
        if (adVideoImpl != null && adState == AdState.PAUSED) {
            adVideoImpl.start();
            adState = AdState.PLAYING;
            startProgressUpdates();
        }
    }

    public void setMidPoints(List<MidPoint> midPoints) {
        // Ignored without an ad control or without points.
        if (adControl != null && midPoints != null) {
            adControl.setMidPoints(midPoints);
        }
    }

    /**
     * Returns the player's position, or 0 with no player. It is the position handed to the
     * buffering tracker.
     */
    public int getCurrentPosition() {
        int result = 0;
        if (adVideoImpl != null) {
            result = adVideoImpl.getCurrentPosition();
        }
        return result;
    }

    /**
     * With a player, any state set in this class other than IDLE counts, including the end states.
     */
    public boolean isAdAvailable() {
        if (adVideoImpl != null
                && adState != AdState.ERROR
                && adState != AdState.IDLE
                && adState != AdState.INITIALIZED) {
            return true;
        }
        return false;
    }

    public boolean isAdFinished() {
        // FINISHED, STOPPED and CONTENT all count. In these states the ready messages, merge
        // results, progress loop and onGetInfoResult drop their work until resetAdPlayState.
        return (adState == AdState.FINISHED) || (adState == AdState.STOPPED) || (adState == AdState.CONTENT);
    }

    public void playPreAd(PlaybackInfo playbackInfo, AdvInfo advInfo) {
        if (SdkLog.isLoggable()) {
            SdkLog.logDebug("AdPlayerManager", "playPreAd use ups ad");
        }

        // Stops any running progress loop and clears the play URL before the new break.
        stopProgressUpdates();

        adPlayUrl = "";

        VideoPlayMonitor.getInstance().setPlayUrl(adPlayUrl);

        adType = 7;

        // instanceof also rejects null, so a null playbackInfo leaves the merge and preload flags
        // as they were.
        if (playbackInfo instanceof PlaybackInfo) {
            useLocalMerge = playbackInfo.getRemoteSystemPlayerMergeLocal();
            preloadAdData = playbackInfo.getPreloadAdDataVideo();
            disableMergeUrl = playbackInfo.getDisableMergeUrl();
        }

        TopAdDataManager.getInstance().adType = adType;

        try {
            // Bundle.clone makes a shallow copy, so later puts into the caller's bundle are not
            // seen. With a null playbackInfo this throws, and the previous adPlaybackInfo stays.
            adPlaybackInfo = new AdPlaybackInfo((Bundle) playbackInfo.getBundle().clone());
        } catch (Exception e) {
            if (SdkLog.isLoggable()) {
                SdkLog.logDebug("AdPlayerManager", SdkLog.getStackTrace(e));
            }
        }
        // Ad info passed in goes straight to onGetInfoResult as a success.
        if (advInfo != null) {
            if (SdkLog.isLoggable()) {
                SdkLog.logInfo("AdPlayerManager", "playPreAd from ups preload");
            }
            // 从UPS获取播放信息
            VideoPlayMonitor.getInstance().onVideoUrlRequest(true);

            // 广告Wrapper
            AdInfoProvider preAdInfo = new AdInfoWrapper(advInfo);

            onGetInfoResult(true, "usp_ad", preAdInfo);
            VideoPlayMonitor.getInstance().updatePreloadValue("ad_pre_use", "1");
        }
    }

    void onGetInfoResult(boolean isSuccess, Object msg, AdInfoProvider adInfoProvider) {
        try {
            // Stored before the finished check, so even a dropped or failed result replaces the
            // current info.
            currentAdInfo = adInfoProvider;

            // Non-null preload info marks this result as a preload hit for the monitor.
            if (preloadAdInfo != null) {
                // 广告数据返回，置位preload命中
                VideoPlayMonitor.getInstance().onVideoUrlReceive(true);
            }

            stopProgressUpdates();

            // Ignored once the ad is finished, for example when it was stopped while the request
            // ran.
            if (isAdFinished()) {
                if (SdkLog.isLoggable()) {
                    SdkLog.logDebug("AdPlayerManager", "onGetInfoResult: ad isFinished, return.");
                }
                return;
            }

            reportVipLimit(adInfoProvider);
            adType = 7;
            TopAdDataManager.getInstance().adType = adType;

            // 设置数据到TopAdDataManager
            TopAdDataManager.getInstance().preRollAds = currentAdInfo;
            try {
                // The monitor's ad_type label depends on the ad count and on whether the ad is
                // true-view. Failures here are only logged and do not stop playback.
                if (currentAdInfo != null && adType == 7) {
                    if (currentAdInfo.getAdCount() > 0) {
                        VideoPlayMonitor.getInstance().updateVideoPlayValue("ad_type", currentAdInfo.isTrueViewAd() ? "trueView" : "视频");
                    } else {
                        VideoPlayMonitor.getInstance().updateVideoPlayValue("ad_type", "无广告");
                    }
                }
            }catch (Exception e) {
                if (SdkLog.isLoggable()) {
                    SdkLog.logWarnWithThrowable("AdPlayerManager", "updateVpmAdType: ", e);
                }
            }

            // Success needs both the flag and a non-empty URL list. The ad control gets the raw
            // info, and prepareAdPlayback runs later on the handler thread through
            // MSG_PLAY_AD_SUCCESS.
            if (isSuccess && !isAdInfoEmpty(adInfoProvider)) {
                if (SdkLog.isLoggable()) {
                    SdkLog.logDebug("AdPlayerManager", "onGetInfoResult isSuccess true");
                }

                if (adControl != null) {
                    adControl.setAdvInfo(adInfoProvider.getAdInfo());
                    if (SdkLog.isLoggable()) {
                        SdkLog.logDebug("AdPlayerManager", "onGetInfoResult setPreAdInfo count : " + adInfoProvider.getAdCount());
                    }
                }

                messageHandler.sendEmptyMessage(MSG_PLAY_AD_SUCCESS);
            } else {
                // On failure the preload is dropped and the ad ends.
                clearPreload();
                skipAdOnFailure(isSuccess, msg);
            }
        } catch (final Exception e) {
            e.printStackTrace();
            if (SdkLog.isLoggable()) {
                SdkLog.logWarn("AdPlayerManager", "loadYkAdList caused exception, e=" + e.toString());
            }
            // An exception clears the shared pre-roll list before the ad is skipped.
            TopAdDataManager.getInstance().preRollAds = null;

            skipAdOnFailure(isSuccess, e);
        }
    }

    /**
     * Called when an ad starts, ends, or gets no info; the next preload result fills these fields
     * again.
     */
    public void clearPreload() {
        preloadDone = false;
        preloadSource = null;
        preloadAdInfo = null;
    }

    /**
     * Ends the ad asynchronously. The notify state becomes ERROR and AdEndedRunnable is posted, so
     * onAdEnded runs after the current message. A pre-roll also gets the no-ad label. With a null
     * handler nothing is posted.
     */
    void skipAdOnFailure(boolean isSuccess, Object msg) {
        if (SdkLog.isLoggable()) {
            SdkLog.logDebug("AdPlayerManager", "getAdInfoFailedSkipAd skip ad playing. isSuccess=" + isSuccess + ",msg=" + msg);
        }

        if (adType == 7) {
            VideoPlayMonitor.getInstance().updateVideoPlayValue("ad_type", "无广告");
        }

        adPlayUrl = "";
        VideoPlayMonitor.getInstance().setPlayUrl(adPlayUrl);

        if (messageHandler != null) {
            if (playInfo != null) {
                playInfo.setYkAdPlayNotifyState(AdPlayNotifyState.AD_PLAY_NOTIFY_STATE_ERROR);
            }

            messageHandler.post(new AdEndedRunnable(this));
        }
    }

    /**
     * Only logs the listener and the info.
     */
    void reportVipLimit(AdInfoProvider adInfoProvider) {
        if (SdkLog.isLoggable()) {
            SdkLog.logDebug("AdPlayerManager", "reportVipLimit listener=" + viewListener + ", adWrapper=" + adInfoProvider);
        }
    }

    /**
     * Callbacks get adError, and the play info and the shared merged URL are cleared. An error
     * report is made for currentAdIndex when it points at an item, and the index then returns to
     * -1.
     */
    public void onAdError() {
        if (!isListEmpty(callbacks)) {
            for (AdPlayerListener callback : callbacks) {
                if (callback != null) {
                    callback.onAdError(adError);
                }
            }
        } else {
            if (SdkLog.isLoggable()) {
                SdkLog.logWarn("AdPlayerManager", "onAdError callback list is null");
            }
        }
        removeProgressMessage();
        resetPlayInfo();
        // 错误状态下，则可以释放掉 mergedUrl
        TopAdDataManager.getInstance().mergedUrl = null;

        int realIndex = currentAdIndex;
        if (SdkLog.isLoggable()) {
            SdkLog.logInfo("AdPlayerManager", "vpmAdError " + realIndex);
        }
        AdInfoProvider curAdInfo = getAdInfoByType(adType);
        if (curAdInfo != null) {
            ArrayList<AdvItem> items = curAdInfo.getAdItems();
            if (items != null && realIndex >= 0 && items.size() > realIndex) {
                AdvItem item = items.get(realIndex);
                String adVid = item.getVideoId();
                String adUrl = item.getResUrl();
                String id = item.getResId();

                HashMap<String, String> dimensions = new HashMap<String, String>();
                dimensions.put("playerSource", OTTPlayer.getInstance().getPid());
                if (videoView != null) {
                    dimensions.put("videoVid", videoView.getFiledId());
                    dimensions.put("videoShowId", videoView.getShowId());
                    int def = videoView.currentDefinition;
                    dimensions.put("videoFormat", VideoDisplayUtils.getDefinitionName(def));

                    String h265 = "0";
                    if (videoView.isH265Playing()) {
                        h265 = "1";
                    }
                    dimensions.put("videoVideoCode", h265);

                    if (OTTPlayer.getInstance().isDebug()) {
                        SdkLog.logInfo("AdPlayerManager", "onAdIndexPlay adVid=" + adVid + " id=" + id + " adUrl=" + adUrl);
                        if (SdkLog.isLoggable()) {
                            SdkLog.logInfo("AdPlayerManager", "onAdIndexPlay videoVid=" + videoView.getFiledId() + " videoShowId=" + videoView.getShowId() + " videoFormat=" + def);
                        }
                    }
                }

                dimensions.put("adVid", adVid);
                dimensions.put("adUrl", adUrl);
                dimensions.put("adFormat", "高清");
                dimensions.put("adFileformat", "1");
                dimensions.put("videoFileformat", "1");
                dimensions.put("adVideoCode", "0");
                if (adType == 7) {
                    dimensions.put("adType", "0");
                } else if (adType == 8) {
                    dimensions.put("adType", "2");
                }
                // Error code and message are added only when adError is set.
                if (adError != null) {
                    dimensions.put("errorCode", String.valueOf(adError.getErrorCode()));
                    dimensions.put("errorMsg", String.valueOf(adError.getErrorMessage()));
                }

                AdStatReporter.commitAdError(dimensions, new HashMap<String, Double>());
            }
        }
        currentAdIndex = -1;
    }

    /**
     * Removing first keeps a single loop running; the first tick runs as soon as the handler
     * reaches it.
     */
    public void startProgressUpdates() {
        if (messageHandler != null) {
            messageHandler.removeMessages(MSG_GET_AD_RESULT);
            messageHandler.sendEmptyMessage(MSG_GET_AD_RESULT);
        }
    }

    public void stopProgressUpdates() {
        if (messageHandler != null) {
            messageHandler.removeMessages(MSG_GET_AD_RESULT);
        }
    }

    /**
     * Attaches the first-frame, completion, prepared, error and info listeners to the ad player.
     * It then merges currentAdInfo's URL list, or picks a ready URL, and mergeCallback loads the
     * result. It is entered through MSG_PLAY_AD_SUCCESS or MSG_PLAY_MID_AD_SUCCESS.
     */
    void prepareAdPlayback() {
        if (SdkLog.isLoggable()) {
            SdkLog.logDebug("AdPlayerManager", "readyToPlay");
        }

        adPlaying = true;

        if (adVideoImpl == null) {
            if (SdkLog.isLoggable()) {
                SdkLog.logWarn("AdPlayerManager", "initVideoView mAdVideoImpl is null");
            }
        } else {
            listenersSet = true;
            // Tags the surface as showing an ad.
            surfaceView.setTag(R.id.video_view_ad_tag_type, true);

            // Callbacks get onAdFirstFrame only if the player is playing at that moment; the play
            // info is reset either way.
            firstFrameListener = new VideoPlayer.FirstFrameListener() {
                @Override
                public void onFirstFrame() {
                    if (adVideoImpl != null) {
                        if (adVideoImpl.isPlaying()) {
                            if (!isListEmpty(callbacks)) {
                                for (AdPlayerListener callback : callbacks) {
                                    if (callback != null) {
                                        callback.onAdFirstFrame();
                                    }
                                }
                            } else {
                                if (SdkLog.isLoggable()) {
                                    SdkLog.logWarn("AdPlayerManager", "onAdFirstFrame callback list is empty");
                                }
                            }
                        }
                        resetPlayInfo();
                    }
                }
            };
            adVideoImpl.setFirstFrameListener(firstFrameListener);

            // On completion the notify state becomes END, the loop stops, the listener is told 0
            // remains, and onAdEnded lets go of the player.
            completionListener = new CorePlayer.CompletionListener() {
                @Override
                public void onCompletion(Object iMediaPlayer) {
                    if (playInfo != null) {
                        // 如果广告已经结束了，那么，相当于剩余时间: 0
                        playInfo.setYkAdPlayNotifyState(AdPlayNotifyState.AD_PLAY_NOTIFY_STATE_END);
                    }
                    stopProgressUpdates();

                    if (adRemainTimeListener != null) {
                        adRemainTimeListener.onAdRemainTime(0);
                    }

                    onAdEnded();
                }
            };
            adVideoImpl.setOnCompletionListener(completionListener);

            // Moves to PREPARED and tells the callbacks; starting playback is left to playAd.
            preparedListener = new CorePlayer.PreparedListener() {
                @Override
                public void onPrepared(Object iMediaPlayer) {
                    if (SdkLog.isLoggable()) {
                        SdkLog.logDebug("AdPlayerManager", "onPrepared");
                    }

                    VideoPlayMonitor.getInstance().onVideoPlayBeforeEnd(true);
                    VideoPlayMonitor.getInstance();
                    VideoPlayMonitor.getInstance().updateVideoPlayValue("isCDN", "3");
                    adState = AdState.PREPARED;
                    if (!isListEmpty(callbacks)) {
                        for (AdPlayerListener callback : callbacks) {
                            if (callback != null) {
                                callback.onAdPrepared();
                            }
                        }
                    } else {
                        if (SdkLog.isLoggable()) {
                            SdkLog.logWarn("AdPlayerManager", "onPrepared callback list is null");
                        }
                    }
                }
            };
            adVideoImpl.setOnPreparedListener(preparedListener);

            // Returns false only for a null error. With no network, a network-unavailable error
            // replaces the player's; otherwise the player's error is kept. Either way
            // MSG_LOAD_AD_ERROR is posted, so onAdError runs on the handler.
            errorListener = new CorePlayer.ErrorListener() {
                @Override
                public boolean onError(PlayerErrorInfo errorInfo) {
                    boolean handled = true;
                    VideoPlayMonitor.getInstance().onVideoPlayBeforeEnd(true);
                    if (errorInfo != null) {
                        boolean needSend = false;
                        if (!NetworkUtils3.isNetworkAvailable(appContext)) {
                            if (SdkLog.isLoggable()) {
                                SdkLog.logWarn("AdPlayerManager", "taoTvVideoPlay network error! NetworkManager.isNetworkAvailable() is false!");
                            }
                            MediaType mediaType = MediaType.FROM_YOUKU;
                            ErrorType errorType = ErrorType.NETWORK_ERROR;
                            ErrorCodes codes = ErrorCodes.NETWORK_UNAVAILABLE;
                            ErrorInfoImpl networkError = new ErrorInfoImpl();
                            networkError.setMediaType(mediaType);
                            networkError.setErrorType(errorType);
                            networkError.setErrorDetail(ErrorDetail.createErrorDetail(mediaType, codes.getCode(), 0, codes.getMessage()));
                            adError = networkError;
                            messageHandler.sendEmptyMessage(MSG_LOAD_AD_ERROR);
                        } else {
                            needSend = true;
                        }

                        if (needSend) {
                            adError = errorInfo;
                            messageHandler.sendEmptyMessage(MSG_LOAD_AD_ERROR);
                        }
                    } else {
                        handled = false;
                    }
                    return handled;
                }
            };
            adVideoImpl.setOnErrorListener(errorListener);

            // Not kept in a field. Buffering codes feed the tracker, and every event is passed on
            // to infoListener.
            adVideoImpl.setOnInfoListener(new CorePlayer.InfoListener() {
                @Override
                public boolean onInfo(Object iMediaPlayer, int what, final int extra) {
                    // Buffering is tracked only after the progress loop has reported the first ad
                    // index, so buffering while the ad loads is left out.
                    if (currentAdIndex >= 0) {
                        if (what == OTTPlayer.bufferingStartCode) {
                            if (SdkLog.isLoggable()) {
                                SdkLog.logDebug("AdPlayerManager", "onInfo adPlaying buffering start");
                            }
                            adBufferMonitor.startImpair(getCurrentPosition());
                        } else if (what == OTTPlayer.bufferingEndCode) {
                            if (SdkLog.isLoggable()) {
                                SdkLog.logDebug("AdPlayerManager", "onInfo adPlaying buffering end");
                            }
                            adBufferMonitor.endImpair(getCurrentPosition());
                        }
                    }
                    if (infoListener != null) {
                        return infoListener.onInfo(iMediaPlayer, what, extra);
                    }
                    return false;
                }
            });
        }

        AdInfoProvider adInfoProvider = currentAdInfo;
        if (SdkLog.isLoggable()) {
            SdkLog.logDebug("AdPlayerManager", "setAdInfo");
        }
        // An empty URL list ends the ad instead of merging.
        if (isAdInfoEmpty(adInfoProvider)) {
            if (SdkLog.isLoggable()) {
                SdkLog.logWarn("AdPlayerManager", "setAdInfo data empty");
            }

            skipAdOnFailure(false, "setAdInfo info=" + adInfoProvider);
        } else {
            if (SdkLog.isLoggable()) {
                SdkLog.logDebug("AdPlayerManager", "setAdInfo preparing");
            }

            adState = AdState.PREPARING;

            if (SdkLog.isLoggable()) {
                SdkLog.logDebug("AdPlayerManager", "mergeUriList2Url");
            }
            try {
                // Builds the merge objects if they are missing; mergeUrlCreator may still be null
                // afterwards.
                createMergeUrl(false);

                List<ListUrlItem> adList = null;
                if (currentAdInfo != null) {
                    adList = currentAdInfo.getAdUrlList();
                    if (adList != null && adList.size() > 0) {
                        if (SdkLog.isLoggable()) {
                            SdkLog.logDebug("AdPlayerManager", "mergeUriList2Url: adCount="+adList.size());
                        }

                        // 页面标识：广告数量
                        OttUtManager.getInstance().statsHolder.adCount = adList.size();
                        OttUtManager.getInstance().statsHolder.hasAds = true;
                    } else {
                        if (SdkLog.isLoggable()) {
                            SdkLog.logDebug("AdPlayerManager", "mergeUriList2Url: adCount=0");
                        }
                    }
                }

                // 收集广告合并URL开始的vpm信息
                final int currAdType = this.adType;
                VideoPlayMonitor monitor = VideoPlayMonitor.getInstance();
                if (monitor.traceEnabled) {
                    monitor.trace("onAdUrlMergeStart." + currAdType);
                }
                // The merge start time is recorded only for a pre-roll whose play begin has not
                // yet been sent.
                if (currAdType == 7) {
                    if (SdkLog.isLoggable()) {
                        SdkLog.logDebug("VpmLogManager", "onAdUrlMergeStart advertMergeUrlTimeStart:" + monitor.advertMergeUrlTimeStart + " isSendVVBegin : " + monitor.sendVVBegin);
                    }
                    if (!monitor.sendVVBegin) {
                        monitor.adUrlMergeStartTime = SystemClock.elapsedRealtime();
                    }
                }

                // No info or no merge object: a preloaded merged URL is used once and then
                // cleared; otherwise onMergeFailed tries rsAll.
                if (currentAdInfo == null || mergeUrlCreator == null) {
                    if (TopAdDataManager.getInstance().mergedUrl != null) {
                        mergeCallback.onMergeOk(TopAdDataManager.getInstance().mergedUrl);
                        TopAdDataManager.getInstance().mergedUrl = null;
                    } else {
                        mergeCallback.onMergeFailed(0, "AliPlayerMergeUrl create fail 3.");
                    }
                } else {
                    // Merge choice. When the player's merge mode is off (system player without
                    // local merge, or another player without dna.player.merge.method), the order
                    // is rsAll, then a cached merged URL, then a local merge. A system player with
                    // local merge on goes to onMergeFailed, which means rsAll or skip. Other
                    // players use the cached URL or merge.
                    AliPlayerType playerType = OttAbilityManager.getInstance().getAliPlayerType();
                    // The debug switch forces the system-player path whatever the player type.
                    boolean sysPlayerSwitch = DebugConfig2.getSwitch("debug.ottsdk.sys_player", false);
                    boolean isSystemPlayer = (playerType == AliPlayerType.AliPlayerType_Android) || sysPlayerSwitch;
                    mergeMethodDna = CloudPlayerConfig.getInstance().isTsProxy("dna.player.merge.method", 0, false);

                    // select merge type
                    if ((isSystemPlayer && !useLocalMerge) || (!isSystemPlayer && !mergeMethodDna)) {
                        String rsAll = currentAdInfo.getResUrlAll();
                        if (OTTPlayer.getInstance().isDebug()) {
                            SdkLog.logDebug("AdPlayerManager", "mergeListUrl rsAll=" + rsAll);
                        }

                        if (!TextUtils.isEmpty(rsAll)) {
                            useFallbackMerge = true;
                            final MergedUrl mergedUrl = new MergedUrl(rsAll, null, 0);
                            mergeCallback.onMergeOk(mergedUrl);
                        } else if (TopAdDataManager.getInstance().mergedUrl != null) {
                            mergeCallback.onMergeOk(TopAdDataManager.getInstance().mergedUrl);
                            TopAdDataManager.getInstance().mergedUrl = null;
                        } else {
                            mergeUrlCreator.mergeListUrl(adList);
                        }
                    } else if (isSystemPlayer) {
                        mergeCallback.onMergeFailed(0, "AliPlayerMergeUrl create fail 2.");
                    } else if (TopAdDataManager.getInstance().mergedUrl != null) {
                        mergeCallback.onMergeOk(TopAdDataManager.getInstance().mergedUrl);
                        TopAdDataManager.getInstance().mergedUrl = null;
                    } else {
                        mergeUrlCreator.mergeListUrl(adList);
                    }
                }
            } catch (Exception e) {
                if (SdkLog.isLoggable()) {
                    SdkLog.logWarnWithThrowable("AdPlayerManager", "mergeUriList2Url failed: ",e);
                }
                // Any exception in setup or in choosing the merge ends the ad.
                skipAdOnFailure(true, "mergeUriList2Url exception");
            }
        }
    }

    /**
     * Creates each merge object at most once. The host config or disableMergeUrl turns creation
     * off, but an info whose rsAll URL is empty turns it back on, because that path has no
     * fallback URL. The info checked is preloadAdInfo for a preload and currentAdInfo otherwise.
     */
    void createMergeUrl(boolean isPreload) {
        boolean disableMergeUrlLocal = false;
        if (OTTPlayer.getInstance().hostConfig.isDisableMergeUrl || AdPlayerManager.this.disableMergeUrl) {
            disableMergeUrlLocal = true;
        }


        AdInfoProvider curAdInfo = null;
        if (isPreload) {
            curAdInfo = preloadAdInfo;
        } else {
            curAdInfo = currentAdInfo;
        }

        if (curAdInfo != null && TextUtils.isEmpty(curAdInfo.getResUrlAll())) {
            SdkLog.logError("AdPlayerManager", "createMergeUrl rsAll empty, enable localMergeUrl");
            disableMergeUrlLocal = false;
        }

        if (disableMergeUrlLocal) {
            SdkLog.logError("AdPlayerManager", "createMergeUrl disable local merge url");
        } else {
            if (mergeUrlCreator == null) {
                OttAbilityManager.getInstance().selectPlayerForHeaders(null);

                try {
                    // A creation failure leaves the field null and is uploaded as a merge error,
                    // with the library's codes when it threw its own exception.
                    mergeUrlCreator = AliPlayerFactory.createAliPlayerMergeUrl(OTTPlayer.getInstance().sdkContext, mergeCallback, OttAbilityManager.getInstance().getAliPlayerType());
                } catch (AliPlayerException e) {
                    SdkLog.logErrorWithThrowable("AdPlayerManager", "createAliPlayerMergeUrl error", e);
                    UtUploadManager.SingletonHolder.getInstance().uploadError("DNA_MERGE_URL_ERROR", "" + e.getErrorCode(), "" + e.getSubErrorCode(), e.getErrorInfo());
                } catch (Throwable e) {
                    SdkLog.logErrorWithThrowable("AdPlayerManager", "createAliPlayerMergeUrl error", e);
                    UtUploadManager.SingletonHolder.getInstance().uploadError("DNA_MERGE_URL_ERROR", "" + ErrorCodes.DNA_MERGE_URL_ERR_90000103.getCode(), "-1", ErrorCodes.DNA_MERGE_URL_ERR_90000103.getMessage());
                }
            }
            if (preloadMergeUrl == null) {
                try {
                    // The preload merge object is created alongside; its failures are only logged.
                    preloadMergeUrl = AliPlayerFactory.createAliPlayerMergeUrl(OTTPlayer.getInstance().sdkContext, preloadMergeCallback, OttAbilityManager.getInstance().getAliPlayerType());
                } catch (AliPlayerException e) {
                    SdkLog.logErrorWithThrowable("AdPlayerManager", "createAliPlayerMergeUrl error", e);
                } catch (Throwable e) {
                    SdkLog.logErrorWithThrowable("AdPlayerManager", "createAliPlayerMergeUrl error", e);
                }
            }
        }
    }

    /**
     * Adds preload and player headers to the given map in place, stops the player, and hands it
     * the URI asynchronously. It returns at once when preloading is off or the view has no player;
     * exceptions go to the caller.
     */
    public void preloadDataSource(final Context context, final Uri uri, Map<String, String> headers) throws Exception {
        if (!preloadAdData || interactionView == null || interactionView.getInteractionPlayer() == null) {
            return;
        }

        AliPlayerType playerType = OttAbilityManager.getInstance().getAliPlayerType();

        // Only the key for the current player family is read, and the default passed for that key
        // is always "true". For example, a system player reads sys.player.preload.ad with default
        // "true".
        boolean enableDnaPreloadAdData = CloudPlayerConfig.getInstance().isEnableString(
                "dna.player.preload.ad", String.valueOf(playerType != AliPlayerType.AliPlayerType_Android));
        boolean enableSysPreloadAdData = CloudPlayerConfig.getInstance().isEnableString(
                "sys.player.preload.ad", String.valueOf(playerType == AliPlayerType.AliPlayerType_Android));

        if (playerType == AliPlayerType.AliPlayerType_Android) {
            headers.put("preload_data_can", enableSysPreloadAdData ? "true" : "false");
        } else {
            headers.put("preload_data_can", enableDnaPreloadAdData ? "true" : "false");
        }
        headers.put("preload_type", "ad");

        // 优酷播放器广告标识
        headers.put("player_ads", "1");

        // tsproxy开关默认关闭，降级后按配置设置
        headers.put("system_player_use_ts_proxy", "false");
        // The ts proxy flags come from config only for the rsAll fallback with playback info
        // present; otherwise both stay "false".
        if (adPlaybackInfo != null && preloadFallback) {
            //对sdk提供预加载的广告流是否需要开启tsproxy进行控制
            headers.put("system_player_use_ts_proxy", String.valueOf(PlayerConfigs.isTsProxyAdEnabled(adPlaybackInfo)));
        }
        headers.put("dna_player_use_ts_proxy", "false");
        if (adPlaybackInfo != null && preloadFallback) {
            headers.put("dna_player_use_ts_proxy", String.valueOf(PlayerConfigs.isDnaTsProxyAdEnabled(adPlaybackInfo)));
        }

        if (adPlaybackInfo != null) {
            // 获取 是否是Vod 还是live
            headers.put("play_type", String.valueOf(adPlaybackInfo.getVideoType()));
        }
        // The running source is stopped before the new one is set.
        interactionView.getInteractionPlayer().stop();

        interactionView.getInteractionPlayer().setDataSourceAsync(context, uri, headers);
        Object player = interactionView == null ? null : interactionView.getInteractionPlayer();
        if (SdkLog.isLoggable()) {
            SdkLog.logDebug("AdPlayerManager", "preloadMergeUrlCallback call player = " + (player == null?"null": player));
        }
    }

    /**
     * Marks the break as closed and ends it the same way a completion does.
     */
    public void onSkipClick() {
        if (playInfo != null) {
            playInfo.setYkAdPlayNotifyState(AdPlayNotifyState.AD_PLAY_NOTIFY_STATE_CLOSE);
        }
        onAdEnded();
    }

    /**
     * Starts the player and the progress loop. When the player reports itself preloaded, the ad
     * becomes PLAYING: the preload is cleared, callbacks get onAdStart, the shared index returns
     * to 0, the notify state becomes START, and the full-screen loop restarts. Otherwise the state
     * is left as it was, so pauseAd does nothing.
     */
    public void playAd() {
        if (SdkLog.isLoggable()) {
            SdkLog.logDebug("AdPlayerManager", "onAdStart playAd called ...");
        }
        if (adVideoImpl != null) {
            adVideoImpl.start();
            startProgressUpdates();

            VideoPlayMonitor.getInstance().onAdStart();
            if (adVideoImpl.isPreloaded()) {
                if (SdkLog.isLoggable()) {
                    SdkLog.logDebug("AdPlayerManager", "onAdStart called");
                }

                // The buffering tracker starts fresh for this ad.
                adBufferMonitor.reset();
                removeProgressMessage();
                if (adVideoImpl != null) {
                    adState = AdState.PLAYING;
                    clearPreload();
                    if (adVideoImpl.isPreloaded()) {
                        // startProgressUpdates removes before sending, so this second call still
                        // leaves only one loop.
                        startProgressUpdates();
                        lastUpdateTime = System.currentTimeMillis();
                        if (!isListEmpty(callbacks)) {
                            for (AdPlayerListener callback : callbacks) {
                                if (callback != null) {
                                    callback.onAdStart();
                                }
                            }
                        } else {
                            if (SdkLog.isLoggable()) {
                                SdkLog.logWarn("AdPlayerManager", "onAdStart callback list is null");
                            }
                        }
                    } else {
                        if (SdkLog.isLoggable()) {
                            SdkLog.logDebug("AdPlayerManager", "onAdStart called not inPlaybackState");
                        }
                    }

                    TopAdDataManager.getInstance().adType = adType;
                    TopAdDataManager.getInstance().setCurrentPlayingAdIndex(0);
                    if (null != playInfo) {
                        playInfo.setYkAdPlayNotifyState(AdPlayNotifyState.AD_PLAY_NOTIFY_STATE_START);
                    }

                    resetPlayInfo();

                    if (messageHandler != null) {
                        messageHandler.removeMessages(MSG_START_TRACKING_FULL_SCREEN_PROGRESS);
                        messageHandler.sendEmptyMessage(MSG_START_TRACKING_FULL_SCREEN_PROGRESS);
                    }


                    // Debug log of each ad's duration in whole seconds; 15500 ms shows as 15.
                    if (OTTPlayer.getInstance().isDebug()) {
                        AdInfoProvider curAdInfo = getAdInfoByType(adType);
                        if (curAdInfo != null && curAdInfo.getAdUrlList() != null) {
                            int adCount = curAdInfo.getAdUrlList().size();
                            FluentStringBuilder adListKeyNow = FluentStringBuilder.create().append("ad list size:").append(adCount).append(" (");
                            for (int i = 0; i < adCount; i++) {
                                adListKeyNow.append((int) (curAdInfo.getAdUrlList().get(i).getDurationMs() / 1000)).append(",");
                            }
                            adListKeyNow.append(")");
                            String now = adListKeyNow.toString();
                            if (SdkLog.isLoggable()) {
                                SdkLog.logInfo("AdPlayerManager", "adInfo:" + now);
                            }
                        }
                    }

                }
            } else {
                if (SdkLog.isLoggable()) {
                    SdkLog.logDebug("AdPlayerManager", "onAdStart playAd called not inPlaybackState");
                }
            }
        }
    }

    /**
     * Closes any open buffering span first. With a player, it sets FINISHED, clears the preload,
     * stops the loop, lets go of the player, tells the callbacks, and clears the play info and the
     * shared merged URL. releasePlayer sets the state to CONTENT, which also counts as finished.
     * The ad index returns to -1 even without a player.
     */
    void onAdEnded() {
        if (SdkLog.isLoggable()) {
            SdkLog.logDebug("AdPlayerManager", "onAdEnded");
        }
        adBufferMonitor.forceEnd();
        if (adVideoImpl != null) {
            adState = AdState.FINISHED;

            clearPreload();

            stopProgressUpdates();
            releasePlayer();
            if (!isListEmpty(callbacks)) {
                for (AdPlayerListener callback : callbacks) {
                    if (callback != null) {
                        callback.onAdEnded();
                    }
                }
            } else {
                if (SdkLog.isLoggable()) {
                    SdkLog.logWarn("AdPlayerManager", "onAdEnded callback list is empty");
                }
            }
            removeProgressMessage();
            resetPlayInfo();
            adPlaying = false;
            // The cached merged URL belongs to this break, so the next break merges again or uses
            // a new preload.
            TopAdDataManager.getInstance().mergedUrl = null;
        }

        currentAdIndex = -1;
    }

    /**
     * The shared index goes back to 0 and playInfo is reset.
     */
    void resetPlayInfo() {
        TopAdDataManager.getInstance().setCurrentPlayingAdIndex(0);
        if (playInfo != null) {
            playInfo.resetYkAdPlayInfo();
        }
    }

    /**
     * Null info, a null URL list and an empty one all count as empty.
     */
    static boolean isAdInfoEmpty(AdInfoProvider adInfoProvider) {
        return (adInfoProvider == null || adInfoProvider.getAdUrlList() == null || adInfoProvider.getAdUrlList().size() == 0);
    }

    /**
     * Moves to STOPPED. The error and info listeners stay attached. Unlike releasePlayer, this
     * also clears the first-frame listener and progressCallback and uses stopAndRelease.
     */
    public void stopAd() {
        if (SdkLog.isLoggable()) {
            SdkLog.logDebug("AdPlayerManager", "stopAd... mHasSetListener=" + listenersSet + " mHasSetVideoInfo=" + videoInfoSet);
        }
        stopProgressUpdates();
        resetMidAdState();
        adState = AdState.STOPPED;
        if (adVideoImpl != null) {
            if (listenersSet) {
                surfaceView.setOnClickListener(null);
                adVideoImpl.setOnPreparedListener(null);
                adVideoImpl.setOnCompletionListener(null);
                adVideoImpl.setFirstFrameListener(null);
            }
            // stopAndRelease runs only after a load was attempted; a player that never got a
            // source is left alone.
            if (videoInfoSet) {
                adVideoImpl.stopAndRelease();
            }
        }
        adRemainTime = 0;
        progressCallback = null;
        resetPlayInfo();
        listenersSet = false;
        videoInfoSet = false;
    }

    /**
     * Moves to CONTENT. It also clears the buffering-update listener and uses reset; the
     * first-frame listener stays attached.
     */
    public void releasePlayer() {
        if (SdkLog.isLoggable()) {
            SdkLog.logDebug("AdPlayerManager", "releasePlayer mHasSetListener=" + listenersSet + " mHasSetVideoInfo=" + videoInfoSet);
        }
        stopProgressUpdates();
        resetMidAdState();
        adState = AdState.CONTENT;
        if (adVideoImpl != null) {
            if (listenersSet) {
                surfaceView.setOnClickListener(null);
                adVideoImpl.setOnBufferingUpdateListener(null);
                adVideoImpl.setOnPreparedListener(null);
                adVideoImpl.setOnCompletionListener(null);
            }
            // reset runs only after a load was attempted.
            if (videoInfoSet) {
                adVideoImpl.reset();
            }
        }
        adRemainTime = 0;
        listenersSet = false;
        videoInfoSet = false;
    }

    public int getMidPosition() {
        if (SdkLog.isLoggable()) {
            SdkLog.logInfo("AdPlayerManager", " current mid position: " + midPosition);
        }
        return midPosition;
    }

    /**
     * Clears the fallback flag so the next load starts with ts proxy off, and cancels the
     * full-screen loop.
     */
    private void resetMidAdState() {
        useFallbackMerge = false;
        removeProgressMessage();
    }

    /**
     * Cancels only the full-screen tracking loop; the remaining-time loop is ended by
     * stopProgressUpdates.
     */
    private void removeProgressMessage() {
        if (messageHandler != null) {
            messageHandler.removeMessages(MSG_START_TRACKING_FULL_SCREEN_PROGRESS);
        }
    }

    /**
     * IDLE makes isAdFinished false again, so ready messages and merge results are acted on.
     */
    public void resetAdPlayState() {
        if (SdkLog.isLoggable()) {
            SdkLog.logDebug("AdPlayerManager", "resetAdPlayState");
        }
        adState = AdState.IDLE;
    }

    /**
     * Removes every pending message with that code.
     */
    public void removeMidAdPlayMessage(int what) {
        if (messageHandler != null) {
            if (SdkLog.isLoggable()) {
                SdkLog.logDebug("AdPlayerManager", " InsertAd removeMidAdPlayMessage() called with: " + "msg = [" + what + "]");
            }
            messageHandler.removeMessages(what);
        }
    }

    /**
     * Reports a buffering impairment for the ad found at the span's start position, with the same
     * dimensions as the play report plus the span's duration and interval. Nothing is reported
     * when the type has no ad list or the index falls outside it.
     */
    @Override
    public void onImpair(int duration, int interval, int startPos, int endPos) {
        if (OTTPlayer.getInstance().isDebug()) {
            SdkLog.logInfo("AdPlayerManager", "onImpairment duration=" + duration + " interval=" + interval + " startPos=" + startPos + " endPos=" + endPos);
        }
        AdInfoProvider curAdInfo = getAdInfoByType(adType);
        if (curAdInfo != null) {
            TopAdDataManager.getInstance();
            int realIndex = TopAdDataManager.findAdIndexByTime(curAdInfo, startPos);
            ArrayList<AdvItem> items = curAdInfo.getAdItems();
            if (items != null && realIndex >= 0 && items.size() > realIndex) {
                AdvItem item = items.get(realIndex);
                String adVid = item.getVideoId();
                String adUrl = item.getResUrl();
                String id = item.getResId();

                HashMap<String, String> dimensions = new HashMap<String, String>();
                dimensions.put("playerSource", OTTPlayer.getInstance().getPid());
                if (videoView != null) {
                    dimensions.put("videoVid", videoView.getFiledId());
                    dimensions.put("videoShowId", videoView.getShowId());
                    int def = videoView.currentDefinition;
                    dimensions.put("videoFormat", VideoDisplayUtils.getDefinitionName(def));

                    String h265 = "0";
                    if (videoView.isH265Playing()) {
                        h265 = "1";
                    }
                    dimensions.put("videoVideoCode", h265);

                    if (OTTPlayer.getInstance().isDebug()) {
                        SdkLog.logInfo("AdPlayerManager", "onImpairment adIndex=" + realIndex + " adVid=" + adVid + " id=" + id + " adUrl=" + adUrl);
                        if (SdkLog.isLoggable()) {
                            SdkLog.logInfo("AdPlayerManager", "onImpairment videoVid=" + videoView.getFiledId() + " videoShowId=" + videoView.getShowId() + " videoFormat=" + def);
                        }
                    }
                }

                dimensions.put("adVid", adVid);
                dimensions.put("adUrl", adUrl);
                dimensions.put("adFormat", "高清");
                dimensions.put("adFileformat", "1");
                dimensions.put("videoFileformat", "1");
                dimensions.put("adVideoCode", "0");
                if (adType == 7) {
                    dimensions.put("adType", "0");
                } else if (adType == 8) {
                    dimensions.put("adType", "2");
                }
                dimensions.put("impairmentDuration", String.valueOf(duration));
                dimensions.put("impairmentInterval", String.valueOf(interval));
                AdStatReporter.commitAdImpairment(dimensions, new HashMap<String, Double>());
            }
        }
    }

}
