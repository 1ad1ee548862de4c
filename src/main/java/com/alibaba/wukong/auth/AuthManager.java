/*
 * Runs the account session. Login input is validated, credentials are exchanged for access and
 * refresh tokens through OAuthIService, and the tokens are saved in AuthStore. The access token is
 * then registered on the LWP connection, and the caller is told ONLINE or OFFLINE. Every login
 * path ends in registerToken, and so does a token refresh started by requestTokenRefresh. The
 * shared authInfo is filled lazily from AuthStore under this object's monitor. loginState caches
 * whether a session exists, so isLogin seldom reads storage. Logout, kick-out and successful
 * logins, but not refreshes, are announced as local broadcasts that AuthBroadcastRegistrar
 * consumes.
 */
package com.alibaba.wukong.auth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alibaba.doraemon.utils.CommonUtils;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.CallbackUtils;
import com.alibaba.wukong.WKManager;
import com.alibaba.wukong.idl.auth.client.OAuthIService;
import com.alibaba.wukong.settings.CloudSetting;
import com.selrovel.protocol.android.LWP;
import com.selrovel.protocol.android.Reply;
import com.selrovel.protocol.core.Constants;
import com.selrovel.protocol.core.Response;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.AbstractRpcCallback;
import unnamed.CloudSettingsManager;
import unnamed.CodecUtils;
import unnamed.JsonCodecFactory;
import unnamed.ServiceLocator;
import unnamed.TraceUtils;
import unnamed.TraceWrapper;

public class AuthManager {
    /**
     * Session state with three values. isLogin compares the int codes with
     * AuthStore.getLoginStatus, and UNKNOWN means storage still has to be consulted.
     */
    enum LoginState {
        UNKNOWN(0), SUCCESS(1), FAILED(-1);

        private LoginState(int status) {
            this.status = status;
        }

        private int status;

        public final int getStatus() {
            return this.status;
        }
    }

    private Context mContext;
    /**
     * volatile so that isLogin, which reads it without the monitor, sees values written by
     * callbacks and other methods.
     */
    private volatile LoginState loginState = LoginState.UNKNOWN;
    private AuthInfoImpl authInfo = new AuthInfoImpl();
    /**
     * Set only by autoLogin and never reset here; subscribe does nothing until it is true.
     */
    private AtomicBoolean autoLoginPending = new AtomicBoolean();

    public AuthManager(Context context) {
        mContext = context;
        // AuthStore is initialized first because getAuthInfo, isLogin and getOpenId all read from
        // it.
        AuthStore.getInstance().init(mContext);
    }

    /**
     * Exchanges a secret token for session tokens. Unlike aLogin and dLogin there is no conflict
     * check, so the current session is simply replaced when the reply arrives.
     */
    @Deprecated
    public void login(LoginParam param, final Callback<AuthInfo> callback) {
        // check param
        String msg = checkLoginParam(param);
        if (msg != null) {
            TraceUtils.logError("[TAG] Auth login", "[Auth] param err", "auth");
            CallbackUtils.onException(callback, "101002", "PARAMETER_ERR" + msg);
            return;
        }

        // Only the nickname comes from the param; openId and tokens are taken from the server
        // reply in AuthCallback.onAuthResult.
        authInfo.nickname = param.nickname;

        // The empty anonymous subclass adapts the RPC reply onto AuthCallback, which stores the
        // tokens and then registers them.
        AbstractRpcCallback<TokenResponse> svrCallback = new AbstractRpcCallback<TokenResponse>(new AuthCallback(callback, param.domain)) {
        };
        OAuthIService service = ServiceLocator.getService(OAuthIService.class);
        SecretTokenRequest req = AuthParamFactory.createLoginRequest(param, mContext);

        service.loginWithToken(req, svrCallback);
    }

    /**
     * Checks run in order and only the first failure is reported. For example, an empty domain
     * together with openId 0 yields " domain is empty". Each message starts with a space because
     * it is appended to "PARAMETER_ERR".
     */
    private String checkLoginParam(final LoginParam param) {
        String msg = null;

        if (param == null) {
            msg = " login param is null";
        } else if (TextUtils.isEmpty(param.domain)) {
            msg = " domain is empty";
        } else if (param.openId == 0) {
            msg = " openId can not be zero";
        } else if (TextUtils.isEmpty(param.secretToken)) {
            msg = " secretToken is empty";
        }

        return msg;
    }

