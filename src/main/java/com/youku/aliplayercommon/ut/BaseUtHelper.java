/*
 * Gathers the host app's package name, version name, version code and the SDK version into an
 * EventInfoMap and passes them to the abstract sendEvent as a launch event. Subclasses supply
 * sendEvent, and their class name becomes the log tag.
 */
package com.youku.aliplayercommon.ut;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.youku.aliplayercommon.ut.model.AppContext;
import com.youku.aliplayercommon.ut.model.EventInfoMap;
import com.youku.aliplayercommon.utils.ApCommonConstants;
import com.youku.aliplayercommon.utils.LogUtils;

/**
 * 提供针对初始化的UT日志记录功能
 * 主要为播放器初始化功能进行UT统计
 */
public abstract class BaseUtHelper implements UtHelper {

    /**
     * Built from the runtime class, so each subclass logs under its own simple name.
     */
    private final String TAG = "Ap_Common_" + this.getClass().getSimpleName();


    /**
     * 播放器初始化UT事件
     */
    protected final String UT_EVENT_NAME_APP_LAUNCH = "App_Launch";
    /**
     * 应用版本号（String）
     */
    protected final String UT_EVENT_KEY_APP_VERSION_NAME = "appVersionName";
    /**
     * 应用版本标识（String）
     */
    protected final String UT_EVENT_KEY_ALI_PLAYER_VERSION = "appVersionCode";
    /**
     * 播放器SDK版本号（String）
     */
    protected final String UT_EVENT_KEY_ALI_PLAYER_SDK_VERSION = "aliPlayerSdkVersion";
    /**
     * 应用packName（String）
     */
    protected final String UT_EVENT_KEY_APP_NAME = "appName";


    /**
     * 播放器初始化状态
     */
    protected boolean isInited = false;


    protected final String UT_SDK_PAGE_NAME = "AliPlayer_SDK";


    public AppContext getAppContext() {
        return AppContext.getInstance();
    }


    /**
     * 播放器是否初始化
     *
     * @return true：初始化成功；false：初始化失败
     */
    public boolean isInited() {
        return isInited;
    }


    /**
     * 发送init信息
     */
    public void sendInitEvent(Context context) {
        LogUtils.d(TAG, "sendInitEvent");

        // Called outside the try, so a null context throws to the caller instead of being caught.
        Context appContext =  context.getApplicationContext();

        EventInfoMap eimap = new EventInfoMap();
        try {
            String appName = appContext.getPackageName();
            eimap.put(UT_EVENT_KEY_APP_NAME, appName);

            // Looks up the app's own package; a NameNotFoundException is caught below, and then no
            // event is sent.
            PackageInfo pi = appContext.getPackageManager().getPackageInfo(appName, 0);
            eimap.put(UT_EVENT_KEY_APP_VERSION_NAME, pi.versionName);
            eimap.put(UT_EVENT_KEY_ALI_PLAYER_VERSION, String.valueOf(pi.versionCode));
            eimap.put(UT_EVENT_KEY_ALI_PLAYER_SDK_VERSION, ApCommonConstants.SDK_VERSION);

            // appName and versionName are passed as separate arguments as well as inside the map.
            sendEvent(12009, UT_EVENT_NAME_APP_LAUNCH, appName, pi.versionName, eimap.getMap());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Logged even after a failure, so the map may show only the fields put before the
        // exception.
        LogUtils.i(TAG, eimap.toString());
    }

}
