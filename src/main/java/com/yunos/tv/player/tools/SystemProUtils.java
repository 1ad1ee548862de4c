/*
 * Gathers device and build details for the player and builds the base URLs of the services it
 * calls. The domain getters try a compliance mapping first, then a system property, then a
 * hard-coded host, and finally choose http or https by looking the host up in a short forced-HTTP
 * list. Every property read goes through getSystemProperties(key, def), which hands off to
 * DeviceModelFallback, while the getRo* helpers prefer android.os.Build fields and read a property
 * only when the field is empty. Two static fields keep results between calls: the device model
 * string and the Properties parsed from build.prop.
 */
package com.yunos.tv.player.tools;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.youku.aliplayercore.codec.MediaCodecUtil;
import com.yunos.tv.player.OTTPlayer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.FluentStringBuilder;
import unnamed.DeviceModelFallback;
import unnamed.AdKeyProvider;
import unnamed.DomainConfig;
import unnamed.SdkLog;
import unnamed.OttAbilityManager;

public class SystemProUtils {

    public static final String TAG = "OTT-SystemProUtils";

    /**
     * A constant true, so the compliance branches below always run.
     */
    public static final boolean ComplianceDomain_ENABLE = true;

    public final static String ALIPLAYER_ABILITY_SERVER_KEY = "device_media";


    static final ArrayList<String> ForceUseHttpList = new ArrayList<String>(Arrays.asList("video.ptali.gitv.tv", "api.m.ptali.gitv.tv"));

    public static String getSystemVersion() {
        // Keeps only the text before the first dash, so "4.4.2-abc" gives "4.4.2". A release
        // string without a dash is returned whole.
        return Build.VERSION.RELEASE.split("-")[0];
    }

    public static String getDomain() {

        String domain = "alitv.yunos.com";
        domain = getComplianceDomain(domain);

        // If the result still equals the default, the compliance lookup gave nothing, so the code
        // falls back to the system property.
        if (domain.equalsIgnoreCase("alitv.yunos.com")) {
            if (OTTPlayer.getInstance().isDebug())
                SdkLog.logDebug(TAG, "getServerDomain getComplianceDomain failed. domain:" + domain);
            domain = getSystemProperties("ro.yunos.domain.aliyingshi");
            if (!TextUtils.isEmpty(domain)) {
                if (OTTPlayer.getInstance().isDebug())
                    SdkLog.logDebug(TAG, "getServerDomain getComplianceSystemProperties success. domain:" + domain);
                // Trims the value and removes every slash, so a property value of " host.tv/ "
                // becomes "host.tv" before the scheme and trailing slash are added.
                domain = domain.trim().replaceAll("/", "");
            } else {
                // License 7 selects the cibntv host. Every other license value gets the wasu host.
                if (OTTPlayer.getInstance().getLicense() == 7) {
                    domain = "epg.cp12.ott.cibntv.net";
                } else {
                    // wasu
                    domain = "newapi.yunos.wasu.tv";
                }
                if (OTTPlayer.getInstance().isDebug())
                    SdkLog.logDebug(TAG, "getServerDomain getComplianceSystemProperties failed. domain:" + domain);
            }
        }
        // The scheme is decided only here, after all the fallbacks, so a forced-HTTP host from any
        // source gets http.
        return forceToUseHttp(domain) ? "http://" + domain + "/" : "https://" + domain + "/";
    }

    /**
     * Uses the same chain as getDomain with its own default, property key and single fallback
     * host. The URL ends in "/rest/api3.do?", so callers append query parameters directly.
     */
    public static String getDomainMTOP() {
        String domainMtop = "api.m.taobao.com";
        domainMtop =getComplianceDomain(domainMtop);

        if (domainMtop.equalsIgnoreCase("api.m.taobao.com")) {
            if (OTTPlayer.getInstance().isDebug())
                SdkLog.logDebug(TAG, "getDomainMTOP getComplianceDomain failed. domainMtop:" + domainMtop);
            domainMtop = getSystemProperties("ro.yunos.domain.aliyingshi.mtop");
            if (!TextUtils.isEmpty(domainMtop)) {
                if (OTTPlayer.getInstance().isDebug())
                    SdkLog.logDebug(TAG, "getServerDomain getComplianceSystemProperties success. domain:" + domainMtop);
                domainMtop = domainMtop.trim().replaceAll("/", "");
            } else {
                // wasu
                domainMtop = "m.yunos.wasu.tv";
                if (OTTPlayer.getInstance().isDebug())
                    SdkLog.logDebug(TAG, "getServerDomain getComplianceSystemProperties failed. domainMtop:" + domainMtop);
            }
        }
        return forceToUseHttp(domainMtop) ? "http://" + domainMtop + "/rest/api3.do?" : "https://" + domainMtop + "/rest/api3.do?";
    }

