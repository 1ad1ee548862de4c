/*
 * A process-wide singleton that fronts a PlayerProxy2 kept in the proxy field. Most calls first
 * run ensureProxy, which reports whether a proxy is already set and, when none is set and a
 * context is known, asks Android to start the proxy service. After that check, each call either
 * forwards to the proxy or returns a default such as nothing, "", 0 or null. The proxy reference
 * only arrives through setProxy, so calls made before then are dropped. startPreload2 adds its own
 * decision, based on cloud config, player type and DRM type, and remembers the last preload so
 * that a repeated request gets the cached URL back.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.youku.aliplayer.AliPlayerFactory;
import com.youku.aliplayercore.AliPlayerType;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.media.entity.VideoPlaybackInfo;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PlayerProxyClient implements PlayerProxy2 {
    /**
     * Must be assigned by the caller before ensureProxy can start the service; while it is null,
     * ensureProxy just returns false.
     */
    public Context context = null;
    private PlayerProxy2 proxy = null;
    private ModuleCallback moduleCallback;
    private boolean fullScreen = false;

    /**
     * 记录上次调预加载的参数
     */
    private String lastPreloadKey;
    /**
     * Together with lastPreloadKey, these hold the key, returned URL and start position of the
     * last preload that passed the eligibility check in startPreload2. They are set whether or not
     * the proxy was actually called.
     */
    private String lastPreloadUrl;
    private int lastPreloadPos;

    /**
     * Holder idiom: INSTANCE is built when getInstance first touches this class, and JVM class
     * initialization runs that only once.
     */
    static final class InstanceHolder {
        private static PlayerProxyClient INSTANCE = new PlayerProxyClient();

        private InstanceHolder() {
        }
    }

    public static PlayerProxyClient getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private PlayerProxyClient() {
    }

    /**
     * Returns true only when a proxy is already set. startService does not set it, so the call
     * that starts the service still returns false, and every call made while proxy is null and
     * context is non-null asks for the service again.
     */
    public final boolean ensureProxy() {
        boolean hasProxy;
        if (proxy != null) {
            hasProxy = true;
        } else {
            hasProxy = false;
            if (context != null) {
                try {
                    Intent it = new Intent("com.calbetra.m3u8Proxy.IPlayerProxy.action");
                    // Naming the class inside this app's own package makes the intent resolve to
                    // the service bundled with this app.
                    it.setClassName(context.getPackageName(), "com.calbetra.m3u8Proxy.PlayerProxyService");
                    context.startService(it);
                } catch (Throwable t) {
                    SdkLog.logErrorWithThrowable("PlayerProxyClient", "error startPlayerProxy", t);
                    // A failure to start is logged and recorded on the monitor as shuttle value 3;
                    // the return value stays false.
                    VideoPlayMonitor.getInstance().setShuttleValue(3);
                }
            }
        }
        return hasProxy;
    }

    @Override
    public final void stop() {
        if (ensureProxy()) {
            proxy.stop();
        }
    }

    @Override
    public final void prepare(String m3u8Uri) {
        if (ensureProxy()) {
            proxy.prepare(m3u8Uri);
        }
    }

    /**
     * The proxy service hands itself over when it starts, and null when it is destroyed.
     */
    public final void setProxy(PlayerProxy2 proxy) {
        this.proxy = proxy;
    }

    /**
     * The host app's module callback (module 0), kept for the proxy's reports.
     */
    public final void setModuleCallback(ModuleCallback callback) {
        this.moduleCallback = callback;
    }

    @Override
    public final void setEcmData(String ecmData) {
        if (ensureProxy()) {
            proxy.setEcmData(ecmData);
        }
    }

    @Override
    public final void clear() {
        if (ensureProxy()) {
            proxy.clear();
        }
    }

    @Override
    public final String getProxyInfo(Map<String, String> params) {
        if (ensureProxy()) {
            return proxy.getProxyInfo(params);
        } else {
            return "";
        }
    }

    @Override
    public final String getLocalUrl(String playUrl, boolean startTsProxy, Map<String, String> extra, boolean isAd) {
        // The proxy is skipped when both isIpUrl and isPrivateIp accept the string. Otherwise, if
        // a proxy is set, its answer replaces playUrl; in every other case the input comes back
        // unchanged.
        if (!(UrlUtils.isIpUrl(playUrl) && UrlUtils.isPrivateIp(playUrl)) && ensureProxy()) {
            if (OTTPlayer.getInstance().isDebug() && OTTPlayer.getInstance().debugConfigPathEnabled) {
                Log.e("PlayerProxyClient", "<==========debugStackTrace========> getLocalURL path = " + Log.getStackTraceString(new Exception()));
            }
            playUrl = proxy.getLocalUrl(playUrl, startTsProxy, extra, isAd);
        }
        return playUrl;
    }

    @Override
    public final String startPreload2(String playUrl, Map<String, String> params, boolean getLocalPreloadUrl) {
        if (playUrl == null || params == null) {
            return null;
        }
        String url = playUrl;

        // The key joins the vid and type query values, so "...?vid=abc&type=mp4" gives "abcmp4".
        // If either value is missing, the whole URL is the key.
        String vid = UrlUtils.extractParam(playUrl, "vid=", "&");
        String type = UrlUtils.extractParam(playUrl, "type=", "&");
        String preloadKey;
        if (!TextUtils.isEmpty(vid) && !TextUtils.isEmpty(type)) {
            preloadKey = FluentStringBuilder.create().append(vid).append(type).toString();
        } else {
            preloadKey = playUrl;
        }

        // Stays 1 when play_type is absent or not an integer, because parseInt throws on null or
        // text and the catch ignores it.
        int playType = 1;
        try {
            playType = Integer.parseInt(params.get("play_type"));
        } catch (Throwable t) {
        }
        boolean dnaUseProxy;
        boolean sysUseProxy;
        // Ad requests, as judged by UrlUtils.isAdRequest, read the ad-specific switches; both
        // lookups use play type and 0.
        if (UrlUtils.isAdRequest(params)) {
            dnaUseProxy = CloudPlayerConfig.getInstance().isDnaTsProxyAd(playType, 0);
            sysUseProxy = CloudPlayerConfig.getInstance().isTsProxyAd(playType, 0);
        } else {
            dnaUseProxy = CloudPlayerConfig.getInstance().isDnaTsProxy(playType, 0);
            sysUseProxy = CloudPlayerConfig.getInstance().isTsProxy(playType, 0);
        }

        // The DNA flag covers the Core and Soft player types; only the Android type counts as the
        // system player.
        boolean dnaPlayer = OttAbilityManager.getInstance().getAliPlayerType() == AliPlayerType.AliPlayerType_Core || OttAbilityManager.getInstance().getAliPlayerType() == AliPlayerType.AliPlayerType_Soft;
        boolean systemPlayer = OttAbilityManager.getInstance().getAliPlayerType() == AliPlayerType.AliPlayerType_Android;

        boolean isDrm = false;
        if (params != null) {
            String drmType = params.get("source drm Type");
            String drm_china = "4";
            String drm_ali = "2";
            String dna_live_drm_type = "dna_player_dlive_use_ts_proxy";
            String dna_vod_drm_type = "dna_player_dvod_use_ts_proxy";
            boolean dna_live_drm = RemoteFlags.isFeatureEnabled(dna_live_drm_type);
            boolean dna_vod_drm = RemoteFlags.isFeatureEnabled(dna_vod_drm_type);
            boolean isVod = VideoPlaybackInfo.isPlayVod(params.get("play_type"));
            // isDrm is set only for the two listed DRM type values. It also needs either the
            // system player, or the remote switch that matches the stream kind (live or VOD).
            if (!TextUtils.isEmpty(drmType) && (drm_china.equals(drmType) || drm_ali.equals(drmType))) {
                if (systemPlayer || (dna_live_drm && !isVod) || (dna_vod_drm && isVod)) {
                    isDrm = true;
                }
            }
        }

        if (SdkLog.isLoggable()) {
            SdkLog.logDebug("PlayerProxyClient", "startPreload() called with: url = [" + url + "]"
                    + ", dnaUseProxy = [" + dnaUseProxy + "]"
                    + ", dnaPlayer = [" + dnaPlayer + "]"
                    + ", sysUseProxy = [" + sysUseProxy + "]"
                    + ", systemPlayer = [" + systemPlayer + "]");
        }
        // Without a matching player and config pair, or DRM, nothing is preloaded and null is
        // returned.
        if ((dnaUseProxy && dnaPlayer)
                || (systemPlayer && sysUseProxy)
                || isDrm) {
            int startPos = 0;
            try {
                String strInt = params.get("datasource_start_time_ms");
                if (!TextUtils.isEmpty(strInt) && TextUtils.isDigitsOnly(strInt)) {
                    // Only an all-digit value is used. One too large for an int makes
                    // Integer.valueOf throw, and startPos stays 0.
                    startPos = Integer.valueOf(strInt).intValue();
                }
            } catch (Exception e) {
            }

            if (SdkLog.isLoggable()) {
                SdkLog.logDebug("PlayerProxyClient", "startPreload() called with: " + "preloadKey = [" + url + "], mLastPreloadKey = [" + lastPreloadKey + "], Pos = [" + startPos + "], mLastPreloadPos = [" + lastPreloadPos + "]");
            }
            // A request with the same key and start position returns the cached URL without
            // calling the proxy again. A new position for the same video goes through.
            if (preloadKey != null && preloadKey.equals(lastPreloadKey) && startPos == lastPreloadPos) {
                if (SdkLog.isLoggable()) {
                    SdkLog.logDebug("PlayerProxyClient", "startPreload cancel");
                }
                return lastPreloadUrl;
            }

            int monitorGetLocalStatus = 0;
            // The private-IP bypass applies only when getLocalPreloadUrl is true. Without a proxy,
            // url stays the input and the status reported below is 0; a proxy call reports 1.
            if (!(getLocalPreloadUrl && UrlUtils.isIpUrl(url) && UrlUtils.isPrivateIp(url)) && ensureProxy()) {
                url = proxy.startPreload2(url, params, getLocalPreloadUrl);
                monitorGetLocalStatus = 1;
            }

            String videoPsId = "";
            if (params != null && params.containsKey("video_psid")) {
                videoPsId = params.get("video_psid");
            }
            if (!TextUtils.isEmpty(videoPsId)) {
                VideoPlayMonitor.getInstance().updatePreloadPlayScene(videoPsId, monitorGetLocalStatus);
            }
            // The cache is refreshed even when the proxy was not reached, so a repeat then returns
            // the unchanged input URL.
            lastPreloadKey = preloadKey;
            lastPreloadUrl = url;
            lastPreloadPos = startPos;
        } else {
            url = null;
        }
        return url;
    }

    @Override
    public final void setSegmentList(List<String> segmentList) {
        if (ensureProxy()) {
            proxy.setSegmentList(segmentList);
        }
    }

    @Override
    public final void prepareM3u8(String m3u8Uri, boolean isAd) {
        if (ensureProxy()) {
            proxy.prepareM3u8(m3u8Uri, isAd);
        }
    }

    @Override
    public final void startPreloadM3u8(String m3u8Uri, boolean isAd) {
        if (ensureProxy()) {
            proxy.startPreloadM3u8(m3u8Uri, isAd);
        }
    }

    @Override
    public final void addListener(ProxyListener l) {
        if (ensureProxy()) {
            proxy.addListener(l);
        }
    }

    @Override
    public final void removeListener(ProxyListener l) {
        if (ensureProxy()) {
            proxy.removeListener(l);
        }
    }

    @Override
    public final void configureSpeed(boolean use, float multiplier) {
        if (ensureProxy()) {
            proxy.configureSpeed(use, multiplier);
        }
    }

    @Override
    public final int getDownloadSpeed() {
        if (ensureProxy()) {
            // With P2P open, the speed comes from AliPlayerFactory, not the proxy, but a proxy
            // must still be present; without one the result is 0.
            if (OTTPlayer.getInstance().isP2POpen()) {
                int internalSpeed = (int) AliPlayerFactory.getLastDownloadSpeed();
                return internalSpeed;
            } else {
                return proxy.getDownloadSpeed();
            }
        } else {
            return 0;
        }
    }

    @Override
    public final void updatePosition(String m3u8Uri, int position) {
        if (ensureProxy()) {
            proxy.updatePosition(m3u8Uri, position);
        }
    }

    @Override
    public final void registerCallback(String m3u8Uri, PlayerProxy2.Callback2 callback) {
        if (ensureProxy()) {
            proxy.registerCallback(m3u8Uri, callback);
        }
    }

    @Override
    public final String resolveLocalUrl(String playUrl) {
        // Unlike most methods here, it checks the field directly, so it never starts the service;
        // without a proxy it returns the input.
        if (proxy != null) {
            return proxy.resolveLocalUrl(playUrl);
        }
        return playUrl;
    }

    @Override
    public final void setFullScreen(boolean fullScreen) {
        // The flag is recorded even when no proxy is set; only a proxy present now is told.
        this.fullScreen = fullScreen;
        if (proxy != null) {
            proxy.setFullScreen(fullScreen);
        }
    }

    @Override
    public final JSONObject getSegmentInfo(String m3u8Url, int segIndex) {
        if (proxy != null) {
            return proxy.getSegmentInfo(m3u8Url, segIndex);
        } else {
            return null;
        }
    }

    @Override
    public final String getPlayInfo(String key) {
        // When PCDN is active, the real-time speed key is answered from MediaPlayerWrapper without
        // touching the proxy or starting the service.
        if (PlayerStatsInfo.getInstance().isPcdn && "ts_real_time_speed".equals(key)) {
            return String.valueOf(MediaPlayerWrapper.getLastDownRatio());
        } else if (ensureProxy()) {
            return proxy.getPlayInfo(key);
        }
        return "";
    }

    @Override
    public final Object getValue(Object obj) {
        if (ensureProxy()) {
            return proxy.getValue(obj);
        }
        return null;
    }
}
