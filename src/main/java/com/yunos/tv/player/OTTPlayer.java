package com.yunos.tv.player;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.youku.aliplayer.ups.module.AliPlayerUpsClientParam;
import com.youku.xadsdk.AdSdkInitializer;
import com.youku.xadsdk.ShuYuAdSdkConfig;
import com.yunos.tv.player.config.OTTPlayerConfig;
import com.yunos.tv.player.config.OttSystemConfig;
import com.yunos.tv.player.entity.PlayerType;
import com.yunos.tv.player.entity.TokenInfo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import unnamed.AdKeyProvider;
import unnamed.AdPlayerStatus;
import unnamed.BizCallback;
import unnamed.DebugConfig2;
import unnamed.HttpDnsManager;
import unnamed.InitListener;
import unnamed.IntOverrideProvider;
import unnamed.MediaCallback;
import unnamed.MediaVideoView;
import unnamed.ModuleCallback;
import unnamed.MtopConstants;
import unnamed.NetworkCallback;
import unnamed.OttPlayerProxy;
import unnamed.PlayerInfoProvider;
import unnamed.PlayerProxyApi;
import unnamed.PlayerUTListener;
import unnamed.PlaylistVideoPlayer;
import unnamed.SdkLog;
import unnamed.UpsClientConfig;
import unnamed.VideoViewRegistry;

/**
 * The player SDK's entry. The host app initialises it once with its OTTPlayerConfig; the SDK keeps
 * the app's context, config and callbacks for its parts and fills the video view registry, so a
 * video view made after init plays.
 */
public class OTTPlayer implements PlayerProxyApi {
    private static final String TAG = "OTTPlayer";
    private static OTTPlayer instance;
    public static final UUID WIDEVINE_UUID = new UUID(0xEDEF8BA979D64ACEL, 0xA3C827DCD51D21EDL);

    /**
     * The info and event codes the player cores report, as android.media.MediaPlayer numbers them:
     * buffering start and end, first video frame rendered, and the prepared event.
     */
    public static int bufferingStartCode = 701;
    public static int bufferingEndCode = 702;
    public static int videoRenderingStartCode = 3;
    public static int mediaPreparedCode = 1;

    public Context sdkContext;
    public Context context;
    public Context appContext;
    public Handler handler;
    public OTTPlayerConfig hostConfig;
    public AppInfo appInfo;
    public boolean isThirdParty = false;
    public boolean surfaceEnabled = false;
    public PlayerType playerType = PlayerType.AUTO;
    public String ykTtid;
    public AdKeyProvider adKeyProvider;
    public BizCallback appCallback;
    public NetworkCallback networkCallback;
    public MediaCallback mediaCallback;
    public AdPlayerStatus downloadCallback;
    public Handler utHandler;
    public boolean enableTsProxy = true;
    public boolean closeFlag = false;
    public boolean useHostConfig = false;
    public boolean debugConfigPathEnabled = false;
    public boolean dnsHostDebug = false;
    public IntOverrideProvider intOverrideProvider;
    public PlayerInfoProvider playerInfoProvider;
    public TokenInfo tokenInfo;
    public HttpDnsManager okHttpHelper;
    public Object mtopObject;
    public String mtopAppKey;
    public String mtopAuthCode;
    public final HashMap<String, String> properties = new HashMap<>();
    public final HashSet<PlayerUTListener> utListeners = new HashSet<>();
    public final ConcurrentHashMap<Integer, ModuleCallback> moduleCallbacks = new ConcurrentHashMap<>();

    /**
     * The host app's package, as the stats and the play-info requests report it.
     */
    public static final class AppInfo {
        public String packageName;
        public int versionCode;
        public String versionName;
        public String appName;
    }

    public static synchronized OTTPlayer getInstance() {
        if (instance == null) {
            instance = new OTTPlayer();
        }
        return instance;
    }

    /**
     * The host app's init: this SDK becomes the proxy's delegate and the proxy runs the init,
     * telling listener and the views waiting on the proxy when it is done.
     */
    public void init(Application application, OTTPlayerConfig config, boolean isThirdParty, InitListener listener) {
        OttPlayerProxy.delegate = this;
        OttPlayerProxy.getInstance().initialize(application, config, isThirdParty, listener);
    }

    public boolean isDebug() {
        return hostConfig != null && hostConfig.isDebug;
    }

    /**
     * The licence (content provider) the host app plays under, one of OTTPlayerConfig's LICENSE_*.
     */
    public int getLicense() {
        return hostConfig != null ? hostConfig.license : OTTPlayerConfig.LICENSE_HUASU;
    }

    /**
     * The servers the host app plays against, one of OTTPlayerConfig's SERVER_TYPE_* (2: test).
     */
    public int getServerType() {
        return hostConfig != null ? hostConfig.serverType : OTTPlayerConfig.SERVER_TYPE_ONLINE;
    }

    public boolean isConfigCenterEnabled() {
        return hostConfig != null && hostConfig.isNeedConfigCenter;
    }

    /**
     * The ts proxy is used when the host app's config asks for it and it was not switched off.
     */
    public boolean isTsProxyEnabled() {
        return enableTsProxy && hostConfig != null && hostConfig.enableTsProxy;
    }

    /**
     * P2P is used when the host app's config opens it.
     */
    public boolean isP2POpen() {
        return hostConfig != null && hostConfig.isOpenP2P;
    }

    public String getPid() {
        return hostConfig != null ? hostConfig.pid : null;
    }

    public String getAppId() {
        return hostConfig != null ? hostConfig.appId : null;
    }

    /**
     * The key the stats are sent under: the host app's key.
     */
    public static String getUTAppKey() {
        OTTPlayerConfig config = getInstance().hostConfig;
        return config != null ? config.appKey : null;
    }

