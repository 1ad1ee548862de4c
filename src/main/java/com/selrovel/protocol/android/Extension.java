/*
 * Base class an app subclasses to customize the push channel, giving defaults for device,
 * heartbeat and token callbacks, server addresses, auth data and no-ack URI tables, most of them
 * null, empty or no-ops. The one-argument constructor stores a Context used to read the
 * "lwp.vhost" manifest entry, and vipServerUri combines that vhost, vipParams and the uid from
 * SdkEnvironment into the query of the VIP server address.
 */
package com.selrovel.protocol.android;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.selrovel.protocol.Config;
import com.selrovel.protocol.http.DNS;
import com.selrovel.protocol.util.StringUtils;

import java.net.URI;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public abstract class Extension implements DeviceListener, HeartBeatListener, TokenListener {

    private Context context;

    public Extension() {
    }

    public Extension(Context context) {
        this.context = context;
    }

    /**
     * Builds key=value& pairs from vipParams, skipping any key equal to "uid" ignoring case so uid
     * appears once, then adds the URL-encoded uid. If encoding throws the raw uid is used, a null
     * uid formats as "null" and a null vhost as an empty string. Example: vipParams {env=test} and
     * uid "a b" give a query ending "&uid=a+b&env=test&".
     */
    public URI vipServerUri() {
        Map<String, String> params = vipParams();
        StringBuilder sb = new StringBuilder();
        if (params != null && !params.isEmpty()) {
            for (Map.Entry<String, String> kv : params.entrySet()) {
                if (!"uid".equalsIgnoreCase(kv.getKey())) {
                    sb.append(kv.getKey()).append("=").append(kv.getValue()).append("&");
                }
            }
        }
        String uid = SdkEnvironment.getUid();
        if (StringUtils.isNotEmpty(uid)) {
            try {
                uid = URLEncoder.encode(uid, "UTF-8");
            } catch (Exception e) {

            }
        }
        return URI.create(String.format("https://vip.server.example/alfa?sdkver=%s&vhost=%s&dver=%s&os=android&uid=%s&%s", Config.sdkVersion, vhost() == null ? "" : vhost(), 3, uid, sb.toString()));
    }

    /**
     * 用于指定vip服务的参数
     */
    protected Map<String, String> vipParams() {
        return Collections.emptyMap();
    }

    /**
     * 环境
     */
    public String env() {
        // A subclass picks an environment by putting an "env" key into vipParams; null is returned
        // when the map or key is absent.
        Map<String, String> params = vipParams();
        return params != null ? params.get("env") : null;
    }

    /**
     * 通道固定URI
     */
    public URI fixedServerURI() {
        return null;
    }

    /**
     * http短连接固定服务器.
     */
    public URI fixedShortServerURI() {
        return null;
    }

    /**
     * 默认通道接入地址
     */
    public URI defaultServerURI() {
        return null;
    }

    /**
     * 通道认证URI
     */
    @Override
    public String authUri() {
        return "/reg";
    }

    /**
     * 认证Headers
     */
    public Map<String, String> authHeaders() {
        return Collections.emptyMap();
    }

    public byte[] authSyncContext() {
        return null;
    }

    /**
     * 用于vip server使用
     *
     * @return vhost
     */
    public String vhost() {
        // Reads meta-data through the context passed to the one-argument constructor.
        return getMetaData("lwp.vhost");
    }


    /**
     * token
     */
    @Override
    public String token() {
        return null;
    }

    /**
     * 设备是否开启，默认返回false
     */
    @Override
    public boolean deviceIsOpen() {
        return false;
    }

    /**
     * token 成为需求的时候需要处理一些逻辑
     */
    @Override
    public void deviceTokenRequired() {

    }

    /**
     * token 不可用的时候触发，可以做相应的逻辑处理
     */
    @Override
    public void deviceTokenInvalid() {

    }

    /**
     * token结果反馈
     */
    @Override
    public void deviceAuthResult(DeviceAuthResult rs) {

    }

    /**
     * 心跳时回调
     */
    @Override
    public void onHeartBeat() {
    }

    public Map<String, String> cacheHeaders() {
        return null;
    }

    public DNS getDNSForHttp() {
        return null;
    }

    /**
     * Returns null when the package is not found or the application has no meta-data bundle.
     */
    private String getMetaData(String name) {
        String result = null;
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            result = appInfo.metaData != null ? appInfo.metaData.getString(name) : null;
        } catch (PackageManager.NameNotFoundException ignored) {
        }

        return result;
    }

    /**
     * Builds a new map on each call, so callers may change it freely; the URI "/r/Typing/send"
     * maps to 1.
     */
    public Map<String, Integer> noAckRpcUri() {
        Map<String, Integer> noAckMapping = new HashMap<String, Integer>();
        noAckMapping.put("/r/Typing/send", 1);
        return noAckMapping;
    }

    /**
     * Keyed the opposite way to noAckRpcUri: the integer 2 maps to the push URI "/s/typing".
     */
    public Map<Integer, String> noAckPushUri() {
        Map<Integer, String> noAckMapping = new HashMap<Integer, String>();
        noAckMapping.put(2, "/s/typing");
        return noAckMapping;
    }

    public long mainOrgId() {
        return 0L;
    }

    public int xpnFlag() {
        return 0;
    }

    public Map<String, String> extras() {
        return null;
    }

}
