/*
 * Resolves one playback request into playable video info and keeps the ad parameters for that
 * playback in step with it. resolveVideoInfo either answers from the carousel cache or builds
 * UpsParams from the playback info, tokens, device abilities and layered config switches, then
 * hands it to the ad presenter's loader. The loader reports back through an anonymous
 * VideoDataView, which calls handleUpsResult on success or maps the error into a callback error
 * code. createFromVideoMeta and getUrlMap turn response metadata into video info, grouping streams
 * by audio language and definition and sometimes adding an adaptive HLS entry. The static
 * currentPosition, written by resolveVideoInfo and read by getUrlMap, is shared by every instance.
 */
package com.yunos.tv.player.media.impl;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alimm.xadsdk.info.GlobalInfoManager;
import com.alimm.xadsdk.base.model.AdvInfo;
import com.google.gson.Gson;
import com.ut.device.UTDevice;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;
import com.zalmefen.ad.model.MidPoint;
import com.youku.aliplayer.AliPlayerFactory;
import com.youku.aliplayer.exception.AliPlayerException;
import com.youku.aliplayer.model.VideoMeta;
import com.youku.aliplayer.ups.module.AliUpsClientErrorInfo;
import com.youku.aliplayer.ups.module.YoukuVipInfo;
import com.youku.aliplayercommon.ut.interfaces.AliPlayerUtSdkHelper;
import com.youku.aliplayercommon.ut.model.AppContext;
import com.youku.aliplayercore.AliPlayerType;
import com.youku.ups.UpsInfoDelegate;
import com.youku.ups.bean.DvdInfo;
import com.youku.ups.bean.MasterInfo;
import com.youku.ups.bean.StreamInfo;
import com.youku.ups.bean.TrialInfo;
import com.youku.ups.bean.VideoInfo;
import com.youku.ups.common.StreamFormatType;
import com.youku.ups.model.UpsParams;
import com.yunos.tv.common.http.HttpRequestManager;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.ad.YkAdUtils;
import com.yunos.tv.player.config.OttSystemConfig;
import com.yunos.tv.player.data.DvdInfoPointType;
import com.yunos.tv.player.data.IVideoData;
import com.yunos.tv.player.data.PlaybackInfo;
import com.yunos.tv.player.entity.Audiolang;
import com.yunos.tv.player.entity.Definition;
import com.yunos.tv.player.entity.DefinitionDetail;
import com.yunos.tv.player.entity.LanguageInfo;
import com.yunos.tv.player.entity.OttVideoInfo;
import com.yunos.tv.player.entity.TokenInfo;
import com.yunos.tv.player.entity.VideoExtraInfo;
import com.yunos.tv.player.entity.YoukuDefinition;
import com.yunos.tv.player.entity.YoukuVideoInfo;
import com.yunos.tv.player.error.ErrorCodes;
import com.yunos.tv.player.tools.ResUtils;
import com.yunos.tv.player.tools.SystemProUtils;
import com.yunos.tv.player.top.YkAdTopParams;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import unnamed.AdPlayerCallback;
import unnamed.AdContract;
import unnamed.AdPresenter;
import unnamed.AdPresenterBase;
import unnamed.AdParams;
import unnamed.AdUtils2;
import unnamed.CarouselCache;
import unnamed.CloudPlayerConfig;
import unnamed.ComplianceProperties;
import unnamed.DebugConfig2;
import unnamed.ExternalAdRequester;
import unnamed.FluentStringBuilder;
import unnamed.OttAbilityManager;
import unnamed.OttUtManager;
import unnamed.PlayerAccsParams;
import unnamed.PlayerConfigs;
import unnamed.PlayerStatsInfo;
import unnamed.PlaylistController;
import unnamed.Resources2;
import unnamed.RetryOkHttpInterceptor;
import unnamed.StreamUtils;
import unnamed.TimeUtil;
import unnamed.TopAdDataManager;
import unnamed.UpsAccsConfig;
import unnamed.UpsKeyGenerator;
import unnamed.UrlProvider;
import unnamed.UrlUtils;
import unnamed.UtUploadManager;
import unnamed.VideoPlayMonitor;
import unnamed.HttpDnsManager;
import unnamed.SdkLog;
import unnamed.WidevineDrmHelper;

/**
 * Each instance keeps the latest request's playbackInfo and timing data. The static helpers below
 * take everything they need as arguments, except getUrlMap, which also reads the static
 * currentPosition.
 */
public class YoukuUrlProvider implements UrlProvider {

    Context context;
    /**
     * Set by resolveVideoInfo before anything else reads it. tryLoadCachedUps and buildAdTopParams
     * read this field, not an argument, so they depend on that call order.
     */
    PlaybackInfo playbackInfo = null;
    /**
     * Maps a timing tag to elapsed milliseconds as a string. Entries pile up across requests on
     * the same instance, and a repeated tag overwrites its earlier value.
     */
    private HashMap<String, String> costTimes = new HashMap<>();
    /**
     * Uptime baseline for recordCostTime. It is reset several times during a resolve and again
     * after each recordCostTime call, so each recorded cost covers only the span since the
     * previous reset.
     */
    private long startTime = 0;
    /**
     * Static, so the last position resolved by any instance wins. getUrlMap passes it as the
     * START_TIME of the server master list, and any value of zero or below is sent as 0.
     */
    private static int currentPosition = 0;

    public YoukuUrlProvider(Context context) {
        this.context = context;
    }

