/*
 * Passes PCDN calls, each keyed by a sha1 string, to the static PcdnManager API through one shared
 * instance. start registers a native message listener for that sha1 and then starts the session.
 * stop, the address lookups and the get/set overloads hand their arguments straight through and
 * return PcdnManager's result unchanged. getPcdnProperties and setPcdnProperties make the same
 * PCDNGet/PCDNSet calls as get and set, but log the key and sha1 first. getPcdnFlowData reads one
 * property whose name is derived from the sha1.
 */
package com.youku.aliplayer.p2p.sdk;

import android.content.Context;

import com.pelronex.pcdn.PcdnManager;
import com.youku.aliplayercommon.utils.LogUtils;

public class P2pManager {

    private static final String TAG = "Ap_Api_P2pManager";
    private static P2pManager mInstance = null;

    /**
     * Because the method is synchronized, two threads calling it for the first time cannot each
     * build an instance. Every later call returns the same object.
     */
    public static synchronized P2pManager getInstance() {
        if (mInstance == null) {
            LogUtils.d(TAG, "[AliPlayerPcdn]getInstance()");
            mInstance = new P2pManager();
        }
        return mInstance;
    }

    private P2pManager() {
    }

    public int start(Context context, String sha1, String vid, String confDir, String transmitBytes,
                     String extras) {
        // A new P2pNativeMsgListener is registered for this sha1 before start runs, so it is
        // already attached when the session begins. Each start call registers a fresh listener.
        PcdnManager.PcdnSetNativeMsgListener(sha1, new P2pNativeMsgListener());
        return PcdnManager.start(context, sha1, vid, confDir, transmitBytes, extras);
    }

    public int stop(String sha1) {
        return PcdnManager.stop(sha1);
    }

    public String pcdnAddress(String sha1, String cdnAddress) {
        return PcdnManager.PCDNAddress(sha1, cdnAddress);
    }

    public String pcdnAddress(String sha1, String cdnAddress, int priority, String linkage) {
        return PcdnManager.PCDNAddress(sha1, cdnAddress, priority, linkage);
    }

    public String get(String sha1, String name, String flag) {
        return PcdnManager.PCDNGet(sha1, name, flag);
    }

    public String get(String sha1, String name, String vid, String flag) {
        return PcdnManager.PCDNGet(sha1, name, vid, flag);
    }

    public int set(String sha1, String name) {
        return PcdnManager.PCDNSet(sha1, name);
    }

    public int set(String sha1, String name, String vid) {
        return PcdnManager.PCDNSet(sha1, name, vid);
    }

    public String getPcdnFlowData(String sha1) {
        // The property name is a fixed prefix plus the sha1, and it is read with an empty flag.
        // For example, sha1 "abc" gives the key "total-download-details-bytes-abc".
        String key = "total-download-details-bytes-" + sha1;
        String result = PcdnManager.PCDNGet(sha1, key, "");

        LogUtils.d(TAG, "[AliPlayerPcdn]getPcdnFlowData: " + result + ", key: " + key + ", type: " + sha1);
        return result;
    }

    public String getPcdnProperties(String sha1, String key, String flag) {
        LogUtils.d(TAG, "[AliPlayerPcdn]getPcdnProperties, key: " + key + ", type: " + sha1);
        return PcdnManager.PCDNGet(sha1, key, flag);
    }

    public String getPcdnProperties(String sha1, String key, String vid, String flag) {
        LogUtils.d(TAG, "[AliPlayerPcdn]getPcdnProperties, key: " + key + ", type: " + sha1 + ", name: " + vid);
        return PcdnManager.PCDNGet(sha1, key, vid, flag);
    }

    public int setPcdnProperties(String sha1, String key) {
        LogUtils.d(TAG, "[AliPlayerPcdn]setPcdnProperties, key: " + key + ", type: " + sha1);
        return PcdnManager.PCDNSet(sha1, key);
    }

    public int setPcdnProperties(String sha1, String key, String vid) {
        LogUtils.d(TAG, "[AliPlayerPcdn]setPcdnProperties, key: " + key + ", type: " + sha1 + ", name: " + vid);
        return PcdnManager.PCDNSet(sha1, key, vid);
    }
}
