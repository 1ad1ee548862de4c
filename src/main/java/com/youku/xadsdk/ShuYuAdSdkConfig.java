/*
 * Plain serializable settings object that the host fills through setters and passes to
 * AdSdkInitializer.initialize. That method overwrites the debug flag and copies pid, license,
 * third-party flag, client id and CCode into the shared ad SDK config. The site field and the top
 * host, key and secret fields are not read by the initializer. They stay reachable through
 * OttGlobalInfoManager.getShuYuAdSdkConfig.
 */
package com.youku.xadsdk;

import java.io.Serializable;

public class ShuYuAdSdkConfig implements Serializable {
    private static final String TAG = "AdSdkConfig";
    private static final String VALUE_UNSET = "unset";

    /**
     * The initializer sets this from a system property, so any value the caller set is replaced.
     */
    private boolean mDebug = false;
    /**
     * Defaults to "1"; the initializer passes its own fixed site to the SDK instead of this value.
     */
    private String mAppSite = "1";
    /**
     * Stays "unset" unless setAppPid is called, and is passed to the SDK unchanged.
     */
    private String mAppPid = VALUE_UNSET;
    /**
     * Defaults to 0. The initializer treats 1 as one license label and every other value as the
     * other.
     */
    private int mLicense;
    private boolean mIsThirdPartyApp = false;
    private String mClientId;
    private String mCCode;
    private String mTopHost;
    private String mTopAppKey;
    private String mTopAppSecure;

    public boolean isDebug() {
        return mDebug;
    }

    public void setDebug(boolean debug) {
        mDebug = debug;
    }

    public String getAppSite() {
        return mAppSite;
    }

    public void setAppSite(String appSite) {
        this.mAppSite = appSite;
    }

    public String getAppPid() {
        return mAppPid;
    }

    public void setAppPid(String appPid) {
        this.mAppPid = appPid;
    }

    public int getLicense() {
        return mLicense;
    }

    public void setLicense(int license) {
        this.mLicense = license;
    }

    public String getCCode() {
        return mCCode;
    }

    public void setCCode(String cCode) {
        mCCode = cCode;
    }

    public boolean isThirdPartyApp() {
        return mIsThirdPartyApp;
    }

    public void setThirdPartyApp(boolean thirdPartyApp) {
        mIsThirdPartyApp = thirdPartyApp;
    }

    public String getClientId() {
        return mClientId;
    }

    public void setClientId(String clientId) {
        mClientId = clientId;
    }

    public String getTopHost() {
        return mTopHost;
    }

    public void setTopHost(String topHost) {
        this.mTopHost = topHost;
    }

    public String getTopAppKey() {
        return mTopAppKey;
    }

    public void setTopAppKey(String topAppKey) {
        this.mTopAppKey = topAppKey;
    }

    public String getTopAppSecure() {
        return mTopAppSecure;
    }

    public void setTopAppSecure(String topAppSecure) {
        this.mTopAppSecure = topAppSecure;
    }

    /**
     * Lists every field by name; string fields are wrapped in single quotes, and null values print
     * as null.
     */
    @Override
    public String toString() {
        return "ShuYuAdSdkConfig{" +
                "mDebug=" + mDebug +
                ", mAppSite='" + mAppSite + '\'' +
                ", mAppPid='" + mAppPid + '\'' +
                ", mLicense=" + mLicense +
                ", mIsThirdPartyApp=" + mIsThirdPartyApp +
                ", mClientId='" + mClientId + '\'' +
                ", mCCode='" + mCCode + '\'' +
                ", mTopHost='" + mTopHost + '\'' +
                ", mTopAppKey='" + mTopAppKey + '\'' +
                ", mTopAppSecure='" + mTopAppSecure + '\'' +
                '}';
    }
}
