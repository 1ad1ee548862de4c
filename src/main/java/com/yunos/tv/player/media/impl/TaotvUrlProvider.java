/*
 * Resolves taotv playback info into player video info by running one background request per
 * resolve call and reporting the outcome to the caller's callback. A new resolve cancels the
 * previous task if it is still running. The task fetches the taotv info through the TOP path for
 * third-party players and through the MTop HTTP path otherwise. On the main side it turns the
 * response into an error code or into a TaotvVideoInfo. buildUrlMap supplies that object's
 * per-definition URLs, and getCubicRenderMode supplies the render mode each URL carries.
 */
package com.yunos.tv.player.media.impl;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yunos.tv.common.common.WorkAsyncTask;
import com.yunos.tv.common.http.HttpConstant;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.config.OttSystemConfig;
import com.yunos.tv.player.data.MTopTaoTvInfo;
import com.yunos.tv.player.data.PlaybackInfo;
import com.yunos.tv.player.entity.Definition;
import com.yunos.tv.player.entity.DefinitionDetail;
import com.yunos.tv.player.entity.LanguageInfo;
import com.yunos.tv.player.entity.OttVideoInfo;
import com.yunos.tv.player.entity.TaotvVideoInfo;
import com.yunos.tv.player.error.ErrorCodes;
import com.yunos.tv.player.media.MediaType;

import java.util.HashMap;
import java.util.Map;

import unnamed.AdParams;
import unnamed.AdPlayerCallback;
import unnamed.CloudPlayerConfig;
import unnamed.HttpRequester;
import unnamed.MTopRequest;
import unnamed.MtopConstants;
import unnamed.NetworkUtils3;
import unnamed.PlayerConfigs;
import unnamed.SdkLog;
import unnamed.TopDao;
import unnamed.UrlProvider;
import unnamed.UrlUtils;
import unnamed.VideoPlayMonitor;

public class TaotvUrlProvider implements UrlProvider {

    protected Context context;
    /**
     * Task for the latest resolve call. It is replaced on every call, so only one request is live
     * at a time.
     */
    protected WorkAsyncTask loadTask;

    public TaotvUrlProvider(Context context) {
        this.context = context;
    }

    @Override
    public final void resolveVideoInfo(final PlaybackInfo playbackInfo, final AdPlayerCallback callback) {

        // Cancels only a task that is neither cancelled nor finished. The cancel interrupts it, so
        // a stale response does not reach its callback in place of the new request's.
        if (loadTask != null && !loadTask.isCancelled() && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.cancel(true);
            loadTask = null;
        }

        // A null context is only logged. The task is still created and run with it.
        if (context == null && SdkLog.isLoggable()) {
            SdkLog.logWarn("TaotvUrlProvider", "getMTopInfo context is null");
        }

        final String filedId = playbackInfo.getFiledId();
        final String token = playbackInfo.getToken();

        loadTask = new TaotvInfoLoadTask(this, context, filedId, token, callback, playbackInfo);
        loadTask.execute();

    }

    @Override
    public final void resolvePlaybackResource(PlaybackInfo request, OttVideoInfo video) {
        // Stores only the pause-ad parameters into the shared AdParams.systemInfo. Nothing from
        // the video info is read here.
        AdParams.systemInfo = PlayerConfigs.getPauseAdParams(request);
    }

