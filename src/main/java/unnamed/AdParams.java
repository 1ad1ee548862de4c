/*
 * Gathers device, display, user and license attributes and writes them into a UpsParams request
 * through fillUpsParams, the one method that combines the rest. Most getters read fresh values
 * from AdDeviceInfo using the player's sdkContext, so OTTPlayer must already hold that context.
 * The utdid, device id and screen size are cached in static fields once non-empty. The other
 * static fields are plain values that fillUpsParams copies as they stand, so whatever other code
 * last assigned is what gets sent.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSONObject;
import com.ut.device.UTDevice;
import com.youku.ups.model.UpsParams;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.config.OttSystemConfig;

import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.HashMap;

public final class AdParams {
    public static boolean enabled = false;

    public static long lastFetchTime = 0;
    public static JSONObject systemInfo = null;
    public static String cachedDeviceId = null;
    public static String userId = "";
    public static String cachedUtdid = null;
    public static String boxType = "1";
    public static String imCode = "";
    public static String screenSize = null;
    public static String advertisingId = "";
    public static String isVert = "0"; // vertical or horizonal
    public static String liveId = "";

    public static String getChannelId() {
        return AdDeviceInfo.getDeviceModel();
    }

    /**
     * Returns the Base64 of the string's bytes in the platform default charset, on one line with
     * no wrapping; null or empty input and any encoding failure both give an empty string.
     */
    public static String encodeYkid(String ykId) {
        try {
            if (!TextUtils.isEmpty(ykId)) {
                return Base64.encodeToString(ykId.getBytes(), Base64.NO_WRAP);
            }
        } catch (Exception e) {
            if (SdkLog.isLoggable()) {
                SdkLog.logWarn("AdParams", "Get getEncodedYktkId Failed, e=" + e.toString());
            }
        }

        return "";
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getDeviceCode() {
        return AdDeviceInfo.getDeviceId(OTTPlayer.getInstance().sdkContext);
    }

    /**
     * The cache is tested for emptiness rather than null, so an empty result is fetched again on
     * the next call; the utdid is URL-encoded before it is cached.
     */
    public static String getUtdidEncoded() {
        if (TextUtils.isEmpty(cachedUtdid)) {
            cachedUtdid = URLEncoder.encode(UTDevice.getUtdid(OttSystemConfig.getApplicationContext()));
        }
        return cachedUtdid;
    }

    /**
     * Same caching rule as getUtdidEncoded: the id is fetched from ComplianceProperties until a
     * non-empty value is held.
     */
    public static String getCachedDeviceId() {
        if (TextUtils.isEmpty(cachedDeviceId)) {
            final Context context = OTTPlayer.getInstance().sdkContext;
            cachedDeviceId = ComplianceProperties.getDeviceId();
        }
        return cachedDeviceId;
    }

    public static String getDisplayWidth() {
        return AdDeviceInfo.getScreenWidth(OTTPlayer.getInstance().sdkContext);
    }

    public static String getDisplayHeight() {
        return AdDeviceInfo.getScreenHeight(OTTPlayer.getInstance().sdkContext);
    }

    public static String getNetworkType() {
        return AdDeviceInfo.getChannelId(OTTPlayer.getInstance().sdkContext);
    }

    public static String getDeviceModel() {
        final Context context = OTTPlayer.getInstance().sdkContext;
        return AdDeviceInfo.getModelCode();
    }

    public static String getDeviceParams() {
        return AdDeviceInfo.getVersionCode(OTTPlayer.getInstance().sdkContext);
    }

    public static String getAidInfo() {
        return AdDeviceInfo.getAndroidId(OTTPlayer.getInstance().sdkContext);
    }

    /**
     * Overwrites the request's device, user and ad fields in place; the caller may pass a request
     * that already carries an ad map.
     */
    public static void fillUpsParams(UpsParams upsParams) {
        upsParams.bd = Build.BRAND;
        upsParams.guid = AdParams.getDeviceCode();
        upsParams.ouid = AdParams.userId;
        upsParams.net = AdParams.getNetworkType();
        upsParams.pid = OTTPlayer.getInstance().getPid();
        upsParams.dvw = AdParams.getDisplayWidth();
        upsParams.dvh = AdParams.getDisplayHeight();
        upsParams.dprm = AdParams.getDeviceParams();
        // An empty box type is written back to the static field as "1", so later calls also send
        // "1".
        if (TextUtils.isEmpty(AdParams.boxType)) {
            AdParams.boxType = "1";
        }
        upsParams.box = AdParams.boxType;
        upsParams.im = AdParams.imCode;
        upsParams.aid = AdParams.getAidInfo();
        // Screen size is computed once and formatted with at most one decimal place, e.g. 55.0
        // becomes "55" and 54.63 becomes "54.6".
        if (TextUtils.isEmpty(AdParams.screenSize)) {
            AdParams.screenSize = String.valueOf(new DecimalFormat("#.#").format(AdUtils2.getScreenSize(OttSystemConfig.getApplicationContext())));
        }
        upsParams.ss = AdParams.screenSize;
        upsParams.aaid = AdParams.advertisingId;
        upsParams.isvert = AdParams.isVert;
        upsParams.lid = AdParams.liveId;
        upsParams.rst = "m3u8";

        // An existing ad map is reused, so entries the caller put there survive unless a key below
        // overwrites them.
        if (upsParams.mAdMap == null) {
            upsParams.mAdMap = new HashMap<String, String>();
        }
        JSONObject systemInfo = OttSystemConfig.getSystemInfoObject();
        // The ad map's device_model comes from AdDeviceInfo while mdl comes from the system info
        // object, so the two can differ.
        upsParams.mAdMap.put("device_model", AdParams.getDeviceModel());
        upsParams.mdl = systemInfo.getString("device_model");
        upsParams.mAdMap.put("system_version", systemInfo.getString("system_version"));
        upsParams.mAdMap.put("firmware_version", systemInfo.getString("device_firmware_version"));
        upsParams.mAdMap.put("bcp", String.valueOf(OTTPlayer.getInstance().getLicense()));
        upsParams.mAdMap.put("sw", systemInfo.getString("sw"));
        // A failure in this block is printed, and the entries after the failing call are left out
        // while everything written earlier stays in the request.
        try {
            upsParams.mAdMap.put("utdid", UTDevice.getUtdid(OTTPlayer.getInstance().sdkContext));
            // License value 7 selects the first appc/license pair; every other value, including 0,
            // selects the second.
            if (OTTPlayer.getInstance().getLicense() == 7) {
                upsParams.mAdMap.put("appc", "1");
                upsParams.mAdMap.put("license", "CIBN");
            } else {
                upsParams.mAdMap.put("appc", "2");
                upsParams.mAdMap.put("license", "WASU");
            }
            upsParams.mAdMap.put("ua", OTTPlayer.getUserAgent());
            upsParams.mAdMap.put("sver", SdkVersion.getVersion());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
