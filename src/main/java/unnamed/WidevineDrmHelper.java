/*
 * Static helpers for Widevine DRM. They check whether the OS version, a cloud config switch and
 * the device's DRM type allow Widevine decryption. They decide from request headers whether a
 * source is DRM-protected and whether useShuttle applies, which follows TS-proxy configuration.
 * They retry device provisioning when the network comes back, and report DRM and HDCP levels as
 * strings. Config is read through CloudPlayerConfig, and ProvisionAuthenticator failures are
 * caught and turned into false, empty or "0" results. The only shared state is the static network
 * listener, which unregisters itself once provisioning succeeds or its retries run out.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.media.ProvisionAuthenticator;

import java.util.Map;
import java.util.UUID;

public final class WidevineDrmHelper {
    public static final class DrmConfig {
        /**
         * Both default to false, which is what resolveDrmConfig returns for null headers.
         */
        public boolean useShuttle = false;
        public boolean drmEnabled = false;
    }

    /**
     * Static so the retry runnable can unregister it; it is reset to null after removal.
     */
    private static NetworkUtils3.NetworkChangeListener networkListener;

    private static boolean isWidevineSystemSupported() {
        // The minimum SDK level comes from config (default 22) and is floored at 19, so a config
        // value of 17 still requires 19. A device at SDK 21 fails with the default.
        int version = CloudPlayerConfig.getInstance().getConfigIntValue(
                "ottsdk_widevine_provision_sdk", 22);

        if (version < 19) {
            version = 19;
        }

        boolean isSupported = Build.VERSION.SDK_INT >= version;
        SdkLog.logDebug("MediaDrmWrapper", "isSurpportWidevineSys() called result : " + isSupported);

        return isSupported;
    }

    public static final boolean isWidevineCryptoSupported() {
        boolean isSupported = false;
        if (!CloudPlayerConfig.isWidevineDrmSupport2()) {
            isSupported = false;
        } else if (isWidevineSystemSupported()) {
            try {
                Context context = OTTPlayer.getInstance().sdkContext;
                UUID WIDEVINE_UUID = OTTPlayer.WIDEVINE_UUID;

                int drmType = ProvisionAuthenticator.getWidevineDrmType();
                // A DRM type of 8 or higher counts as supported; anything thrown in this block,
                // including from OTTPlayer.getInstance(), yields false.
                isSupported = drmType >= 8 ? true : false;
                SdkLog.logDebug("MediaDrmWrapper", "isCryptoSchemeSupported() called 2 result : " + isSupported);
            } catch (Throwable th) {
                th.printStackTrace();
                isSupported = false;
            }
        } else {
            isSupported = false;
        }
        return isSupported;
    }

    public static DrmConfig resolveDrmConfig(Map<String, String> headers, boolean isSystemPlayerUseTsProxy, final boolean playVod) {
        boolean useShuttle = false;
        boolean isDrmSource = false;

        if (headers != null) {
            // The header key must match exactly, space included; a missing key leaves the source
            // non-DRM, and null headers skip this block.
            String drmType = headers.get("source drm Type");

            String drmAli = "2";
            String drmChina = "4";

            final boolean isWidevineNeedShuttle = isSystemPlayerUseTsProxy;
            final boolean isLiveUseTsProxy = CloudPlayerConfig.getInstance().isLiveDrmUseTsProxy();
            final boolean isVodUseTsProxy = CloudPlayerConfig.getInstance().isVodDrmUseTsProxy();
            final boolean isDrmLowLevel = CloudPlayerConfig.getInstance().isWidevineTsProxy(drmType);

            // "2" and "4" mark a DRM source. For these, useShuttle is true when the system player
            // uses the TS proxy, when the live flag is on for live play, or when the vod flag is
            // on for vod play. Example: "4" with playVod true and only the vod flag on gives both
            // true.
            isDrmSource = drmChina.equals(drmType) || drmAli.equals(drmType);

            if (TextUtils.isEmpty(drmType) || !isDrmSource) {
                useShuttle = false;
            } else if (!isWidevineNeedShuttle && !(isLiveUseTsProxy && !playVod) && !(isVodUseTsProxy && playVod)) {
                useShuttle = false;
            } else {
                useShuttle = true;
            }

            // "8", "16" and "32" override the result above: the source is DRM, and useShuttle
            // comes only from isWidevineTsProxy for that type, ignoring the three proxy flags.
            if (isDrmSchemeName(drmType)) {
                isDrmSource = true;

                useShuttle = isDrmLowLevel;
            }
        }

        DrmConfig result = new DrmConfig();

        result.useShuttle = useShuttle;
        result.drmEnabled = isDrmSource;

        return result;
    }

    /**
     * Integer counterpart of isDrmSchemeName, accepting the same three values.
     */
    public static boolean isDrmSchemeId(int drmType) {
        return drmType == 8 || drmType == 16 || drmType == 32;
    }

    public static boolean isDrmSchemeName(String drmType) {
        return (!TextUtils.isEmpty(drmType)) && (drmType.equals("8") || drmType.equals("16") || drmType.equals("32")
        );
    }

    public static void setupWidevineProvision(Context context) {
        try {
            if (isWidevineSystemSupported()) {
                // One check runs immediately; the listener below only adds retries after the
                // network becomes available.
                new ProvisionAuthenticator(context).checkProvision2();

                networkListener = new NetworkUtils3.NetworkChangeListener() {
                    // These fields live on the listener instance, so config is read once at
                    // registration and tryCount accumulates across network events. With the
                    // defaults, the first retry comes 10000 ms after the network is up, then every
                    // 20000 ms, stopping after 10 retries.
                    int tryCount = 0;
                    int delayTime = CloudPlayerConfig.getInstance().getConfigIntValue("ottsdk_widevine_check_provision_delay_time", 10 * 1000);
                    int stepTime = CloudPlayerConfig.getInstance().getConfigIntValue("ottsdk_widevine_check_provision_step_time", 20 * 1000);
                    int maxCount = CloudPlayerConfig.getInstance().getConfigIntValue("ottsdk_widevine_check_provision_count", 10);

                    @Override
                    public final void onNetworkChanged(boolean isAvailable) {
                        if (isAvailable) {
                            // Handler() binds to the Looper of the thread delivering the network
                            // callback, so that thread must have one.
                            final Handler handler = new Handler();

                            Runnable runnable = new Runnable() {
                                @Override
                                public final void run() {
                                    // Stops once provisioned or after maxCount retries. It clears
                                    // this handler's queue, unregisters the shared listener and
                                    // nulls the field.
                                    if (ProvisionAuthenticator.isProvisioned() || tryCount >= maxCount) {
                                        handler.removeCallbacksAndMessages(null);

                                        NetworkUtils3.getInstance().removeListener(networkListener);
                                        networkListener = null;

                                        SdkLog.logDebug("MediaDrmWrapper", "onNetworkChanged checkProvision end");
                                    } else {
                                        new ProvisionAuthenticator(context).checkProvision2();

                                        tryCount++;

                                        SdkLog.logDebug("MediaDrmWrapper", "onNetworkChanged checkProvision tryCount : " + tryCount + " max : " + maxCount);
                                        handler.postDelayed(this, stepTime);
                                    }
                                }
                            };

                            handler.postDelayed(runnable, delayTime);
                        }
                    }
                };

                NetworkUtils3.getInstance().addListener(networkListener);
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    public static String getDrmLevel() {
        // Returns "" when the lookup throws.
        String drmLevel = "";

        try {
            drmLevel = ProvisionAuthenticator.getDrmLevel();

            SdkLog.logDebug("MediaDrmWrapper", "getDrmLevel drmLevel : " + drmLevel);
        } catch (Throwable th) {
            th.printStackTrace();
            drmLevel = "";
        }

        return drmLevel;
    }

    public static String getHdcpLevel() {
        // Starts at "0", so a thrown call, including a null level string, returns "0".
        String level = "0";
        try {
            String hdcpLevel = ProvisionAuthenticator.getHdcpLevel();

            SdkLog.logDebug("MediaDrmWrapper", "getHDCPLevel sHdcpLevel : " + hdcpLevel);

            // Matches case-insensitively: "hdcp-2.2" gives "2.2" and "HDCP-1.X" gives "1.4", while
            // any other string gives "0".
            if (hdcpLevel.equalsIgnoreCase("HDCP-1.X")) {
                level = "1.4";
            } else if (hdcpLevel.equalsIgnoreCase("HDCP-2.0")) {
                level = "2.0";
            } else if (hdcpLevel.equalsIgnoreCase("HDCP-2.1")) {
                level = "2.1";
            } else if (hdcpLevel.equalsIgnoreCase("HDCP-2.2")) {
                level = "2.2";
            } else if (hdcpLevel.equalsIgnoreCase("HDCP-2.3")) {
                level = "2.3";
            } else {
                level = "0";
            }
        } catch (Throwable th) {}
        return level;
    }
}