    /**
     * Returns a map with a single "default" language entry that holds every playable definition.
     * It returns an empty map for null input, and the list inside may be empty. Definitions 0 to 4
     * are capped by the configured maximum, and 4 also needs 4K support. For example, a maximum of
     * 2 with all URLs present gives definitions 0, 1 and 2, and a negative maximum gives none of
     * them. An auto HLS URL is added as definition 5 whatever the maximum is.
     */
    static Map<String, LanguageInfo> buildUrlMap(MTopTaoTvInfo taotvInfo) {
        Map<String, LanguageInfo> urlMap = new HashMap<String, LanguageInfo>();

        if (taotvInfo == null) {
            return urlMap;
        }
        MTopTaoTvInfo.SourceInfo videoInfo = taotvInfo
                .getSouceInfo();

        // The DRM token comes from the second data result. When that result is absent, every entry
        // carries an empty DRM key.
        String drmKey = "";
        if (taotvInfo.getDataResult_2() != null) {
            drmKey = taotvInfo.getDataResult_2().drmToken;
        }
        LanguageInfo languageInfo = new LanguageInfo();
        // The render mode is worked out once and shared by every definition entry.
        int vrMode = getCubicRenderMode(taotvInfo);
        if (videoInfo != null) {
            int definition = CloudPlayerConfig.getInstance().getMaxDefinition();
            if (!TextUtils.isEmpty(videoInfo.definition0Url) && definition >= 0) {
                DefinitionDetail defaultItem = new DefinitionDetail();
                defaultItem.setDefinition(0);
                defaultItem.setUrl(videoInfo.definition0Url);
                defaultItem.setDrmKey(drmKey);
                defaultItem.setVrMode(vrMode);
                languageInfo.definitions.add(defaultItem);
            }
            if (!TextUtils.isEmpty(videoInfo.definition1Url) && definition > 0) {
                DefinitionDetail lowItem = new DefinitionDetail();
                lowItem.setDefinition(1);
                lowItem.setUrl(videoInfo.definition1Url);
                lowItem.setDrmKey(drmKey);
                lowItem.setVrMode(vrMode);
                languageInfo.definitions.add(lowItem);
            }
            if (!TextUtils.isEmpty(videoInfo.definition2Url) && definition >= 2) {
                DefinitionDetail highItem = new DefinitionDetail();
                highItem.setDefinition(2);
                highItem.setUrl(videoInfo.definition2Url);
                highItem.setDrmKey(drmKey);
                highItem.setVrMode(vrMode);
                languageInfo.definitions.add(highItem);
            }
            if (!TextUtils.isEmpty(videoInfo.definition3Url) && definition >= 3) {
                DefinitionDetail superItem = new DefinitionDetail();
                superItem.setDefinition(3);
                superItem.setUrl(videoInfo.definition3Url);
                superItem.setDrmKey(drmKey);
                superItem.setVrMode(vrMode);
                languageInfo.definitions.add(superItem);
            }
            // Unlike the others, definition 4 also needs CloudPlayerConfig to report 4K support,
            // not just a high enough maximum.
            if (!TextUtils.isEmpty(videoInfo.definition4Url) && CloudPlayerConfig.isNeed4K()
                    && definition >= 4) {
                DefinitionDetail uhdItem = new DefinitionDetail();
                uhdItem.setDefinition(4);
                uhdItem.setUrl(videoInfo.definition4Url);
                uhdItem.setDrmKey(drmKey);
                uhdItem.setVrMode(vrMode);
                languageInfo.definitions.add(uhdItem);
            }
        }
        MTopTaoTvInfo.DataResult data_2 = taotvInfo.getDataResult_2();
        if (data_2!= null) {
            String hls = data_2.hlsUrl;
            // HLS is added only when the server sent a URL and the config allows auto HLS. It is
            // stored as definition 5.
            if (!TextUtils.isEmpty(hls) && CloudPlayerConfig.getInstance().isSupportAutoHls()) {
                DefinitionDetail detail = new DefinitionDetail();
                detail.setUrl(hls);
                detail.setDefinition(5);
                detail.setDrmKey(drmKey);
                detail.setVrMode(vrMode);
                languageInfo.definitions.add(detail);
            }
        }
        urlMap.put("default", languageInfo);

        return urlMap;
    }


