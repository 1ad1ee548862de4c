/*
 * Static helpers that collect device and environment facts for the player: the application
 * context, a device-info JSON object, a device UUID, MAC addresses, a screen-size class, a
 * platform type and the versions of installed packages. Many results are memoized in static fields
 * (SYSTEM_INFO, cachedUUID, cachedSN, the MAC map, mIsYunos), and setApplication must run before
 * any helper that needs a context. The no-JSON getSystemInfoObject overloads share one cached
 * JSONObject and overwrite its token, device_model and device_media entries on each call, so later
 * callers see values written by earlier ones. Most failures are swallowed and turned into defaults
 * such as 0, "" or the literal string "null".
 */
package com.yunos.tv.player.config;

import unnamed.DebugConfig2;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.alibaba.fastjson.JSONObject;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.tools.SystemProUtils;
import com.yunos.tvtaobao.uuid.CloudUUID;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import unnamed.OttAbilityManager;
import unnamed.Resources2;
import unnamed.SdkLog;

public class OttSystemConfig {

    public static final String ADO_PACKAGE_NAME = "com.yunos.adoplayer.service";

    private static final String TAG = OttSystemConfig.class.getSimpleName();
    /**
     * Set by setApplication. If it is still null, hasAdoCache and the version lookups catch the
     * resulting NullPointerException and fall back to defaults, but getSWValue and
     * isBoxBuildModelInRestrictPreAdsBoxList do not handle it the same way: the first throws and
     * the second returns false.
     */
    public static Context stApplicationContext;
    public static boolean DEBUG = false;
    /**
     * use player type
     */
    public static int player_type = 0;

    public static boolean isPreLoadVideoConfig = true;// 是否支持预解析播放

    public static boolean isSupportGoLive = false;// 是否支持三方直播
    public static boolean isSupportMango = false;// 是否支持芒果tv直播

    public static final int GLOBAL_HULK_MAKE_URL_TIME_OUT = 10;
    public static void setApplication(Context application) {
        OttSystemConfig.stApplicationContext = application;
    }

    public static Context getApplication() {
        return stApplicationContext;
    }

    public static Context getApplicationContext() {
        return OttSystemConfig.stApplicationContext;
    }

    /**
     * Preloading is reported only when the static flag is on and the cache package checked by
     * hasAdoCache is installed. Turning either off disables it.
     */
    public static boolean isPreLoadVideo() {
        return isPreLoadVideoConfig && hasAdoCache();
    }

