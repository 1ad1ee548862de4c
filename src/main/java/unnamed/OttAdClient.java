/*
 * Singleton that configures the ad SDK at startup. init pushes host, key and secret into the
 * global config, stores the context and prepares the offline-ad directory. It then picks an
 * environment mode from system properties and sets the reporting endpoints to match. Only in the
 * official mode (0) does a URL converter, set beforehand through setUrlConverter, rewrite the
 * default endpoints. The test modes use fixed test endpoints and switch on debug logging ten
 * seconds later on the main thread.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alimm.xadsdk.base.utils.LogUtils;
import com.youku.xadsdk.OttGlobalInfoManager;

import java.io.File;

public final class OttAdClient {
    private String host;
    private String appKey = "";
    private String appSecure = "";
    private AdSdkSettings settings;
    private UrlConverter urlConverter;
    private SysTimeProvider sysTimeProvider;
    private int connectTimeout = -1;
    private int readTimeout = -1;

    private static OttAdClient instance;

    private OttAdClient() {

    }

    public static synchronized OttAdClient getInstance() {
        if (instance == null) {
            instance = new OttAdClient();
        }
        return instance;
    }

    public final void init(Context context, String appKey, String appSecure, String dirPath, String host) {
        // Both timeouts are fixed at 1000 on every init, replacing the -1 defaults.
        this.connectTimeout = 1000;
        this.readTimeout = 1000;
        String dstPath = dirPath;
        this.host = host;
        OttGlobalInfoManager.getInstance().getShuYuAdSdkConfig().setTopHost(this.host);
        LogUtils.d("ShuyuAdClient", "init：host =" + this.host);
        // Makes the context available through AdEnvConfig.getAppContext.
        AdEnvConfig.setAppContext(context);
        this.appKey = appKey;
        this.appSecure = appSecure;
        OttGlobalInfoManager.getInstance().getShuYuAdSdkConfig().setTopAppKey(appKey);
        OttGlobalInfoManager.getInstance().getShuYuAdSdkConfig().setTopAppSecure(appSecure);
        LogUtils.d("ShuyuAdClient", "setDefaultDirPath: dirPath = " + dirPath);

        // A null or empty path leaves the offline store's path as it was.
        if (!TextUtils.isEmpty(dstPath)) {
            OfflineAdStore offlineAdStore = OfflineAdStore.getInstance();
            if (TextUtils.isEmpty(dstPath)) {
                LogUtils.logErrorAlways("OfflineAdUtil", "The input path is null");
            } else {
                File f = new File(dstPath);
                // mkdir creates only the last directory, so the parent must already exist; on
                // failure the store path is not set.
                if (!f.exists() && !f.mkdir()) {
                    LogUtils.logErrorAlways("OfflineAdUtil", "Permission denied for writing on disk");

                } else {
                    // Strips one trailing separator: "/data/ads/" becomes "/data/ads", while a
                    // path ending in two separators keeps one.
                    if (dstPath.charAt(dstPath.length() - 1) == File.separatorChar) {
                        dstPath = dstPath.substring(0, dstPath.length() - 1);
                    }
                    LogUtils.logErrorAlways("OfflineAdUtil", "offline utils path == "
                            + dstPath);
                    offlineAdStore.path = dstPath;
                }
            }
        }

        // A new settings object is created on every init.
        this.settings = new AdSdkSettings();

        // The sandbox property selects mode 1 with the test endpoints; the property check below
        // can still override the mode.
        if (AdUtils2.getSystemProperty("debug.advert.env").equals("sandbox")) {
            AdEnvConfig.dotUrl = "http://val.atm06.staging.example/dot";
            AdEnvConfig.videoDotUrl = "http://203.0.113.10/dot/video";
            AdEnvConfig.envMode = 1;
            LogUtils.d("ShuyuAdClient", "ENV_STUDIO_TEST");
            // Raises the log level to 5 ten seconds later on the main thread, so a setDebug(false)
            // made before then is overwritten.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public final void run() {
                    AdEnvConfig.setDebug(true);
                }
            }, 10000L);
        } else {
            AdEnvConfig.envMode = 0;
            LogUtils.d("ShuyuAdClient", "ENV_STUDIO_OFFICIAL");
        }

        // This property set to 1 gives mode 2, or mode 3 when the next property is also 1,
        // overriding the sandbox mode. When both blocks match, each posts its own delayed
        // setDebug.
        if (AdUtils2.getSystemPropertyInt("debug.shuyu.youku.url") == 1) {
            AdEnvConfig.dotUrl = "http://val.atm06.staging.example/dot";
            AdEnvConfig.videoDotUrl = "http://203.0.113.10/dot/video";
            AdEnvConfig.envMode = 2;
            LogUtils.d("ShuyuAdClient", "ENV_PORTAL_TEST_ATM");

            if (AdUtils2.getSystemPropertyInt("debug.iyes.youku.url") == 1) {
                AdEnvConfig.envMode = 3;
                LogUtils.d("ShuyuAdClient", "ENV_PORTAL_TEST_YES");
            }

            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public final void run() {
                    AdEnvConfig.setDebug(true);
                }
            }, 10000);
        }

        // official environment: let the converter rewrite the default endpoints
        if (AdEnvConfig.envMode == 0) {
            // Without a converter the endpoints keep their initial values, so setUrlConverter must
            // be called before init.
            if (urlConverter != null) {
                AdEnvConfig.dotUrl = this.urlConverter.convert("http://val.atm.portal.example/dot");
                AdEnvConfig.videoDotUrl = this.urlConverter.convert("http://valf.atm.portal.example/dot/video");
                AdEnvConfig.mlogUrl = this.urlConverter.convert("http://count.atm.portal.example/mlog");

                LogUtils.d("ShuyuAdClient", "convert mlog:" + AdEnvConfig.mlogUrl);
                LogUtils.d("ShuyuAdClient", "convert dot:" + AdEnvConfig.dotUrl);

                // If the converted dot URL still holds the default domain suffix, both it and the
                // video dot URL get the partner suffix; the video URL is not checked on its own.
                if (AdEnvConfig.dotUrl.contains("portal.example")) {
                    AdEnvConfig.dotUrl = AdEnvConfig.dotUrl
                            .replace("portal.example", "cp31.ott.partner.example");
                    AdEnvConfig.videoDotUrl = AdEnvConfig.videoDotUrl
                            .replace("portal.example", "cp31.ott.partner.example");
                    LogUtils.d("ShuyuAdClient", "convert by jdoe dot:" + AdEnvConfig.dotUrl);
                }
                // The mlog URL is checked separately, so it can be rewritten even when the dot URL
                // was not.
                if (AdEnvConfig.mlogUrl.contains("portal.example")) {
                    AdEnvConfig.mlogUrl = AdEnvConfig.mlogUrl
                            .replace("portal.example", "cp31.ott.partner.example");
                    LogUtils.d("ShuyuAdClient", "convert by jdoe mlog:" + AdEnvConfig.mlogUrl);
                }
            } else {
                LogUtils.d("ShuyuAdClient", "getUsePortalRestProp: getUrlConverter = null");
            }
        }
    }

    public final void setUrlConverter(UrlConverter converter) {
        this.urlConverter = converter;
    }

    public final void setSysTimeProvider(SysTimeProvider provider) {
        sysTimeProvider = provider;
    }

    /**
     * Static and independent of init; writes the app id shared through AdEnvConfig.
     */
    public static void setPid(String pid) {
        AdEnvConfig.appId = pid;
    }

    public static void setDebugMode(boolean debug) {
        AdEnvConfig.setDebug(debug);
    }

    public interface SysTimeProvider {

    }
}