    /**
     * Signs in with org, app and open credentials through OAuthIService.login; isDuplicatedDid is
     * used only to build the request.
     */
    @Deprecated
    public void register(AuthParam param, boolean isDuplicatedDid, final Callback<AuthInfo> callback) {
        // check param
        String msg = checkRegisterParam(param);
        if (msg != null) {
            TraceUtils.logError("[TAG] Auth login", "[Auth] param err", "auth");
            CallbackUtils.onException(callback, "101002", "PARAMETER_ERR" + msg);
            return;
        }

        authInfo.nickname = param.nickname;

        AbstractRpcCallback<TokenResponse> svrCallback = new AbstractRpcCallback<TokenResponse>(new AuthCallback(callback, param.domain)) {
        };
        OAuthIService service = ServiceLocator.getService(OAuthIService.class);
        OAuthConfig req = AuthParamFactory.createRegisterRequest(param, mContext, isDuplicatedDid);

        service.login(req, svrCallback);
    }

    /**
     * Signature-based login: validation first, then the conflict check, then the RPC, whose result
     * flows through AuthCallback like the other logins.
     */
    public void aLogin(ALoginParam param, final Callback<AuthInfo> callback) {
        // check param
        String msg = checkALoginParam(param);
        if (msg != null) {
            TraceUtils.logError("[TAG] Auth login", "[Auth] param err", "auth");
            CallbackUtils.onException(callback, "101002", "PARAMETER_ERR" + msg);
            return;
        }

        // A different user cannot sign in while a session exists; the existing session is ended as
        // well (see checkLoginConflict).
        if (!checkLoginConflict(param.openId, callback)) return;

        TraceUtils.logInfo("[TAG] Auth", "[Auth] alogin start", "auth");

        AbstractRpcCallback<TokenResponse> svrCallback = new AbstractRpcCallback<TokenResponse>(new AuthCallback(callback, param.domain)) {
        };
        OAuthIService service = ServiceLocator.getService(OAuthIService.class);
        SignedRequest aloginRequest = AuthParamFactory.createALoginRequest(param, mContext);

        service.alogin(aloginRequest, svrCallback);
    }

    /**
     * Returns true when no session exists or the incoming openId matches the stored one. On a
     * mismatch it first forces a logout with a LOGOUT broadcast and then fails the callback with
     * 101011. For example, stored 42 and request 43 while logged in leaves nobody signed in.
     */
    private boolean checkLoginConflict(long openId, final Callback<AuthInfo> callback) {
        AuthInfoImpl loginedUser = getAuthInfo();
        long localOpendId = loginedUser == null ? 0 : loginedUser.getOpenId();
        if (isLogin() && openId != localOpendId) {
            TraceUtils.logError("[TAG] Auth", "[Auth] login err, other already login", "auth");
            logoutAndBroadcast(true);
            CallbackUtils.onException(callback, "101011", "LOGIN_CONFLICT_ERR");
            return false;
        }
        return true;
    }