    /**
     * Reads vrSubType from the JSON in the VR extension info and returns 2 for "vrc", compared
     * ignoring case. It returns 1 for "vr", for any other or empty subtype, for empty extension
     * info, and when parsing throws. For example, {"vrSubType":"VRC"} gives 2 and
     * {"vrSubType":"pano"} gives 1.
     */
    private static int getCubicRenderMode(MTopTaoTvInfo taotvInfo) {
        int vrMode;
        try {
            String vrExtInfo = taotvInfo.getVrExtInfo();
            vrMode = 1;
            if (!TextUtils.isEmpty(vrExtInfo)) {
                JSONObject jsonObject = JSON.parseObject(vrExtInfo);
                String vrSubType = jsonObject.getString("vrSubType");
                if (SdkLog.isLoggable()) {
                    SdkLog.logDebug("TaotvUrlProvider", "getCubicRenderMode: vrSubType=" + vrSubType);
                }
                if (!TextUtils.isEmpty(vrSubType)) {
                    if (vrSubType.equalsIgnoreCase("vr")) {
                        vrMode = 1;
                    } else if (vrSubType.equalsIgnoreCase("vrc")) {
                        vrMode = 2;
                    }
                }
            }
        } catch (Exception e) {
            vrMode = 1;
            if (SdkLog.isLoggable()) {
                SdkLog.logDebug("TaotvUrlProvider", "getCubicRenderMode: no json");
            }
        }

        return vrMode;
    }

    /**
     * Background task for one resolveVideoInfo call. doProgress fetches the taotv info, and
     * onPost turns it into video info or an error for the callback.
     */
    static final class TaotvInfoLoadTask extends WorkAsyncTask {

        /**
         * Fields capture the arguments of one resolve call, so a later call cannot change what
         * this task reports.
         */
        final TaotvUrlProvider provider;
        final String filedId;
        final String token;
        final AdPlayerCallback callback;
        final PlaybackInfo playbackInfo;

        TaotvInfoLoadTask(TaotvUrlProvider provider, Context context, String filedId, String token
            , AdPlayerCallback callback, PlaybackInfo playbackInfo ) {
            super(context);
            this.provider = provider;
            this.filedId = filedId;
            this.token = token;
            this.callback = callback;
            this.playbackInfo = playbackInfo;
        }

        @Override
        public final Object doProgress() throws Exception {
            // The request parameters are a JSON object holding the video id and the system info
            // string built from the token.
            JSONObject appDataObject = new JSONObject();
            appDataObject.put("videoId", filedId);
            appDataObject.put("systemInfo", OttSystemConfig.getSystemInfoObject(token, null).toString());

            String sApiUrl = MtopConstants.getMtopUrl();
            String mtopReqParams = appDataObject.toString();
            String sApiName = MtopConstants.playUrlApiName;

            String spmUtHost = OTTPlayer.getInstance().getUtHost();
            String spmUtBackupHost = OTTPlayer.getInstance().getUtBackupHost();
            MTopRequest req = new MTopRequest(sApiUrl, MtopConstants.defaultVersion,
                    sApiName, spmUtHost, spmUtBackupHost, mtopReqParams, MtopConstants.appKeyName, MtopConstants.sdkSecret, MtopConstants.sdkSecretAlt);
            // videoId and token are set on the request because the TOP branch below reads them
            // from it.
            req.videoId = filedId;
            req.token = token;

            MTopTaoTvInfo taotvInfo = null;
            // Marks the start of the URL request. onPost and onError each mark its receipt, so
            // every request gets a matching receive.
            VideoPlayMonitor.getInstance().onVideoUrlRequest(false);
            if (OTTPlayer.getInstance().isThirdParty) {
                taotvInfo = TopDao.getTaoTvTopInfo(MediaType.FROM_TAOTV, req.videoId, req.token, MTopTaoTvInfo.class);
            } else {
                HttpConstant.HttpMethod method = HttpConstant.HttpMethod.GET;
                taotvInfo = HttpRequester.fetchMTopInfo(MediaType.FROM_TAOTV, req, MTopTaoTvInfo.class);
            }
            return taotvInfo;
        }

