/*
 * Starts the app's process-wide services when the process is created and relays successful
 * sign-ins. onCreate stores this instance and the shared context in static holders. It then
 * initializes the Doraemon toolkit, statistics and security. In the main process only, it also
 * sets up the IM connection, authentication, crash reporting, logging, the video player, the
 * network gateway and a server permission check. All of this sits in one try block that catches
 * Throwable, so a failure skips every later step but does not stop the process from starting.
 * onAuthSuccess hands each sign-in to the optional listener field and then posts it on the default
 * EventBus.
 */
package com.alibaba.dingtalk.study;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.support.multidex.MultiDexApplication;
import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.android.dingtalkbase.utils.PackageTools;
import com.alibaba.dingtalk.study.receiver.TokenExpireReceiver;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.IDoraemonSwitchProvider;
import com.alibaba.doraemon.image.memory.DoraemonMemTrimRegImpl;
import com.alibaba.doraemon.image.memory.PoolFactory;
import com.alibaba.doraemon.statistics.Statistics;
import com.alibaba.doraemon.utils.ByteArrayPool;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wukong.AbstractConnectionListener;
import com.alibaba.wukong.WKManager;
import com.alibaba.wukong.auth.AuthInfo;
import com.alibaba.wukong.auth.AuthService;
import com.taobao.tao.log.LogLevel;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.config.OTTPlayerConfig;

import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.intf.Mtop;

import org.greenrobot.eventbus.EventBus;

import java.util.Locale;

import unnamed.AppGlobals;
import unnamed.AuthHolder;
import unnamed.AuthListener;
import unnamed.BlockEvent;
import unnamed.BlockUtil;
import unnamed.CodecUtils;
import unnamed.DeviceUtils;
import unnamed.DtLog;
import unnamed.InitListener;
import unnamed.JsonCache;
import unnamed.LiveLogger;
import unnamed.MtopConfig;
import unnamed.Preloader;
import unnamed.QrLoginSyncHandler;
import unnamed.ResourceUtils;
import unnamed.ServerPermissionChecker;
import unnamed.TlogManager;
import unnamed.UiCallback;

public class CoreApplication extends MultiDexApplication implements AuthListener{
    /**
     * getInstance returns null until onCreate has run.
     */
    private static CoreApplication instance;
    /**
     * Starts false and is changed only by the permission check callback in onCreate.
     */
    public boolean blocked = false;

    private TokenExpireReceiver tokenExpireReceiver;

    /**
     * Optional extra receiver of sign-ins; onAuthSuccess skips it while it is null.
     */
    public AuthListener listener;

    public static CoreApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        instance = this;