    /**
     * Returns false for a null or empty host before the list is checked.
     */
    private static boolean forceToUseHttp(String domain) {
        if (TextUtils.isEmpty(domain)) {
            return false;
        } else {
            return ForceUseHttpList.contains(domain);
        }
    }

    /**
     * Returns the property value, or the caller's default when the property is empty or null.
     */
    public static String getContents(String defaul) {
        String content = getSystemProperties("ro.yunos.domain.aliyingshi.cts");
        if (!TextUtils.isEmpty(content)) {
            return content;
        } else {
            return defaul;
        }
    }

    public static String getManufacture() {
        return getSystemProperties("ro.product.manufacturer");
    }

    public static String getChip() {
        return getSystemProperties("ro.yunos.product.chip");
    }
    
    public static String getMediaParams() {
        return getSystemProperties("ro.media.ability");
    }

    public static String getAliPlayerMediaParams() {
        // The key is passed through, but the one-argument overload uses it only in debug logging.
        // The value returned comes from the ad key provider.
        return getComplianceSystemProperties(ALIPLAYER_ABILITY_SERVER_KEY);
    }
    
    public static String getDeviceName() {
        return getDeviceModel();
    }

    /**
     * Holds the computed model once getDeviceModel has run. An empty result is stored but fails
     * the isEmpty check, so it is computed again on the next call.
     */
    private static String DEVICE_MODEL;

    public static String getDeviceModel() {
        String deviceModel;
        if (!TextUtils.isEmpty(DEVICE_MODEL)) {
            deviceModel = DEVICE_MODEL;
        } else {
            deviceModel = Build.MODEL;
            // On VIDAA_TV models the device property is added, so ro.product.device "abc" gives
            // "VIDAA_TV_prefix_abc".
            if ("VIDAA_TV".equalsIgnoreCase(deviceModel)) {
                String prefix = getSystemProperties("ro.product.device");
                deviceModel += "_prefix_" + prefix;
            }

            DEVICE_MODEL = deviceModel;

            if (SdkLog.isLoggable())
                SdkLog.logInfo(TAG, "device model : " + deviceModel);
        }
        return deviceModel;
    }

    /**
     * Reads the property only for the debug log line. The result is the provider's app key, or ""
     * when there is no provider or the call throws.
     */
    public static String getComplianceSystemProperties(String key) {
        if (OTTPlayer.getInstance().isDebug())
            SdkLog.logWarn(TAG, "getComplianceSystemProperties getSystemProperties, key=" + key + ", value:" + getSystemProperties(key));
        String tdid = "";
        try {
            if (ComplianceDomain_ENABLE) {
                AdKeyProvider adKeyProvider = OTTPlayer.getInstance().adKeyProvider;
                if (adKeyProvider != null) {
                    tdid = adKeyProvider.getAppKey();
                    if (OTTPlayer.getInstance().isDebug())
                        SdkLog.logInfo(TAG, "getComplianceSystemProperties key=" + key + ",value=" + tdid);
                }
            }
        } catch (Exception e) {
            if (OTTPlayer.getInstance().isDebug()) {
                SdkLog.logWarn(TAG, "getComplianceSystemProperties exception, key=" + key);
                e.printStackTrace();
            }
        }
        return tdid;
    }

    /**
     * If getAppKey throws, tdid keeps defaultValue, because the assignment never finished.
     */
    public static String getComplianceSystemProperties(String key, String defaultValue) {
        if (OTTPlayer.getInstance().isDebug())
            SdkLog.logWarn(TAG, "getComplianceSystemProperties getSystemProperties, key=" + key + ", value:" + getSystemProperties(key));
        String tdid = defaultValue;
        try {
            if (ComplianceDomain_ENABLE) {
                AdKeyProvider adKeyProvider = OTTPlayer.getInstance().adKeyProvider;
                if (adKeyProvider != null) {
                    tdid = adKeyProvider.getAppKey();
                    if (OTTPlayer.getInstance().isDebug())
                        SdkLog.logInfo(TAG, "getComplianceSystemProperties key=" + key + ",value=" + tdid);
                }
                // Applies the default both when there is no provider and when the provider returns
                // an empty key.
                if (TextUtils.isEmpty(tdid)) {
                    tdid = defaultValue;
                }
            }
        } catch (Exception e) {
            if (OTTPlayer.getInstance().isDebug()) {
                SdkLog.logWarn(TAG, "getComplianceSystemProperties exception, key=" + key);
                e.printStackTrace();
            }
        }
        return tdid;
    }

