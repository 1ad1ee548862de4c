/*
 * Sets up the ad SDK once per process. The first initialize call stores the application and reads
 * a debug flag from a system property. It writes that flag into the caller's config, hands the
 * config to OttGlobalInfoManager, builds and registers the shared ad SDK configuration, and then
 * starts two background jobs. The steps run in a fixed order: global info first, then the SDK
 * config, then the scheduled work. Later calls return at the guard and repeat none of these steps.
 */
package com.youku.xadsdk;

import android.app.Application;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alimm.xadsdk.AdSdkConfig;
import com.alimm.xadsdk.AdSdkManager;
import com.alimm.xadsdk.base.net.INetAdapter;
import com.alimm.xadsdk.base.utils.LogUtils;
import com.alimm.xadsdk.info.GlobalInfoManager;
import com.alimm.xadsdk.info.IRtInfoGetter;
import com.youku.xadsdk.base.net.NetAdapterFactory;
import com.youku.xadsdk.base.ut.AdUtAnalytics;
import com.youku.xadsdk.config.AdConfigCenter;
import com.youku.xadsdk.newArch.StateConfigCenter;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import unnamed.AdEnvConfig;
import unnamed.SystemPropertyUtils;
import unnamed.TaskScheduler;

public class AdSdkInitializer {
    private static final String TAG = "AdSdkInitializer";
    private static final String APP_NAME_SHUYU = "ShuYu";
    private static final String SITE_YOUKU = "1";

    /**
     * The remote config center is initialized 30 * 1000 ms after initialize, which is 30 seconds.
     */
    private static int TIME_TO_DELAY_INIT_ORANGE = 30 * 1000;
    /**
     * Created eagerly, so getInstance never returns null.
     */
    private static AdSdkInitializer sInstance = new AdSdkInitializer();
    private Application mApplication;
    /**
     * Set on the first initialize call; later calls stop at the check below.
     */
    private boolean mIsInited;
    private long mSdkInitTime;

    private AdSdkInitializer() {
    }

    public static AdSdkInitializer getInstance() {
        return sInstance;
    }

    public void initialize(Application application, ShuYuAdSdkConfig shuYuAdSdkConfig, IRtInfoGetter rtInfoGetter) {
        LogUtils.d(TAG, "initialize: application = " + application);
        // The start time is taken before the guard, so a repeated call overwrites it even though
        // nothing else runs.
        mSdkInitTime = SystemClock.elapsedRealtime();
        if (mIsInited) {
            return;
        }
        mIsInited = true;
        mApplication = application;
        AdEnvConfig.setAppContext(mApplication);
        // Debug mode is on only when the property "debug.advert.env" equals exactly "1"; any other
        // value, or no value, gives false.
        boolean isDebugMode = TextUtils.equals("1", SystemPropertyUtils.getValue("debug.advert.env"));
        shuYuAdSdkConfig.setDebug(isDebugMode);
        initShuYuSdk(application, shuYuAdSdkConfig);
        initCommonAdSdk(shuYuAdSdkConfig, isDebugMode, rtInfoGetter);
        initOrangeConfig();

        // The state config is initialized on the task scheduler, and initialize does not wait for
        // it to finish.
        TaskScheduler.execute(new Runnable() {
            @Override
            public void run() {
                StateConfigCenter.getInstance().init();
            }
        });

        // bootTime covers only the synchronous steps; the scheduled tasks are not included.
        long bootTime = SystemClock.elapsedRealtime() - mSdkInitTime;
        LogUtils.d(TAG, "Bundle init end: bootTime = " + bootTime);
    }

    private void initShuYuSdk(Application application, ShuYuAdSdkConfig shuYuAdSdkConfig) {
        OttGlobalInfoManager.getInstance().initialize(application, shuYuAdSdkConfig);
    }

    /**
     * 初始化广告的SDK
     */
    private void initCommonAdSdk(ShuYuAdSdkConfig adSdkConfig, boolean debugMode, IRtInfoGetter rtInfoGetter) {
        // Separate adapters are fetched for requests and for exposure; whether they are distinct
        // objects depends on the factory.
        INetAdapter requestAdapter = NetAdapterFactory.getInstance().getNetAdapter();
        INetAdapter exposeAdapter = NetAdapterFactory.getInstance().getNetAdapter();
        AdSdkConfig adConfig = new AdSdkConfig();
        // The license code 1 maps to one label, and every other value, including the default 0,
        // maps to the other. Site and device type are fixed, and offline exposure is off. The
        // https and IPv4 flags are read from AdConfigCenter before its delayed initOrangeConfig
        // has run.
        adConfig.setDebugMode(debugMode)
                .setAppName(APP_NAME_SHUYU)
                .setAppPid(adSdkConfig.getAppPid())
                .setAppSite(SITE_YOUKU)
                .setDeviceType(1)
                .setUserTrackerImpl(AdUtAnalytics.getInstance())
                .setRequestNetAdapter(requestAdapter)
                .setExposeNetAdapter(exposeAdapter)
                .setLicense(adSdkConfig.getLicense() == 1 ? "WASU" : "CIBN") // 1:WASU, otherwise CIBN
                .setUseHttps(AdConfigCenter.getInstance().getUseHttps())
                .setOfflineExposeEnabled(false) // disable offline exposure
                .setThirdPartyApp(adSdkConfig.isThirdPartyApp())
                .setCCode(adSdkConfig.getCCode())
                .setClientId(adSdkConfig.getClientId())
                .setNeedGetIpv4(AdConfigCenter.getInstance().getNeedReqIpV4());
        AdSdkManager.getInstance().init(mApplication, adConfig);

        // The runtime info getter is registered after AdSdkManager.init has been called.
        GlobalInfoManager.getInstance().setRtInfoGetter(rtInfoGetter);
    }

    private void initOrangeConfig() {
        // Runs once, TIME_TO_DELAY_INIT_ORANGE ms after scheduling; the returned value is ignored.
        TaskScheduler.schedule(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                AdConfigCenter.getInstance().initOrangeConfig();
                return null;
            }
        }, TIME_TO_DELAY_INIT_ORANGE, TimeUnit.MILLISECONDS);
    }
}