    /**
     * PackageManager throws NameNotFoundException when the package is absent. That exception, and
     * any other failure such as a missing context, leaves hasCache false.
     */
    private static boolean hasAdoCache() {
        boolean hasCache = false;
        try {
            PackageInfo packageInfo = getApplicationContext().getPackageManager().getPackageInfo("com.yunos.tv.adocache", 0);
            if (packageInfo != null) {
                hasCache = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
        } catch (Exception e) {
        }
        return hasCache;
    }

    /**
     * In debug mode a non-empty system property overrides everything. Otherwise the value comes
     * from the host's mediaCallback, and the result is null when no callback is set. If debug is
     * on, the property is empty and there is no callback, the empty property value itself is
     * returned.
     */
    public static String getDeviceSystemMediaAbility() {
        String deviceAbility = null;
        if (OTTPlayer.getInstance().isDebug()) {
            deviceAbility = DebugConfig2.getSystemProperty("debug.yingshi.ability");
            if (!TextUtils.isEmpty(deviceAbility)) {
                return deviceAbility;
            }
        }
        if (OTTPlayer.getInstance().mediaCallback != null) {
            deviceAbility = OTTPlayer.getInstance().mediaCallback.getPlayerAbility();
        }
        return deviceAbility;
    }

    /**
     * Built lazily on the first call to a no-JSON getSystemInfoObject overload and then mutated in
     * place, never rebuilt. Every caller receives this same object, so changes made by one caller
     * are visible to all.
     */
    static JSONObject SYSTEM_INFO;
    static String cachedUUID;
    static String cachedSN;

    /**
     * Refreshes only device_media on each call. The token and device_model entries keep whatever
     * the last overload wrote.
     */
    public static synchronized JSONObject getSystemInfoObject() {
        if (SYSTEM_INFO == null) {
            SYSTEM_INFO = new JSONObject();
            SYSTEM_INFO = getSystemInfoObject(SYSTEM_INFO, null, null);
        }
        try {
            if (SYSTEM_INFO != null) {
                SYSTEM_INFO.put("device_media", OttAbilityManager.getInstance().getDeviceMediaAbility());
            }
        } catch (Throwable e) {
        }
        return SYSTEM_INFO;
    }

    /**
     * 获取deviceinfo
     */
    public static synchronized JSONObject getSystemInfoObject(String deviceModel) {
        // On the very first call the cache is built with this deviceModel. On every call
        // device_model is then overwritten, either with deviceModel or, if it is empty, with the
        // model from SystemProUtils. The no-arg overload afterwards returns that last value.
        if (SYSTEM_INFO == null) {
            SYSTEM_INFO = new JSONObject();
            SYSTEM_INFO = getSystemInfoObject(SYSTEM_INFO, null, deviceModel);
        }
        try {
            if (SYSTEM_INFO != null) {
                if (!TextUtils.isEmpty(deviceModel)) {
                    SYSTEM_INFO.put("device_model", deviceModel);
                } else {
                    SYSTEM_INFO.put("device_model", SystemProUtils.getDeviceModel());
                }
                SYSTEM_INFO.put("device_media", OttAbilityManager.getInstance().getDeviceMediaAbility());
            }
        } catch (Throwable e) {
        }
        return SYSTEM_INFO;
    }

    /**
     * 获取deviceinfo
     */
    public static synchronized JSONObject getSystemInfoObject(String token, String deviceModel) {
        // The first build ignores deviceModel, but the lines after it set device_model anyway. An
        // empty token is stored as "", which replaces any earlier token in the shared object.
        if (SYSTEM_INFO == null) {
            SYSTEM_INFO = new JSONObject();
            SYSTEM_INFO = getSystemInfoObject(SYSTEM_INFO, null, null);
        }
        try {
            if (SYSTEM_INFO != null) {
                if (!TextUtils.isEmpty(token)) {
                    SYSTEM_INFO.put("token", token);
                } else {
                    SYSTEM_INFO.put("token", "");
                }

                if (!TextUtils.isEmpty(deviceModel)) {
                    SYSTEM_INFO.put("device_model", deviceModel);
                } else {
                    SYSTEM_INFO.put("device_model", SystemProUtils.getDeviceModel());
                }
                SYSTEM_INFO.put("device_media", OttAbilityManager.getInstance().getDeviceMediaAbility());
            }
        } catch (Throwable e) {
        }
        return SYSTEM_INFO;
    }

    /**
     * The literal here is a fixed fallback. It is returned, but never cached, when the lookup
     * gives an empty value or that same value, so the next call queries CloudUUID again. Only a
     * real value is stored in cachedUUID, and after that the lookup is skipped. If the lookup
     * throws, uuid still holds the fallback.
     */
    public static String getUUID() {
        String uuid = "32CF0BD8B69435E2FAADECD2CCD0D3FC";
        try {
            if (cachedUUID == null) {
                uuid = CloudUUID.getCloudUUID();
                if (TextUtils.isEmpty(uuid) || "32CF0BD8B69435E2FAADECD2CCD0D3FC".equalsIgnoreCase(uuid)) {
                    return "32CF0BD8B69435E2FAADECD2CCD0D3FC";
                }
                cachedUUID = uuid;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return cachedUUID != null ? cachedUUID : uuid;
    }

    /**
     * Passes null for both token and device model, so no token entry is written and the model
     * comes from SystemProUtils.
     */
    public static JSONObject getSystemInfoObject(JSONObject sysInfoObject) {
        return getSystemInfoObject(sysInfoObject, null, null);
    }

    /**
     * Passes "" as the device model, which the three-argument overload treats like null.
     */
    public static JSONObject getSystemInfoObject(JSONObject sysInfoObject, String token) {
        return getSystemInfoObject(sysInfoObject, token, "");
    }

    /**
     * Fills the given object, or a new one if null, without touching SYSTEM_INFO unless
     * SYSTEM_INFO is what was passed in. Like the other synchronized statics, it locks the class,
     * and the lock is reentrant, so the cached overloads can call it while already holding the
     * lock.
     */
    public static synchronized JSONObject getSystemInfoObject(JSONObject sysInfoObject, String token, String deviceModel) {

        if (sysInfoObject == null) {
            sysInfoObject = new JSONObject();
        }
        try {

            String uuid;
            String sn;
            // device_sn always equals the UUID. cachedSN is set together with the first uuid,
            // whereas a fallback from getUUID is used for both this time and retried on the next
            // call.
            if (cachedUUID != null) {
                uuid = cachedUUID;
                sn = cachedSN;
            } else {
                uuid = getUUID();
                sn = uuid;
                cachedSN = sn;
            }

            sysInfoObject.put("uuid", uuid);

            if (!TextUtils.isEmpty(deviceModel)) {
                sysInfoObject.put("device_model", deviceModel);
            } else {
                sysInfoObject.put("device_model", SystemProUtils.getDeviceModel());
            }
            // Unlike the two-argument cached overload, which stores "", an empty token here adds
            // no token key at all.
            if (!TextUtils.isEmpty(token)) {
                sysInfoObject.put("token", token);
            }

            sysInfoObject.put("device_system_version", SystemProUtils.getSystemVersion());
            sysInfoObject.put("device_sn", sn);
            sysInfoObject.put("device_firmware_version", android.os.Build.VERSION.RELEASE);
            sysInfoObject.put("firmware", android.os.Build.VERSION.RELEASE);
            sysInfoObject.put("charge_type", "2,3,5");
            sysInfoObject.put("sw", getSWValue());

            // 这两个值由外部传进来
            if (OTTPlayer.getInstance().appInfo != null) {
                sysInfoObject.put("verson_code", OTTPlayer.getInstance().appInfo.versionCode);
                sysInfoObject.put("package_name", OTTPlayer.getInstance().appInfo.packageName);
            }
            sysInfoObject.put("device_media", OttAbilityManager.getInstance().getDeviceMediaAbility());
            // MAC values are uppercase hex with no separators, or "null" when the interface or its
            // address is unavailable.
            sysInfoObject.put("mac", getMacAddress(walnmac));
            sysInfoObject.put("ethmac", getMacAddress(ethmac));

            sysInfoObject.put("from", "0,7,9");
            /************加入协议等级的参数************/
            sysInfoObject.put("license", OTTPlayer.getInstance().getLicense());
            sysInfoObject.put("bcp", OTTPlayer.getInstance().getLicense());
            sysInfoObject.put("ccode", OTTPlayer.getInstance().getCcode());

        } catch (Exception e) {
            // Because the exception is caught after some puts, the returned object can be partly
            // filled, holding only the entries written before the failure.
            e.printStackTrace();
        }

        return sysInfoObject;
    }

    /**
     * Only the pixel height is checked. For example, 720 or 576 gives "sw720", while 1080 or 2160
     * gives "sw1080".
     */
    public static String getSWValue() {
        String swValue;
        DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
        int heightPixels = dm.heightPixels;

        if (heightPixels <= 720) {
            swValue = "sw720";
        } else {
            swValue = "sw1080";
        }
        return swValue;
    }

    /**
     * Reads the interface's hardware address and formats each byte as two hex digits.
     */
    public static String getMacAddress(String nic) {
        String Mac = "null";
        // macCacheByNic holds one value per interface name. Once an entry is filled, it is
        // returned for that nic.
        String cachedMac = macCacheByNic.get(nic);
        // Only a successful result is ever stored, so a "null" outcome is retried on every later
        // call for that nic.
        if (!TextUtils.isEmpty(cachedMac)) {
            return cachedMac;
        }

        try {
            NetworkInterface NIC = NetworkInterface.getByName(nic);
            if (NIC == null) {
                SdkLog.logError(TAG, "getMacAddress: NIC == null");
                return Mac;
            }

            byte[] b = NIC.getHardwareAddress();
            if (b == null) {
                SdkLog.logError(TAG, "getMacAddress: b == null");
                return Mac;
            }

            StringBuffer buffer = new StringBuffer();
            int len = b.length;
            for (int i = 0; i < len; i++) {
                // Masking with 0xFF turns signed bytes into 0..255. For example, byte -1 becomes
                // "ff" and byte 10 becomes "a", which is padded to "0a", so bytes {10, -1} end up
                // as "0AFF".
                String hex = Integer.toHexString(b[i] & 0xFF);
                if (hex.length() == 1) {
                    hex = "0" + hex;
                }

                buffer.append(hex);
            }
            Mac = buffer.toString().toUpperCase();
            macCacheByNic.put(nic, Mac);

        } catch (Exception e) {
            SdkLog.logError(TAG, "getMacAddress: error:" + e.toString());
        }

        if (SdkLog.isLoggable()) {
            SdkLog.logDebug(TAG, "getMacAddress Mac Address : " + Mac);
        }
        return Mac;
    }

    /**
     * Interface names passed to getMacAddress for the mac and ethmac entries. They are public and
     * mutable, and the cache is keyed by name, so a changed name is looked up fresh.
     */
    public static String walnmac = "wlan0";
    public static String ethmac = "eth0";

    /**
     * The synchronized wrapper lets getMacAddress, which is not itself synchronized, be called
     * from several threads.
     */
    private static final Map<String, String> macCacheByNic = Collections.synchronizedMap(new HashMap<String, String>());

    /**
     * Computed once and memoized in mIsYunos. A flag property equal to "1" decides true right
     * away. Otherwise the model, chip and release properties are tried in that order, and the
     * first one that is not the default "null" makes the result true. A property whose real value
     * is the string "null" counts as absent.
     */
    public static boolean checkIsYunos() {

        if (mIsYunos == -1) {
            String str = "0";

            str = SystemProUtils.getSystemProperties("persist.sys.yunosflag", "0");
            if ("1".equals(str)) {
                mIsYunos = 1;
                return true;
            }

            str = SystemProUtils.getSystemProperties("ro.yunos.product.model", "null");
            if ("null".equals(str)) {
                str = SystemProUtils.getSystemProperties("ro.yunos.product.chip", "null");
            }

            if ("null".equals(str)) {
                str = SystemProUtils.getSystemProperties("ro.yunos.version.release", "null");
            }

            if ("null".equals(str)) {
                mIsYunos = 0;
                return false;
            } else {
                mIsYunos = 1;
                return true;
            }

        }

        return (mIsYunos == 1) ? true : false;
    }

    /**
     * Tri-state cache: -1 means not yet checked, 0 means false and 1 means true.
     */
    private static int mIsYunos = -1;

    /**
     * 返回平台的标识
     *
     * @return 平台的标识
     */
    public static int checkPlatformType() {
        // Model prefixes are checked first: the "MagicBox" prefix (case-sensitive) gives 1 and
        // "alifun" (case-insensitive) gives 3. Only otherwise is the model property compared with
        // "alliance" to give 2, then checkIsYunos gives 3, and anything else gives 0. A null model
        // skips the prefix checks.
        int type;
        String buildModel = SystemProUtils.getDeviceModel();
        if (buildModel != null && buildModel.startsWith("MagicBox")) {
            type = 1;
        } else if (buildModel != null && buildModel.toLowerCase().startsWith("alifun")) {
            type = 3;
        } else {

            String ROOM = SystemProUtils.getSystemProperties("ro.yunos.product.model", "null");
            if ("alliance".equals(ROOM)) {
                type = 2;
            } else if (checkIsYunos()) {
                type = 3;
            } else {
                type = 0;
            }
        }
        return type;
    }


    /**
     * Returns 0 both for an empty name and when the package is not installed, so 0 cannot tell
     * those cases apart from a real version code.
     */
    public static int getAppVersionCode(String pkgName) {
        int versionCode = 0;
        try {
            if (TextUtils.isEmpty(pkgName)) {
                return versionCode;
            }

            versionCode = getApplicationContext().getPackageManager().getPackageInfo(pkgName, 0).versionCode;

        } catch (Exception e) {
            SdkLog.logError(TAG, pkgName + " versionCode error.");
            versionCode = 0;
        }

        if (SdkLog.isLoggable()) {
            SdkLog.logDebug(TAG, pkgName + " versionCode=" + versionCode + ", restrictAdoVersionCode=" + RESTRICT_PRE_ADS_COUNT_ADO_VERSION_CODE);
        }
        return versionCode;
    }

    /**
     * Returns "" for an empty name or a lookup failure.
     */
    public static String getAppVersionName(String pkgName) {
        String versionName = "";
        try {
            if (TextUtils.isEmpty(pkgName)) {
                return versionName;
            }

            versionName = getApplicationContext().getPackageManager().getPackageInfo(pkgName, 0).versionName;

        } catch (Exception e) {
            SdkLog.logError(TAG, pkgName + " versionName error.");
            versionName = "";
        }

        if (SdkLog.isLoggable()) {
            SdkLog.logDebug(TAG, pkgName + " versionName=" + versionName);
        }
        return versionName;
    }

    private static final int RESTRICT_PRE_ADS_COUNT_ADO_VERSION_CODE = 2100208000;

    /**
     * Both conditions must hold. If the package is missing its version code is 0, which is below
     * the threshold, so the result then depends only on the model list. For example, an
     * uninstalled package on a listed model gives true, while any installed version at or above
     * the threshold gives false.
     */
    public static boolean shouldRestrictPreAdsLessThan3() {
        int versioCode = getAppVersionCode(ADO_PACKAGE_NAME);
        boolean shouldRestrictAds = isBoxBuildModelInRestrictPreAdsBoxList();
        if (SdkLog.isLoggable()) {
            SdkLog.logDebug(TAG, "versioCode=" + versioCode + ", shouldRestrictAds=" + shouldRestrictAds);
        }
        return versioCode < RESTRICT_PRE_ADS_COUNT_ADO_VERSION_CODE && shouldRestrictAds;
    }

    /**
     * Reads a string array resource through the Resources2.Integers.restrict_pre_ads_box_model id.
     * An empty array, an empty model or any exception yields false.
     */
    private static boolean isBoxBuildModelInRestrictPreAdsBoxList() {
        boolean isRestrictedModel = false;
        try {
            String[] restrictPreAdsBoxModelList =
                    getApplicationContext().getResources().getStringArray(Resources2.Integers.restrict_pre_ads_box_model);
            String buildModel = getBoxBuildModel();
            if (restrictPreAdsBoxModelList == null
                    || restrictPreAdsBoxModelList.length <= 0
                    || TextUtils.isEmpty(buildModel)) {
                return isRestrictedModel;
            }

            // Blank entries are skipped, and the rest are trimmed and compared ignoring case, so "
            // ABC " matches a device model "abc".
            for (String model : restrictPreAdsBoxModelList) {
                if (TextUtils.isEmpty(model)) {
                    continue;
                }
                if (buildModel.equalsIgnoreCase(model.trim())) {
                    isRestrictedModel = true;
                    break;
                }
            }

        } catch (Exception e) {
            if (SdkLog.isLoggable()) {
                SdkLog.logWarn(TAG, "isBoxBuildModelInRestrictPreAdsBoxList() exception=" + e.toString());
            }
        }
        return isRestrictedModel;
    }

    /**
     * Turns any exception from the model lookup into "", which the list check then treats as no
     * match.
     */
    private static String getBoxBuildModel() {
        String buildModel = "";
        try {
            buildModel = SystemProUtils.getDeviceModel();
        } catch (Exception e) {
            if (SdkLog.isLoggable()) {
                SdkLog.logWarn(TAG, "getBoxBuildModel exception=" + e.toString());
            }
            buildModel = "";
        }
        return buildModel;
    }
}