    @Override
    public final void resolveVideoInfo(final PlaybackInfo playbackInfo, final AdPlayerCallback callback) {
        if (playbackInfo == null) {
            throw new NullPointerException("playbackInfo is null");
        }
        // The timer is reset again just before the request parameters are built. That later reset
        // is the baseline recordCostTime measures from for "ups_load_before".
        startTime = SystemClock.uptimeMillis();

        this.playbackInfo = playbackInfo;
        // Stored in the static field before any request so that getUrlMap, which runs when the
        // result is parsed, can use the requested start position.
        currentPosition = playbackInfo.getPosition();
        final String currentVid = playbackInfo.getFiledId();
        try {
            // UT session setup is best effort: any exception is logged and the resolve goes on
            // without it.
            AppContext appContext = AliPlayerUtSdkHelper.getInstance().getAppContext();
            if (appContext != null) {
                appContext.setSessionId(OttUtManager.createSessionId());
                appContext.setVid(currentVid);
            }
        } catch (Exception e) {
            if (SdkLog.isLoggable()) {
                SdkLog.logErrorWithThrowable("YoukuUrlProvider", "initSDKUtParam: ", e);
            }
        }

        if (!TextUtils.isEmpty(playbackInfo.getYktk())) {
            String yktk = "yktk=" + playbackInfo.getYktk();
        }

        VideoPlayMonitor.getInstance();
        VideoPlayMonitor.getInstance().updateVideoPlayValue("isCDN", (Object) "5");

        // A non-empty ADI switches the whole request to the pre-release path. The vid sent becomes
        // the ADI, and the request goes to a fixed URL with custom DNS, as set up further below.
        final boolean isPrev = !TextUtils.isEmpty(playbackInfo.getADI());

        // Adapts loader results to the callback. isShowing and isFullscreen both return
        // callback.isEnabled(), so the monitor's URL request and receive events are recorded only
        // when the callback is not enabled.
        final AdContract.VideoDataView videoDataView = new AdContract.VideoDataView() {
            @Override
            public final boolean isShowing() {
                return callback.isEnabled();
            }

            @Override
            public final boolean isFullscreen() {
                return callback.isEnabled();
            }

            @Override
            public final void accept(AdContract.ShuttleListener adPresenter) {
                AdContract.ShuttleListener shuttleListener = (AdContract.ShuttleListener) adPresenter;
                if (!isFullscreen() && shuttleListener != null) {
                    VideoPlayMonitor.getInstance().onVideoUrlRequest(false);
                }
            }

            @Override
            public final void onVideoResult(IVideoData.VideoDataResult<YoukuVideoInfo> videoDataResult) throws IOException {
                if (!isFullscreen()) {
                    VideoPlayMonitor.getInstance().onVideoUrlReceive(false);
                }
                if (SdkLog.isLoggable()) {
                    SdkLog.logDebug("YoukuUrlProvider", "onUpsOk curr thread is: " + Thread.currentThread().getId());
                }
                final YoukuVideoInfo videoInfo = videoDataResult.data;
                final int dataSourceType = videoDataResult.dataSourceType;
                handleUpsResult(playbackInfo, videoInfo, callback, dataSourceType);
            }

            @Override
            public final void onVideoError(Throwable throwable) {
                boolean isFullscreen = isFullscreen();
                if (!isFullscreen) {
                    VideoPlayMonitor.getInstance().onVideoUrlReceive(false);
                }
                if (SdkLog.isLoggable()) {
                    SdkLog.logWarn("YoukuUrlProvider", "preparePlayYkVideo: play failed.");
                }
                int errorCode = 0;
                String errorMsg = null;
                Object object = null;
                // Only a VideoError carries a source object. Any other throwable leaves object
                // null and falls through to the generic branch at the end.
                if (throwable instanceof IVideoData.VideoError) {
                    object = ((IVideoData.VideoError) throwable).getSource();
                }
                if (object instanceof AliPlayerException) {
                    // The player's error and sub-error codes go to the upload as strings, but the
                    // callback always gets the generic retry code, not the player's code.
                    AliPlayerException e = (AliPlayerException) object;

                    UtUploadManager.SingletonHolder.getInstance().uploadError("DNA_UPS_ERROR", "" + e.getErrorCode(), "" + e.getSubErrorCode(), e.getErrorInfo());

                    errorCode = ErrorCodes.LOAD_URL_ERR_RETRY.getCode();
                    errorMsg = ErrorCodes.LOAD_URL_ERR_RETRY.getMessage();

                    callback.onError(errorCode, errorMsg);
                    return;
                } else if (object instanceof AliUpsClientErrorInfo) {
                    AliUpsClientErrorInfo errorInfo = (AliUpsClientErrorInfo) object;
                    try {
                        VideoMeta videoMeta = errorInfo.videoMeta;
                        // Error -3006 that still comes with at least one stream is not treated as
                        // a failure. The metadata is converted and played, and createFromVideoMeta
                        // marks the result as VIP-share limited because of that same code.
                        if (null != videoMeta && videoMeta.getUpsInfoDelegate() != null && YoukuUrlProvider.getErrorCode(videoMeta.getUpsInfoDelegate()) == -3006 && videoMeta.getUpsInfoDelegate().getStreamInfo() != null && videoMeta.getUpsInfoDelegate()
                                .getStreamInfo().size() > 0) {
                            // 设置分享受限标识
                            if (SdkLog.isLoggable()) {
                                SdkLog.logDebug("YoukuUrlProvider", "201003006 vip not allowed to share.");
                            }
                            YoukuVideoInfo data = YoukuUrlProvider.createFromVideoMeta(errorInfo.videoMeta);

                            // Passes -1 as the source type, so the result is not flagged as from
                            // memory. handleUpsResult clears the share-limit flag again for
                            // channel playback.
                            handleUpsResult(playbackInfo, data, callback, -1);
                            return;
                        }
                    } catch (Throwable e) {
                        if (SdkLog.isLoggable()) {
                            SdkLog.logErrorWithThrowable("YoukuUrlProvider", " handle onUpsFailed exception ", e);
                        }
                    }
                    errorCode = errorInfo.code;
                    errorMsg = errorInfo.msg;
                    callback.onError(errorCode, errorMsg);
                    return;
                }
                // Unrecognised sources are uploaded with a fixed UPS error code and "-1" as the
                // sub-code, and the caller again gets the retry code.
                UtUploadManager.SingletonHolder.getInstance().uploadError("DNA_UPS_ERROR", "" + ErrorCodes.DNA_UPS_ERR_90000103.getCode(), "-1", ErrorCodes.DNA_UPS_ERR_90000103.getMessage());

                errorCode = ErrorCodes.LOAD_URL_ERR_RETRY.getCode();
                errorMsg = ErrorCodes.LOAD_URL_ERR_RETRY.getMessage();

                callback.onError(errorCode, errorMsg);
            }
        };

        final PlaybackInfo info = playbackInfo;
        // This reset, not the one at entry, is the baseline for the first recordCostTime call.
        startTime = SystemClock.uptimeMillis();

        final TokenInfo tokenInfo = OTTPlayer.getInstance().tokenInfo;
        // Token precedence is the playback info's own aToken, then the global tokenInfo, then "".
        // For example, an empty playback token with a global token "t1" sends "t1", and with no
        // global token sends "".
        String aToken = info.getAToken();
        if (TextUtils.isEmpty(aToken)) {
            if (tokenInfo == null) {
                aToken = "";
            } else {
                aToken = tokenInfo.aToken;
            }
        }

        final String finalAToken = aToken;
        // A cache hit answers synchronously through videoDataView and skips the whole request. If
        // the channel key is missing from the cache, the result data is null and handleUpsResult
        // reports onVideoInfo(null).
        final boolean shouldUpdateUrl = tryLoadCachedUps(videoDataView);
        if (shouldUpdateUrl) {
            if (SdkLog.isLoggable()) {
                SdkLog.logInfo("YoukuUrlProvider", " hit channel cache");
            }
        } else {
            final String showID = info.getShowID();
            final String showVideoSeq = info.getShowVideoSeq();
            final String filedId = info.getFiledId();
            // f_vid is the ADI on the pre-release path and the file id otherwise. It also becomes
            // the ad map's "d" entry and is appended to the pre-release URL.
            final String f_vid = (isPrev && !TextUtils.isEmpty(info.getADI())) ? info.getADI() : filedId;

            final String yktk = info.getYktk();
            final String sToken = info.getSToken();
            final String pToken = info.getPToken();
            final String clientId = info.getClientId();

            final UpsParams upsParams = new UpsParams();

            // Precedence for ccode: the player default; then, if the new-ccode switch is on, a P2P
            // ("pcdn") or non-P2P ("shuttle") value, where a debug system property wins over cloud
            // config and an empty result falls back to the default; and last, a non-empty "ccode"
            // in the playback info overrides everything.
            upsParams.ccode = OTTPlayer.getInstance().getCcode();
            if (DebugConfig2.getSwitch("debug.ottsdk.new.ccode", CloudPlayerConfig.getInstance().getConfigIntValue("ottsdk.using.new.ccode", 0) > 0)) {
                String ccode = null;
                if (OTTPlayer.getInstance().isP2POpen()) {
                    ccode = DebugConfig2.getSystemPropertyOrDefault("debug.ottsdk.ccode.pcdn", CloudPlayerConfig.getInstance().getConfigValue("ottsdk.new.ccode.pcdn", OTTPlayer
                            .getInstance().getCcode()));
                } else {
                    ccode = DebugConfig2.getSystemPropertyOrDefault("debug.ottsdk.ccode.shuttle", CloudPlayerConfig.getInstance().getConfigValue("ottsdk.new.ccode.shuttle", OTTPlayer.getInstance().getCcode()));
                }
                upsParams.ccode = TextUtils.isEmpty(ccode) ? OTTPlayer.getInstance().getCcode() : ccode;
            }
            if (!TextUtils.isEmpty(info.getString("ccode", null))) {
                upsParams.ccode = info.getString("ccode", OTTPlayer.getInstance().getCcode());
            }
            if (SdkLog.isLoggable()) {
                SdkLog.logInfo("YoukuUrlProvider", "ups ccode=" + upsParams.ccode + "/" + OTTPlayer.getInstance().getCcode());
            }
            // Each optional string is turned into "" instead of null, so these fields in UpsParams
            // are never null.
            if (showID == null) {
                upsParams.showid = "";
            } else {
                upsParams.showid = showID;
            }
            if (showVideoSeq == null) {
                upsParams.show_videoseq = "";
            } else {
                upsParams.show_videoseq = showVideoSeq;
            }
            if (f_vid == null) {
                upsParams.vid = "";
            } else {
                upsParams.vid = f_vid;
            }
            upsParams.yktk = yktk == null ? "" : yktk;
            if (sToken == null) {
                upsParams.stoken = "";
            } else {
                upsParams.stoken = sToken;
            }
            if (pToken == null) {
                upsParams.ptoken = "";
            } else {
                upsParams.ptoken = pToken;
            }
            if (clientId == null) {
                upsParams.client_id = "";
            } else {
                upsParams.client_id = clientId;
            }

            if (finalAToken == null) {
                upsParams.atoken = "";
            } else {
                upsParams.atoken = finalAToken;
            }

            // Both retry counters come from the playback info, so a caller retrying a failed load
            // can raise them for the next request.
            upsParams.retryCount = playbackInfo.getRetryCount();
            upsParams.retryTimesInOneConnect = playbackInfo.getUpsRetryCount();

            OTTPlayer.getInstance();
            upsParams.os = GlobalInfoManager.getOsName();

            if (SdkLog.isLoggable()) {
                SdkLog.logInfo("YoukuUrlProvider", " has stoken: " + !TextUtils.isEmpty(upsParams.stoken) + " has ptoken: "
                        + !TextUtils.isEmpty(upsParams.ptoken));
            }
            OttAbilityManager ability = OttAbilityManager.getInstance();
            // The ability flags are refreshed only once, before drmType is first read, so later
            // requests reuse the cached values.
            if (!ability.abilityUpdated) {
                ability.refreshAbility();
            }

            // The core player sends drmType unchanged; other player types keep only its low three
            // bits. For example, drmType 13 (binary 1101) becomes 5 (binary 101).
            upsParams.drm_type = (OttAbilityManager.getInstance().getAliPlayerType() == AliPlayerType.AliPlayerType_Core ? ability.drmType : (ability.drmType & 7));

            // Only the exact string "L1" gives drmLevel 1. Any other level, including null, gives
            // -1.
            String level = WidevineDrmHelper.getDrmLevel();
            if ("L1".equals(level)) {
                upsParams.drmLevel = 1;
            } else {
                upsParams.drmLevel = -1;
            }
            String hdcp = WidevineDrmHelper.getHdcpLevel();
            upsParams.hdcp = hdcp;
            upsParams.real_ipv4 = ExternalAdRequester.getIpAddress();
            // With auto-HLS and master text both enabled, the request asks for a master playlist
            // (1). With CDN m3u8 or P2P it sends 0. Otherwise master_m3u8 and extag keep their
            // UpsParams defaults.
            if (CloudPlayerConfig.getInstance().isSupportAutoHls() && CloudPlayerConfig.getInstance().isUpsMasterTextEnabled()) {
                upsParams.master_m3u8 = 1;
                upsParams.extag = "EXT-X-PRIVINF";
            } else if (CloudPlayerConfig.isSupportCdnM3u8() || OTTPlayer.getInstance().isP2POpen()) {
                upsParams.master_m3u8 = 0;
                upsParams.extag = "EXT-X-PRIVINF";
            }
            upsParams.d_type = CloudPlayerConfig.getInstance().getDolbyStreamType();
            if (SdkLog.isLoggable()) {
                SdkLog.logInfo("YoukuUrlProvider", "upsParams: drm_type=" + upsParams.drm_type + " d_type=" + upsParams.d_type + ", drmLevel=" + upsParams.drmLevel + ", hdcp=" + upsParams.hdcp);
            }

            // Both the needbf and embedded-DRM values come from cloud config with defaults 2 and
            // 1, but third-party integrations always send 0, whatever the config says.
            upsParams.needbf = CloudPlayerConfig.getInstance().getConfigIntValue("ottsdk_ups_need_bf", 2);
            if (SdkLog.isLoggable()) {
                SdkLog.logInfo("YoukuUrlProvider", " need bf: " + upsParams.needbf);
            }
            if (OTTPlayer.getInstance().isThirdParty) {
                upsParams.needbf = 0;
            }

            upsParams.drm_embedded_video = CloudPlayerConfig.getInstance().getConfigIntValue("ottsdk_ups_drm_embedded_video", 1);

            if (SdkLog.isLoggable()) {
                SdkLog.logInfo("YoukuUrlProvider", " drm_embedded_video : " + upsParams.drm_embedded_video);
            }

            if (OTTPlayer.getInstance().isThirdParty) {
                upsParams.drm_embedded_video = 0;
            }

            // app_ver is set only when appInfo exists. One specific version code is sent as that
            // code plus one; every other code is sent as is.
            if (OTTPlayer.getInstance().appInfo != null) {
                int app_ver = OTTPlayer.getInstance().appInfo.versionCode;
                if (SdkLog.isLoggable()) {
                    SdkLog.logInfo("YoukuUrlProvider", " sdk  version " + app_ver);
                }
                if (app_ver == 2120609101) {
                    if (SdkLog.isLoggable()) {
                        SdkLog.logInfo("YoukuUrlProvider", " sdk  version " + app_ver);
                    }
                    app_ver = app_ver + 1;
                }
                upsParams.app_ver = String.valueOf(app_ver);
            }

            // Clarity comes from the held playback info's definition. The fallback uses the app's
            // default clarity, with a negative value replaced by 2, before mapping it to quality.
            if (this.playbackInfo != null) {
                upsParams.preferClarity = PlayerConfigs.mapClarityToQuality(this.playbackInfo.getDefinition());
            } else {
                int clarity = getDefaultDefinition();
                if (clarity < 0) {
                    clarity = 2;
                }
                upsParams.preferClarity = PlayerConfigs.mapClarityToQuality(clarity);
            }
            // Pattern used for each feature flag below: read the config center when it is enabled,
            // otherwise a compliance system property compared to "true", and finally let a debug
            // switch override the result.
            CloudPlayerConfig cloudPlayerConfig = CloudPlayerConfig.getInstance();
            boolean configSupport = false;
            if (OTTPlayer.getInstance().isConfigCenterEnabled()) {
                configSupport = cloudPlayerConfig.isEnableString("ott_need_bf_diff_resolution", "false");
            } else {
                configSupport = "true".equals(SystemProUtils.getComplianceSystemProperties("ott_need_bf_diff_resolution", "false"));
            }
            if (OTTPlayer.getInstance().isDebug()) {
                SdkLog.logInfo("CloudPlayerConfig", " need bf diff resolution: " + configSupport);
            }
            boolean needBfDiff = DebugConfig2.getSwitch("debug.need_bf_diff", configSupport);
            if (needBfDiff) {
                upsParams.bf_diff_resolution = 1;
            } else {
                upsParams.bf_diff_resolution = 0;
            }

            // Device name and MAC are filled the same way whether or not this provider has a
            // context.
            String deviceName = SystemProUtils.getDeviceName();
            if (context != null) {
                upsParams.device_name = deviceName;
                upsParams.mac = ComplianceProperties.getMac();
            } else {
                Context ctx = OTTPlayer.getInstance().sdkContext;
                upsParams.device_name = deviceName;
                upsParams.mac = ComplianceProperties.getMac();
            }
            if (SdkLog.isLoggable()) {
                SdkLog.logInfo("YoukuUrlProvider", " ups mac: " + upsParams.mac);
            }

            // userParams is created if absent, and the uuid is added to any map already there.
            if (upsParams.userParams == null) {
                upsParams.userParams = new HashMap<>();
            }
            upsParams.userParams.put("uuid", OttSystemConfig.getUUID());

            // Ad fields are filled before the ad-top values are copied in. Where both set a field,
            // such as os set earlier from GlobalInfoManager, the ad-top value wins when its JSON
            // is present.
            AdParams.fillUpsParams(upsParams);

            YkAdTopParams params = buildAdTopParams();
            if (SdkLog.isLoggable()) {
                SdkLog.logInfo("YoukuUrlProvider", "ups ad top " + params);
            }
            if (params != null) {
                // The copy stops at the first exception, and fields set before it stay set. For
                // example, if "site" cannot be parsed, adext is already assigned but nothing after
                // it is.
                try {
                    JSONObject jsonObject = params.getJSONObject();
                    if (jsonObject != null) {
                        String adExt = jsonObject.getString("adext");
                        if (SdkLog.isLoggable()) {
                            SdkLog.logDebug("YoukuUrlProvider", "adExt=" + adExt);
                        }
                        upsParams.adext = adExt;
                        upsParams.site = Integer.parseInt(jsonObject.getString("site"));
                        if (SdkLog.isLoggable()) {
                            SdkLog.logInfo("YoukuUrlProvider", " site: " + upsParams.site);
                        }
                        // Entries in mAdMap travel as ad-specific values next to the top-level
                        // UpsParams fields. "vc" is always "0", and fu mirrors the global ad
                        // enable flag.
                        upsParams.mAdMap.put("d", f_vid);
                        upsParams.p = jsonObject.getString("p");
                        upsParams.mAdMap.put("sid", jsonObject.getString("sid"));
                        upsParams.vs = jsonObject.getString("vs");
                        upsParams.mAdMap.put("vc", "0");
                        upsParams.fu = AdParams.enabled ? 1 : 0;
                        upsParams.mAdMap.put("ps", jsonObject.getString("ps"));
                        upsParams.wintype = jsonObject.getString("wintype");
                        upsParams.bt = jsonObject.getString("bt");
                        upsParams.os = jsonObject.getString("os");
                        upsParams.osv = jsonObject.getString("osv");
                        upsParams.mAdMap.put("bd", jsonObject.getString("bd"));
                        upsParams.mAdMap.put("aw", jsonObject.getString("aw"));
                        upsParams.mAdMap.put("ss", jsonObject.getString("ss"));
                        upsParams.mAdMap.put("dq", jsonObject.getString("dq"));
                        upsParams.mAdMap.put("avs", jsonObject.getString("avs"));
                        upsParams.mAdMap.put("pver", jsonObject.getString("pver"));
                        upsParams.box = jsonObject.getString("box");
                        upsParams.mAdMap.put("pn", jsonObject.getString("pn"));

                        if (SdkLog.isLoggable()) {
                            SdkLog.logInfo("YoukuUrlProvider", "ups ad" + upsParams.mAdMap.toString());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (this.playbackInfo != null) {
                upsParams.mAdMap.put("source", this.playbackInfo.getUpsSource());
            }

            // needad is 1 only when the playback wants ads (assumed when no playback info is held)
            // and config allows UPS ads. The channel branch below can still force it to 0.
            if (this.playbackInfo != null ? this.playbackInfo.isNeedAd() : true) {
                CloudPlayerConfig.getInstance();
                if (CloudPlayerConfig.isUseUpsAd()) {
                    upsParams.needad = 1;
                } else {
                    upsParams.needad = 0;
                }
            } else {
                upsParams.needad = 0;
            }

            //vod 打开直播的开关
            if (this.playbackInfo != null && this.playbackInfo.getChannelId() > 0) {
                // Channel (carousel) playback. Ads may be skipped, and when vod-to-live is enabled
                // the request is turned into a live-style request for that channel.
                CloudPlayerConfig vodConfig = CloudPlayerConfig.getInstance();
                boolean funcSupport;
                if (OTTPlayer.getInstance().isConfigCenterEnabled()) {
                    funcSupport = vodConfig.isEnableString("ott_carouse_vod_to_live", "false");
                } else {
                    funcSupport = "true".equals(SystemProUtils.getComplianceSystemProperties("ott_carouse_vod_to_live", "false"));
                }
                if (OTTPlayer.getInstance().isDebug()) {
                    SdkLog.logInfo("CloudPlayerConfig", " vod to live: " + funcSupport);
                }
                // Vod-to-live needs the center or property switch and also the config boolean
                // (default true). Two debug switches can then override it, the second only in
                // debug builds.
                funcSupport = funcSupport && vodConfig.getConfigBoolValue("ott_carouse_vod_to_live", true);
                if (OTTPlayer.getInstance().isDebug()) {
                    SdkLog.logInfo("CloudPlayerConfig", " vod to live orange: " + funcSupport);
                }
                funcSupport = DebugConfig2.getSwitch("debug.ott.vod_to_live", funcSupport);
                if (SdkLog.isLoggable()) {
                    SdkLog.logInfo("YoukuUrlProvider", " need vod to live: " + funcSupport);
                }
                if (OTTPlayer.getInstance().isDebug()) {
                    funcSupport = DebugConfig2.getSwitch("debug.channel.vod_live", funcSupport);
                }

                boolean shouldSkipAd = PlaylistController.shouldSkipAd(this.playbackInfo);
                if (shouldSkipAd) {
                    upsParams.needad = 0;
                }

                // Switches the request type to 1 and sends the channel id and start point. A
                // position of -1 becomes "0"; for example, 125000 is sent as "125000". Debug
                // builds may replace the channel id and vid from system properties.
                if (funcSupport) {
                    long channelId = this.playbackInfo.getChannelId();
                    if (OTTPlayer.getInstance().isDebug()) {
                        channelId = Long.parseLong(SystemProUtils.getSystemProperties("debug.ottsdk.channel_id", String.valueOf(channelId)));
                        if (SdkLog.isLoggable()) {
                            SdkLog.logInfo("YoukuUrlProvider", " debug channel id: " + channelId);
                        }
                    }
                    String vid = upsParams.vid;
                    if (OTTPlayer.getInstance().isDebug()) {
                        vid = SystemProUtils.getSystemProperties("debug.ottsdk.vid", vid);
                        if (SdkLog.isLoggable()) {
                            SdkLog.logInfo("YoukuUrlProvider", " debug real vid: " + vid);
                        }
                    }
                    OttUtManager utManager = OttUtManager.getInstance();
                    HashMap<String, String> map = new HashMap<>();

                    PlayerStatsInfo.getInstance().fillProperties("19999", map);

                    map.put("channel_id", String.valueOf(channelId));
                    map.put("vid", String.valueOf(utManager.videoTime));

                    // The UT hit for this event is best effort: building or sending it can fail
                    // without stopping the request.
                    try {
                        UTOriginalCustomHitBuilder hitBuilder = new UTOriginalCustomHitBuilder(utManager.pageName, 19999, "playback_vod_live", PlayerStatsInfo
                                .getInstance().sessionId,
                                null, map);
                        utManager.sendHitBuilder(hitBuilder);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    int mPosition = this.playbackInfo.getPosition();
                    upsParams.local_point = String.valueOf(mPosition != -1 ? mPosition : 0);
                    upsParams.ups_req_type = 1;
                    upsParams.vid = vid;
                    upsParams.channel_id = String.valueOf(channelId);
                    if (SdkLog.isLoggable()) {
                        SdkLog.logInfo("YoukuUrlProvider", " vod to live channel id: " + channelId + " position: " + this.playbackInfo.getPosition() + " real vid: " + vid);
                    }

                }
            }

            // H.265 is requested only when the device abilities say it is needed. Otherwise h265
            // keeps its UpsParams default.
            if (OttAbilityManager.getInstance().needH265()) {
                if (SdkLog.isLoggable()) {
                    SdkLog.logInfo("YoukuUrlProvider", " use h265");
                }
                upsParams.h265 = 1;
            }

            CloudPlayerConfig config = CloudPlayerConfig.getInstance();
            boolean supportHDR = false;
            if (OTTPlayer.getInstance().isConfigCenterEnabled()) {
                supportHDR = config.isEnableString("ott_support_hdr", "false");
            } else {
                supportHDR = "true".equals(SystemProUtils.getComplianceSystemProperties("ott_support_hdr", "false"));
            }
            if (OTTPlayer.getInstance().isDebug()) {
                SdkLog.logInfo("CloudPlayerConfig", " support hdr: " + supportHDR);
            }
            // HDR is the outer gate. The 1080p 50fps flag and the whole 4K block are set only
            // inside it, and 4K also requires isNeed4K, with its own 50fps switch.
            boolean needH265 = DebugConfig2.getSwitch("debug.support.hdr", supportHDR);
            if (needH265) {
                if (SdkLog.isLoggable()) {
                    SdkLog.logInfo("YoukuUrlProvider", " support hdr ");
                }
                upsParams.hdr_enable = 1;
                config = CloudPlayerConfig.getInstance();
                boolean support1080P50fps = false;
                if (OTTPlayer.getInstance().isConfigCenterEnabled()) {
                    support1080P50fps = config.isEnableString("ott_support_1080_50FPS", "false");
                } else {
                    support1080P50fps = "true".equals(SystemProUtils.getComplianceSystemProperties("ott_support_1080_50FPS", "false"));
                }
                if (OTTPlayer.getInstance().isDebug()) {
                    SdkLog.logInfo("CloudPlayerConfig", " support 1080 50 fps: " + support1080P50fps);
                }
                support1080P50fps = DebugConfig2.getSwitch("debug.support_1080_50FPS", support1080P50fps);
                if (support1080P50fps) {
                    upsParams.hdr_1080p = 1;
                }
                CloudPlayerConfig.getInstance();
                boolean supportDolby = CloudPlayerConfig.isNeed4K();

                if (supportDolby) {
                    upsParams.hdr_enable_4k = 1;
                    config = CloudPlayerConfig.getInstance();
                    boolean support4KFps = false;
                    if (OTTPlayer.getInstance().isConfigCenterEnabled()) {
                        support4KFps = config.isEnableString("ott_support_4K_50FPS", "false");
                    } else {
                        support4KFps = "true".equals(SystemProUtils.getComplianceSystemProperties("ott_support_4K_50FPS", "false"));
                    }
                    if (OTTPlayer.getInstance().isDebug()) {
                        SdkLog.logInfo("CloudPlayerConfig", " support 4k 50 fps: " + support4KFps);
                    }
                    support4KFps = DebugConfig2.getSwitch("debug.support_4K_50FPS", support4KFps);
                    if (support4KFps) {
                        upsParams.hdr_4k = 1;
                    }
                }
            }

            // Pre-release path. It pins several hosts, plus the one from the debug_pre_ad
            // property, in the static DNS override table, and it points the request at a fixed URL
            // on that host.
            if (isPrev) {
                String host = SystemProUtils.getSystemProperties("debug_pre_ad", "pre-ups-ad.example");

                // DNS处理
                OTTPlayer.getInstance().dnsHostDebug = true;
                DebugConfig2.reloadLogSwitch();

                HttpDnsManager.hostOverrides.put("ups-pre.example", "203.0.113.10");
                HttpDnsManager.hostOverrides.put("ups.pre.example", "203.0.113.10");
                HttpDnsManager.hostOverrides.put("ups-beta.ott.example", "203.0.113.10");
                HttpDnsManager.hostOverrides.put("m3u8-na61-pre.example", "203.0.113.10");
                HttpDnsManager.hostOverrides.put("ups-beta-prepub.example", "203.0.113.10");
                HttpDnsManager.hostOverrides.put("m3u8-na62-pre3.example", "203.0.113.10");
                HttpDnsManager.hostOverrides.put(host, "203.0.113.20");
                // Replaces the shared HttpRequestManager client for every later request, not just
                // this one. Its logging, retry and override-aware DNS stay in effect after this
                // call. Failures are swallowed.
                try {
                    HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
                    OkHttpClient.Builder build = new OkHttpClient.Builder();
                    build.dispatcher(new Dispatcher());
                    build.addInterceptor(loggingInterceptor);
                    build.addInterceptor(new RetryOkHttpInterceptor());
                    build.dns(new HttpDnsManager(OTTPlayer.getInstance().sdkContext, OTTPlayer.getInstance().isDebug()));
                    HttpRequestManager.reset();
                    HttpRequestManager.setClient(build.build());
                    if (SdkLog.isLoggable()) {
                        SdkLog.logDebug("YoukuUrlProvider", "resetHttpClient");
                    }
                } catch (Exception e) {
                    if (SdkLog.isLoggable()) {
                        String TAG = "YoukuUrlProvider";
                        SdkLog.appendTag(TAG);
                    }
                }

                // Fixed query with the vid appended, then ccode and utid are added. userUrl is
                // later set to this URL.
                String url = "http://" + host
                        + "/ups/get.json?ckey=YOUR_CKEY&client_ip=192.168.1.1&client_ts=1494663722&log=1&tmall_pid=YOUR_PID&mac=YOUR_MAC&app_ver=2120511010&needad=0&needbf=1&site=1&fu=1&wintype=mdevice&vs=1.0&os=Android&osv=6.0.1&bt=tv&aw=a&p=27&bd=Xiaomi&guid=YOUR_GUID&net=1000&pid=YOUR_PID&mdl=TVADSDK_Device&dvw=1920&dvh=1080&dprm=320&box=1&aid=YOUR_AID&ss=21.1&isvert=0&uuid=YOUR_UUID&censor=1&vid="
                        + f_vid;

                url = url.trim();

                url = url + "&ccode=" + OTTPlayer.getInstance().getCcode();

                //ups&utid
                final String utid = UTDevice.getUtdid(OTTPlayer.getInstance().sdkContext);
                url = url + "&utid=" + utid;

                if (SdkLog.isLoggable()) {
                    SdkLog.logDebug("YoukuUrlProvider", "isPrev final ups_url: " + url);
                }
                upsParams.userUrl = url;
                // Turns off ads and ad preloading on global singletons. Nothing in this method
                // turns them back on for later normal requests.
                TopAdDataManager.getInstance().adEnabled = false;
                TopAdDataManager topAdDataManager = TopAdDataManager.getInstance();
                topAdDataManager.preloadEnabled = false;
                AdPresenter.getInstance().preloadEnabled = topAdDataManager.preloadEnabled;
            } else {
                // Debug override: only in debug builds with the switch on, the URL is read from a
                // file on external storage. An empty or missing file leaves userUrl unset, so the
                // normal request is used.
                if (OTTPlayer.getInstance().isDebug() && DebugConfig2.getSwitch("debug.ottsdk.ups_url", false)) {
                    String ups_url = readDebugUpsUrl();
                    if (SdkLog.isLoggable()) {
                        SdkLog.logDebug("YoukuUrlProvider", "debug ups_url=" + ups_url);
                    }
                    if (!TextUtils.isEmpty(ups_url)) {
                        ups_url = ups_url.trim();
                        ups_url = ups_url + "&ccode=" + OTTPlayer.getInstance().getCcode();

                        //ups&utid
                        final String utid = UTDevice.getUtdid(OTTPlayer.getInstance().sdkContext);
                        ups_url = ups_url + "&utid=" + utid;

                        if (SdkLog.isLoggable()) {
                            SdkLog.logDebug("YoukuUrlProvider", "debug final ups_url=" + ups_url);
                        }
                        upsParams.userUrl = ups_url;
                    }

                }
            }

            if (SdkLog.isLoggable()) {
                SdkLog.logDebug("YoukuUrlProvider", "loadVideoUrl curr thread is: " + Thread.currentThread().getId());
            }

            final UpsKeyGenerator upsKeyGenerator = new UpsKeyGenerator(upsParams);
            // Published on TopAdDataManager so code holding that singleton can see the request now
            // in flight. It is replaced on each non-cached resolve.
            TopAdDataManager.getInstance().upsRequest = upsKeyGenerator;

            recordCostTime("ups_load_before");
            startTime = SystemClock.uptimeMillis();
            // Retry count comes from config, default 2. Both outcomes go through videoDataView, the
            // answer after its timing, carousel cache and stats.
            TopAdDataManager.getInstance().getAdDnaPresenter().loadUpsVideoData(upsKeyGenerator, new ReportingVideoDataView(this, videoDataView), false,
                    CloudPlayerConfig.getInstance().getConfigIntValue("load_ups_retry_count", 2));

        }
    }

    /**
     * Builds video info from response metadata. With null metadata or no delegate it returns an
     * empty, non-null object with no fields set. The error path above calls it to play a
     * share-limited response.
     */
    public static YoukuVideoInfo createFromVideoMeta(VideoMeta videoMeta) {
        YoukuVideoInfo videoInfo = new YoukuVideoInfo();
        if (videoMeta != null && videoMeta.getUpsInfoDelegate() != null) {
            UpsInfoDelegate upsInfoDelegate = videoMeta.getUpsInfoDelegate();
            VideoInfo upsVideoInfo = upsInfoDelegate.getVideoInfo();
            if (upsVideoInfo != null && upsVideoInfo.getType() != null) {
                List<String> typeList = upsVideoInfo.getType();
                if (typeList != null && !typeList.isEmpty()) {
                    // Copies the type list into an array. An empty or null list leaves the video
                    // types unset, which later affects ad parsing.
                    String[] videoTypes = new String[typeList.size()];
                    for (int i = 0; i < videoTypes.length; i++) {
                        videoTypes[i] = typeList.get(i);
                        SdkLog.logInfo("YoukuUrlProvider", " video type: " + videoTypes[i]);
                    }
                    videoInfo.setVideoTypes(videoTypes);
                }
            }
            if (upsVideoInfo != null) {
                // Tags are joined with "|", so ["a","b"] becomes "a|b". A null tag list stores
                // null.
                videoInfo.setTaotvTags(upsVideoInfo.getTags() == null ? null : TextUtils.join("|", upsVideoInfo.getTags()));
            }
            String adStr = upsInfoDelegate.getAd();
            if (!TextUtils.isEmpty(adStr)) {
                // Ad parsing receives the video types, so those must be set first; moving this
                // above the type copy changes what it receives.
                AdvInfo adInfo = ExternalAdRequester.parseAdInfo(adStr, videoInfo.getVideoTypes());
                videoInfo.setAdInfo(adInfo);
                if (adInfo != null) {
                    if (SdkLog.isLoggable()) {
                        SdkLog.logInfo("YoukuUrlProvider", " parse ad info from ups size : " + adInfo.getAdCount());
                    }
                } else if (SdkLog.isLoggable()) {
                    SdkLog.logInfo("YoukuUrlProvider", " parse ad info from ups");
                }
            }
            if (upsInfoDelegate.getUpsCkeyInfo() != null) {
                String psid = upsInfoDelegate.getUpsCkeyInfo().getPsid();
                videoInfo.setPsid(psid);
            }
            // The whole VideoMeta is kept as extra. resolvePlaybackResource casts getExtra() back
            // to VideoMeta, so this must stay a VideoMeta.
            videoInfo.setExtra(videoMeta);
            videoInfo.setDefinitionController(videoMeta.getUpsInfoDelegate().getController());
            if (upsInfoDelegate.getShowInfo() != null) {
                String encodeId = upsInfoDelegate.getShowInfo().getEncodeid();
                if (SdkLog.isLoggable()) {
                    SdkLog.logDebug("YoukuUrlProvider", "createFromVideoMeta encodeId=" + encodeId);
                }
                videoInfo.setShowId(encodeId);
                // A show is free exactly when its pay value is 0.
                videoInfo.setFree(upsInfoDelegate.getShowInfo().getPay() == 0);
                if (SdkLog.isLoggable()) {
                    SdkLog.logDebug("YoukuUrlProvider", "createFromVideoMeta registerNum=" + videoInfo.registerNum);
                }
            } else if (SdkLog.isLoggable()) {
                SdkLog.logDebug("YoukuUrlProvider", "ups showInfo==null");
            }
            if (upsInfoDelegate.getVideoInfo() != null) {
                videoInfo.setVideoId(upsInfoDelegate.getVideoInfo().encodeid);
            }
            if (upsInfoDelegate.getUserInfo() != null) {
                videoInfo.setUserId(upsInfoDelegate.getUserInfo().getYtid());
                videoInfo.setVip(upsInfoDelegate.getUserInfo().isVip());
                VideoPlayMonitor.getInstance().updateVipState(videoInfo.isVip());
            }
            DvdInfo dvdInfo = upsInfoDelegate.getDvdInfo();
            if (dvdInfo != null) {
                // Head and tail must be digit strings. Parsing is still guarded because a long
                // digit string such as "99999999999" overflows int, and such a value is ignored.
                if (!TextUtils.isEmpty(dvdInfo.getHead()) && TextUtils.isDigitsOnly(dvdInfo.getHead())) {
                    try {
                        videoInfo.setHeadTime(Integer.parseInt(dvdInfo.getHead()));
                    } catch (Exception e) {
                    }
                }
                if (!TextUtils.isEmpty(dvdInfo.getTail()) && TextUtils.isDigitsOnly(dvdInfo.getTail())) {
                    try {
                        videoInfo.setTailTime(Integer.parseInt(dvdInfo.getTail()));
                    } catch (Exception e) {
                    }
                }
                // The audio-language list is set only when dvdInfo exists. It is empty, not null,
                // when the server sends no languages.
                List<DvdInfo.Audiolang> langs = dvdInfo.getAudiolang();
                List<Audiolang> audiolangs = new ArrayList<>();
                if (langs != null) {
                    for (int i = 0; i < langs.size(); i++) {
                        DvdInfo.Audiolang lang = langs.get(i);
                        Audiolang audiolang = new Audiolang();
                        audiolang.lang = lang.lang;
                        audiolang.langcode = lang.langcode;
                        audiolang.vid = lang.vid;
                        audiolangs.add(audiolang);
                    }
                }
                videoInfo.setAudiolangs(audiolangs);
            }
            TrialInfo trialInfo = upsInfoDelegate.getTrialInfo();
            if (trialInfo != null) {
                String trialType = trialInfo.getType();
                String time = trialInfo.getTime();
                if (SdkLog.isLoggable()) {
                    SdkLog.logDebug("YoukuUrlProvider", "updateTrailInfo trialType=" + trialType + " time=" + time);
                }
                // An empty trial type means no preview, "cannot" means preview with 0 time, and
                // any other type means preview with the parsed time. An unparsable time leaves the
                // preview time at its previous value.
                if (TextUtils.isEmpty(trialType)) {
                    videoInfo.setPreview(false);
                    videoInfo.setPreviewTime(0);
                } else if ("cannot".equals(trialType)) {
                    videoInfo.setPreview(true);
                    videoInfo.setPreviewTime(0);
                } else {
                    videoInfo.setPreview(true);
                    try {
                        videoInfo.setPreviewTime(Integer.parseInt(time));
                    } catch (Exception e) {
                    }
                }
            }
            VideoExtraInfo videoExtraInfo = new VideoExtraInfo();
            videoExtraInfo.setVipShareLimited(false);
            // getErrorCode returns -3006 both for that server code and when there is no error
            // info, and either case sets the share-limit flag here.
            if (getErrorCode(upsInfoDelegate) == -3006) {
                videoExtraInfo.setVipShareLimited(true);
            } else {
                TextUtils.isEmpty(upsInfoDelegate != null && upsInfoDelegate.getVipInfo() != null ? upsInfoDelegate.getVipInfo().getReason() : null);
            }
            if (upsInfoDelegate.getPayInfo() != null) {
                videoExtraInfo.setCanPlay(upsInfoDelegate.getPayInfo().can_play);
            }
            // The raw ad JSON and the DvdInfo are attached only when the response carried an ad
            // string.
            if (!TextUtils.isEmpty(adStr)) {
                try {
                    videoExtraInfo.setAdJSONStr(adStr);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                videoExtraInfo.setBfDvdInfo(upsInfoDelegate.getDvdInfo());
            }
            videoInfo.setVideoExtraInfo(videoExtraInfo);
            // getUrlMap can return null when any language has no usable definition, so consumers
            // of the URL map must allow null.
            HashMap<String, LanguageInfo> urlMap = getUrlMap(videoMeta);
            videoInfo.setUrlMap(urlMap);
            // The list is never null. In debug builds each start is logged in milliseconds and
            // formatted after dividing by 1000, so 90000 shows as 90 seconds.
            List<MidPoint> midPoints = getMidPointsList(upsInfoDelegate);
            videoInfo.setMidPointsList(midPoints);
            if (OTTPlayer.getInstance().isDebug()) {
                if (midPoints.size() > 0) {
                    int size = midPoints.size();
                    if (SdkLog.isLoggable()) {
                        SdkLog.logDebug("YoukuUrlProvider", "InsertAd points size=" + size);
                    }
                    for (int i = 0; i < size; i++) {
                        int time = midPoints.get(i).start;
                        if (SdkLog.isLoggable()) {
                            SdkLog.logDebug("YoukuUrlProvider", "InsertAd points[" + i + "]=" + time + " " + TimeUtil.formatDuration(time / 1000));
                        }
                    }
                } else if (SdkLog.isLoggable()) {
                    SdkLog.logDebug("YoukuUrlProvider", "InsertAd points empty");
                }
                try {
                    String vipInfo = new Gson().toJson(videoMeta.getYoukuVipInfo(), YoukuVipInfo.class);
                    SdkLog.logDebug("YoukuUrlProvider", "onUpsOk() called with: vipInfo=" + vipInfo);
                } catch (Exception e) {
                    SdkLog.logError("YoukuUrlProvider", "onUpsOk VideoMeta to json failed");
                    e.printStackTrace();
                }
            }
            // Marks the token as expired when the user note contains the localized no-valid-ptoken
            // text; see isTokenInvalid.
            videoInfo.setTokenExpired(isTokenInvalid(upsInfoDelegate));
        }
        return videoInfo;
    }

    @Override
    public final void resolvePlaybackResource(final PlaybackInfo playbackInfo, final OttVideoInfo videoInfo) {
        try {
            if (playbackInfo == null || (videoInfo == null || videoInfo.getExtra() == null)
                    || PlaylistController.shouldSkipAd(playbackInfo)) {
                if (SdkLog.isLoggable()) {
                    SdkLog.logDebug("YoukuUrlProvider", "updateAdRequestParams: playback info null.");
                }
                return;
            }
            UpsInfoDelegate upsInfoDelegate = ((VideoMeta) videoInfo.getExtra())
                    .getUpsInfoDelegate();

            JSONObject playerParams = PlayerConfigs.getAdVideoParams(playbackInfo);

            if (playerParams != null) {

                YkAdTopParams params = new YkAdTopParams(playerParams);

                // playbackInfo was already checked non-null above, so the program id, definition
                // and tokens come from it.
                if (playbackInfo != null) {
                    params.update(upsInfoDelegate,
                            AdParams.enabled,
                            playbackInfo.getProgramId(),
                            getAdDefinition(playbackInfo),
                            playbackInfo.getPToken(),
                            playbackInfo.getSToken(),
                            playbackInfo.getAToken(),
                            playbackInfo.getClientId());
                } else {
                    params.update(
                            upsInfoDelegate,
                            AdParams.enabled,
                            "",
                            getAdDefinition(playbackInfo),
                            null,
                            null,
                            null,
                            null);
                }

                final JSONObject translated = params.getJSONObject();
                if (translated != null) {
                    // Stored before the pause copy is built, so if a later step throws, the
                    // playback info keeps the pre-roll params but not the pause params.
                    playbackInfo.putSerializable("ad_video_params", translated);
                    if (OTTPlayer.getInstance().isDebug()) {
                        SdkLog.logDebug("YoukuUrlProvider", "ad_params updateAdRequestParams put video_ad_param=" + translated);
                    }

                    // A fastjson clone copies only the top level, so "de" is cloned as well before
                    // it is changed. That keeps the stored pre-roll object unchanged. Without
                    // "de", the pause params equal the pre-roll ones.
                    JSONObject pause_ad_params = (JSONObject) translated.clone();
                    JSONObject de = pause_ad_params.getJSONObject("de");
                    if (de != null) {
                        de = (JSONObject) de.clone();
                        pause_ad_params.put("de", de);
                        de.put("siteTypes", "PROGRAM_PAUSE");
                        pause_ad_params.put("p", 10);
                    }
                    // Also published in the static AdParams.systemInfo, which the next call
                    // overwrites for every user of that field.
                    AdParams.systemInfo = pause_ad_params;
                    playbackInfo.putSerializable("pause_ad_params", AdParams.systemInfo);
                    if (OTTPlayer.getInstance().isDebug()) {
                        SdkLog.logDebug("YoukuUrlProvider", "ad_params updateAdRequestParams put pause_ad_param=" + AdParams.systemInfo);
                    }
                }
            }
        } catch (Exception e) {
            if (SdkLog.isLoggable()) {
                SdkLog.logWarn("YoukuUrlProvider", "updatePlaybackInfo failed, e=" + e.toString());
            }
        }
    }

    /**
     * Final success step shared by the network, cache and error-fallback paths. It enriches the
     * video info, corrects the vid and language, reports to the callback, and then updates monitor
     * and heartbeat state.
     */
    static void handleUpsResult(final PlaybackInfo playbackInfo, YoukuVideoInfo youkuVideoInfo, AdPlayerCallback callback, int dataSourceType) {
        final YoukuVideoInfo videoInfo = youkuVideoInfo;
        if (SdkLog.isLoggable()) {
            SdkLog.logDebug("YoukuUrlProvider", "onUpsOK " + Thread.currentThread() + " videoInfo : " + videoInfo);
        }
        final PlaybackInfo finalPlaybackInfo = playbackInfo;

        // Without video info or metadata the callback gets null and nothing else runs: no monitor
        // update and no heartbeat parameters.
        if (videoInfo == null || videoInfo.getVideoMeta() == null) {
            callback.onVideoInfo(null);
        } else {

            final UpsInfoDelegate upsInfoDelegate = videoInfo.getVideoMeta().getUpsInfoDelegate();
            if (upsInfoDelegate != null && upsInfoDelegate.getVideoInfo() != null) {
                if (SdkLog.isLoggable()) {
                    SdkLog.logInfo("YoukuUrlProvider", " current stream type: " + upsInfoDelegate.getVideoInfo().stream_types);
                }
            }

            // Source type 0 means from memory. The cache path (2) and the error fallback (-1) are
            // both treated as not from memory.
            videoInfo.setDataFromMemory(dataSourceType == 0);

            // Pause-ad params, when present, are attached as a JSON string so the video info
            // carries them to the player.
            final JSONObject pause_ad_params = playbackInfo != null ? PlayerConfigs.getPauseAdParams(playbackInfo) : null;

            if (pause_ad_params != null) {
                videoInfo.setPauseParams(pause_ad_params.toString());
            }

            final VideoInfo upsVideoInfo = upsInfoDelegate != null ? upsInfoDelegate.getVideoInfo() : null;
            if (upsVideoInfo != null) {
                if (upsVideoInfo != null && upsVideoInfo.getType() != null) {
                    List<String> typeList = upsVideoInfo.getType();
                    if (typeList != null && !typeList.isEmpty()) {
                        String[] videoTypes = new String[typeList.size()];
                        for (int i = 0; i < videoTypes.length; i++) {
                            videoTypes[i] = typeList.get(i);
                            SdkLog.logInfo("YoukuUrlProvider", " video type: " + videoTypes[i]);
                        }
                        videoInfo.setVideoTypes(videoTypes);
                    }
                }
            }
            if (upsVideoInfo != null) {
                videoInfo.setTaotvTags(upsVideoInfo.getTags() == null ? null : TextUtils.join("|", upsVideoInfo.getTags()));
            }

            if (upsInfoDelegate != null) {
                videoInfo.setWatermarkInfoList(upsInfoDelegate.getWaterMarkInfo());
            }

            final DvdInfo dvdInfo = upsInfoDelegate != null ? upsInfoDelegate.getDvdInfo() : null;
            // Runs before setPlaybackInfo and the callback so that both see the corrected filed_id
            // and language.
            correctVidAndLanguage(playbackInfo, dvdInfo);

            videoInfo.setPlaybackInfo(playbackInfo);


            // The share-limit flag is cleared for channel playback, that is, any non-zero channel
            // id. Normal playback keeps it.
            if (videoInfo != null && videoInfo.getVideoExtraInfo() != null
                    && videoInfo.getVideoExtraInfo().isVipShareLimited()) {

                long channelId = 0;
                if (playbackInfo != null) {
                    channelId = playbackInfo.getChannelId();
                }

                if (channelId != 0) {
                    videoInfo.getVideoExtraInfo().setVipShareLimited(false);
                }

                if (SdkLog.isLoggable()) {
                    SdkLog.logDebug("YoukuUrlProvider", "lun bo setVipShareLimited false channelId : " + channelId);
                }

            }
            // The callback is told first. The monitor condition JSON, {"m3u8_url_preload":"1"},
            // and the heartbeat parameters are updated afterwards.
            callback.onVideoInfo(videoInfo);

            final String upsBaseMsg = "m3u8_url_preload";
            final String upsCondition = "pk_condition";

            HashMap<String, String> upsConditionParamsMap = new HashMap<>();

            upsConditionParamsMap.put(upsBaseMsg, "1");
            VideoPlayMonitor.getInstance().updateShuttleValue(upsCondition, UrlUtils.mapToJson(upsConditionParamsMap).toString());

            if (!callback.isEnabled()) {
                // Heartbeat parameters are refreshed from the response only when the callback is
                // not enabled and heartbeat upload is configured.
                if (UpsAccsConfig.isUpsBeatHeartUploadEnabled()) {
                    PlayerAccsParams.setVid(finalPlaybackInfo.getFiledId());
                    PlayerAccsParams.updateFromUps(upsInfoDelegate);
                }
            }

        }

    }

    /**
     * Groups streams by audio language, then by definition, keeping H.264 and H.265 variants side
     * by side. It adds placeholder entries for advertised high definitions and converts each
     * language's map into a sorted definition list, optionally followed by an adaptive entry with
     * definition 5.
     */
    private static HashMap<String, LanguageInfo> getUrlMap(VideoMeta videoMeta) {
        final UpsInfoDelegate upsInfoDelegate = videoMeta.getUpsInfoDelegate();
        HashMap<String, LanguageInfo> definitionMap = new HashMap<>();
        List<StreamInfo> infoList = upsInfoDelegate.getStreamInfo();
        CloudPlayerConfig.getInstance();
        boolean supportDolby = CloudPlayerConfig.isNeed4K();
        if (infoList != null && !infoList.isEmpty()) {
            int maxDefinition = CloudPlayerConfig.getInstance().getMaxDefinition();
            for (StreamInfo info : infoList) {
                String language = info.getAudioLang();
                LanguageInfo languageInfo = null;
                // A language seen again reuses its LanguageInfo. A null audio language is also a
                // valid key and gets its own group.
                if (definitionMap.containsKey(language)) {
                    languageInfo = definitionMap.get(language);
                } else {
                    languageInfo = new LanguageInfo();
                    definitionMap.put(language, languageInfo);
                }

                StreamFormatType streamFormatType = StreamFormatType.getTypeByName(info.getStreamType());
                int def = YkAdUtils.getDefenitionFromStreamInfo(streamFormatType);

                if (OTTPlayer.getInstance().isDebug()) {
                    SdkLog.logInfo("YoukuUrlProvider", "getUrlLists def: " + def + "streamType=" + info.getStreamType() + " streamFormatType=" + streamFormatType + " language=" + language);
                }

                LanguageInfo.LanguageStreamInfo languageStreamInfo = null;
                // Reusing the existing slot lets an H.264 and an H.265 stream of the same
                // definition end up in one entry.
                if (languageInfo.definitionUrlMap.containsKey(def)) {
                    languageStreamInfo = languageInfo.definitionUrlMap.get(def);
                } else {
                    languageStreamInfo = new LanguageInfo.LanguageStreamInfo();
                }
                // H.265 streams fill the H.265 slot only when the device needs H.265. Otherwise
                // every stream goes to the H.264 slot, and a later stream of the same definition
                // replaces an earlier one.
                if (StreamFormatType.isH265(streamFormatType) && OttAbilityManager.getInstance().needH265()) {
                    if (SdkLog.isLoggable()) {
                        SdkLog.logInfo("YoukuUrlProvider", " put 265 stream " + info.m3u8_url);
                    }
                    languageStreamInfo.mH265StreamInfo = info;
                } else {
                    StreamFormatType.isH264(streamFormatType);
                    languageStreamInfo.mH264StreamInfo = info;
                }
                // Without 4K support, definitions 4 and 8 are skipped here, so they never enter
                // the map.
                if (!supportDolby && (def == 4 || def == 8)) {
                    if (SdkLog.isLoggable()) {
                        SdkLog.logInfo("YoukuUrlProvider", "can not support 4K");
                    }
                    continue;
                }

                // Only definitions from 0 up to the configured maximum are stored. With
                // maxDefinition 3, for example, 4, 6, 7 and 8 are dropped.
                if (def >= 0 && def <= maxDefinition) {
                    //去除无HDR的4K
                    if (def == 8 && languageInfo.definitionUrlMap.containsKey(4)) {
                        languageInfo.definitionUrlMap.remove(4);
                        if (SdkLog.isLoggable()) {
                            SdkLog.logInfo("YoukuUrlProvider", " remove no hdr definition 4K");
                        }
                    }
                    if (languageInfo.definitionUrlMap.containsKey(8) && def == 4) {
                        if (SdkLog.isLoggable()) {
                            SdkLog.logInfo("YoukuUrlProvider", "already contain the definition");
                        }
                        continue;
                    }
                    if (SdkLog.isLoggable()) {
                        SdkLog.logInfo("YoukuUrlProvider", " put def: " + def + " max def: " + maxDefinition);
                    }
                    languageInfo.definitionUrlMap.put(def, languageStreamInfo);
                }
            }
            // Definitions 6, 7 and 8 that the video info lists for a language but that have no
            // stream get a shared placeholder stream. Its URL "null_url" is non-empty, so it
            // passes the URL check later and shows up as a selectable definition.
            if (upsInfoDelegate.getVideoInfo() != null) {
                if (upsInfoDelegate.getVideoInfo().drm_type == null) {
                    SdkLog.logDebug("YoukuUrlProvider", "videoInfo.drm_type= null");
                } else {
                    SdkLog.logDebug("YoukuUrlProvider", "videoInfo.drm_type=" + upsInfoDelegate.getVideoInfo().drm_type);
                }
                for (String language : definitionMap.keySet()) {
                    List<String> streamTypeList = upsInfoDelegate.getVideoInfo().getStreamByLanguage(language);
                    LanguageInfo languageInfo = definitionMap.get(language);
                    if (streamTypeList != null) {
                        for (int i = 0; i < streamTypeList.size(); i++) {
                            StreamFormatType streamFormatType = StreamFormatType.getTypeByName(streamTypeList.get(i));
                            int definition = YkAdUtils.getDefenitionFromStreamInfo(streamFormatType);
                            if ((definition == 6 || definition == 7 || definition == 8) && definition <= maxDefinition) {
                                if (definition == 8 && languageInfo.definitionUrlMap.containsKey(4)) {
                                    if (SdkLog.isLoggable()) {
                                        SdkLog.logInfo("YoukuUrlProvider", "remove 4k ");
                                    }
                                    languageInfo.definitionUrlMap.remove(4);
                                }
                                if (!languageInfo.definitionUrlMap.containsKey(definition)) {
                                    if (SdkLog.isLoggable()) {
                                        SdkLog.logInfo("YoukuUrlProvider", " patch definition: " + definition + " patch stream type: " + streamTypeList.get(i));
                                    }
                                    StreamInfo streamInfo = new StreamInfo();
                                    // 占位
                                    streamInfo.setM3u8Url("null_url");
                                    streamInfo.m3u8_url_backup = "";
                                    LanguageInfo.LanguageStreamInfo languageStreamInfo = new LanguageInfo.LanguageStreamInfo();
                                    languageStreamInfo.mH264StreamInfo = streamInfo;
                                    languageStreamInfo.mH265StreamInfo = streamInfo;
                                    languageInfo.definitionUrlMap.put(definition, languageStreamInfo);
                                }
                            }
                        }
                    }

                }
            }
            // Second pass: each language's definition map becomes its list of DefinitionDetail.
            // The list is cleared first, so only entries from this pass remain.
            for (String language : definitionMap.keySet()) {
                if (SdkLog.isLoggable()) {
                    SdkLog.logInfo("YoukuUrlProvider", " start parse definition language : " + language);
                }
                LanguageInfo languageInfo = definitionMap.get(language);
                languageInfo.definitions.clear();
                boolean hasDrm = false;
                if (languageInfo.definitionUrlMap == null || languageInfo.definitionUrlMap.size() == 0) {
                    if (SdkLog.isLoggable()) {
                        SdkLog.logDebug("YoukuUrlProvider", "getUrlMap: definitionUrlMap=" + languageInfo.definitionUrlMap);
                    }
                    // One language with an empty map makes the whole method return null,
                    // discarding the definitions of every other language as well.
                    return null;
                }
                for (Map.Entry<Integer, LanguageInfo.LanguageStreamInfo> urlEntry : languageInfo.definitionUrlMap.entrySet()) {
                    int definition = urlEntry.getKey();
                    LanguageInfo.LanguageStreamInfo languageStreamInfo = urlEntry.getValue();
                    // The H.264 stream is preferred for size, duration and main URL. The H.265
                    // stream is used only when the H.264 slot is empty, and its URL is always
                    // added as the H.265 URL.
                    StreamInfo streamInfo = languageStreamInfo.mH264StreamInfo;
                    if (SdkLog.isLoggable()) {
                        SdkLog.logInfo("YoukuUrlProvider", " current stream info: " + streamInfo);
                    }
                    if (streamInfo == null && languageStreamInfo.mH265StreamInfo != null) {
                        streamInfo = languageStreamInfo.mH265StreamInfo;
                    }

                    DefinitionDetail def = new DefinitionDetail();
                    if (SdkLog.isLoggable()) {
                        SdkLog.logInfo("YoukuUrlProvider", " definition: " + definition);
                    }
                    if (streamInfo != null && !TextUtils.isEmpty(streamInfo.getM3u8Url())) {
                        def.width = streamInfo.width;
                        def.height = streamInfo.height;
                        def.setMilliseconds_video(streamInfo.milliseconds_video);
                        def.setUrl(streamInfo.getM3u8Url());
                        def.setBackup_url(streamInfo.getM3u8UrlBackup());
                        if (languageStreamInfo.mH264StreamInfo != null) {
                            def.h264StreamType = languageStreamInfo.mH264StreamInfo.getStreamType();
                        }
                        if (languageStreamInfo.mH265StreamInfo != null) {
                            def.h265StreamType = languageStreamInfo.mH265StreamInfo.getStreamType();
                        }
                        if (languageStreamInfo.mH265StreamInfo != null) {
                            if (SdkLog.isLoggable()) {
                                SdkLog.logInfo("YoukuUrlProvider", " set h256 url definition: " + definition);
                            }
                            def.setH265Url(languageStreamInfo.mH265StreamInfo.m3u8_url);
                            def.setH265Backup_url(languageStreamInfo.mH265StreamInfo.m3u8_url_backup);
                        }
                        // Fixed bandwidths are set for definitions 0 to 3: 600000, 1200000,
                        // 2000000 and 3600000 bits per second. Definitions 4, 6, 7 and 8 keep the
                        // default bandwidth, and any other value is skipped.
                        if (definition == 0) {
                            def.setDefinition(0);
                            def.setBandWidth(600 * 1000);
                        } else if (definition == 1) {
                            def.setDefinition(1);
                            def.setBandWidth(1200 * 1000);
                        } else if (definition == 2) {
                            def.setDefinition(2);
                            def.setBandWidth(2000 * 1000);
                        } else if (definition == 3) {
                            def.setDefinition(3);
                            def.setBandWidth(3600 * 1000);
                        } else if (definition == 4) {
                            def.setDefinition(4);
                        } else if (definition == 6) {
                            def.setDefinition(6);
                        } else if (definition == 7) {
                            def.setDefinition(7);
                        } else if (definition == 8) {
                            def.setDefinition(8);
                        } else {
                            SdkLog.logError("YoukuUrlProvider", "getUrlMap: unsupport definition:" + definition);
                            continue;
                        }

                        if (SdkLog.isLoggable()) {
                            SdkLog.logDebug("YoukuUrlProvider", "streamInfo.drm_type=" + streamInfo.drm_type + " def=" + definition);
                        }
                        if ("copyrightDRM".equalsIgnoreCase(streamInfo.drm_type)) {
                            StreamFormatType formatType = StreamFormatType.getTypeByName(streamInfo.getStreamType());
                            String drmKey = videoMeta.getDrmEncrpt(formatType, language);
                            def.setDrmKey(drmKey);
                            def.setDrmType(2);
                            if (SdkLog.isLoggable()) {
                                SdkLog.logDebug("YoukuUrlProvider", "streamInfo formatType=" + formatType + " hasDrmKey=" + !TextUtils.isEmpty(drmKey));
                            }
                            hasDrm = true;
                        } else if ("chinaDRM".equalsIgnoreCase(streamInfo.drm_type)) {
                            def.setDrmType(4);
                            hasDrm = true;
                        } else if ("widevine".equalsIgnoreCase(streamInfo.drm_type) || "cenc".equalsIgnoreCase(streamInfo.drm_type) || "cbcs".equalsIgnoreCase(streamInfo.drm_type)) {
                            // The licence URL comes from stream_ext.uri, with "" when absent. It
                            // is stored both as drmKey and as the licence URL, while the encrypted
                            // key goes to the separate key field.
                            String drmLicenceUrl = streamInfo.stream_ext != null ? streamInfo.stream_ext.uri : null;
                            if (TextUtils.isEmpty(drmLicenceUrl)) {
                                drmLicenceUrl = "";
                            }
                            def.setDrmKey(drmLicenceUrl);
                            StreamFormatType formatType = StreamFormatType.getTypeByName(streamInfo.getStreamType());
                            String drmKey = videoMeta.getDrmEncrpt(formatType, language);
                            def.setWidevineDrmKey(drmKey);
                            def.setDrmLicenceUrl(drmLicenceUrl);
                            def.setDrmType(8);
                            SdkLog.logDebug("YoukuUrlProvider", "streamInfo drmType=8 drmKey=" + drmLicenceUrl);
                            hasDrm = true;
                        }
                        def.setVrMode(1);
                        languageInfo.definitions.add(def);
                    } else {
                        SdkLog.logError("YoukuUrlProvider", "getUrlMap: empty m3u8Url");
                    }
                }
                // Sorted with DefinitionDetail's comparator. pickDefaultUrl and findLowDefinition
                // then walk this order from the end and take the first entry with definition 2 or
                // lower.
                Collections.sort(languageInfo.definitions, DefinitionDetail.comparator);
                // The adaptive entry is built only for clear streams, with more than one
                // definition, and when auto-HLS is supported.
                if (!hasDrm && languageInfo.definitions.size() > 1 && CloudPlayerConfig.getInstance().isSupportAutoHls()) {
                    // A user counts as logged in when a non-empty user id is present. The local
                    // lists leave out definition 3 for anyone else.
                    boolean isLogin = (upsInfoDelegate.getUserInfo() != null && !TextUtils.isEmpty(upsInfoDelegate.getUserInfo().getYtid()));
                    boolean isUsedUpsMaster = (CloudPlayerConfig.getInstance().isUpsMasterTextEnabled());
                    final DefinitionDetail tmp = (DefinitionDetail) findLowDefinition(languageInfo.definitions);
                    // The server master list gets the shared start position and the duration of
                    // the low definition. For example, a position of -5 is sent as 0.
                    final int head = currentPosition <= 0 ? 0 : currentPosition;
                    final int totalTime = tmp != null ? tmp.getMilliseconds_video() : 0;
                    String autoHlsList;
                    // Fallback chain: the server master text when enabled, then the local list,
                    // then the local H.264-only list. After a fallback the entry is flagged as not
                    // using the server master.
                    if (isUsedUpsMaster) {
                        autoHlsList = buildAutoHlsListFromServer(upsInfoDelegate, language, head, totalTime);
                    } else {
                        autoHlsList = buildAutoHlsList(languageInfo.definitions, isLogin);
                    }

                    if (TextUtils.isEmpty(autoHlsList)) {
                        SdkLog.logInfo("YoukuUrlProvider", "autoHlsList empty, buildAutoHlsList");
                        autoHlsList = buildAutoHlsList(languageInfo.definitions, isLogin);
                        isUsedUpsMaster = false;
                        if (TextUtils.isEmpty(autoHlsList)) {
                            SdkLog.logInfo("YoukuUrlProvider", "autoHlsList empty, try buildH264AutoHlsList");
                            autoHlsList = buildH264AutoHlsList(languageInfo.definitions, isLogin);
                        }
                    }

                    if (SdkLog.isLoggable()) {
                        SdkLog.logInfo("YoukuUrlProvider", " auto list: \n" + autoHlsList + " ,isUsedUpsMaster : " + isUsedUpsMaster);
                    }
                    if (!TextUtils.isEmpty(autoHlsList)) {
                        // The adaptive entry gets definition 5. Its default URL comes from
                        // pickDefaultUrl, and its codec stream types and H.265 URL come from the
                        // low definition.
                        DefinitionDetail def = new DefinitionDetail();
                        def.setUpsMaster(isUsedUpsMaster);
                        def.setUrl(pickDefaultUrl(languageInfo.definitions));
                        (def).setAutoHlsList(autoHlsList);
                        if (OttAbilityManager.getInstance().needH265()) {
                            String h264HlsList = null;
                            // The separate H.264 list is built only when H.265 is in use, so the
                            // player has an H.264 alternative.
                            if (isUsedUpsMaster) {
                                h264HlsList = buildH264AutoHlsListFromServer(upsInfoDelegate, language, head, totalTime);
                            } else {
                                h264HlsList = buildH264AutoHlsList(languageInfo.definitions, isLogin);
                            }

                            if (!TextUtils.isEmpty(h264HlsList)) {
                                (def).setH264AutoHlsList(h264HlsList);
                            }
                        }
                        (def).setDefinition(5);
                        // DRM fields are copied from the first sorted definition. Since hasDrm was
                        // false, these carry no DRM type from the mapping above.
                        DefinitionDetail tempDetail = (DefinitionDetail) (languageInfo.definitions.get(0));
                        (def).setDrmKey(tempDetail.drmKey);
                        (def).setWidevineDrmKey(tempDetail.widevineDrmKey);
                        (def).setDrmLicenceUrl(tempDetail.drmKey);
                        (def).setDrmType(tempDetail.drmType);
                        (def).setVrMode(1);

                        (def).h264StreamType = tmp.h264StreamType;
                        (def).h265StreamType = tmp.h265StreamType;
                        (def).setH265Url(tmp.getH265Url());
                        languageInfo.definitions.add(def);
                    }
                }
            }
        }
        return definitionMap;
    }

    /**
     * True for definitions 4, 6, 7 and 8, which the local adaptive lists leave out.
     */
    private static boolean isHighDefinition(int definition) {
        if (definition == 6 || definition == 4 || definition == 8 || definition == 7) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Wraps the server's master playlist text for one language. The first master entry whose
     * language matches is used, taking its H.265 text when H.265 is needed and present, else its
     * H.264 text. Null inputs, no match or empty text give null, which makes the caller fall back.
     */
    private static String buildAutoHlsListFromServer(UpsInfoDelegate upsInfo, String language, int startTime, int milliseconds_video) {
        if (null == upsInfo) {
            SdkLog.logDebug("YoukuUrlProvider", "buildAutoHlsListFromServer delegate == null");
            return null;
        }

        if (TextUtils.isEmpty(language)) {
            SdkLog.logDebug("YoukuUrlProvider", "buildAutoHlsListFromServer language == null");
            return null;
        }

        List<MasterInfo> masterInfoList = upsInfo.getMasterInfo();
        if (null == masterInfoList || masterInfoList.size() <= 0) {
            SdkLog.logDebug("YoukuUrlProvider", "buildAutoHlsListFromServer masterInfoList is null.");
            return null;
        }
        String masterText = "";
        for (MasterInfo mInfo : masterInfoList) {
            if (null == mInfo || TextUtils.isEmpty(mInfo.getLanguage())) {
                SdkLog.logDebug("YoukuUrlProvider", "buildAutoHlsListFromServer MasterInfo is null.");
                continue;
            }
            if (OTTPlayer.getInstance().isDebug()) {
                SdkLog.logDebug("YoukuUrlProvider", "buildAutoHlsListFromServer mInfo.h265 : " + mInfo.h265 + " ,h624 : " + mInfo.h264 + ", master language : " + mInfo.language + " language : " + language + " ,startTime : " + startTime + " ,milliseconds_video: " + milliseconds_video);
            }

            if (!mInfo.language.equals(language)) {
                continue;
            }

            if (OttAbilityManager.getInstance().needH265() && !TextUtils.isEmpty(mInfo.h265)) {
                masterText = mInfo.h265;
            } else {
                masterText = mInfo.h264;
            }
            break;
        }
        if (OTTPlayer.getInstance().isDebug()) {
            SdkLog.logDebug("YoukuUrlProvider", "buildAutoHlsListFromServer masterText : " + masterText);
        }
        String result = null;
        if (!TextUtils.isEmpty(masterText)) {
            StringBuffer sb = new StringBuffer();
            // Header example: milliseconds_video 5400000 with startTime 30000 gives
            // "#EXTINF:5400.0 START_TIME 30000 HD 3". The raw master text follows between the
            // start and end markers, then an end-list line.
            float milliseconds = milliseconds_video / 1000.0F;
            sb.append("#EXTINF:").append(milliseconds);
            sb.append(" START_TIME ").append(startTime);
            sb.append(" HD ").append("3");
            sb.append("\n");
            sb.append("#EXT-RAW-MASTER-START").append("\n");
            sb.append(masterText).append("\n");
            sb.append("#EXT-RAW-MASTER-END").append("\n");
            sb.append("#EXT-X-ENDLIST").append("\n");
            result = sb.toString();
        }
        return result;
    }

    /**
     * Same wrapper as buildAutoHlsListFromServer, but it always takes the matching entry's H.264
     * master text. An empty H.264 text yields null.
     */
    private static String buildH264AutoHlsListFromServer(UpsInfoDelegate upsInfo, String language, int startTime, int milliseconds_video) {
        if (null == upsInfo) {
            SdkLog.logDebug("YoukuUrlProvider", "buildH264AutoHlsListFromServer delegate == null");
            return null;
        }

        if (TextUtils.isEmpty(language)) {
            SdkLog.logDebug("YoukuUrlProvider", "buildH264AutoHlsListFromServer language == null");
            return null;
        }

        List<MasterInfo> masterInfoList = upsInfo.getMasterInfo();
        if (null == masterInfoList || masterInfoList.size() <= 0) {
            SdkLog.logDebug("YoukuUrlProvider", "buildH264AutoHlsListFromServer masterInfoList is null.");
            return null;
        }
        String masterText = "";
        for (MasterInfo mInfo : masterInfoList) {
            if (null == mInfo || TextUtils.isEmpty(mInfo.getLanguage())) {
                SdkLog.logDebug("YoukuUrlProvider", "buildH264AutoHlsListFromServer MasterInfo is null.");
                continue;
            }
            if (OTTPlayer.getInstance().isDebug()) {
                SdkLog.logDebug("YoukuUrlProvider", "buildH264AutoHlsListFromServer mInfo.h265=" + mInfo.h265 + " ,h624: " + mInfo.h264 + ", master language : " + mInfo.language + " language : " + language + " ,startTime : " + startTime + " ,milliseconds_video: " + milliseconds_video);
            }

            if (!mInfo.language.equals(language)) {
                continue;
            }
            SdkLog.logDebug("YoukuUrlProvider", "buildH264AutoHlsListFromServer mInfo.h264=" + mInfo.h264);
            masterText = mInfo.h264;
            break;
        }
        if (OTTPlayer.getInstance().isDebug()) {
            SdkLog.logDebug("YoukuUrlProvider", "buildH264AutoHlsListFromServer masterText : " + masterText);
        }
        String result = null;
        if (!TextUtils.isEmpty(masterText)) {
            StringBuffer sb = new StringBuffer();
            float milliseconds = milliseconds_video / 1000.0F;
            sb.append("#EXTINF:").append(milliseconds);
            sb.append(" START_TIME ").append(startTime);
            sb.append(" HD ").append("3");
            sb.append("\n");
            sb.append("#EXT-RAW-MASTER-START").append("\n");
            sb.append(masterText).append("\n");
            sb.append("#EXT-RAW-MASTER-END").append("\n");
            sb.append("#EXT-X-ENDLIST").append("\n");
            result = sb.toString();
        }
        return result;
    }

    /**
     * Builds a local master playlist from the plain definitions. When H.265 is needed, any kept
     * entry without an H.265 URL makes the whole result "", which the caller treats like null and
     * falls back on. For example, definitions 0 to 3 for a logged-out user give three variants:
     * 600000, 1200000 and 2000000.
     */
    private static String buildAutoHlsList(List<Definition> resultList, boolean loginStatus) {
        if (resultList == null || resultList.size() <= 1) {
            return null;
        }
        FluentStringBuilder sb = FluentStringBuilder.create();
        sb.append("#EXTM3U\n");
        DefinitionDetail tmp;
        for (int i = 0; i < resultList.size(); i++) {
            tmp = (DefinitionDetail) resultList.get(i);
            //隐蔽高清处理
            if (isHighDefinition(tmp.definition) || (tmp.definition == 3 && !loginStatus)) {
                continue;
            }

            String playurl;
            if (OttAbilityManager.getInstance().needH265()) {
                playurl = tmp.getH265Url();
                if (TextUtils.isEmpty(playurl)) {
                    if (SdkLog.isLoggable()) {
                        SdkLog.logInfo("YoukuUrlProvider", "h265 url is null");
                    }
                    return "";
                }
            } else {
                playurl = tmp.url;
            }

            sb.append("#EXT-X-STREAM-INF:PROGRAM-ID=1,BANDWIDTH=").append(tmp.getBandWidth())
              .append("\n").append(playurl).append("\n");
        }

        return sb.toString();
    }

    /**
     * Same filtering as buildAutoHlsList, but always with each entry's main URL, so a missing
     * H.265 URL never empties the result.
     */
    private static String buildH264AutoHlsList(List<Definition> resultList, boolean loginStatus) {
        if (resultList == null || resultList.size() <= 1)
            return null;
        FluentStringBuilder sb = FluentStringBuilder.create();
        sb.append("#EXTM3U\n");
        DefinitionDetail tmp;
        for (int i = 0; i < resultList.size(); i++) {
            tmp = (DefinitionDetail) resultList.get(i);
            //隐蔽高清处理
            if (isHighDefinition(tmp.definition) || (tmp.definition == 3 && !loginStatus)) {
                continue;
            }

            String playurl = tmp.url;
            sb.append("#EXT-X-STREAM-INF:PROGRAM-ID=1,BANDWIDTH=").append(tmp.getBandWidth()).append("\n")
              .append(playurl).append("\n");
        }
        return sb.toString();
    }

    /**
     * Needs more than one entry, else null. It walks from the end to the first entry with
     * definition 2 or lower; when H.265 is needed it takes that entry's H.265 URL, or its main URL
     * if empty. If nothing was chosen, the first entry's URL is returned.
     */
    private static String pickDefaultUrl(List<Definition> resultList) {
        int size = resultList != null ? resultList.size() : 0;
        if (resultList == null || size <= 1)
            return null;
        DefinitionDetail tmp;
        String toBeasySmoothUrl = null;

        for (int i = size - 1; i >= 0; i--) {
            tmp = (DefinitionDetail) resultList.get(i);
            if (tmp.definition > 2) {
                continue;
            }
            if (OttAbilityManager.getInstance().needH265()) {
                toBeasySmoothUrl = tmp.getH265Url();
                if (TextUtils.isEmpty(toBeasySmoothUrl)) {
                    if (SdkLog.isLoggable()) {
                        SdkLog.logInfo("YoukuUrlProvider", " h265 is null");
                    }
                    toBeasySmoothUrl = tmp.url;
                }
            }
            break;
        }
        if (TextUtils.isEmpty(toBeasySmoothUrl))
            toBeasySmoothUrl = resultList.get(0).getUrl();
        return toBeasySmoothUrl;
    }

    /**
     * Same backward scan as pickDefaultUrl, but it returns the entry itself, falling back to the
     * first one. It returns null for fewer than two entries.
     */
    private static Definition findLowDefinition(List<Definition> resultList) {
        int size = resultList != null ? resultList.size() : 0;
        if (resultList == null || size <= 1)
            return null;
        Definition tmp;
        Definition lowDefine = null;

        for (int i = size - 1; i >= 0; i--) {
            tmp = resultList.get(i);
            if (tmp.definition > 2) {
                continue;
            }
            lowDefine = tmp;
            break;
        }
        if (lowDefine == null)
            lowDefine = resultList.get(0);
        return lowDefine;
    }

    /**
     * Keeps only standard-type ad points and parses each start as an int. A point whose start
     * cannot be parsed is logged and skipped. The result is an empty list, never null, when there
     * are no points.
     */
    private static List<MidPoint> getMidPointsList(UpsInfoDelegate delegate) {
        List<MidPoint> pointsList = new ArrayList<MidPoint>();
        if (delegate != null) {
            if (delegate.getDvdInfo() != null) {
                List<DvdInfo.Point> points = delegate.getDvdInfo().getPoint();
                if (points != null && !points.isEmpty()) {
                    for (int i = 0; i < points.size(); i++) {

                        DvdInfo.Point point = points.get(i);
                        if (point == null || !DvdInfoPointType.POINT_STANDARD.value().equalsIgnoreCase(point.getCtype())) {
                            continue;
                        }

                        try {
                            MidPoint info = new MidPoint();
                            info.desc = point.desc;
                            info.start = Integer.parseInt(point.start);
                            info.type = point.ctype;
                            info.title = point.title;
                            VideoInfo videoInfo = delegate.getVideoInfo();
                            if (videoInfo != null && (info.start < videoInfo.getSeconds() * 1000.0F) && info.start < 0) {
                                continue;
                            }
                            pointsList.add(info);
                        } catch (Exception e) {
                            if (SdkLog.isLoggable()) {
                                SdkLog.logErrorWithThrowable("YoukuUrlProvider", "getMidPointsList: construct MidPointInfo exception.", e);
                            }
                        }
                    }
                    if (OTTPlayer.getInstance().isDebug()) {
                        SdkLog.logDebug("YoukuUrlProvider", "getMidPointsList() called " + "pointList=" + pointsList);
                    }
                } else {
                    if (SdkLog.isLoggable()) {
                        SdkLog.logDebug("YoukuUrlProvider", "getMidPointsList() called pointList=null.");
                    }
                }
            }
        }

        return pointsList;
    }

    /**
     * Returns the delegate's error code, or -3006 when the delegate or its error info is null.
     */
    private static int getErrorCode(UpsInfoDelegate upsInfoDelegate) {

        int code = -3006;
        if (upsInfoDelegate != null && upsInfoDelegate.getErrorInfo() != null) {
            code = upsInfoDelegate.getErrorInfo().getCode();
        }
        return code;
    }

    /**
     * True only when the user note contains the localized no-valid-ptoken text. Null data or any
     * exception gives false.
     */
    private static boolean isTokenInvalid(UpsInfoDelegate upsInfoDelegate) {

        boolean flag = false;

        try {
            String note;
            if ((upsInfoDelegate != null) && (upsInfoDelegate.getUserInfo() != null)) {
                note = upsInfoDelegate.getUserInfo().getNote();

                if (SdkLog.isLoggable()) {
                    SdkLog.logDebug("YoukuUrlProvider", "getNote:" + note);
                }

                if (!TextUtils.isEmpty(note) && note.contains(ResUtils.getString(Resources2.Strings.ups_ptoken_no_valid))) {
                    flag = true;
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return flag;
    }

    /**
     * Makes the playback info's vid and language agree with the server's audio languages.
     * Priority: the requested language picks its vid; else the current vid picks its language;
     * else the first listed language is used. With no languages listed, the language becomes
     * "default". With no DvdInfo, nothing changes.
     */
    private static void correctVidAndLanguage(PlaybackInfo info, DvdInfo dvdInfo) {
        if (SdkLog.isLoggable()) {
            SdkLog.logDebug("YoukuUrlProvider", "correctVidAndLanguage called");
        }

        if (dvdInfo == null) {
            if (SdkLog.isLoggable()) {
                SdkLog.logWarn("YoukuUrlProvider", "correctVidAndLanguage DvdInfo null");
            }
            return;
        }
        List<DvdInfo.Audiolang> langInfo = dvdInfo.getAudiolang();

        boolean updatedVidLang = false;

        if (info != null) {
            if (langInfo != null && langInfo.size() > 0) {
                // 语言对应的 vid 与 ups 返回的 vid 不一致，以语言做优先规则
                String lang = info.getLanguage();
                // For example, a language "en" listed with vid "v2" sets filed_id to "v2".
                // "default", or an empty language, skips this step.
                if (!TextUtils.isEmpty(lang) && !"default".equals(lang)) {
                    for (int i = 0; i < langInfo.size(); i++) {
                        if (lang.equals(langInfo.get(i).langcode)) {
                            info.putString("filed_id", langInfo.get(i).getVid());
                            if (SdkLog.isLoggable()) {
                                SdkLog.logDebug("YoukuUrlProvider", "correctVidAndLanguage update vid:" + langInfo.get(i).getVid());
                            }
                            updatedVidLang = true;
                            break;
                        }
                    }
                }
                String vid = info.getFiledId();
                if (SdkLog.isLoggable()) {
                    SdkLog.logDebug("YoukuUrlProvider", "correctVidAndLanguage lang=" + lang + " vid=" + vid);
                }
                if (!updatedVidLang) {
                    if (!TextUtils.isEmpty(vid)) {
                        for (int i = 0; i < langInfo.size(); i++) {
                            if (vid.equals(langInfo.get(i).vid)) {
                                info.putString("language", langInfo.get(i).langcode);
                                if (SdkLog.isLoggable()) {
                                    SdkLog.logDebug("YoukuUrlProvider", "correctVidAndLanguage update lang:" + langInfo.get(i).langcode);
                                }
                                updatedVidLang = true;
                                break;
                            }
                        }
                    }
                }

                if (!updatedVidLang) {
                    info.putString("language", langInfo.get(0).getLangcode());
                    if (SdkLog.isLoggable()) {
                        SdkLog.logDebug("YoukuUrlProvider", "correctVidAndLanguage update lang:" + langInfo.get(0).getLangcode());
                    }
                }
            } else {
                info.putString("language", "default");
                if (SdkLog.isLoggable()) {
                    SdkLog.logDebug("YoukuUrlProvider", "correctVidAndLanguage update lang:default");
                }
            }
        }
    }

    /**
     * Maps the playback definition to the ad's quality string, using definition 0 when there is no
     * playback info.
     */
    private static String getAdDefinition(PlaybackInfo playbackInfo) {
        int definition = 0;
        if (playbackInfo != null) {
            definition = playbackInfo.getDefinition();
        }

        String huazhi = YoukuDefinition.getYoukuDefinition(definition);
        if (SdkLog.isLoggable()) {
            SdkLog.logDebug("YoukuUrlProvider", "getAdDefinition " + huazhi);
        }
        return huazhi;
    }

    /**
     * Answers from the carousel cache when the held playback info is cached, handing the entry
     * (possibly null) to the callback with source type 2. Returns false on a miss, or if the
     * callback throws IOException, and the caller then makes a network request.
     */
    private boolean tryLoadCachedUps(AdContract.VideoDataView callback) {
        CarouselCache.getInstance();
        if (CarouselCache.isCached(playbackInfo)) {

            try {
                if (SdkLog.isLoggable()) {
                    SdkLog.logInfo("YoukuUrlProvider", " cache the preload ups data vid: " + playbackInfo.getFiledId() + " channel id: " + playbackInfo.getChannelId());
                }

                CarouselCache.getInstance();
                final String channelKey = CarouselCache.getChannelKey(playbackInfo);
                YoukuVideoInfo ups_data = null;
                if (CarouselCache.cache.containsKey(channelKey)) {
                    if (SdkLog.isLoggable()) {
                        SdkLog.logInfo("CarouseUpsCacheImpl", "getCacheData contain cache");
                    }
                    ups_data = CarouselCache.cache.get(channelKey);
                }
                callback.onVideoResult(new IVideoData.VideoDataResult<YoukuVideoInfo>(ups_data, 2));
                return true;
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return false;
    }

    /**
     * 2 unless the app callback supplies a default clarity, which may be negative; the caller
     * replaces a negative value with 2.
     */
    private static int getDefaultDefinition() {
        int def = 2;

        if (OTTPlayer.getInstance().appCallback != null) {
            def = OTTPlayer.getInstance().appCallback.getDefaultClarity();
        }

        return def;
    }

    /**
     * Records the time since the last baseline under tag, then restarts the baseline. For example,
     * a baseline at 1000 ms and a call at 1250 ms store "250". It returns the live map, not a
     * copy.
     */
    HashMap<String, String> recordCostTime(final String tag) {
        long currTime = SystemClock.uptimeMillis();
        long costTime = currTime - startTime;
        if (SdkLog.isLoggable()) {
            SdkLog.logInfo("YoukuUrlProvider", tag + " cost time: " + costTime);
        }
        costTimes.put(tag, String.valueOf(costTime));
        startTime = SystemClock.uptimeMillis();
        return costTimes;
    }

    /**
     * Builds the ad top parameters that resolveVideoInfo copies into UPS fields; site "1"
     * is what parseInt reads there. Any exception, including a null appInfo, returns null, and the
     * request then goes without those fields.
     */
    private YkAdTopParams buildAdTopParams() {
        try {
            YkAdTopParams.Builder systemInfo = new YkAdTopParams.Builder();
            systemInfo.put("siteTypes", "PROGRAM_PRE");
            systemInfo.put("systemInfo", OttSystemConfig.getSystemInfoObject(AdParams.getChannelId()));

            YkAdTopParams.Builder de = new YkAdTopParams.Builder();
            de.put("de", systemInfo);

            de.put("site", "1");
            de.put("pid", OTTPlayer.getInstance().getPid());
            de.put("ccode", OTTPlayer.getInstance().getCcode());
            de.putInt("p", 7);
            de.put("pver", AliPlayerFactory.getVersion());
            de.put("sid", OttUtManager.createSessionId());
            de.put("wintype", "mdevice");
            de.putInt("fu", AdParams.enabled ? 1 : 0);
            OTTPlayer.getInstance();
            de.put("os", GlobalInfoManager.getOsName());
            de.put("guid", AdParams.getDeviceCode());

            de.put("net", AdParams.getNetworkType());
            de.put("bd", AdParams.getBrand());
            de.put("bt", "tv");
            de.put("mac", AdParams.getCachedDeviceId());
            de.put("mdl", AdParams.getDeviceModel());
            de.put("dvw", AdParams.getDisplayWidth());
            de.put("dvh", AdParams.getDisplayHeight());

            de.put("dprm", AdParams.getDeviceParams());
            de.put("osv", AdUtils2.formatVersion(Build.VERSION.RELEASE));
            de.put("im", "");
            de.put("aid", AdParams.getAidInfo());
            de.putInt("isvert", 0);
            de.put("utdid", AdParams.getUtdidEncoded());
            de.put("box", OttSystemConfig.checkPlatformType());
            de.put("uuid", OttSystemConfig.getUUID());
            de.put("lid", "");
            de.put("aw", "a");
            // The quality string uses the held playback's definition, or the app default when no
            // playback is held.
            final int defaultDefinition = playbackInfo != null ? playbackInfo.getDefinition() : getDefaultDefinition();
            de.put("dq", YoukuDefinition.getYoukuDefinition(defaultDefinition));
            de.putInt("vr", 0);
            de.put("rst", "m3u8");
            de.putInt("td", 0);

            de.put("vs", "1.0");
            de.put("avs", OTTPlayer.getInstance().appInfo.versionName);
            de.put("pn", OTTPlayer.getInstance().appInfo.packageName);

            return de.build();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Reads the whole debug file as the UPS URL. It returns null when the file is missing or
     * reading fails, and the stream is closed in finally in every case.
     */
    private static String readDebugUpsUrl() {

        final String debugFile = "/sdcard/ottsdk_debug.cfg";
        final File file = new File(debugFile);
        FileInputStream fis = null;
        String ups_url = null;
        try {

            if (!file.exists()) {
                SdkLog.logError("YoukuUrlProvider", "debug cfg file not exist");
                return null;
            }
            fis = new FileInputStream(file);
            ups_url = StreamUtils.readToString(fis);

        } catch (Exception e) {
            e.printStackTrace();

        } finally {

            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e2) {

                }
            }
        }

        return ups_url;
    }
}