        try {
            AppGlobals appGlobals = AppGlobals.getInstance();
            appGlobals.application = this;
            appGlobals.context = getApplicationContext();
            // The static holders are filled first, ahead of all library initialization below.
            SharedPreferences sp = getSharedPreferences(JsonCache.prefsName, Context.MODE_PRIVATE);
            JsonCache.getInstance().prefs = sp;

            {
                // The switch provider is set before Doraemon.init, and init runs before every
                // getArtifact lookup in this method.
                Doraemon.setDoraemonSwitchProvider(new IDoraemonSwitchProvider() {
                    @Override
                    public boolean isTraceFileLimit() {
                        return true;
                    }
                });
                Doraemon.init(this);
                PoolFactory.getInstance().init(this);
                ByteArrayPool.getCommonByteArrayPool(DoraemonMemTrimRegImpl.getInstance(this));

                try {
                    Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
                    statistics.initTBS(
                            this,
                            PackageTools.getTTID(this),
                            Doraemon.MODE_RELEASE,
                            PackageTools.getAppKey(),
                            PackageTools.getAppSecret());
                } catch (Throwable e) {
                    // statistics are optional, a failure here is ignored
                }

                try {
                    // A return of 0 is logged as success and any other code is logged as an error;
                    // neither result, nor a thrown error, stops startup.
                    int ret = SecurityGuardManager.getInitializer().initialize(this);
                    if (ret == 0) {
                        LiveLogger.log("CoreApplication", "initSecurityGuard success");
                    } else {
                        DtLog.error("initSecurityGuard error %s", ret);
                    }
                } catch (Throwable e) {
                    DtLog.logError("initSecurityGuard error", e);
                }

                // Everything inside this block runs only in the main process; other processes stop
                // after the toolkit, statistics and security setup.
                if (Doraemon.isMainProcess()) {
                    WKManager.setCustomInterface(new WKManager.CustomInterface() {
                        @Override
                        public String getUserAgent() {
                            // Fills the ten placeholders in order: fixed 1.0, the URL-encoded OS
                            // release, brand and model, the default locale, the app version name,
                            // fixed 1.0 as the SDK version, the language, the package TTID and the
                            // build id.
                            String version = String.format("D/%s AndTV/%s;%s;%s;%s App/DingTalk AppVer/%s SDKVer/%s lang/%s Channel/%s BuildId/%s",
                                    "1.0",
                                    CodecUtils.urlEncode(Build.VERSION.RELEASE),
                                    CodecUtils.urlEncode(Build.BRAND),
                                    CodecUtils.urlEncode(Build.MODEL),
                                    Locale.getDefault().toString(),
                                    DeviceUtils.getVersionName(CoreApplication.this),
                                    "1.0",
                                    Locale.getDefault().getLanguage(),
                                    PackageTools.getPackageTTID(),
                                    BuildConfig.BUILD_ID);
                            return version;
                        }
                    });

                    WKManager.setVersion("im", 36);

                    // On each network reconnect, a local broadcast with this action goes out to
                    // receivers in the same process.
                    WKManager.registerConnectionListener(new AbstractConnectionListener() {
                        @Override
                        public void onNetworkConnected() {
                            Intent intent = new Intent("dt_intent_action_network_connected");
                            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
                        }
                    });

                    // AuthService is initialized here, before the getOpenId and autoLogin calls
                    // later in this block.
                    AuthService.getInstance().init(this);
                    QrLoginSyncHandler qrLoginSyncHandler = new QrLoginSyncHandler();
                    if (this != null) {
                        // Adds this application, an AuthListener, to the handler's listener list.
                        qrLoginSyncHandler.listeners.add(this);
                    }

                    // An open id of 0 or less gives an empty user id for crash reporting, and
                    // online monitoring is passed as off.
                    long openId = AuthService.getInstance().getOpenId();
                    String ttid = PackageTools.getTTID(this);
                    String appKey = PackageTools.getAppKey();
                    String appSecret = PackageTools.getAppSecret();
                    boolean onlineMonitor = false;
                    ((Statistics) Doraemon.getArtifact("STATISTICS")).initMotu(
                            openId > 0 ? String.valueOf(openId) : "",
                            ttid,
                            Doraemon.getRunningMode(),
                            appKey,
                            appSecret,
                            onlineMonitor);

                    // The receiver is created once and kept in a field; it is registered locally
                    // for the logout, kickout and login actions.
                    if (tokenExpireReceiver == null) {
                        tokenExpireReceiver = new TokenExpireReceiver();
                    }
                    IntentFilter filter = new IntentFilter();
                    filter.addAction("com.alibaba.wukong.auth.LOGOUT");
                    filter.addAction("com.alibaba.wukong.auth.KICKOUT");
                    filter.addAction("com.alibaba.wukong.auth.LOGIN");
                    LocalBroadcastManager.getInstance(this).registerReceiver(tokenExpireReceiver, filter);

                    try {
                        // Starts logging at every level, given the external storage root and the
                        // name tlog; an Exception here is printed and startup continues.
                        TlogManager.getInstance().init(
                                        getApplicationContext(),
                                        LogLevel.ALL,
                                        Environment.getExternalStorageDirectory().getAbsolutePath(),
                                        "tlog",
                                        PackageTools.getAppKey(),
                                        BuildConfig.VERSION_NAME)
                                .start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Player setup turns debug, the ad UI and the TS proxy off and 4K on; the
                    // completion callback only logs and ignores its flag.
                    OTTPlayerConfig config = new OTTPlayerConfig();
                    config.isDebug = false;
                    config.showAdUI = false;
                    config.accsAppKey = PackageTools.getAppKey();
                    config.ccode = "0103030101";
                    config.liveCcode = "live01040101dingtalk";
                    config.pid = "YOUR_OTT_PID";
                    config.appKey = PackageTools.getAppKey();
                    config.appSecret = PackageTools.getAppSecret();
                    config.enableTsProxy = false;
                    config.isNeed4K = true;
                    config.isDisableSurfaceBlack = false;

                    OTTPlayer.getInstance().init(this, config, false, new InitListener() {
                        @Override
                        public void onInitComplete(boolean b) {
                            LiveLogger.log("[OTT] init Success");
                        }
                    });

                    Preloader.preload();

                    // 自动登录
                    long openId1 = AuthService.getInstance().getOpenId();
                    AuthService.getInstance().autoLogin(openId1);

                    ResourceUtils.context = this;
                    LiveLogger.log("CoreApplication", "screen_info [height]" + getResources().getDisplayMetrics().heightPixels + "[width]" + getResources().getDisplayMetrics().widthPixels + "[dpi]" + getResources().getDisplayMetrics().densityDpi);

                    // The INNER id is registered once alone and once with the block key before
                    // Mtop.instance creates the instance under that id, which is then switched to
                    // the online environment. The local name shadows the static instance field
                    // within this block.
                    String instanceId = "INNER";
                    MtopConfig.register(instanceId);
                    MtopConfig.register(instanceId, BlockUtil.getBlockKey(this));
                    Mtop instance = Mtop.instance(instanceId, this, PackageTools.getPackageTTID());
                    instance.switchEnvMode(EnvModeEnum.ONLINE);

                    // 检测 block 状态
                    ServerPermissionChecker.checkPermission(new UiCallback() {
                        @Override
                        public void onResult(Object o) {

                            // The result is cast to Boolean. Null leaves blocked unchanged, false
                            // clears it, and true sets it and posts a BlockEvent on the default
                            // EventBus.
                            Boolean hasBlock = (Boolean) o;
                            if (hasBlock != null) {
                                blocked = hasBlock;
                                if (blocked) {
                                    BlockEvent blockEvent = new BlockEvent();
                                    EventBus.getDefault().post(blockEvent);
                                    LiveLogger.log("CoreApplication", "[checkPermission] has block");
                                }
                            }
                        }
                    });
                }

            }
        } catch (Throwable e) {
            // Any Throwable from the steps above is only printed, and onCreate still returns
            // normally.
            e.printStackTrace();
        }
    }

    @Override
    public final void onAuthSuccess(AuthInfo model) {
        // The listener, if set, is called before the EventBus post; the AuthHolder wrapper carries
        // the AuthInfo to subscribers.
        if (listener != null) {
            listener.onAuthSuccess(model);
        }

        AuthHolder authHolder = new AuthHolder();
        authHolder.authInfo = model;
        EventBus.getDefault().post(authHolder);
    }
}
