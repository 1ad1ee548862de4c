/*
 * Stand-in for the PCDN (peer-assisted CDN) engine, a native library. There is no engine here:
 * it does not start, gives every address back unchanged (the video is fetched from its source),
 * reads give the default the caller passes and settings are refused.
 */
package com.pelronex.pcdn;

import android.content.Context;

public class PcdnManager {

    public static void PcdnSetNativeMsgListener(String type, INativeMsgListener listener) {
    }

    public static int start(Context context, String type, String vid, String confDir, String transmitBytes,
                            String extras) {
        return -1;
    }

    public static int stop(String type) {
        return -1;
    }

    public static String PCDNAddress(String type, String cdnAddress) {
        return cdnAddress;
    }

    public static String PCDNAddress(String type, String cdnAddress, int priority, String linkage) {
        return cdnAddress;
    }

    public static String PCDNGet(String type, String key, String defaultValue) {
        return defaultValue;
    }

    public static String PCDNGet(String type, String key, String vid, String defaultValue) {
        return defaultValue;
    }

    public static int PCDNSet(String type, String key) {
        return -1;
    }

    public static int PCDNSet(String type, String key, String vid) {
        return -1;
    }
}
