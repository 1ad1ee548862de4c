/*
 * Static facade for the messaging SDK: it keeps process-wide settings (environment, app key,
 * custom user agent, beta flag, per-module versions), builds the user-agent and module-version
 * strings, and forwards listener registration, connection state and stored-token calls to the
 * dispatchers, AuthStore, AppStatusManager and LWP. A CustomInterface set by the host is consulted
 * lazily for the user agent and the beta flag, and answers are cached in static fields. The
 * version string is cached until setVersion changes the module map, and one shared GroupExecutor
 * is created on first request.
 */
package com.alibaba.wukong;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.wukong.auth.AuthService;
import com.alibaba.wukong.auth.AppStatusManager;
import com.alibaba.wukong.auth.DeviceIdProvider;
import com.alibaba.wukong.auth.AuthStore;
import com.alibaba.wukong.auth.MessageDispatcher;
import com.alibaba.wukong.auth.PayloadPushDispatcher;
import com.alibaba.wukong.sync.SyncStatusNotifier;
import com.alibaba.wukong.sync.WKSyncStatusListener;
import com.selrovel.protocol.android.ConfigListener;
import com.selrovel.protocol.android.LWP;
import com.selrovel.protocol.android.NetworkListener;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

import unnamed.CodecUtils;
import unnamed.DeviceUtils;
import unnamed.GroupExecutor;
import unnamed.WKListenerBaseWithToken;
import unnamed.WKListenerStubA;
import unnamed.WKListenerStubB;

public class WKManager {
    
    /**
     * Shared by getWKExecutor and getExecutor; created lazily under the class lock, so both return
     * the same instance.
     */
    private static WKExecutor mExecutor;

    /**
     * Cached "module:version" list; setVersion sets it to null so getWKVersion rebuilds it.
     */
    private static String mWKVersion;

    /**
     * Null means the host has not been asked yet; volatile so a cached answer is seen by other
     * threads.
     */
    private static volatile Boolean sBeta;

    private static CustomInterface sCustomInterface;

    protected static WKConstants.Environment mEnv = WKConstants.Environment.ONLINE;

    /**
     * Module name to version; the static block seeds "au" with 40 and getWKVersion adds "sy" when
     * absent.
     */
    private static final Map<String, Integer> mWKModules = new ConcurrentHashMap<String, Integer>();

    private static String mCustomUA = null;

    private static String mAppKey = null;

    /**
     * Host hooks: an empty getCustomUA result is asked again on later calls, and a null
     * getUserAgent makes getUserAgent build its own string.
     */
    public abstract static class CustomInterface {

        public String getCustomUA() {
            return "";
        }

        public boolean isBeta() {
            return false;
        }

        public String getUserAgent() {
            return null;
        }
    }

    static {
        // Runs at class load, so "au" is present before any caller reads versions.
        setVersion("au", 40);
    }

    /**
     * Replacing the interface does not clear values already cached from the earlier one (custom
     * UA, beta).
     */
    public static void setCustomInterface(CustomInterface customInterface) {
        sCustomInterface = customInterface;
    }

    /**
     * 获取唯一设备ID
     *
     * @param context context
     * @return the device id
     */
    public static String getDeviceId(Context context) {
        return DeviceIdProvider.getDeviceId(context);
    }

    /**
     * 设置环境，传入null时忽略
     *
     * @param env Environment
     */
    public static void setEnvironment(WKConstants.Environment env) {
        if (env != null) {
            mEnv = env;
        }
    }

    public static WKConstants.Environment getEnvironment() {
        return mEnv;
    }

    /**
     * 设置UserAgent内跟在用户信息之后的固定字段
     *
     * @param ua UA
     */
    public static void setCustomUserAgent(String ua) {
        mCustomUA = ua;
    }

