/*
 * Holds the settings for a UPS client as a mutable bean: each protected field has a public getter
 * and setter that store or return the value as given, with no checks, copies or defaults applied
 * on set, so null or zero passes straight through. Some fields start with defaults: both timeouts
 * are 10 * 1000 = 10000, the anti-theft chain client type is Internal, the auth code is "mwua" and
 * its encrypted form is an empty string. The remaining fields stay at Java defaults (null, 0 or
 * false) until a setter runs. Because the fields are protected, a subclass can read and write them
 * without the accessors.
 */
package com.youku.aliplayer.ups.module;

import com.youku.antitheftchain.interfaces.AntiTheftChainClientType;
import com.youku.ups.request.RequestType;

import mtopsdk.mtop.intf.Mtop;

import okhttp3.OkHttpClient;

public class AliPlayerUpsClientParam {

    /**
     * Stays 0 unless setServerEnv is called; the class gives no meaning to particular values.
     */
    protected int serverEnv;
    protected String utid;
    /*ups  domain*/
    protected String upsDomain;
    protected String appVersion;
    protected String ccode;
    protected String licenseType;
    protected boolean isUseHttps;
    /**
     * Both timeouts start at 10 * 1000 = 10000, and any int, including zero or a negative value,
     * is accepted by the setters unchanged.
     */
    protected int connectTimeOut = 10 * 1000;
    protected int readTimeOut = 10 * 1000;

    protected String tmallPid;
    protected String userAgent;

    protected AntiTheftChainClientType antiTheftChainClientType = AntiTheftChainClientType.Internal;

    /**
     * Stays null until setOkHttpClient supplies an instance; the getter returns whatever was last
     * set.
     */
    protected OkHttpClient okHttpClient = null;

    /**
     * Starts as "mwua" and the encrypted form starts empty rather than null, so callers reading
     * either getter before any setter never see null.
     */
    protected String authCode = "mwua";
    protected String authCodeEncrypt = "";

    protected RequestType requestType; //api请求type
    /**
     * Null until setMtop is called.
     */
    protected Mtop mtop;

    protected String ttid;

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public int getServerEnv() {
        return serverEnv;
    }

    public void setServerEnv(int serverEnv) {
        this.serverEnv = serverEnv;
    }

    public String getUtid() {
        return utid;
    }

    public void setUtid(String utid) {
        this.utid = utid;
    }

    public String getUpsDomain() {
        return upsDomain;
    }

    public void setUpsDomain(String upsDomain) {
        this.upsDomain = upsDomain;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getCcode() {
        return ccode;
    }

    public void setCcode(String ccode) {
        this.ccode = ccode;
    }

    public String getLicenseType() {
        return licenseType;
    }

    public void setLicenseType(String licenseType) {
        this.licenseType = licenseType;
    }

    /**
     * The boolean field is named isUseHttps, so its getter keeps that name and its setter drops
     * the "is" prefix.
     */
    public boolean isUseHttps() {
        return isUseHttps;
    }

    public void setUseHttps(boolean useHttps) {
        isUseHttps = useHttps;
    }

    public int getConnectTimeOut() {
        return connectTimeOut;
    }

    public void setConnectTimeOut(int connectTimeOut) {
        this.connectTimeOut = connectTimeOut;
    }

    public int getReadTimeOut() {
        return readTimeOut;
    }

    public void setReadTimeOut(int readTimeOut) {
        this.readTimeOut = readTimeOut;
    }

    public String getTmallPid() {
        return tmallPid;
    }

    public void setTmallPid(String tmallPid) {
        this.tmallPid = tmallPid;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public AntiTheftChainClientType getAntiTheftChainClientType() {
        return antiTheftChainClientType;
    }

    public void setAntiTheftChainClientType(AntiTheftChainClientType antiTheftChainClientType) {
        this.antiTheftChainClientType = antiTheftChainClientType;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public void setOkHttpClient(OkHttpClient okHttpClient) {
        this.okHttpClient = okHttpClient;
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

    public String getAuthCodeEncrypt() {
        return authCodeEncrypt;
    }

    public void setAuthCodeEncrypt(String authCodeEncrypt) {
        this.authCodeEncrypt = authCodeEncrypt;
    }
}
