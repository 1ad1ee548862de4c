/*
 * Process-wide singleton that collects device, app and runtime values for ad requests. Device
 * getters fetch lazily and cache in the shared DeviceInfo object. Some of them fetch again while
 * the cached value is still empty. App version, package name and user agent are cached in its own
 * fields. Cookies, tokens and the start type come from an IRtInfoGetter that the host installs,
 * with empty strings or 0 until then. The first getInstance call takes the app context and config
 * from AdSdkManager.
 */
package com.alimm.xadsdk.info;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alimm.xadsdk.AdSdkConfig;
import com.alimm.xadsdk.AdSdkManager;
import com.alimm.xadsdk.base.utils.LogUtils;

import unnamed.AdUtils2;
import unnamed.NetworkUtils2;

public class GlobalInfoManager {
    private static final String TAG = "GlobalInfoManager";
    private Context context;
    public AdSdkConfig config;
    public String appKey;
    private static volatile GlobalInfoManager instance = null;
    public DeviceInfo deviceInfo;
    private String appVersion;
    private String userAgent;
    private String packageName;
    private IRtInfoGetter rtInfoGetter;

    private GlobalInfoManager() {
        context = AdSdkManager.getInstance().getAppContext();
        // This kept reference supplies the app name to getUserAgent. getOsName and
        // getDeviceCategory instead ask AdSdkManager for the config on each call.
        config = AdSdkManager.getInstance().getConfig();
        deviceInfo = new DeviceInfo(context);
    }

    public static GlobalInfoManager getInstance() {
        // Double-checked locking: the unlocked check skips the lock once the instance exists. The
        // second check inside the lock stops two racing threads from each building one. The
        // volatile field publishes the finished object to other threads.
        if (instance == null) {
            synchronized (GlobalInfoManager.class) {
                if (instance == null) {
                    instance = new GlobalInfoManager();
                    LogUtils.d(TAG, "getInstance: new sInstance = " + instance);
                }
            }
        }
        return instance;
    }

    public static String getSdkVersion() {
        return "4.1.57";
    }

    public static String getOsName() {
        // YunOS is reported only when the configured device type is non-zero and
        // DeviceInfo.isYunOs() is true, so device type 0 always gives Android.
        return (AdSdkManager.getInstance().getConfig().getDeviceType() != 0 && DeviceInfo.isYunOs()) ? "YunOS" : "Android";
    }

    public final String getUtdid() {
        // The lookup runs again on every call while the cached value is null or empty, and a null
        // result comes back as an empty string.
        if (TextUtils.isEmpty(deviceInfo.utdid)) {
            deviceInfo.utdid = NetworkUtils2.getUtdid(deviceInfo.context);
            LogUtils.d("DeviceInfo", "getUtdid: mUtdid = " + deviceInfo.utdid);
        }
        return deviceInfo.utdid != null ? deviceInfo.utdid : "";
    }

    public final String getUuid() {
        if (TextUtils.isEmpty(deviceInfo.uuid)) {
            deviceInfo.uuid = NetworkUtils2.getUuid();
            LogUtils.d("DeviceInfo", "getUuid: mUuid = " + deviceInfo.uuid);
        }
        return deviceInfo.uuid != null ? deviceInfo.uuid : "";
    }

    public final String getOaid() {
        // Nothing is cached here: while deviceInfo.oaid is null, each call asks
        // DeviceInfo.getValue for device_oaid again.
        return deviceInfo.oaid == null ? DeviceInfo.getValue(deviceInfo.context, "device_oaid") : deviceInfo.oaid;
    }

    public final String getNetworkOperatorName() {
        // Only null triggers a lookup, so an empty name stays cached. Unlike getImei, this can
        // return null.
        if (deviceInfo.networkOperatorName == null) {
            deviceInfo.networkOperatorName = DeviceInfo.SystemInfo.getNetworkOperatorName(deviceInfo.context);
            LogUtils.d("DeviceInfo", "getNetworkOperatorName: mNetworkOperatorName = " + deviceInfo.networkOperatorName);
        }
        return deviceInfo.networkOperatorName;
    }

    public final String getMacAddress() {
        if (TextUtils.isEmpty(deviceInfo.macAddress)) {
            Context deviceContext = deviceInfo.context;
            // API 23 and above use the lookup without a context, and older versions use the
            // context-based one. An empty result is looked up again on the next call.
            deviceInfo.macAddress = Build.VERSION.SDK_INT >= 23
                    ? DeviceInfo.SystemInfo.getMacAddress()
                    : DeviceInfo.SystemInfo.getMacAddress(deviceContext);
            LogUtils.d("DeviceInfo", "getMacAddress: mMacAddress = " + deviceInfo.macAddress);
        }
        return deviceInfo.macAddress;
    }

    public final String getImei() {
        if (deviceInfo.imei == null) {
            deviceInfo.imei = DeviceInfo.SystemInfo.getImei(deviceInfo.context);
            LogUtils.d("DeviceInfo", "getImei: mImei = " + deviceInfo.imei);
        }
        return deviceInfo.imei != null ? deviceInfo.imei : "";
    }