    public static String getCustomUserAgent() {
        // The host is asked on every call while the value stays empty; an exception leaves
        // mCustomUA as it was.
        if (TextUtils.isEmpty(mCustomUA) && null != sCustomInterface) {
            try {
                mCustomUA = sCustomInterface.getCustomUA();
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
        return mCustomUA;
    }

    /**
     * 根据需求外层返回不同类型的UA
     */
    public static String getUserAgent(Context appContext) {
        String ua = null;
        // A non-empty host UA is returned as is; an empty result or an exception falls back to the
        // built string.
        if (sCustomInterface != null) {
            try {
                ua = sCustomInterface.getUserAgent();
                if (!TextUtils.isEmpty(ua)) {
                    return ua;
                }
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
        // Gives e.g. "Android/13 (BRAND MODEL;en_US) App/1.2.3", with brand and model passed
        // through CodecUtils.urlEncode, plus " " and the custom UA when that is non-empty.
        StringBuilder s = new StringBuilder();
        s.append("Android/").append(Build.VERSION.RELEASE)
                .append(" (")
                .append(CodecUtils.urlEncode(Build.BRAND))
                .append(" ").append(CodecUtils.urlEncode(Build.MODEL))
                .append(";").append(Locale.getDefault().toString()).append(')')
                .append(" App/").append(DeviceUtils.getVersionName(appContext));
        String customUA = getCustomUserAgent();
        if (!TextUtils.isEmpty(customUA)) {
            s.append(" ").append(customUA);
        }
        ua = s.toString();
        return ua;
    }

    /**
     * 注册网络监听器
     *
     * @param listener ConnectionListener
     */
    public static void registerConnectionListener(final ConnectionListener listener) {
        // Each call wraps the listener in a new adapter, so registering the same listener twice
        // delivers every event twice.
        LWP.addNetworkListener(new NetworkListener.NetworkListenerAdapter() {
            @Override
            public final void onConnected() {
                if (null != listener) {
                    listener.onConnected();
                }
            }

            @Override
            public final void onDisconnected(Exception e) {
                if (null != listener) {
                    // A null exception is reported as an empty reason; otherwise the exception
                    // message is passed, which may itself be null.
                    String code = e == null ? "" :e.getMessage();
                    listener.onDisconnected(code);
                }
            }

            @Override
            public final void onStartConnect() {
                if (null != listener) {
                    listener.onStartConnect();
                }
            }

            @Override
            public final void onNetworkConnected() {
                if (null != listener) {
                    listener.onNetworkConnected();
                }
            }
        });
    }

    /**
     * Empty or null module names are ignored; a put replaces any earlier version for that module
     * and drops the cached string.
     */
    public static synchronized void setVersion(String module, int version) {
        if (!TextUtils.isEmpty(module)) {
            mWKModules.put(module, Integer.valueOf(version));
            mWKVersion = null;
        }
    }

    public static synchronized int getVersion(String module) {
        // An empty name returns 0 without a map lookup.
        return TextUtils.isEmpty(module) ? 0 : CodecUtils.unboxInt(mWKModules.get(module));
    }

    /**
     * 获取版本号
     *
     * @return the 版本号
     */
    public static synchronized String getWKVersion() {
        if (TextUtils.isEmpty(mWKVersion)) {
            // Adds "sy" with 6 only when absent, so a sync version set through setVersion is kept.
            if (!mWKModules.containsKey(WKConstants.SYNC_MODULE_KEY)) {
                mWKModules.put(WKConstants.SYNC_MODULE_KEY, WKConstants.DEFAULT_SYNC_VERSION);
            }

            StringBuilder builder = new StringBuilder();
            boolean first = true;
            // Order follows ConcurrentHashMap iteration, not insertion; with only the defaults the
            // result is "au:40" and "sy:6" joined by a comma, in either order.
            for (Map.Entry<String, Integer> entry : mWKModules.entrySet()) {
                if (first) {
                    first = false;
                } else {
                    builder.append(",");
                }
                builder.append(entry.getKey()).append(":").append(entry.getValue());
            }
            mWKVersion = builder.toString();
        }

        return mWKVersion;
    }

    public static String getAppKey(Context appContext) {
        // Reads the "wk.appKey" meta-data through DeviceUtils again on each call while the cached
        // key is empty.
        if (TextUtils.isEmpty(mAppKey)) {
            mAppKey = DeviceUtils.getMetaData(appContext, "wk.appKey");
        }
        return mAppKey;
    }

    /**
     * 设置appKey
     *
     * @param appKey AppKey
     */
    public static void setAppKey(String appKey) {
        mAppKey = appKey;
    }

    /**
     * 注册监听器
     *
     * @param listener WKListener
     */
    public static void registerListener(WKListener listener) {
        // Checks run in this order and only the first match is registered, so a listener of two of
        // these types joins only one dispatcher; other WKListener types are ignored.
        if (listener instanceof WKListenerStubA) {
            MessageDispatcher.addListener((WKListenerStubA) listener);
        } else if (listener instanceof WKListenerStubB) {
            PayloadPushDispatcher.addListener((WKListenerStubB) listener);
        } else if (listener instanceof WKListenerBaseWithToken) {
            MessageDispatcher.addCmdListener((WKListenerBaseWithToken) listener);
        } else if (listener instanceof FastConfigListener) {
            // The cast needs FastConfigListener instances to be ConfigListener too, or it throws
            // ClassCastException.
            LWP.addConfigListener((ConfigListener) listener);
        } else if (listener instanceof WKSyncStatusListener) {
            SyncStatusNotifier.getInstance().registerListener((WKSyncStatusListener) listener);
        }
    }

    /**
     * 反注册监听器
     *
     * @param listener WKListener
     */
    public static void unregisterListener(WKListener listener) {
        // Same order as registerListener, so a listener is removed from the dispatcher it was
        // added to.
        if (listener instanceof WKListenerStubA) {
            MessageDispatcher.removeListener((WKListenerStubA) listener);
        } else if (listener instanceof WKListenerStubB) {
            PayloadPushDispatcher.removeListener((WKListenerStubB) listener);
        } else if (listener instanceof WKListenerBaseWithToken) {
            MessageDispatcher.removeCmdListener((WKListenerBaseWithToken) listener);
        } else if (listener instanceof FastConfigListener) {
            LWP.removeConfigListener((ConfigListener) listener);
        } else if (listener instanceof WKSyncStatusListener) {
            SyncStatusNotifier.getInstance().unregisterListener((WKSyncStatusListener) listener);
        }
    }

    public static synchronized WKExecutor getWKExecutor() {
        if (mExecutor == null) {
            mExecutor = new GroupExecutor(6);
        }
        return mExecutor;
    }

    /**
     * Same instance as getWKExecutor, typed as a plain Executor.
     */
    public static synchronized Executor getExecutor() {
        if (mExecutor == null) {
            mExecutor = new GroupExecutor(6);
        }
        return mExecutor;
    }

    public static synchronized boolean isConnected() {
        return AppStatusManager.getInstance().isConnected();
    }
    
    public static void saveConfigVersion(String ver) {
        // The key is the prefix followed by the current open id, so each account keeps its own
        // config version.
        AuthStore.getInstance().putString("CS_IDX_VER" + AuthService.getInstance().getOpenId(),
                ver);
    }
    
    /**
     * 当前是否支持多端同步.
     * 
     * @return 返回True表示支持多端模式同步
     */
    public static boolean isSupportMultiChannel() {
        
        // Depends only on AuthService initialization, not on the deprecated sync-version
        // constants.
        return AuthService.getInstance().isInitialized();
    }

    public static String getTempToken() {
        return AuthStore.getInstance().getSecureString(WKConstants.TMP_TOKEN);
    }

    public static String getKickOutMsg() {
        return AuthStore.getInstance().getSecureString(WKConstants.KICKOUT_MSG);
    }

    public static void clearTempToken() {
        AuthStore.getInstance().clearKickInfo();
    }

    public static void setDeviceIdExtension(String extension) {
        DeviceIdProvider.setDeviceIdExtension(extension);
    }

    public static void auditAppStatus() {
        AppStatusManager.getInstance().auditAppStatus();
    }

    public static void setAppStatusInfo(boolean isReportAppStatus, boolean isReportRetry, boolean isEnableDelayReport, int interval) {
        AppStatusManager.getInstance().setAppStatusInfo(isReportAppStatus, isReportRetry, isEnableDelayReport, interval);
    }

    public static void setDebugLogEnable(boolean enable) {
        AppStatusManager.getInstance().setDebugLogEnable(enable);
    }

    public static boolean isBeta() {
        // The host is asked only while sBeta is null; once answered the value stays fixed, and an
        // exception keeps it null so the next call asks again.
        if (null == sBeta && null != sCustomInterface) {
            try {
                sBeta = sCustomInterface.isBeta();
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
        return CodecUtils.unboxBoolean(sBeta);
    }
}