    public void dLogin(final TokenParam param, final Callback<AuthInfo> callback) {
        // Validation, the conflict check, saving and registration all run on the WK executor, so
        // dLogin returns before any of them happen.
        WKManager.getWKExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (param == null || TextUtils.isEmpty(param.domain) || param.openId == 0 || TextUtils.isEmpty(param.accessToken) || TextUtils.isEmpty(param.refreshToken)) {
                    CallbackUtils.onException(callback, "101002", "PARAMETER_ERR");
                    return;
                }

                if (!checkLoginConflict(param.openId, callback)) return;

                TraceUtils.logInfo("[TAG] Auth", "[Auth] dlogin start " + param.openId, "auth");

                // This monitor is the AuthManager.
                synchronized (AuthManager.this) {
                    // Caller-supplied tokens replace the in-memory ones and are saved before
                    // registration. Setting loaded keeps getAuthInfo from overwriting them with
                    // older stored data.
                    authInfo.openId = param.openId;
                    authInfo.accessToken = param.accessToken;
                    authInfo.refreshToken = param.refreshToken;
                    authInfo.expireTime = param.expireTime;
                    authInfo.loaded = true;
                    AuthStore.getInstance().saveUser(authInfo);
                }

                // refresh=true means an UNAUTHORIZED registration only clears the access token and
                // does not log out. isDlogin=true makes success broadcast LOGIN.
                registerToken(param.accessToken, true, callback, true);
            }
        });
    }

    private String checkRegisterParam(final AuthParam param) {
        String msg = null;

        // Same first-failure order as the login check, with org checked before domain and
        // appSecret before openId.
        if (param == null) {
            msg = " register param is null";
        } else if (TextUtils.isEmpty(param.org)) {
            msg = " org is empty";
        } else if (TextUtils.isEmpty(param.domain)) {
            msg = " domain is empty";
        } else if (TextUtils.isEmpty(param.appSecret)) {
            msg = " appSecret is empty";
        } else if (param.openId == 0) {
            msg = " openId can not be zero";
        } else if (TextUtils.isEmpty(param.openSecret)) {
            msg = " openSecret is empty";
        }

        return msg;
    }

    private String checkALoginParam(final ALoginParam param) {
        String msg = null;

        if (param == null) {
            msg = " login param is null";
        } else if (TextUtils.isEmpty(param.domain)) {
            msg = " domain is empty";
        } else if (param.openId == 0) {
            msg = " openId can not be zero";
        } else if (TextUtils.isEmpty(param.signature)) {
            msg = " signature is empty";
        }

        return msg;
    }

    /**
     * Non-forced logout: LOGOUT is broadcast only if a session was in place.
     */
    private void logout() {
        logoutAndBroadcast(false);
    }

    /**
     * Both branches clear memory and storage and set loginState to FAILED. The broadcast goes out
     * only when forced or when a session existed, so a second non-forced logout is silent.
     * LWP.logout always runs last, after the state is gone.
     */
    synchronized public void logoutAndBroadcast(boolean forceBroadcast) {
        String status = "logout success, status: " + loginState.getStatus();
        // The caller's stack trace is logged so the log shows which path ended the session.
        TraceUtils.logInfo("[TAG] Auth", "[Auth] logout succ " + CommonUtils.getStackMsg(new Throwable("Logout StackTrace")), "auth");
        if (forceBroadcast || isLogin()) {
            clear();
            broadcastAction("com.alibaba.wukong.auth.LOGOUT", null);
        } else {
            clear();
        }

        LWP.logout();
    }

    /**
     * Always broadcasts KICKOUT, carrying the server text under "msg" when it is not empty. Unlike
     * logoutAndBroadcast it does not call LWP.logout; KickMessageReceiver does that after
     * replying.
     */
    synchronized void kickOut(String msg) {
        TraceUtils.logInfo("[TAG] Auth", "[Auth] kick out", "auth");
        clear();
        if (!TextUtils.isEmpty(msg)) {
            Bundle bundle = new Bundle();
            bundle.putString("msg", msg);
            broadcastAction("com.alibaba.wukong.auth.KICKOUT", bundle);
        } else {
            broadcastAction("com.alibaba.wukong.auth.KICKOUT", null);
        }
    }

    /**
     * Checks, in order: the cached SUCCESS or FAILED, then the stored status, then whether the
     * loaded AuthInfo holds any token. For example, with state UNKNOWN, stored status 0 and only a
     * refresh token present, it caches SUCCESS and returns true. Only the last step locks, because
     * it may load authInfo.
     */
    public boolean isLogin() {
        boolean isLogin = true;

        if (loginState == LoginState.SUCCESS) {
            isLogin = true;
        } else if (loginState == LoginState.FAILED) {
            isLogin = false;
        } else {
            int status = AuthStore.getInstance().getLoginStatus();
            if (status == LoginState.SUCCESS.getStatus()) {
                loginState = LoginState.SUCCESS;
                isLogin = true;
            } else if (status == LoginState.FAILED.getStatus()) {
                loginState = LoginState.FAILED;
                isLogin = false;
            } else {
                synchronized (this) {
                    AuthInfoImpl info = getAuthInfo();
                    if (TextUtils.isEmpty(info.accessToken) && TextUtils.isEmpty(info.refreshToken)) {
                        // With no token at all, loginState stays UNKNOWN, so the next call asks
                        // storage again.
                        isLogin = false;
                    } else {
                        loginState = LoginState.SUCCESS;
                        isLogin = true;
                    }
                }
            }
        }

        return isLogin;
    }

    /**
     * Storage is cleared before memory. Setting FAILED lets later isLogin calls answer false
     * without reading storage.
     */
    private void clear() {
        AuthStore.getInstance().logout();
        authInfo.clear();
        loginState = LoginState.FAILED;
    }

    /**
     * When isDelAccessToken is set, the access token is dropped from memory and storage before the
     * refresh, so a failed refresh does not leave the old token in use.
     */
    public synchronized void refreshAccessToken(boolean isDelAccessToken, final Callback<AuthInfo> callback) {
        if (isDelAccessToken) {
            authInfo.accessToken = null;
            clearStoredToken();
        }
        requestTokenRefresh(callback);
    }

    /**
     * Renews tokens with the stored refresh token. A missing refresh token ends the session at
     * once; otherwise the RPC reply is handled by the callback built below.
     */
    private synchronized void requestTokenRefresh(final Callback<AuthInfo> callback) {
        AuthInfoImpl info = getAuthInfo();
        String token = info == null ? null : info.refreshToken;
        TraceWrapper trace = null;
        try {
            trace = TraceUtils.createTrace("[TAG] Auth", "auth");
            // Only the refresh token's hash code is logged, never the token itself.
            String msg = "[Auth] refresh start " + (token != null ? token.hashCode() : null);
            trace.logInfo(msg);

            // Nothing can be renewed without a refresh token, so the session ends and the caller
            // gets UNAUTHORIZED; the finally block still closes the trace.
            if (TextUtils.isEmpty(token)) {
                msg = "[Auth] refresh fail, token null";
                trace.logError(msg);
                logout();
                CallbackUtils.onException(callback, Constants.Status.UNAUTHORIZED.code + "", "unauthorized, token is empty");
                return;
            }
        } finally {
            TraceUtils.endTrace(trace);
        }
        final Callback<TokenResponse> svrCallback = new Callback<TokenResponse>() {
            @Override
            public void onProgress(TokenResponse data, int progress) {
                onAuthProgress(data, progress);
            }

            public void onAuthProgress(TokenResponse data, int progress) {
            }

            @Override
            public void onSuccess(TokenResponse data) {
                onAuthResult(data);
            }

            public void onAuthResult(TokenResponse token) {
                authInfo.accessToken = token.accessToken;
                authInfo.refreshToken = token.refreshToken;
                authInfo.expireTime = CodecUtils.unboxLong(token.expireTime);
                // The new tokens are saved before the temp-token check, including when that check
                // then logs out.
                AuthStore.getInstance().saveTokens(authInfo.accessToken, authInfo.refreshToken, authInfo.expireTime);

                // A reply that has a tempToken but neither an access nor a refresh token counts as
                // a forced sign-out. The kick info is stored, the session ends, and the caller
                // gets 401 "tmpTokenLogin".
                if (!TextUtils.isEmpty(token.tempToken) && TextUtils.isEmpty(token.accessToken) && TextUtils.isEmpty(token.refreshToken)) {
                    AuthStore.getInstance().saveKickInfo(token.tempToken, token.message);
                    logout();
                    CallbackUtils.onException(callback, "401", "tmpTokenLogin");
                } else {
                    // refresh=false means an UNAUTHORIZED registration of the renewed token logs
                    // out. isDlogin=false means no LOGIN broadcast.
                    registerToken(token.accessToken, false, callback, false);
                }
            }

            @Override
            public void onException(String code, String reason) {
                int codeInt = CodecUtils.parseInt(code);
                // These codes end the session: UNAUTHORIZED, 101002, 101004 and anything from
                // 110000 up. Any other failure, for example 500, keeps the session, marks it
                // OFFLINE and reports success with the current authInfo.
                if (Constants.Status.UNAUTHORIZED.code == codeInt ||
                        codeInt >= 110000 || codeInt == 101002 || codeInt == 101004) {
                    logout();
                    CallbackUtils.onException(callback, code, reason);
                } else {
                    authInfo.status = AuthInfo.AuthStatus.OFFLINE;
                    loginState = LoginState.SUCCESS;
                    CallbackUtils.onSuccess(callback, authInfo);
                }
            }
        };

        AbstractRpcCallback<TokenResponse> rpcCallback = new AbstractRpcCallback<TokenResponse>(svrCallback) {
        };
        // The request is built from the refresh token read above, not from authInfo at send time.
        RefreshTokenRequest req = AuthParamFactory.createRefreshRequest(token, mContext);
        req.forceRefresh = true;
        OAuthIService service = ServiceLocator.getService(OAuthIService.class);
        service.refreshToken(req, rpcCallback);
    }

    /**
     * Uses memory once loaded. Otherwise it reads only AuthStore's stored openId and falls back to
     * getAuthInfo, which loads the full user, only when that returns 0.
     */
    public long getOpenId() {
        if (authInfo.loaded) {
            return authInfo.openId;
        }

        long openId = AuthStore.getInstance().getOpenId();
        if (openId == 0) {
            AuthInfoImpl data = getAuthInfo();
            openId = data != null ? data.openId : 0;
        }

        return openId;
    }

    /**
     * Loads the stored user into the shared authInfo once, and every call returns that same
     * instance, so later field writes show through. loaded is set even when loadUser returns null,
     * so a missing user is not read again.
     */
    public AuthInfoImpl getAuthInfo() {
        // cache data
        synchronized (this) {
            if (!authInfo.loaded) {
                AuthInfoImpl data = AuthStore.getInstance().loadUser();
                authInfo.copyFrom(data);
                authInfo.loaded = true;
            }
        }

        return authInfo;
    }

    /**
     * Delivered within this process only, through LocalBroadcastManager; extras are attached only
     * when a bundle is given.
     */
    private void broadcastAction(String action, Bundle bundle) {
        TraceUtils.logInfo("[TAG] Auth change", "[Auth] change to " + action, "auth");
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(mContext);
        Intent intent = new Intent(action);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        manager.sendBroadcast(intent);
    }

    /**
     * Marks auto-login as pending so subscribe will act. openId 0 means no account, and a stored
     * account is then logged out. Otherwise, on the executor, a mismatch such as stored 42 and
     * requested 43 forces a logout with a LOGOUT broadcast. A match registers the stored access
     * token through subscribe.
     */
    public void autoLogin(final long openId) {
        autoLoginPending.set(true);
        AuthInfoImpl data = getAuthInfo();
        final long originOpenId = data == null ? 0 : data.openId;
        if (openId == 0) {
            if (originOpenId != openId) {
                logout();
            }
            return;
        }
        WKManager.getWKExecutor().execute(new Runnable() {
            @Override
            public void run() {
                TraceWrapper trace = TraceUtils.createTrace("[TAG] Auth authLogin", "auth");
                try {
                    trace.logInfo("[Auth] autoLogin start");

                    synchronized (this) {
                        if (originOpenId != openId) {
                            trace.logError("[Auth] autoLogin fail, not match, except " + originOpenId + ", but " + openId);
                            logoutAndBroadcast(true);
                            return;
                        }
                        // For a matching account the stored access token is used; if it is empty,
                        // subscribe falls back to a refresh.
                        String token = getAccessToken();
                        subscribe(token);
                    }
                } finally {
                    TraceUtils.endTrace(trace);
                }
            }
        });
    }

    /**
     * Does nothing until autoLogin has run. An empty token starts a refresh only when a refresh
     * token exists, with no callback. A non-empty token is registered with refresh=true, so an
     * UNAUTHORIZED reply only clears the access token.
     */
    public void subscribe(String token) {
        if (autoLoginPending.get()) {
            if (TextUtils.isEmpty(token)) {
                if (!TextUtils.isEmpty(authInfo.refreshToken)) {
                    requestTokenRefresh(null);
                }
            } else {
                registerToken(token, true, null, false);
            }
        }
    }

    /**
     * Hands the access token to the LWP connection and acts on the reply. OK marks ONLINE and
     * SUCCESS. UNAUTHORIZED clears the access token and, when refresh is false, also logs out. Any
     * other status keeps the session as OFFLINE and still reports success. callback is null on the
     * auto-login path.
     */
    private void registerToken(final String token, final boolean refresh, final Callback<AuthInfo> callback, final boolean isDlogin) {
        TraceUtils.logInfo("[TAG] Auth login", "[Auth] reg start " + (token == null ? null : token.hashCode()), "auth");

        LWP.tokenChanged(token, new Reply<Response>() {
            @Override
            public void on(Response data) {
                Constants.Status code = data.status();

                // The reply payload, which carries the cloud settings, is applied before the
                // status is examined.
                if (!applyRegisterPayload(data)) {
                    logout();
                    CallbackUtils.onException(callback, "140001", "LOGIN_CONFLICT_ERR");
                    return;
                }

                if (code == Constants.Status.OK) {
                    TraceUtils.logInfo("[TAG] Auth login", "[Auth] reg succ", "auth");
                    authInfo.status = AuthInfo.AuthStatus.ONLINE;
                    loginState = LoginState.SUCCESS;
                    // Only login paths broadcast LOGIN with openId and domain; token refreshes do
                    // not.
                    if (isDlogin) {
                        Bundle bundle = new Bundle();
                        bundle.putLong("openId", authInfo.openId);
                        bundle.putString("domain", authInfo.getDomain());
                        broadcastAction("com.alibaba.wukong.auth.LOGIN", bundle);
                    }
                    CallbackUtils.onSuccess(callback, authInfo);
                } else {
                    String msg = "[Auth] reg fail " + code.code;
                    TraceUtils.logError("[TAG] Auth login", msg, "auth");
                    byte[] bytes = data.payload();

                    if (code == Constants.Status.UNAUTHORIZED) {
                        msg = "reg failed, refresh:" + refresh;
                        String codeStr = String.valueOf(code.code);
                        // The payload bytes, decoded with the platform's default charset, become
                        // the error message; with no payload the message is "UNKNOWN_ERR".
                        String codeMsg = bytes != null ? new String(bytes) : "UNKNOWN_ERR";
                        authInfo.accessToken = null;
                        clearStoredToken();
                        // With refresh set, the refresh token and session are kept and the caller
                        // decides whether to refresh.
                        if (refresh) {
                            CallbackUtils.onException(callback, codeStr, codeMsg);
                        } else {
                            msg = "reg failed, " + codeStr + " " + codeMsg;
                            logout();
                            CallbackUtils.onException(callback, codeStr, codeMsg);
                        }
                    } else {
                        msg = "reg failed offline, " + code.code;
                        // Statuses other than UNAUTHORIZED still count as logged in, only offline.
                        loginState = LoginState.SUCCESS;
                        authInfo.status = AuthInfo.AuthStatus.OFFLINE;
                        CallbackUtils.onSuccess(callback, authInfo);
                    }
                }
            }
        });
    }

    private void clearStoredToken() {
        AuthStore.getInstance().clearAccessToken();
    }

    /**
     * Decodes the payload as a BinaryResponse. If it has an inner payload with modules, each one
     * is converted to a CloudSetting and the list is merged into CloudSettingsManager. Decode
     * errors are caught and printed, so a bad payload stops only the settings update.
     */
    private boolean applyRegisterPayload(Response data) {
        try {
            byte[] payload = data.payload();

            if (payload != null) {
                BinaryResponse response = JsonCodecFactory.getCodec("p").decode(payload, BinaryResponse.class);
                if (response != null) {
                    // Code 140001 is only logged here.
                    if (CodecUtils.unboxInt(response.code) == 140001) {
                        TraceUtils.logError("WKLog", "reg did duplicate", "auth");
                    }

                    if (response.payload != null) {
                        ModuleListResponse cloudSettingPush = JsonCodecFactory.getCodec("p").decode(response.payload, ModuleListResponse.class);
                        // cloud settings
                        if (cloudSettingPush != null) {
                            ArrayList<CloudSetting> list = new ArrayList<>();

                            // A push without a modules list merges nothing and leaves the current
                            // settings as they are.
                            if (cloudSettingPush.modules != null) {
                                for (ModuleAuthRequest item : cloudSettingPush.modules) {
                                    list.add(CloudSettingItem.fromModel(item));
                                }

                                CloudSettingsManager.getInstance().mergeSettings(list);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    public String getDeviceId() {
        return DeviceIdProvider.getDeviceId(mContext);
    }

    /**
     * Goes through getAuthInfo, so the first call may load the user from storage.
     */
    public synchronized String getAccessToken() {
        AuthInfoImpl info = getAuthInfo();
        return info == null ? null : info.accessToken;
    }

    /**
     * An empty nickname is ignored; it does not clear the stored one.
     */
    public synchronized void setNickname(String nickname) {
        if (!TextUtils.isEmpty(nickname)) {
            authInfo.nickname = nickname;
            AuthStore.getInstance().saveNickname(nickname);
        }
    }

    /**
     * Asks the server to kick the given page; local session state is not touched here.
     */
    public void kick(int page, String reason, Callback<Void> callback) {
        TraceUtils.logInfo("[TAG] Auth kick", "[Auth] kick " + page, "auth");

        AbstractRpcCallback<Void> svrCallback = new AbstractRpcCallback<Void>(callback, true) {
        };
        OAuthIService service = ServiceLocator.getService(OAuthIService.class);
        service.kick(page, reason, svrCallback);
    }

    /**
     * Reports the device id to LWP. With a non-null callback, every outcome is posted to the UI
     * thread: a null response becomes UNKNOWN, OK becomes success, and any other status becomes an
     * exception carrying that status code.
     */
    public void notifyDeviceToken(final Callback<Void> callback) {
        LWP.deviceTokenChanged(getDeviceId(), new Reply<Response>() {
            @Override
            public void on(final Response response) {
                if (callback != null) {
                    if (response == null) {
                        CallbackUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onException(String.valueOf(Constants.Status.UNKNOWN.code), "unknown");
                            }
                        });
                    } else {
                        if (response.status() == Constants.Status.OK) {
                            CallbackUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onSuccess(null);
                                }
                            });
                        } else {
                            CallbackUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onException(String.valueOf(response.status().code), "device login failed");
                                }
                            });
                        }
                    }
                }
            }
        });
    }

    /**
     * Shared completion for login, register and aLogin. Success stores openId and tokens under the
     * manager's monitor and then registers the token with a LOGIN broadcast; failure clears all
     * session state before reporting.
     */
    class AuthCallback implements Callback<TokenResponse> {
        private String domain;
        private Callback<AuthInfo> mCallback;

        public AuthCallback(Callback<AuthInfo> callback, String domain) {
            mCallback = callback;
            this.domain = domain;
        }

        @Override
        public void onProgress(TokenResponse data, int progress) {
            onAuthProgress(data, progress);
        }

        public void onAuthProgress(TokenResponse data, int progress) {
        }

        @Override
        public void onSuccess(TokenResponse data) {
            onAuthResult(data);
        }

        public void onAuthResult(TokenResponse token) {
            // This monitor is the AuthManager.
            synchronized (AuthManager.this) {
                authInfo.openId = CodecUtils.unboxLong(token.openId);
                authInfo.accessToken = token.accessToken;
                authInfo.refreshToken = token.refreshToken;
                authInfo.expireTime = CodecUtils.unboxLong(token.expireTime);
                authInfo.loaded = true;
                AuthStore.getInstance().saveUser(authInfo);
            }

            registerToken(token.accessToken, true, mCallback, true);
        }

        @Override
        public void onException(String code, String msg) {
            // A failed token exchange also wipes any earlier session and sets loginState to
            // FAILED.
            clear();
            CallbackUtils.onException(mCallback, code, msg);
        }
    }
}