    public static String getSystemProperties(String key) {
        return getSystemProperties(key, null);
    }


    /**
     * Keeps the first three slash-separated segments and joins them with underscores. For
     * "a/b/c/d", the slashes sit at indexes 1, 3 and 5, so substring(0,5) is "a/b/c", which
     * becomes "a_b_c". With fewer than three slashes, or a slash at index 0, the value is returned
     * unchanged.
     */
    public static String getSystemPropertyFingerprintf(String key) {
        String value = "";
        try {
            value = getSystemProperties(key);
            if (!TextUtils.isEmpty(value)) {
                int index = value.indexOf("/");
                if (index > 0) {
                    index = value.indexOf("/", index + 1);
                }
                if (index > 0) {
                    index = value.indexOf("/", index + 1);
                }
                if (index > 0) {
                    final String strCaCertifyTrimTail = value.substring(0, index);
                    if (!TextUtils.isEmpty(strCaCertifyTrimTail)) {
                        value = strCaCertifyTrimTail.replace("/", "_");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }


    /**
     * The single point where properties are read. The default is passed through untouched.
     */
    public static String getSystemProperties(String key, String def) {
        return  DeviceModelFallback.getProperty(key, def);
    }

    /**
     * Returns the mapped domain when the mapping is non-empty, and the input otherwise. domain is
     * reassigned only after a successful lookup, so an exception also returns the input.
     */
    public static String getComplianceDomain(String domain) {
        if (OTTPlayer.getInstance().isDebug())
            SdkLog.logDebug(TAG, "getComplianceDomain " + domain);
        String domainBack = domain;
        try {
            if (ComplianceDomain_ENABLE) {

                String after = DomainConfig.getComplianceDomain(domain);
                if (!TextUtils.isEmpty(after)) {
                    domain = after;
                    if (OTTPlayer.getInstance().isDebug())
                        SdkLog.logDebug(TAG, "getComplianceDomain success, domain:" + domainBack + ", result:" + after);
                } else {
                    if (OTTPlayer.getInstance().isDebug())
                        SdkLog.logDebug(TAG, "getComplianceDomain fail");
                }
            }
        } catch (Exception e) {
            if (OTTPlayer.getInstance().isDebug()) {
                SdkLog.logWarn(TAG, "getSystemProperties exception, domain=" + domain);
                e.printStackTrace();
            }
        }
        return domain;
    }

    public static String getDomainForUrl(String url) {
        if (url == null)
            return null;

        String domainRegex = "[^//]*?\\.(com|cn|net|org|biz|info|cc|tv)";
        Pattern pattern = Pattern.compile(domainRegex, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(url);
        while (matcher.find()) {
            String domain = matcher.group();

            String result = DomainConfig.getComplianceDomain(domain);

            if (OTTPlayer.getInstance().isDebug())
                SdkLog.logInfo(TAG, "getDomainForUrl domain=" + domain + ",result=" + result);
            if (!TextUtils.isEmpty(result)) {
                url = url.replace(domain, result);
            }
        }
        return url;
    }

    /**
     * Reads another package's shared preferences through a package context. It returns "" when
     * there is no context or the key is missing, and null when the package is not found.
     */
    private static String isAdoH265(Context context) {
        String h265 = "";
        try {
            Application app = context == null ? null : (Application) context.getApplicationContext();
            if (app != null) {
                Context ct = app.createPackageContext("com.yunos.adoplayer.service", Context.CONTEXT_IGNORE_SECURITY);
                SharedPreferences sp = ct.getSharedPreferences("adoplayer_ability_sharedpreferences", Context.MODE_WORLD_READABLE);
                h265 = sp.getString("adoplayer.ability.h265.soft", "");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            h265 = null;
        }
        return h265;
    }
    
    /**
     * Any Throwable from the codec check, linkage errors included, leads to false.
     */
    public static boolean isSupport4KDevice() {
        boolean isSuppprt = false;
        try {
            isSuppprt = MediaCodecUtil.support4KDecoder();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return isSuppprt;
    }
    
    /**
     * Like isSupport4KDevice, any Throwable from the ability check gives false.
     */
    public static boolean isSupportH265Device() {
        boolean isSupport = false;
        try {
            isSupport = OttAbilityManager.isCodecSupportH265();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return isSupport;
    }
    
    /**
     * Parsed build.prop, shared by every call to load.
     */
    public static Properties properties;
    
    /**
     * Returns each "ro." entry as "key=value&", with a trailing '&'. Entry order follows the
     * Properties hash table and is unspecified. On any failure it returns "".
     */
    public static String load() {
        FileInputStream fis = null;
        try
        {
            if (properties == null) {
                // properties is assigned before the file is read. If reading throws, the empty or
                // partial set stays cached and later calls do not read the file again.
                properties = new Properties();
                fis = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
                properties.load(fis);
            }
            if (properties != null) {
                FluentStringBuilder fsb = FluentStringBuilder.create();
                for (Map.Entry<Object, Object> entry : properties.entrySet())
                {
                    if (entry != null) {
                        String key = (String)entry.getKey();
                        String value = (String)entry.getValue();
                        // Entries with an empty key or value are left out.
                        if ((TextUtils.isEmpty(key)) || (TextUtils.isEmpty(value)))
                            continue;
                        if (key.startsWith("ro.")){
                            fsb.append(key).append("=").append(value).append("&");
                        }
                    }
                }
                return fsb.toString();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            // The stream is opened only on the first load, so later calls have nothing to close
            // here.
            if (fis != null) {
                try {
                    fis.close();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        return "";
    }
    
    /**
     * Only the first directory that contains an su file decides the result. The device counts as
     * rooted when "root" appears at least twice in the ls -l output, for example as owner and
     * group in "-rwsr-sr-x root root ... su".
     */
    public static boolean isRooted() {
        String[] dirs = new String[] {"/system/xbin/", "/system/bin/", "/system/sbin/", "/sbin/", "/vendor/bin/", "/su/bin/"};
        try {
            for (String dir : dirs) {
                String file = dir + "su";
                if (new File(file).exists()) {
                    String out = exec(new String[] {"ls", "-l", file});
                    if (OTTPlayer.getInstance().isDebug())
                        SdkLog.logDebug("cyb", "isRooted=" + out);
                    if (!TextUtils.isEmpty(out) && out.indexOf("root") != out.lastIndexOf("root"))
                        return true;
                    // An su file whose listing shows "root" fewer than two times returns false at
                    // once, without checking the remaining directories.
                    return false;
                }
            }
        } catch (Exception e) {
                e.printStackTrace();
        }
        return false;
    }

    /**
     * Runs the command and joins its standard output lines with no separator. On an exception it
     * returns whatever was read so far, or "".
     */
    private static String exec(String[] args) {
        String ret = "";
        ProcessBuilder processBuilder = new ProcessBuilder(args);
        InputStream in = null;

        try {
            Process process = processBuilder.start();
            in = process.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));

            String ac;
            while ((ac = reader.readLine()) != null) {
                ret = ret + ac;
            }

            in.close();
            process.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Tries each source in order until one is non-empty, and ends with "" so the result is never
     * null.
     */
    public static String getDeviceChip() {
        // ro.yunos.product.chip没有的时候，才用下面的。
        String device_chip = getSystemProperties("ro.yunos.product.chip");
        if (TextUtils.isEmpty(device_chip)) {
            device_chip = getSystemProperties("ro.board.platform");
        }
        if (TextUtils.isEmpty(device_chip)) {
            device_chip = getSystemProperties("ro.hardware");
        }
        if (TextUtils.isEmpty(device_chip)) {
            device_chip = android.os.Build.HARDWARE;
        }
        if (TextUtils.isEmpty(device_chip)) {
            device_chip = "";
        }
        return device_chip;
    }

    /**
     * getRoHardware and the getters after it read the Build field first and read the matching
     * property only when the field is empty.
     */
    public static String getRoHardware() {
        String device_hardware = Build.HARDWARE;
        if (TextUtils.isEmpty(device_hardware)) {
            device_hardware = getSystemProperties("ro.hardware");
        }
        return device_hardware;
    }

    public static String getRoBoardPlatform() {
        String board_platform = Build.BOARD;
        if (TextUtils.isEmpty(board_platform)) {
            board_platform = getSystemProperties("ro.board.platform");
        }
        return board_platform;
    }

    public static String getRoBuildFingerprint() {
        String board_buildfingerprint = Build.FINGERPRINT;
        if (TextUtils.isEmpty(board_buildfingerprint)) {
            board_buildfingerprint = getSystemProperties("ro.build.fingerprint");
        }
        return board_buildfingerprint;
    }

    public static String getRoProductDevice() {
        String product_device = Build.DEVICE;
        if (TextUtils.isEmpty(product_device)) {
            product_device = getSystemProperties("ro.product.device");
        }
        return product_device;
    }

    public static String getRoProductBrand() {
        String product_brand = Build.BRAND;
        if (TextUtils.isEmpty(product_brand)) {
            product_brand = getSystemProperties("ro.product.brand");
        }
        return product_brand;
    }

}