        @Override
        public final void onPost(boolean success, Object object) throws Exception {
            MTopTaoTvInfo taotvInfo = (MTopTaoTvInfo) object;
            VideoPlayMonitor.getInstance().onVideoUrlReceive(false);
            super.onPost(success, taotvInfo);

            int resultCode = 0;
            String errorMsg = "";
            // Null data, a server error, or empty data all count as failure. The checks run in
            // order: no network first, then the server's own code and message, and otherwise the
            // generic MTop server error. For example, with the network up and a null response, the
            // callback gets MTOP_SEVER_ERROR.
            if (taotvInfo == null || taotvInfo.getErrorInfo() != null || taotvInfo.isDataEmpty()) {
                if (!NetworkUtils3.isNetworkAvailable(provider.context)) {
                    resultCode = ErrorCodes.NETWORK_UNAVAILABLE.getCode();
                    errorMsg = ErrorCodes.NETWORK_UNAVAILABLE.getMessage();
                } else if (taotvInfo != null && taotvInfo.getErrorInfo() != null) {
                    resultCode = taotvInfo.getErrorInfo().getErrorCode();
                    errorMsg = taotvInfo.getErrorInfo().getErrorMessage();
                } else {
                    resultCode = ErrorCodes.MTOP_SEVER_ERROR.getCode();
                    errorMsg = ErrorCodes.MTOP_SEVER_ERROR.getMessage();
                }
                callback.onError(resultCode, errorMsg);
            } else {
                TaotvVideoInfo videoInfo = new TaotvVideoInfo();
                if (taotvInfo.getDataResult_2() != null) {
                    MTopTaoTvInfo.DataResult data = taotvInfo.getDataResult_2();
                    String programId = data.programId;
                    if (SdkLog.isLoggable()) {
                        SdkLog.logDebug("TaotvUrlProvider", "onVideoInfoReady programId=" + programId);
                    }
                    videoInfo.setProgramId(data.programId);
                    videoInfo.setUserId(data.userId);
                    // The user counts as VIP when the token is valid or a user id is present, and
                    // the monitor gets the same flag.
                    videoInfo.setVip(data.tokenValid || !TextUtils.isEmpty(videoInfo.getUserId()));
                    VideoPlayMonitor.getInstance().setVip(videoInfo.isVip());
                    videoInfo.setFree(data.free);
                    videoInfo.setPreview(taotvInfo.isTrial());
                    // preview time is delivered in milliseconds
                    videoInfo.setPreviewTime(data.previewTime / 1000);
                    videoInfo.setHeadTime(data.headTime);
                    videoInfo.setTailTime(data.tailTime);
                    // The monitor's stop type takes the tail time value.
                    VideoPlayMonitor.getInstance().stopType = videoInfo.getTailTime();
                    videoInfo.setUrlMap(TaotvUrlProvider.buildUrlMap(taotvInfo));
                    videoInfo.setDrmToken(data.drmToken);
                    videoInfo.setTokenValid(data.tokenValid);
                    videoInfo.setLive(data.live);
                    videoInfo.setOrderStatus(data.orderStatus);
                }
                // The raw response is attached even when the second data result is missing and
                // none of the fields above were set.
                videoInfo.setExtra(taotvInfo);

                if (playbackInfo != null) {
                    JSONObject pauseAd = null;
                    if (playbackInfo != null) {
                        pauseAd = PlayerConfigs.getPauseAdParams(playbackInfo);
                    }
                    if (pauseAd != null) {
                        videoInfo.setPauseParams(pauseAd.toString());
                    }
                    // This runs before the request's definition is read, so any change it makes
                    // applies to the lookup below.
                    videoInfo.updateDefinitionIfNeed(playbackInfo);
                    int definition = playbackInfo.getDefinition();
                    Definition define = null;
                    define = videoInfo.getDefinition(playbackInfo.getLanguage(), definition);
                    if (define != null) {
                        // The psid is the auth_key parameter of the selected definition's URL. It
                        // is stored only when found and non-empty.
                        String psid = UrlUtils.extractParam(define.getUrl(), "auth_key=", "&");
                        if (!TextUtils.isEmpty(psid)) {
                            videoInfo.setPsid(psid);
                        }
                    }
                }
                callback.onVideoInfo(videoInfo);

            }
        }

        @Override
        public final void onError(Exception e) {
            // Records the receive here as well, so a failed request still closes the request mark
            // made in doProgress.
            VideoPlayMonitor.getInstance().onVideoUrlReceive(false);
            super.onError(e);
        }

    }
}
