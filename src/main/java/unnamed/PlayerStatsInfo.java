/*
 * Collects the device, host-app, SDK and current-playback attributes sent with each reported
 * player event, and copies them into a caller's string map. getInstance creates one object lazily.
 * Its private constructor reads facts that stay fixed for the process from OTTPlayer, Build, the
 * display metrics and SystemProUtils, while other code sets the many public per-play fields
 * between events. fillProperties writes these fields under fixed keys, together with values
 * fetched at call time such as the OttUtManager ad counters, the network type and the current
 * wall-clock time. OTTPlayer's sdkContext must be usable before the first getInstance call.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.youku.aliplayer.AliPlayerFactory;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.config.OttSystemConfig;
import com.yunos.tv.player.tools.SystemProUtils;

import java.util.HashMap;
import java.util.Map;

public final class PlayerStatsInfo {
    /**
     * Static and shared by all events. It is merged after the standard keys, so an entry such as
     * "bitrate" replaces the standard value. videoCode and isvip_rt are written later, so this map
     * cannot replace them.
     */
    public static HashMap<String, String> extraProperties;
    public String appId;
    public String appName;
    public String apkName;
    public String appVer;
    public String appVersion;
    public String appVersionName;
    /**
     * Sent under "bitrate" until a caller assigns another label.
     */
    public String bitrate = "HD_h264";
    public long
        freeTime,
        downloadSpeed,
        videoAllTime,
        tsLength,
        tsCount;
    public String
        channel,
        cdnIp,
        dnaVersion,
        fingerprint,
        guid;
    public int
        reservedCount,
        isLogin,
        license,
        playDecoding,
        playReason = 0,
        pf,
        pst,
        playType;
    public boolean
        isAdPlay,
        isCarouse = false,
        isFeeView,
        isFirst = true,
        isFullscreen = false,
        isLive,
        isMember,
        isP2P,
        isPcdn,
        isTrial;
    public String
        boardPlatform,
        deviceChip,
        deviceChip2,
        logVersion,
        osVer,
        os = "android",
        p2pVersion;

    public int carouselType = 0;
    public boolean isAuto = false;
    public int dataSource = 1;
    public int dataSourceCfg = 1;

    public String
        playUrl,
        playMode;

    public String pendingTag = "";
    public int
        screenHeight,
        screenWidth,
        definition,
        playCodes = 200,
        tsProxyStatus = -1,
        videoFormat = 2,
        videoType = 0;
    public int drmType;
    public String playerVersion, platform = "64";
    /**
     * Read once from OTTPlayer while the object is being built. fillProperties does not use this
     * field; it asks OTTPlayer for the pid again.
     */
    public String pid = OTTPlayer.getInstance().getPid();
    public String productDevice;
    public String productBrand;
    public String psid;
    public String screenId;
    public String sessionId;
    public String uuid;
    public String userId;
    public String ytId;
    public boolean unusedFlag = false;
    public String utAppKey;
    public String wifiInfo;
    /**
     * Holds the object that getInstance returns. It is public and not final, so code that assigns
     * it changes what every later getInstance call yields.
     */
    public static PlayerStatsInfo instance;
    public String videoId;
    public String albumId;
    public String showId;

    public long lastEventTime = 0L;
    public long lastStartTime = 0;

    /**
     * Reads values that stay fixed for the life of the process. Per-play fields keep their
     * declared defaults until they are set elsewhere.
     */
    private PlayerStatsInfo(Context context) {
        OTTPlayer.getInstance();
        utAppKey = OTTPlayer.getUTAppKey();
        channel = OTTPlayer.getInstance().getPid();
        appId = OTTPlayer.getInstance().getAppId();

        // host application info
        appVer = String.valueOf(OTTPlayer.getInstance().appInfo.versionCode);
        appName = OTTPlayer.getInstance().appInfo.appName;
        apkName = OTTPlayer.getInstance().appInfo.packageName;

        os = "android";
        osVer = Build.VERSION.RELEASE;

        // SDK info
        playerVersion = getPlayerAppVersion(context);
        dnaVersion = AliPlayerFactory.getVersion();
        uuid = OttSystemConfig.getUUID();

        // Pixel sizes of the SDK context's display, later sent as dvh and dvw.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenHeight = dm.heightPixels;
        screenWidth = dm.widthPixels;
        guid = AdDeviceInfo.getDeviceId(context);
        // String concatenation turns a null versionName into the text "null" instead of leaving
        // the field null.
        logVersion = "" + OTTPlayer.getInstance().appInfo.versionName;
        license = OTTPlayer.getInstance().getLicense();
        p2pVersion = "";

        //hardware info
        deviceChip = SystemProUtils.getRoHardware();
        deviceChip2 = SystemProUtils.getDeviceChip();
        boardPlatform = SystemProUtils.getRoBoardPlatform();
        fingerprint = SystemProUtils.getRoBuildFingerprint();
        productDevice = SystemProUtils.getRoProductDevice();
        productBrand = SystemProUtils.getRoProductBrand();
    }

    /**
     * Builds the object on first use from OTTPlayer's sdkContext, and returns that same object on
     * every later call.
     */
    public static PlayerStatsInfo getInstance() {
        if(instance == null) {
            instance = new PlayerStatsInfo(OTTPlayer.getInstance().sdkContext);
        }
        return instance;
    }
    /**
     * get the version name of the player service package, or null if it is not installed
     */
    private static String getPlayerAppVersion(Context context) {
        String appVer = null;
        PackageManager packageManager = context.getPackageManager();
        try {
            // Flags 0 requests only the basic package record, which already carries versionName.
            PackageInfo packageInfo = packageManager.getPackageInfo("com.yunos.adoplayer.service",0);
            appVer = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return appVer;
    }
    /**
     * get the wifi rssi level, -1 if unavailable
     */
    private static String getWifiRssi() {
        int rssi = -1;
        try {
            WifiManager wifiManager = (WifiManager) OTTPlayer.getInstance().sdkContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifiManager.getConnectionInfo();
            if(info != null) {
                // Math.abs drops the sign, so a reading of -65 dBm is sent as "65". A null
                // WifiManager throws inside the try and leaves "-1".
                rssi = Math.abs(info.getRssi());
            }
        } catch (Exception e) {
        }
        return String.valueOf(rssi);

    }
    /**
     * Fills the map passed in and returns nothing. An exception at any key stops the filling
     * there, keeps the keys already written, and is printed, not thrown. Fields such as userId or
     * cdnIp may be null: a HashMap stores the null, while a map that refuses nulls throws and
     * stops the fill at that key.
     */
    public final void fillProperties(String eventID, Map<String, String> properties) {
        try {
            // Channel and pid are read from OTTPlayer at call time, not from the channel and pid
            // fields.
            properties.put("channel", OTTPlayer.getInstance().getPid());
            OTTPlayer.getInstance();
            properties.put("app_key", OTTPlayer.getUTAppKey());
            properties.put("pid", OTTPlayer.getInstance().getPid());
            properties.put("app_id", appId);
            properties.put("app_ver", appVer);
            properties.put("app_name", appName);
            properties.put("apk_name", apkName);
            properties.put("os", os);
            properties.put("os_ver", osVer);
            properties.put("player_version", playerVersion);
            properties.put("app_version", appVersionName);
            properties.put("dna_version", dnaVersion);
            // The SDK version is a literal in this method, not read from any package record.
            String sdkVersionStr = "2.1.0.75.2";
            properties.put("ott_sdk_version", sdkVersionStr);
            // The uuid is also read again here rather than taken from the uuid field.
            properties.put("uuid", OttSystemConfig.getUUID());
            properties.put("dvh", String.valueOf(screenHeight));
            properties.put("dvw", String.valueOf(screenWidth));
            properties.put("guid", guid);
            properties.put("platform", platform);
            properties.put("log_version", logVersion);
            properties.put("license", String.valueOf(license));
            properties.put("p2pVersion", p2pVersion);
            properties.put("user_id", userId);
            properties.put("yt_id", ytId);
            properties.put("videoID", videoId);
            properties.put("albumID", albumId);
            properties.put("show_id", showId);
            properties.put("session_id", sessionId);
            properties.put("pf", String.valueOf(pf));
            properties.put("pst", String.valueOf(pst));
            properties.put("pt", String.valueOf(playType));
            // Boolean encodings differ by key. isLive, is_first, is_auto and is_carouse come from
            // String.valueOf as "true" or "false". istrial, is_member and is_ad_play write "true"
            // or "false" explicitly. isFeeView, isp2p, ispcdn and is_fullscreen use "1" or "0".
            properties.put("isLive", String.valueOf(isLive));
            properties.put("screen_id", screenId);
            properties.put("istrial", isTrial ? "true" : "false");
            // The RSSI is read only while wifiInfo is null or empty. The result is stored in the
            // field, so later events reuse the first reading until the field is cleared.
            if(TextUtils.isEmpty(wifiInfo)){
                wifiInfo = getWifiRssi();
            }
            properties.put("wifi_info", wifiInfo);
            properties.put("free_time", String.valueOf(freeTime));
            properties.put("isFeeView", isFeeView ? "1" : "0");
            properties.put("play_decoding", String.valueOf(playDecoding));
            properties.put("isp2p", isP2P ? "1" : "0");
            properties.put("ispcdn", isPcdn ? "1" : "0");
            properties.put("video_all_time", "" + videoAllTime);
            properties.put("is_member", isMember ? "true" : "false");
            properties.put("eventID", eventID);
            // Wall-clock milliseconds taken when the map is filled.
            properties.put("systs", "" + System.currentTimeMillis());
            properties.put("play_mode", playMode);
            properties.put("downloadSpeed", "" + downloadSpeed);
            properties.put("cdnIP", cdnIp);
            properties.put("bitrate", bitrate);
            properties.put("is_ad_play", isAdPlay ? "true" : "false");
            // Whether ads are present, the ad count and the ad result come from OttUtManager's
            // shared holder at the moment of filling.
            properties.put("is_ad", OttUtManager.getInstance().statsHolder.hasAds ? "true" : "false");
            properties.put("ad_cnt", String.valueOf(OttUtManager.getInstance().statsHolder.adCount));
            properties.put("ads_sus", OttUtManager.getInstance().statsHolder.adsSus);
            // A network type of 9 selects the first fixed label; every other value selects the
            // second.
            properties.put("net_type", NetworkUtils3.getNetworkType(OTTPlayer.getInstance().sdkContext) == 9 ? "有线" : "无线");
            properties.put("video_format", String.valueOf(videoFormat));
            properties.put("ts_cnt", String.valueOf(tsCount));
            properties.put("ts_length", String.valueOf(tsLength));
            properties.put("is_fullscreen", isFullscreen ? "1" : "0");
            properties.put("play_codes", String.valueOf(playCodes));
            properties.put("psid", psid);
            properties.put("device_model", SystemProUtils.getDeviceModel());
            properties.put("device_chip", deviceChip);
            properties.put("device_chip_2", deviceChip2);
            properties.put("board_platform", boardPlatform);
            properties.put("fingerprint", fingerprint);
            properties.put("product_device", productDevice);
            properties.put("product_brand", productBrand);
            properties.put("has_youku", "true");
            properties.put("ccode", OTTPlayer.getInstance().getCcode());
            /**
             * 产品皮肤名称
             */
            OTTPlayer player = OTTPlayer.getInstance();
            // Uses the host configuration's product name when it exists and is non-empty;
            // otherwise uses a fixed default name.
            properties.put("product_name",
                    player.hostConfig != null && !TextUtils.isEmpty(player.hostConfig.productName)
                            ? player.hostConfig.productName : "TVYoukuApp");
            // Unlike most keys, play_url is left out entirely when playUrl is null or empty.
            if (!TextUtils.isEmpty(playUrl)) {
                properties.put("play_url", playUrl);
            }
            properties.put("vt", String.valueOf(videoType));
            properties.put("isTsProxy", String.valueOf(tsProxyStatus));
            properties.put("ts_proxy_version", ProxyConstants.version);
            properties.put("definition", String.valueOf(definition));
            // The same flag that makes AppMonitorWrapper skip VpmReporter, written as "1" or "0".
            properties.put("isThirdParty", OTTPlayer.getInstance().isThirdParty ? "1": "0");
            properties.put("play_reason", String.valueOf(playReason));
            properties.put("data_source", String.valueOf(dataSource));
            properties.put("data_source_cfg", String.valueOf(dataSourceCfg));
            properties.put("is_login", String.valueOf(isLogin));
            properties.put("is_first", String.valueOf(isFirst));
            properties.put("is_auto", String.valueOf(isAuto));
            properties.put("utid", AdParams.getUtdidEncoded());
            properties.put("carouse_type", String.valueOf(carouselType));
            properties.put("is_carouse", String.valueOf(isCarouse));
            if (extraProperties != null) {
                properties.putAll(extraProperties);
            }
            if (OTTPlayer.getInstance().isDebug()) {
                SdkLog.logDebug("UtPublic", "UtPublic fill is_first=" + isFirst + " is_auto=" + isAuto);
            }
            String videoCode = OttUtManager.getInstance().videoCodec;
            // Only the exact lower-case string "h264" gives "0". Any other codec name, another
            // letter case, or null gives "1".
            if ("h264".equals(videoCode)) {
                properties.put("videoCode", "0");
            } else {
                properties.put("videoCode", "1");
            }
            // Reads isMember through getInstance() rather than this object, and encodes it as "y"
            // or "n".
            properties.put("isvip_rt", getInstance().isMember ? "y" : "n");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