    /**
     * The stats server and its backup: both the server that the setting "lwp.http" names, as for
     * the player's Mtop calls.
     */
    public String getUtHost() {
        return MtopConstants.getAcsDomain();
    }

    public String getUtBackupHost() {
        return MtopConstants.getAcsDomain();
    }

    /**
     * The device's own HTTP user agent.
     */
    public static String getUserAgent() {
        return System.getProperty("http.agent");
    }

    /**
     * The channel code the host app reports to the play-info server.
     */
    public String getToken() {
        return tokenInfo != null ? tokenInfo.aToken : null;
    }

    public String getCcode() {
        return hostConfig != null ? hostConfig.ccode : null;
    }

    @Override
    public void initialize(Application application, OTTPlayerConfig config, boolean isThird, InitListener listener) {
        boolean success = true;
        try {
            hostConfig = new OTTPlayerConfig(config);
            isThirdParty = isThird;
            appContext = application;
            context = application;
            sdkContext = application.getApplicationContext();
            handler = new Handler(Looper.getMainLooper());
            appInfo = readAppInfo(application);
            OttSystemConfig.setApplication(sdkContext);
            DebugConfig2.setDebug(config.isDebug);
            // The play-info client the url providers ask: the host app's channel, version and
            // servers, at the play-info server of the setting "lwp.http".
            AliPlayerUpsClientParam upsParam = new AliPlayerUpsClientParam();
            upsParam.setUpsDomain(playInfoDomain(application));
            upsParam.setCcode(config.ccode);
            upsParam.setAppVersion(appInfo.versionName);
            upsParam.setServerEnv(config.serverType);
            UpsClientConfig.UpsInstanceHolder.getInstance().clientParam = upsParam;
            // The ad SDK plays the ads of the videos this SDK plays.
            ShuYuAdSdkConfig adSdkConfig = new ShuYuAdSdkConfig();
            adSdkConfig.setAppPid(config.pid);
            adSdkConfig.setLicense(config.license);
            adSdkConfig.setCCode(config.ccode);
            adSdkConfig.setThirdPartyApp(isThird);
            AdSdkInitializer.getInstance().initialize(application, adSdkConfig, null);
            VideoViewRegistry.registerFactory(new VideoViewRegistry.VideoViewFactory() {
                @Override
                public PlaylistVideoPlayer create(Context ctx) {
                    return new MediaVideoView(ctx);
                }
            });
        } catch (RuntimeException e) {
            SdkLog.logErrorWithThrowable(TAG, "init failed", e);
            success = false;
        }
        SdkLog.logInfo(TAG, "init done success=" + success);
        if (listener != null) {
            listener.onInitComplete(success);
        }
    }

    /**
     * The host[:port] of the setting "lwp.http" (a system property, else the manifest meta-data of
     * that name); null when it is unset.
     */
    private static String playInfoDomain(Context ctx) {
        String url = System.getProperty("lwp.http");
        if (url == null || url.isEmpty()) {
            try {
                ApplicationInfo app = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(),
                        PackageManager.GET_META_DATA);
                url = app.metaData != null ? app.metaData.getString("lwp.http") : null;
            } catch (PackageManager.NameNotFoundException e) {
                url = null;
            }
        }
        return url == null || url.isEmpty() ? null : Uri.parse(url).getEncodedAuthority();
    }

    private static AppInfo readAppInfo(Context ctx) {
        AppInfo info = new AppInfo();
        info.packageName = ctx.getPackageName();
        try {
            PackageInfo pkg = ctx.getPackageManager().getPackageInfo(info.packageName, 0);
            info.versionCode = pkg.versionCode;
            info.versionName = pkg.versionName;
            ApplicationInfo app = ctx.getApplicationInfo();
            info.appName = String.valueOf(ctx.getPackageManager().getApplicationLabel(app));
        } catch (Exception e) {
            SdkLog.logWarnWithThrowable(TAG, "readAppInfo", e);
        }
        return info;
    }

    @Override
    public void setPlayerType(PlayerType type) {
        playerType = type != null ? type : PlayerType.AUTO;
    }

    @Override
    public void setModuleCallback(int module, ModuleCallback callback) {
        moduleCallbacks.put(module, callback);
    }

    @Override
    public void setContext(Context ctx) {
        context = ctx;
    }

    @Override
    public void setUtHandler(Handler utHandler) {
        this.utHandler = utHandler;
    }

    @Override
    public void setDownloadCallback(AdPlayerStatus playerStatus) {
        downloadCallback = playerStatus;
    }

    @Override
    public void setEventCallback(AdKeyProvider keyCallback) {
        adKeyProvider = keyCallback;
    }

    @Override
    public void setNetworkCallback(NetworkCallback callback) {
        networkCallback = callback;
    }

    @Override
    public void setMediaCallback(MediaCallback callback) {
        mediaCallback = callback;
    }

    @Override
    public void addListener(PlayerUTListener listener) {
        utListeners.add(listener);
    }

    @Override
    public void setMtopParams(Object mtopApi, String appKey, String authCode) {
        mtopObject = mtopApi;
        mtopAppKey = appKey;
        mtopAuthCode = authCode;
    }

    @Override
    public void setTtid(String ttid) {
        ykTtid = ttid;
    }

    @Override
    public void setProperties(HashMap<String, String> props) {
        properties.putAll(props);
    }

    @Override
    public void setEnableTsProxy(boolean isEnabled) {
        enableTsProxy = isEnabled;
    }

    @Override
    public void setCloseFlag(boolean flag) {
        closeFlag = flag;
    }
}
