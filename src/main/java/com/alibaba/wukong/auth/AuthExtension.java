/*
 * Supplies the connection layer's Extension hooks with this app's identity: query params, cached
 * request headers, auth headers and a sync context built from the sync and synca cursors. Token
 * callbacks are passed to AuthService, which either subscribes with the current token or refreshes
 * it. Each heartbeat reports app state and sends a local broadcast. The constructor runs before
 * any hook: it reads the trace token from metadata key wk.traceToken and picks sync module version
 * 7 or 6 from a stored flag. sMainOrgId is a static copy of the last nonzero org id seen in
 * vipParams.
 */
package com.alibaba.wukong.auth;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.wukong.WKConstants;
import com.alibaba.wukong.WKManager;
import com.alibaba.wukong.sync.SyncService;
import com.selrovel.protocol.Config;
import com.selrovel.protocol.android.DeviceListener;
import com.selrovel.protocol.android.Extension;
import com.selrovel.protocol.android.TokenListener;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.CloudSettingsManager;
import unnamed.CodecUtils;
import unnamed.DeviceUtils;
import unnamed.JsonCodecFactory;
import unnamed.SharedPrefsManager;
import unnamed.TraceUtils;

public class AuthExtension extends Extension {
	/**
	 * Last nonzero org id written by vipParams; it stays 0 until then and is shared by all
	 * instances.
	 */
	public static long sMainOrgId = 0L;
	
    protected Context mContext;
    /**
     * Stays null if the metadata lookup throws, because the exception is swallowed.
     */
    private String traceToken;

    public AuthExtension(Context context){
        mContext = context;
        initData();
    }

    private void initData(){
        try {
            traceToken = DeviceUtils.getMetaData(mContext, "wk.traceToken");
        } catch (Exception e) {
        }
        // The stored upgrade_sync_version flag, false by default, selects sync module version 7;
        // otherwise version 6 is registered.
        if (SharedPrefsManager.getInstance().getBoolean("upgrade_sync_version", false)) {
            WKManager.setVersion("sy", 7);
        } else {
            WKManager.setVersion("sy", 6);
        }
    }

    protected String getAppKey() {
        return WKManager.getAppKey(mContext);
    }

    protected String getTraceToken(){
        return traceToken;
    }

    private synchronized String getVersion() {
        return WKManager.getWKVersion();
    }

    @Override
    protected Map<String,String> vipParams() {
        // Builds the query params: appkey is always put, env only when not ONLINE, and orgId only
        // when mainOrgId is nonzero.
        Map<String, String> params = new HashMap<String, String>();
        params.put("appkey", getAppKey());

        WKConstants.Environment env = WKManager.getEnvironment();
        if (env != WKConstants.Environment.ONLINE) {
            params.put("env", env.getValue());
        }

        long uid = AuthService.getInstance().getOpenId();
        // As a side effect, a nonzero open id sets the global Config._UID to id@domain, e.g.
        // 42@dingding for open id 42.
        if (uid != 0) {
            Config._UID = uid+"@"+AuthService.getInstance().getDomain();
        }

        // mainOrgId returns 0 in this class, so orgId and sMainOrgId are set only when a subclass
        // overrides it.
        long orgId = mainOrgId();
        if (orgId != 0) {
        	sMainOrgId = orgId;
            params.put("orgId", String.valueOf(orgId));
        }

        return params;
    }

    @Override
    public long mainOrgId() {
        return 0l;
    }

    @Override
    public String vhost() {
        return "WK";
    }

    @Override
    public Map<String, String> cacheHeaders() {
        Map<String, String> cacheHeaders = new HashMap<String, String>();
        cacheHeaders.put("ua", WKManager.getUserAgent(mContext));
        cacheHeaders.put("did", AuthService.getInstance().getDeviceId());
        cacheHeaders.put("app-key", getAppKey());
        // The trace token is URL-encoded before it becomes a header value.
        cacheHeaders.put("trace", CodecUtils.urlEncode(getTraceToken()));
        cacheHeaders.put("wv", getVersion());
        cacheHeaders.put("set-ver", ""+ CloudSettingsManager.getInstance().settingStore.getVersion());
        // The index version is stored per user under CS_IDX_VER plus the open id, e.g.
        // CS_IDX_VER42; an empty or missing value falls back to "0".
        String csVer=AuthStore.getInstance().getString("CS_IDX_VER"+AuthService.getInstance().getOpenId());
        if(TextUtils.isEmpty(csVer)){
            csVer="0";
        }
        cacheHeaders.put("cs-idx-ver",csVer);
        // tz is added only when a time zone id is available, and beta only when WKManager reports
        // a beta build.
        String tzid = DeviceUtils.getTimeZoneId();
        if(!TextUtils.isEmpty(tzid)){
            cacheHeaders.put("tz",tzid);
        }
        if (WKManager.isBeta()) {
            cacheHeaders.put("beta", "1");
        }
        // The log is written before the token is put, so the access token does not appear in this
        // log line.
        TraceUtils.logInfo("[TAG] Base", "[Base] cacheHeader " + cacheHeaders.toString(), "base");

        /**
         * 以下是扩展的header
         */
        cacheHeaders.put("token", AuthService.getInstance().getAccessToken());
        return cacheHeaders;
    }

