package com.alimm.xadsdk.info;

import android.content.Context;
import android.content.res.Configuration;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.net.NetworkInterface;
import java.util.Collections;

import unnamed.SystemPropertyUtils;

/**
 * The device values of the ad requests. GlobalInfoManager keeps each value here once it has read
 * it.
 */
public class DeviceInfo {
    public Context context;
    public String utdid;
    public String uuid;
    public String oaid;
    public String aaid;
    public String networkOperatorName;
    public String macAddress;
    public String imei;
    public String androidId;
    public String boxType;
    private int screenWidth;
    private int screenHeight;

    public DeviceInfo(Context context) {
        this.context = context;
    }

    public boolean isPad() {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public int getScreenWidth() {
        if (screenWidth <= 0) {
            readScreenSize();
        }
        return screenWidth;
    }

    public int getScreenHeight() {
        if (screenHeight <= 0) {
            readScreenSize();
        }
        return screenHeight;
    }

    private void readScreenSize() {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getRealMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    /**
     * True on YunOS, which sets the system property ro.yunos.version.
     */
    public static boolean isYunOs() {
        return SystemPropertyUtils.getValue("ro.yunos.version").length() > 0;
    }

    /**
     * A device value that the system keeps in its settings under key; null when it has none.
     */
    public static String getValue(Context context, String key) {
        return Settings.System.getString(context.getContentResolver(), key);
    }

    /**
     * Reads the telephony and network identity of the device.
     */
    public static class SystemInfo {

        public static String getNetworkOperatorName(Context context) {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return manager != null ? manager.getNetworkOperatorName() : null;
        }

        /**
         * The device id of the phone part; null without one or without the permission.
         */
        public static String getImei(Context context) {
            try {
                TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                return manager != null ? manager.getDeviceId() : null;
            } catch (SecurityException e) {
                return null;
            }
        }

        /**
         * The hardware address of wlan0, or else of eth0; null when neither has one.
         */
        public static String getMacAddress() {
            try {
                for (String name : new String[] {"wlan0", "eth0"}) {
                    for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                        byte[] address = networkInterface.getHardwareAddress();
                        if (name.equalsIgnoreCase(networkInterface.getName()) && address != null && address.length > 0) {
                            StringBuilder builder = new StringBuilder();
                            for (byte b : address) {
                                if (builder.length() > 0) {
                                    builder.append(':');
                                }
                                builder.append(String.format("%02x", b));
                            }
                            return builder.toString();
                        }
                    }
                }
            } catch (Exception e) {
                return null;
            }
            return null;
        }

        public static String getMacAddress(Context context) {
            return getMacAddress();
        }
    }
}
