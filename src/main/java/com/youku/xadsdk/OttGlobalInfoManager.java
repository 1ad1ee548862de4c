/*
 * Process-wide holder, created lazily, for the application context and the config passed at setup.
 * It also keeps a map of device info strings keyed by ad type. Both getters return null until
 * initialize is called.
 */
package com.youku.xadsdk;

import android.app.Application;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class OttGlobalInfoManager {
    private static final String TAG = "GlobalInfoManager";

    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance.
     */
    private static volatile OttGlobalInfoManager sInstance = null;
    private Context mAppContext;
    private ShuYuAdSdkConfig mShuYuAdSdkConfig;
    /**
     * A second put for the same type replaces the earlier value, and a get for an unknown type
     * returns null.
     */
    private Map<String, String> mTopReqDeviceInfos = new HashMap<String, String>(16);

    private OttGlobalInfoManager() {
    }

    public static OttGlobalInfoManager getInstance() {
        if (null == sInstance) {
            synchronized (OttGlobalInfoManager.class) {
                if (null == sInstance) {
                    sInstance = new OttGlobalInfoManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 初始化GlobalInfoManager
     */
    public void initialize(Application context, ShuYuAdSdkConfig shuYuAdSdkConfig) {
        mAppContext = context;
        mShuYuAdSdkConfig = shuYuAdSdkConfig;
    }

    public ShuYuAdSdkConfig getShuYuAdSdkConfig() {
        return mShuYuAdSdkConfig;
    }

    public Context getAppContext() {
        return mAppContext;
    }

    public void putTopReqDeviceInfo(String topAdType, String deviceInfo) {
        mTopReqDeviceInfos.put(topAdType, deviceInfo);
    }

    public String getTopReqDeviceInfo(String topAdType) {
        return mTopReqDeviceInfos.get(topAdType);
    }

}
