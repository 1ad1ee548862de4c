/*
 * Process-wide singleton that owns the AuthManager and fronts its login, logout, token and device
 * calls. init must run first, on the main process: doInit stores the application context, builds
 * the AuthManager, registers the upload statistics event, starts LWP, and subscribes the kickout
 * handlers and push receivers. authProvider stays null until that setup succeeds, and
 * isInitialized reads exactly that. Before init, getters and internal helpers return 0, null or
 * false, or do nothing, while the login family, logout, authDevice and kickout throw
 * IllegalStateException through checkInitialize.
 */
package com.alibaba.wukong.auth;

import android.content.Context;
import android.util.Log;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.statistics.Statistics;
import com.alibaba.wukong.Callback;
import com.selrovel.protocol.android.LWP;

import java.util.HashSet;
import java.util.Set;

import unnamed.DebugUtils;
import unnamed.SharedPrefsManager;

/**
 * notice that init(Context) should be invoked first before
 * manipulate other methods.
 */
public final class AuthService {

    public static final String VERSION_MODULE = "au";

    /**
     * Null until doInit completes on the main process; the guards in this class check it.
     */
    private AuthManager authProvider;
    /**
     * Set in doInit even when setup stops because the process is not the main one.
     */
    public Context mContext;

    private static AuthService sInstance;

    private AuthService() {
    }

    /**
     * Creates the instance lazily under the class lock, so concurrent first calls share one
     * object.
     */
    public static synchronized AuthService getInstance() {
        if (sInstance == null) {
            sInstance = new AuthService();
        }
        return sInstance;
    }

    public final synchronized void init(Context context) {
        // Repeated calls are ignored once authProvider exists; a call from a non-main process
        // leaves it null, so a later call tries again.
        if (authProvider == null) {
            doInit(context);
        }
    }

    private void doInit(Context context) {
        Context appContext = context.getApplicationContext();
        mContext = appContext;
        // A failing Doraemon.init is only logged, and the main-process check below still runs.
        try {
            Doraemon.init(appContext);
        } catch (Exception e) {
            Log.e("WKLog", "[IM] Doraemon init error", e);
        }
        // Off the main process, DebugUtils.failInDebug is called and the rest of setup is skipped.
        if (!Doraemon.isMainProcess()) {
            DebugUtils.failInDebug("Should not call init not on MAIN process.");
            return;
        }
        SharedPrefsManager.getInstance().context = appContext;
        new AuthBroadcastRegistrar(appContext);
        authProvider = new AuthManager(appContext);
        AppStatusManager.getInstance().init();
        initStatistics();
        // LWP is initialized before the two kickout topics are subscribed; both of their receivers
        // hold the AuthManager.
        LWP.initialize(appContext);
        LWP.subscribe("/push/kickout", new KickMessageReceiver(authProvider));
        LWP.subscribe("/push/kickoutV2", new KickOutReceiver(authProvider));
        
        initPush();
    }

    /**
     * Each receiver is constructed and not kept; only ResetDidHandler is given the AuthManager.
     */
    private void initPush(){
        new SyncPushReceiver();
        new SyncAPushReceiver();
        new SyncDevicePushReceiver();
        new ParaReceiverHandler();
        new CloudSettingPushReceiver();
        new TraceMessageHandler();
        new ResetDidHandler(authProvider);
    }

    private void initStatistics() {
        // measures holds the cost and size fields and dimensions the other upload fields. Both are
        // registered for the "DUpload" event.
        Set<String> measures = new HashSet<String>();
        measures.add("cost");
        measures.add("totalSize");
        measures.add("transferSize");

        Set<String> dimensions = new HashSet<String>();
        dimensions.add("upType");
        dimensions.add("orgId");
        dimensions.add("mediaIdVer");
        dimensions.add("mime");
        dimensions.add("authType");
        dimensions.add("code");
        dimensions.add("bizType");
        dimensions.add("bg");
        dimensions.add("sign");

        // The event is registered only when Doraemon provides a STATISTICS artifact.
        Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
        if (statistics != null) {
            statistics.registerStatEvent("WK", "DUpload", dimensions, measures);
        }
    }

    /**
     * Used by the calls that have no default result to fall back on before init.
     */
    private void checkInitialize() {
        if (authProvider == null) {
            throw new IllegalStateException("init should be invoked first!");
        }
    }

    /**
     * the open id of the user.
     */
    public final long getOpenId() {
        return authProvider == null ? 0l : authProvider.getOpenId();
    }

    /**
     *the domain of the user.
     */
    public final String getDomain() {
        // A fixed domain; AuthExtension joins it with the open id to form Config._UID.
        return "dingding";
    }
    
    final String getDeviceId() {
        return authProvider == null ? null : authProvider.getDeviceId();
    }
    
    final String getAccessToken() {
        return authProvider == null ? null : authProvider.getAccessToken();
    }

    final void subscribe(String userToken) {
        if (authProvider != null) {
            authProvider.subscribe(userToken);
        }
    }

    final void refreshToken() {
        if (authProvider != null) {
            // Called by AuthExtension when the token is reported invalid; the refresh gets true
            // and no callback.
            authProvider.refreshAccessToken(true, null);
        }
    }

    /**
     * 重新登陆一个以前登陆过的biz
     * 不需要传递param进来
     */
    public final void autoLogin(long openId) {
        checkInitialize();
        authProvider.autoLogin(openId);
    }

    @Deprecated
    public final void login(LoginParam param, Callback<AuthInfo> callback) {
        checkInitialize();
        authProvider.login(param, callback);
    }

    /**
     * @param callback 回调，返回AuthInfo
     */
    public final void login(TokenParam token, Callback<AuthInfo> callback) {
        checkInitialize();
        authProvider.dLogin(token, callback);
    }

    /**
     * @param callback 回调，返回AuthInfo
     */
    @Deprecated
    public final void login(AuthParam param, Callback<AuthInfo> callback) {
        checkInitialize();
        authProvider.register(param, false, callback);
    }

    public final void login(ALoginParam param, Callback<AuthInfo> callback) {
        checkInitialize();
        authProvider.aLogin(param, callback);
    }

    public final void setNickname(String nickname) {
        if (authProvider != null) {
            authProvider.setNickname(nickname);
        }
    }

    /**
     * 退出登录
     */
    public final void logout() {
        checkInitialize();
        authProvider.logoutAndBroadcast(true);
    }

    /**
     * @param callback 成功或失败的回调
     */
    public final void authDevice(final Callback<Void> callback) {
        checkInitialize();
        authProvider.notifyDeviceToken(callback);
    }

    /**
     * 发送kickout消息
     */
    public final void kickout(int type, String message, Callback<Void> callback) {
        checkInitialize();
        authProvider.kick(type, message, callback);
    }

    /**
     * @return true: 已经登陆，反之false
     */
    public final boolean isLogin() {
        // Before init this reports false instead of throwing.
        return authProvider == null ? false : authProvider.isLogin();
    }

    /**
     * 获取最近一次的登录信息
     */
    public final AuthInfo latestAuthInfo() {
        return authProvider == null ? null : authProvider.getAuthInfo();
    }

    /**
     * 获取全局Context
     */
    public final Context getContext() {
        return mContext;
    }

    /**
     * @return true: 初始化了, 反之false
     */
    public final boolean isInitialized() {
        return authProvider != null;
    }
}
