/*
 * Receives callbacks from the native PCDN layer. Messages of type 1 are written to TLog under the
 * "[PCDN_TAG]" tag, and every other type is dropped. The config and network queries only log a
 * debug line and return null, and registering a config-update listener only logs.
 */
package com.youku.aliplayer.p2p.sdk;

import com.pelronex.pcdn.INativeMsgListener;
import com.youku.aliplayercommon.utils.LogUtils;

public class P2pNativeMsgListener implements INativeMsgListener {

    private final static String TAG = "Ap_Api_P2pNativeMsgListener";

    private final static int NATIVE_MSG_TYPE_TLOG = 1;
    private final static int NATIVE_MSG_TYPE_UT = 2;

    public P2pNativeMsgListener() {
        LogUtils.d(TAG, "[AliPlayerPcdn]P2pNativeMsgListener constructor");
    }

    @Override
    public void onNativeMsgListener(String info, String detail, int type, int params) {
        // Only info is forwarded to TLog. detail and params are ignored for every type.
        if (type == NATIVE_MSG_TYPE_TLOG) {
            TLogUtilPcdn.logi("[PCDN_TAG]", info);
        }
    }

    @Override
    public String getConfig(String namespace, String key, String defaultValue) {
        LogUtils.d(TAG, "[AliPlayerPcdn]getConfig not implemented in OTT");
        return null;
    }

    @Override
    public String getConfigString(String key) {
        LogUtils.d(TAG, "[AliPlayerPcdn]getConfigString not implemented in OTT");
        return null;
    }

    @Override
    public void registerConfigUpdateListener(String namespace, IConfigUpdate configUpdate) {
        LogUtils.d(TAG, "[AliPlayerPcdn]registerConfigUpdateListener not implemented in OTT");
    }

    @Override
    public String getNetType() {

        LogUtils.d(TAG, "[AliPlayerPcdn]getNetType not implemented in OTT");
        return null;
    }
}