    @Override
    public Map<String, String> authHeaders() {
        Map<String, String> authHeaders = new HashMap<String, String>();
        // The sync header is present only when SyncService holds sync info; otherwise the returned
        // map is empty.
        SyncInfo syncInfo = SyncService.getInstance().getSyncInfo();
        if (syncInfo != null) {
            authHeaders.put("sync", syncInfo.toString());
        }
        return authHeaders;
    }

    @Override
    public byte[] authSyncContext() {
        SyncInfo syncInfo = SyncService.getInstance().getSyncInfo();
        // Missing sync info is replaced by a zeroed record, so the encoded context still carries a
        // sync topic; the same is done for synca below.
        if(syncInfo==null){
            syncInfo = new SyncInfo();
            syncInfo.hPts = 0l;
            syncInfo.seq = 0l;
            syncInfo.pts = 0l;
            syncInfo.time = 0l;
            syncInfo.tooLongTag = "";
            syncInfo.tooLongTag2 = "sync";
        }

        DDStringBuilder builder = DDStringBuilderProxy.getDDStringBuilder();
        builder.append("[Auth] syncInfo ").append(syncInfo.toString());
        TraceUtils.logInfo("[TAG] Auth header", builder.toString(), "base");

        // Both topics go into one map under the keys sync and synca, and the model is then encoded
        // with the p codec; an encoding failure is only logged, and the method returns null.
        SyncContextModel syncContextModel = new SyncContextModel();
        syncContextModel.syncTopics =new HashMap<String,SyncTopicModel>();
        SyncTopicModel syncTopicModel = convertTOSyncTopicModel(syncInfo);
        syncContextModel.syncTopics.put("sync",syncTopicModel);
        SyncInfo syncaInfo = SyncService.getInstance().getSyncAInfo();
        if(syncaInfo==null){
            syncaInfo = new SyncInfo();
            syncaInfo.hPts = 0l;
            syncaInfo.seq = 0l;
            syncaInfo.pts = 0l;
            syncaInfo.time = 0l;
            syncaInfo.tooLongTag = "";
            syncaInfo.tooLongTag2 = "synca";
        }

        builder = DDStringBuilderProxy.getDDStringBuilder();
        builder.append(" [Auth] syncaInfo ").append(syncaInfo.toString());
        TraceUtils.logInfo("[TAG] Auth header", builder.toString(), "base");

        syncContextModel.syncTopics.put("synca",convertTOSyncTopicModel(syncaInfo));
        byte[] result = null;
        try {
            result = JsonCodecFactory.getCodec("p").encode(syncContextModel, false);
        } catch (Exception e) {
            TraceUtils.logInfo("[TAG] Auth", "[Auth] authSyncContext cast error " + e.getMessage(), "base");
        }
        return result;
    }

    @Override
    public final List<String> noAuthUris() {
        // A fixed list of OAuth paths is returned to the base class; Arrays.asList gives a
        // fixed-size list.
        return Arrays.asList("/r/OAuthI/refreshToken", "/r/OAuthI/login", "/r/OAuthI/sendLoginSms", "/r/OAuthI/alogin");
    }

    @Override
    public final void tokenRequired() {
        TraceUtils.logInfo("[TAG] Auth login", "[Auth] token require", "auth");
        // The current access token, which is null before init, is handed to AuthService.subscribe.
        String token = AuthService.getInstance().getAccessToken();
        AuthService.getInstance().subscribe(token);
    }

    @Override
    public final void tokenInvalid() {
        TraceUtils.logInfo("[TAG] Auth login", "[Auth] token invalid", "auth");
        // Calls refreshAccessToken with true and no callback, through AuthService.
        AuthService.getInstance().refreshToken();
    }

    @Override
    public final void tokenAuthResult(TokenListener.AuthResult authResult) {
    }

    @Override
    public final void deviceAuthResult(DeviceListener.DeviceAuthResult deviceAuthResult) {
    }

    @Override
    public void onHeartBeat() {
        // Reports the current app state first, then sends the HEARTBEAT intent through
        // LocalBroadcastManager, so only receivers in this process get it.
        AppStatusManager.getInstance().reportCurrentState();
        LocalBroadcastManager mgr = LocalBroadcastManager.getInstance(mContext);
        Intent intent = new Intent("com.alibaba.dingtalk.HEARTBEAT");
        mgr.sendBroadcast(intent);
    }

    /**
     * Maps SyncInfo onto the wire model: hPts becomes seqCursor, pts becomes maxSeq, seq becomes
     * minSeq, tooLongTag becomes tag and time becomes timestamp; a null input gives null.
     */
    private SyncTopicModel convertTOSyncTopicModel(SyncInfo syncInfo) {
        SyncTopicModel syncTopicModel=null;
        if(syncInfo==null){
            return syncTopicModel;
        }else{
            syncTopicModel = new SyncTopicModel();
            syncTopicModel.seqCursor = syncInfo.hPts;
            syncTopicModel.maxSeq= syncInfo.pts;
            syncTopicModel.minSeq = syncInfo.seq;
            syncTopicModel.tag = syncInfo.tooLongTag;
            syncTopicModel.timestamp = syncInfo.time;
        }
        return syncTopicModel;
    }

    protected boolean configSwitch(String key, boolean defaultValue){
        // Ignores the key and the default and returns false; subclasses may override it.
        return false;
    }
}
