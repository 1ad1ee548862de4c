package com.yunos.tv.player.media.impl;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yunos.tv.common.common.WorkAsyncTask;
import com.yunos.tv.player.data.MTopTaoTvInfo;
import com.yunos.tv.player.data.PlaybackInfo;
import com.yunos.tv.player.entity.DefinitionDetail;
import com.yunos.tv.player.entity.LanguageInfo;
import com.yunos.tv.player.entity.OttVideoInfo;

import java.util.HashMap;
import java.util.Map;

import unnamed.AdParams;
import unnamed.AdPlayerCallback;
import unnamed.CloudPlayerConfig;
import unnamed.PlayerConfigs;
import unnamed.SdkLog;
import unnamed.UrlProvider;

/**
 * Resolves taotv playback URLs through one background request per call, reporting either video
 * info or an error to the caller's callback.
 */
public class TaotvUrlProvider implements UrlProvider {

    protected Context context;
    protected WorkAsyncTask loadTask;

    public TaotvUrlProvider(Context context) {
        this.context = context;
    }

    @Override
    public final void resolveVideoInfo(final PlaybackInfo playbackInfo, final AdPlayerCallback callback) {

        // A new request replaces any load still running: the earlier task is cancelled with
        // interruption allowed and dropped before the next one starts.
        if (loadTask != null && !loadTask.isCancelled() && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.cancel(true);
            loadTask = null;
        }

        // A null context is only logged, not rejected; the task still runs and later uses this
        // context for the network check.
        if (context == null && SdkLog.isLoggable()) {
            SdkLog.logWarn("TaotvUrlProvider", "getMTopInfo context is null");
        }

        final String filedId = playbackInfo.getFiledId();
        final String token = playbackInfo.getToken();

        loadTask = new TaotvUrlProvider$1(this, context, filedId, token, callback, playbackInfo);
        loadTask.execute();

    }

    @Override
    public final void resolvePlaybackResource(PlaybackInfo request, OttVideoInfo video) {
        AdParams.systemInfo = PlayerConfigs.getPauseAdParams(request);
    }

    /**
     * Never returns null. Null info gives an empty map; otherwise the map holds exactly one
     * "default" entry, which may have no definitions at all.
     */
    static Map<String, LanguageInfo> buildUrlMap(MTopTaoTvInfo taotvInfo) {
        Map<String, LanguageInfo> urlMap = new HashMap<String, LanguageInfo>();

        if (taotvInfo == null) {
            return urlMap;
        }
        MTopTaoTvInfo.SourceInfo videoInfo = taotvInfo
                .getSouceInfo();

        // Stays empty when there is no data result. Every entry below shares this DRM key and the
        // same VR mode.
        String drmKey = "";
        if (taotvInfo.getDataResult_2() != null) {
            drmKey = taotvInfo.getDataResult_2().drmToken;
        }
        LanguageInfo languageInfo = new LanguageInfo();
        int vrMode = getCubicRenderMode(taotvInfo);
        if (videoInfo != null) {
            // The configured maximum caps the levels added, lowest first, and each level also
            // needs a non-empty URL. For example, a maximum of 2 adds levels 0, 1 and 2, and a
            // negative maximum adds none. Level 4 also needs 4K support.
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
        // The HLS entry uses level 5 and is added last. The maximum definition does not limit it;
        // only auto-HLS support does.
        MTopTaoTvInfo.DataResult data_2 = taotvInfo.getDataResult_2();
        if (data_2!= null) {
            String hls = data_2.hlsUrl;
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
     * Returns 2 only when vrSubType equals "vrc", ignoring case. Anything else, including missing
     * info or JSON that throws while parsing or reading, gives 1.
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
}