    public final String getAndroidId() {
        if (TextUtils.isEmpty(deviceInfo.androidId)) {
            // Reads the android_id entry of Settings.Secure. The result can be null and is
            // returned as is.
            deviceInfo.androidId = Settings.Secure.getString(deviceInfo.context.getContentResolver(), "android_id");
            LogUtils.d("DeviceInfo", "getAndroidId: mAndroidId = " + deviceInfo.androidId);
        }
        return deviceInfo.androidId;
    }

    public final String getAaid() {
        return deviceInfo.aaid == null ? DeviceInfo.getValue(deviceInfo.context, "device_aaid") : deviceInfo.aaid;
    }

    public final String getDeviceCategory() {
        // Device type 1 gives tv whatever the screen is. Otherwise isPad chooses between pad and
        // phone.
        return AdSdkManager.getInstance().getConfig().getDeviceType() == 1 ? "tv" : deviceInfo.isPad() ? "pad" : "phone";
    }

    public final String getUserAgent() {
        deviceInfo.isPad();
        // The version is read on every call but used only when the agent string is first built.
        String appVersion = getAppVersion();
        if (TextUtils.isEmpty(userAgent)) {
            String appName = config.getAppName();
            if (TextUtils.isEmpty(appName)) {
                appName = "AliXAdSDK";
            }
            // Example: app name Foo, version 2.3, Android 10 and model X give
            // Foo;2.3;Android;10;X. The string is cached, so later changes to the app name or
            // version are not reflected.
            userAgent = appName + ";" + appVersion + ";Android;" + Build.VERSION.RELEASE + ";" + Build.MODEL;
            LogUtils.d(TAG, "getUserAgent: mUserAgent = " + userAgent);
        }
        return userAgent;
    }

    public final String getBoxType() {
        String boxType;
        if (TextUtils.isEmpty(deviceInfo.boxType)) {
            // Box type is detected from the device model and the YunOS product model
            String model = Build.MODEL;
            // The checks run in order and each match overwrites the previous one, so the YunOS
            // product model check below wins over any model prefix.
            if (model != null) {
                if (model.startsWith("MagicBox")) {
                    deviceInfo.boxType = "1";
                }
                if (model.startsWith("MagicProjector")) {
                    deviceInfo.boxType = "4";
                }
                if (model.toLowerCase().startsWith("alifun")) {
                    deviceInfo.boxType = "3";
                }
            }
            if ("alliance".equals(NetworkUtils2.getSystemProperty("ro.yunos.product.model", "null"))) {
                deviceInfo.boxType = "2";
            }
            // The detected code is stored and returned. With no match the field stays empty, the
            // code comes from isYunOs, and detection repeats.
            boxType = !TextUtils.isEmpty(deviceInfo.boxType) ? deviceInfo.boxType : DeviceInfo.isYunOs() ? "3" : "0";
        } else {
            boxType = deviceInfo.boxType;
        }
        return boxType;
    }

    public final String getAppVersion() {
        if (TextUtils.isEmpty(appVersion)) {
            appVersion = NetworkUtils2.getVersionName(context);
        }
        return appVersion;
    }

    public final String getPackageName() {
        if (TextUtils.isEmpty(packageName)) {
            packageName = context.getPackageName();
        }
        return packageName != null ? packageName : "";
    }

    /**
     * The screen's density in dots per inch.
     */
    public final int getScreenDprm() {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    /**
     * The screen's diagonal in inches.
     */
    public final double getScreenInch() {
        return AdUtils2.getScreenSize(context);
    }

    public void setRtInfoGetter(IRtInfoGetter getter) {
        // The runtime getters read this field on every call, so the getter can be set late,
        // swapped or cleared with null.
        rtInfoGetter = getter;
    }

    @Nullable
    public final String getClientCookie() {
        // The getter is called twice, once to test for null and once for the value. A missing
        // getter or a null value yields an empty string.
        return rtInfoGetter != null && rtInfoGetter.getClientCookie() != null ? rtInfoGetter.getClientCookie() :"";
    }

    @Nullable
   public final String getSToken() {
        return rtInfoGetter != null && rtInfoGetter.getStoken() != null ? rtInfoGetter.getStoken() : "";
    }

    @Nullable
    public final String getAToken() {
        return rtInfoGetter != null && rtInfoGetter.getAToken() != null ?rtInfoGetter.getAToken():"";
    }

    @Nullable
    public final String getPreviewAdAssetId() {
        return rtInfoGetter != null && rtInfoGetter.getPreviewAdAssetId() != null ? rtInfoGetter.getPreviewAdAssetId():"";
    }

    public final int getAppStartType() {
        // Returns 0 when no getter is installed.
        return rtInfoGetter != null ? rtInfoGetter.getAppStartType() : 0;
    }
}
