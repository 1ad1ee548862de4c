/*
 * Holds the settings a UPS client is built with: the Android context, service domain, codes and
 * ids, server environment, app version, https flag, timeouts, user agent and anti-theft chain
 * type. The constructor fills thirteen of these fields. authCodeEncrypt, okHttpClient,
 * requestType, mtop and ttid keep their initial values until a setter changes them. Values are
 * stored by reference exactly as passed, with no checks. getParamsStrByMap works only on its
 * argument and reads no field.
 */
package com.youku.ups.model;

import android.content.Context;

import com.youku.antitheftchain.interfaces.AntiTheftChainClientType;
import com.youku.ups.request.RequestType;

import mtopsdk.mtop.intf.Mtop;

import okhttp3.OkHttpClient;

import java.util.Map;

public class UpsClientParam {
    // 是否使用https
    private boolean isUseHttps = false;
    /**
     * Set by the constructor and by setAuthCode. It is kept apart from authCodeEncrypt, which only
     * setAuthCodeEncrypt changes.
     */
    private String authCode;
    private String authCodeEncrypt = "";
    private Context context;
    private String upsDomain;
    private String cCode;
    private String utid;
    private String tmallPid;
    /**
     * Kept as a plain int and returned unchanged by getServerEnv; no value is checked here.
     */
    private int serverEnv;
    private String appVer;
    /**
     * Stored as given with no range check, as is readTimeOut.
     */
    private int connectTimeOut;
    private int readTimeOut;
    /**
     * The constructor assigns its argument here, so passing null replaces the Internal default
     * with null.
     */
    private AntiTheftChainClientType antiTheftChainClientType = AntiTheftChainClientType.Internal;
    /**
     * Stays null until setOkHttpClient is called; the constructor never sets it.
     */
    private OkHttpClient okHttpClient = null;
    private String userAgent;
    /**
     * Like okHttpClient, requestType, mtop and ttid stay null until their setters run.
     */
    private RequestType requestType;
    private Mtop mtop;
    private String ttid;
    private Map<String, String> extPara;

    /**
     * Assigns each argument to its field in turn, without validation or copying. Fields outside
     * the argument list keep their initial values.
     */
    public UpsClientParam(Context context, String upsDomain, String cCode, String utid, String tmallPid,
                          int serverEnv, String authCode, String appVer, boolean isUseHttps,
                          int connectTimeOut, int readTimeOut, AntiTheftChainClientType antiTheftChainClientType, String userAgent) {
        this.context = context;
        this.upsDomain = upsDomain;
        this.cCode = cCode;
        this.utid = utid;
        this.tmallPid = tmallPid;
        this.serverEnv = serverEnv;
        this.appVer = appVer;
        this.isUseHttps = isUseHttps;
        this.connectTimeOut = connectTimeOut;
        this.readTimeOut = readTimeOut;
        this.authCode = authCode;
        this.antiTheftChainClientType = antiTheftChainClientType;
        this.userAgent = userAgent;
    }

    public String getAuthCode() {
        return authCode;
    }

    public Context getContext() {
        return context;
    }

    public String getUpsDomain() {
        return upsDomain;
    }

    public String getCCode() {
        return cCode;
    }

    public String getUtid() {
        return utid;
    }

    public int getServerEnv() {
        return serverEnv;
    }

    public String getAppVer() {
        return appVer;
    }

    public boolean isUseHttps() {
        return isUseHttps;
    }

    public int getConnectTimeOut() {
        return connectTimeOut;
    }

    public int getReadTimeOut() {
        return readTimeOut;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setUpsDomain(String upsDomain) {
        this.upsDomain = upsDomain;
    }

    public void setcCode(String cCode) {
        this.cCode = cCode;
    }

    public void setUtid(String utid) {
        this.utid = utid;
    }

    public void setAppVer(String appVer) {
        this.appVer = appVer;
    }

    public void setUseHttps(boolean useHttps) {
        isUseHttps = useHttps;
    }

    public String getTmallPid() {
        return tmallPid;
    }

    public void setTmallPid(String tmallPid) {
        this.tmallPid = tmallPid;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public void setOkHttpClient(OkHttpClient okHttpClient) {
        this.okHttpClient = okHttpClient;
    }

    public AntiTheftChainClientType getAntiTheftChainClientType() {
        return antiTheftChainClientType;
    }

    public void setAntiTheftChainClientType(AntiTheftChainClientType antiTheftChainClientType) {
        this.antiTheftChainClientType = antiTheftChainClientType;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public RequestType getRequestType() {
        return requestType;
    }

    public void setRequestType(RequestType requestType) {
        this.requestType = requestType;
    }

    public Mtop getMtop() {
        return mtop;
    }

    public void setMtop(Mtop mtop) {
        this.mtop = mtop;
    }

    public String getTtid() {
        return ttid;
    }

    public void setTtid(String ttid) {
        this.ttid = ttid;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public String getAuthCodeEncrypt() {
        return authCodeEncrypt;
    }

    public void setAuthCodeEncrypt(String authCodeEncrypt) {
        this.authCodeEncrypt = authCodeEncrypt;
    }

    public Map<String, String> getExtPara() {
        return extPara;
    }

    /**
     * The map as "key=value" pairs joined by '&', in the map's order; "" for no map.
     */
    public String getParamsStrByMap(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // The separator goes only before the second and later pairs, so {a=1, b=2} gives
                // a=1&b=2, with no leading or trailing '&'.
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // Keys and values are appended without URL encoding. A null key or value is
                // written as the text null by StringBuilder.
                sb.append(entry.getKey()).append('=').append(entry.getValue());
            }
        }
        return sb.toString();
    }
}
