package com.yunos.tv.player.media.impl;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.yunos.tv.common.common.WorkAsyncTask;
import com.yunos.tv.common.http.HttpConstant;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.config.OttSystemConfig;
import com.yunos.tv.player.data.MTopTaoTvInfo;
import com.yunos.tv.player.data.PlaybackInfo;
import com.yunos.tv.player.entity.Definition;
import com.yunos.tv.player.entity.TaotvVideoInfo;
import com.yunos.tv.player.error.ErrorCodes;
import com.yunos.tv.player.media.MediaType;

import unnamed.AdPlayerCallback;
import unnamed.HttpRequester;
import unnamed.MTopRequest;
import unnamed.MtopConstants;
import unnamed.NetworkUtils3;
import unnamed.PlayerConfigs;
import unnamed.SdkLog;
import unnamed.TopDao;
import unnamed.UrlUtils;
import unnamed.VideoPlayMonitor;

/**
 * Background task for one resolveVideoInfo call. doProgress fetches the taotv info, and
 * onPost turns it into video info or an error for the callback.
 */
final class TaotvUrlProvider$1 extends WorkAsyncTask {

    final TaotvUrlProvider provider;
    final String filedId;
    final String token;
    final AdPlayerCallback callback;
    final PlaybackInfo playbackInfo;

    TaotvUrlProvider$1(TaotvUrlProvider provider, Context context, String filedId, String token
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
        req.videoId = filedId;
        req.token = token;

        MTopTaoTvInfo taotvInfo = null;
        // The request is marked here and its receipt is marked in both onPost and onError, so the
        // timing closes on success and on failure.
        VideoPlayMonitor.getInstance().onVideoUrlRequest(false);
        // The third-party path passes only the id and token. The request object built above is
        // used only on the HTTP path.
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
        // The error is chosen in this order: no network wins even over a server error, then the
        // server's own error info, then a generic server error for a null or empty result.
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
            // Without a data result, the video info carries only the raw response and has no URL
            // map.
            TaotvVideoInfo videoInfo = new TaotvVideoInfo();
            if (taotvInfo.getDataResult_2() != null) {
                MTopTaoTvInfo.DataResult data = taotvInfo.getDataResult_2();
                String programId = data.programId;
                if (SdkLog.isLoggable()) {
                    SdkLog.logDebug("TaotvUrlProvider", "onVideoInfoReady programId=" + programId);
                }
                videoInfo.setProgramId(data.programId);
                videoInfo.setUserId(data.userId);
                // VIP when the token is valid or any user id is present.
                videoInfo.setVip(data.tokenValid || !TextUtils.isEmpty(videoInfo.getUserId()));
                VideoPlayMonitor.getInstance().setVip(videoInfo.isVip());
                videoInfo.setFree(data.free);
                videoInfo.setPreview(taotvInfo.isTrial());
                // preview time is delivered in milliseconds
                videoInfo.setPreviewTime(data.previewTime / 1000);
                videoInfo.setHeadTime(data.headTime);
                videoInfo.setTailTime(data.tailTime);
                VideoPlayMonitor.getInstance().stopType = videoInfo.getTailTime();
                videoInfo.setUrlMap(TaotvUrlProvider.buildUrlMap(taotvInfo));
                videoInfo.setDrmToken(data.drmToken);
                videoInfo.setTokenValid(data.tokenValid);
                videoInfo.setLive(data.live);
                videoInfo.setOrderStatus(data.orderStatus);
            }
            videoInfo.setExtra(taotvInfo);

            // Definitions are updated before the lookup, so the psid comes from the definition
            // that playback will select.
            if (playbackInfo != null) {
                JSONObject pauseAd = null;
                if (playbackInfo != null) {
                    pauseAd = PlayerConfigs.getPauseAdParams(playbackInfo);
                }
                if (pauseAd != null) {
                    videoInfo.setPauseParams(pauseAd.toString());
                }
                videoInfo.updateDefinitionIfNeed(playbackInfo);
                int definition = playbackInfo.getDefinition();
                Definition define = null;
                define = videoInfo.getDefinition(playbackInfo.getLanguage(), definition);
                if (define != null) {
                    // The psid is taken from the auth_key parameter of the selected URL. When that
                    // parameter is empty or missing, the psid is left unset.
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
        VideoPlayMonitor.getInstance().onVideoUrlReceive(false);
        super.onError(e);
    }

}
