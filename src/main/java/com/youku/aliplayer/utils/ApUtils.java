/*
 * Static helpers for the player: reading and writing Android system properties through reflection
 * on the hidden android.os.SystemProperties class, looking up package and version data, and
 * checking which event codes two service levels handle. Each reflective or package lookup catches
 * its own exceptions, logs them and returns a fallback (0, null, an empty string or a fixed
 * version code) instead of throwing. The app version name and device model are cached in static
 * fields on first success, so later calls skip the lookup. The event checks are layered: the
 * larger set calls the smaller one and adds codes of its own.
 */
package com.youku.aliplayer.utils;

import com.youku.aliplayercommon.utils.LogUtils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import unnamed.DeviceModelFallback;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ApUtils {

    private static final String TAG = "Ap_Api_" + ApUtils.class.getSimpleName();

    public static String getCurrentSystemTime() {

        // A new formatter is built on each call because SimpleDateFormat is not thread-safe; the
        // pattern puts three spaces between date and time and appends milliseconds after a colon.
        SimpleDateFormat dateFormater = new SimpleDateFormat("yyyy-MM-dd   HH:mm:ss:SSS");
        Date currentTime = new Date();
        String dateString = dateFormater.format(currentTime);
        return dateString;
    }

    public static void printSDKBulidTime(String builtTime) {
        LogUtils.d(TAG, "AdoPlayerImpl service-sdk jar bulid time:", builtTime);
    }

    /**
     * Calls SystemProperties.getInt(key, 0) by reflection, with the Class object as the ignored
     * receiver of the static method, so 0 comes back both when the property is unset and when
     * reflection fails.
     */
    public static int getIntSystemProperties(String key) {
        int flagV = 0;
        try {
            @SuppressWarnings("rawtypes")
            Class mClass = Class.forName("android.os.SystemProperties");
            @SuppressWarnings("rawtypes")
            Class[] parameter = {String.class, int.class};
            flagV = ((Integer) mClass.getMethod("getInt", parameter[0], parameter[1]).invoke(mClass, key, 0))
                    .intValue();
        } catch (Exception e) {
            LogUtils.d(TAG, "Get system property fail :" + e.getMessage());
        }
        return flagV;
    }

    /**
     * Calls SystemProperties.get(key) by reflection; null is returned only when the lookup throws.
     */
    public static String getStringSystemProperties(String key) {
        String values = null;
        try {
            @SuppressWarnings("rawtypes")
            Class mClass = Class.forName("android.os.SystemProperties");
            @SuppressWarnings("rawtypes")
            Class[] parameter = {String.class};
            values = (String) mClass.getMethod("get", parameter[0]).invoke(mClass, key);
        } catch (Exception e) {
            LogUtils.d(TAG, "Get system property fail :" + e.getMessage());
        }
        return values;
    }

    /**
     * Calls SystemProperties.set(key, value) by reflection; any failure is only logged, so callers
     * get no signal that the write did not take effect.
     */
    public static void setStringSystemProperties(String key,String value){
        try {
            Class mClass = Class.forName("android.os.SystemProperties");
            Class[] parameter = {String.class,String.class};
            mClass.getMethod("set", parameter[0],parameter[1]).invoke(mClass, key ,value);
        } catch (Exception e) {
            LogUtils.d(TAG, "Set system property fail :" + e.getMessage());
        }

    }

    /**
     * Starts from a fixed fallback version code and replaces it only when the service package is
     * found, so a null context, a missing package or any other exception all return that fallback.
     */
    public static int judgeAdoServiceVersion(Context mContext) {
        int versionCode = 2100104600;
        if (mContext != null) {
            PackageManager packageManager = mContext.getPackageManager();
            try {
                PackageInfo packageInfo = packageManager.getPackageInfo("com.yunos.adoplayer.service", PackageManager.GET_ACTIVITIES);
                versionCode = packageInfo.versionCode;
                LogUtils.d(TAG, "The current adoPlayer service version code:" + versionCode);
            } catch (PackageManager.NameNotFoundException e) {
                LogUtils.d(TAG, "Get AdoPlayerImpl service version code exception :" + e.getMessage());

            } catch (Exception e) {
                LogUtils.d(TAG, "Get AdoPlayerImpl service version code exception :" + e.getMessage());
            }

        }
        return versionCode;
    }

    /**
     * True for exactly six codes: 1200, 1500, 1501, 1505, 1506 and 1507.
     */
    public static boolean judgeAdoService146SpportEvent(int event) {
        boolean support = event == 1200
                || event == 1500
                || event == 1501
                || event == 1505
                || event == 1506
                || event == 1507;
        return support;
    }

    /**
     * Accepts every code from the smaller set plus five more: for example 1500 passes through the
     * first check, 65540 passes on its own, and 65541 fails.
     */
    public static boolean judgeAdoService166SpportEvent(int event) {
        boolean support = judgeAdoService146SpportEvent(event)
                || event == 65537
                || event == 65538
                || event == 65539
                || event == 65540
                || event == 65544;
        return support;
    }

    public static String getAppPackageName(Context context) {
        String packageName = null;
        if (context == null) {
            LogUtils.d(TAG, "getAppPackageName fail ,context == null");
        } else {
            packageName = context.getPackageName();
        }
        return packageName;
    }

    /**
     * Uses the external cache directory when media is mounted or storage is not removable, and the
     * internal one otherwise. A null context or a null external cache directory raises an
     * exception that is caught, so the result is then null.
     */
    public static String getDiskCacheDir(Context context) {
        String cachePath = null;
        try {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                    || !Environment.isExternalStorageRemovable()) {
                cachePath = context.getExternalCacheDir().getPath();
            } else {
                cachePath = context.getCacheDir().getPath();
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "getDiskCacheDir fail");
        }
        return cachePath;
    }

    /**
     * Cached version name; an empty value means nothing is cached yet.
     */
    private static String versionName = "";

    /**
     * Serves the cached name when it is non-empty. Otherwise it queries the package manager, and
     * on any Throwable, including a null context, it returns an empty string. A null versionName
     * from the package leaves the cache empty, so the lookup repeats on the next call.
     */
    public static String getAppVersionName(Context context) {
        if (!TextUtils.isEmpty(ApUtils.versionName)) {
            return ApUtils.versionName;
        }
        String versionName = "";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            ApUtils.versionName = pi.versionName;
            versionName = pi.versionName;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return versionName;
    }
    private static String DEVICE_MODEL;

    /**
     * Computes the model once and then returns the cached value, unless Build.MODEL is empty, in
     * which case it is recomputed each call. A model equal to "VIDAA_TV", ignoring case, gets
     * "_prefix_" plus the ro.product.device property appended; with an empty-string fallback this
     * yields "VIDAA_TV_prefix_".
     */
    public static String getDeviceModel() {
        if (!TextUtils.isEmpty(DEVICE_MODEL)) {
            return DEVICE_MODEL;
        }
        DEVICE_MODEL = Build.MODEL;
        //VIDAA
        if ("VIDAA_TV".equalsIgnoreCase(DEVICE_MODEL)) {
            String deviceName = DeviceModelFallback.getProperty("ro.product.device", "");
            DEVICE_MODEL = DEVICE_MODEL + "_prefix_" + deviceName;
        }
        LogUtils.i(TAG, "device model: " + DEVICE_MODEL);
        return DEVICE_MODEL;
    }

    /**
     * A public, mutable array of 15 entries. "MagicBox_T17" and "MagicBox_M18S" each appear twice,
     * so there are 13 distinct names; a membership test is unaffected by the repeats.
     */
    public static String[] sDeviceModels = new String[]{
            "MagicBox",
            "MagicBox1s",
            "MagicBox2",
            "MagicBox1s_Plus",
            "MagicBox_M10-H",
            "MagicBox_M13",
            "MagicBox_M16S",
            "MagicBox_M17",
            "MagicBox_M17S",
            "MagicBox_T17",
            "MagicBox_M18S",
            "MagicBox_M17_A",
            "MagicBox_T17",
            "MagicBox_M18A",
            "MagicBox_M18S"

    };
}
