/*
 * Holds the SDK's settings as plain fields with chained setters; no setter checks or copies its
 * argument, so null and empty values are kept as given. AdSdkManager.init logs the debug flag and
 * device type, and builds its expose manager from the expose adapter, so the expose adapter must
 * be set before init. The manager keeps this object by reference, so later setter calls show
 * through getConfig.
 */
package com.alimm.xadsdk;

import com.alimm.xadsdk.base.net.INetAdapter;
import com.alimm.xadsdk.base.ut.IUserTracker;

/**
 * The ad SDK's settings, filled once by the host app before AdSdkManager.init. Every setter returns
 * this config so the calls chain.
 */
public class AdSdkConfig {
    /**
     * Defaults to false; the manager logs it in init alongside the device type.
     */
    private boolean debugMode;
    private String appName;
    private String appPid;
    private String appSite;
    /**
     * Any int is accepted without checks; 0 when never set.
     */
    private int deviceType;
    /**
     * AdSdkManager.getUserTracker hands this out; it stays null if the setter is never called.
     */
    private IUserTracker userTracker;
    private INetAdapter requestNetAdapter;
    /**
     * Kept apart from the request adapter; init passes only this one to the ExposeManager, so
     * replacing it after init does not reach that manager.
     */
    private INetAdapter exposeNetAdapter;
    /**
     * Stored as given; nothing here validates the license text.
     */
    private String license;
    /**
     * Primitive flags like this default to false until their setter runs.
     */
    private boolean useHttps;
    private boolean offlineExposeEnabled;
    private boolean thirdPartyApp;
    private String cCode;
    private String clientId;
    private boolean needGetIpv4;

    public AdSdkConfig setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
        return this;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public AdSdkConfig setAppName(String appName) {
        this.appName = appName;
        return this;
    }

    public String getAppName() {
        return appName;
    }

    public AdSdkConfig setAppPid(String appPid) {
        this.appPid = appPid;
        return this;
    }

    public String getAppPid() {
        return appPid;
    }

    public AdSdkConfig setAppSite(String appSite) {
        this.appSite = appSite;
        return this;
    }

    public String getAppSite() {
        return appSite;
    }

    /**
     * 1 is a TV device: the OTT hosts and paths are used.
     */
    public AdSdkConfig setDeviceType(int deviceType) {
        this.deviceType = deviceType;
        return this;
    }

    public int getDeviceType() {
        return deviceType;
    }

    /**
     * Named setUserTrackerImpl but stores into userTracker, read back with getUserTracker.
     */
    public AdSdkConfig setUserTrackerImpl(IUserTracker userTracker) {
        this.userTracker = userTracker;
        return this;
    }

    public IUserTracker getUserTracker() {
        return userTracker;
    }

    public AdSdkConfig setRequestNetAdapter(INetAdapter requestNetAdapter) {
        this.requestNetAdapter = requestNetAdapter;
        return this;
    }

    public INetAdapter getRequestNetAdapter() {
        return requestNetAdapter;
    }

    public AdSdkConfig setExposeNetAdapter(INetAdapter exposeNetAdapter) {
        this.exposeNetAdapter = exposeNetAdapter;
        return this;
    }

    public INetAdapter getExposeNetAdapter() {
        return exposeNetAdapter;
    }

    public AdSdkConfig setLicense(String license) {
        this.license = license;
        return this;
    }

    public String getLicense() {
        return license;
    }

    public AdSdkConfig setUseHttps(boolean useHttps) {
        this.useHttps = useHttps;
        return this;
    }

    public boolean isUseHttps() {
        return useHttps;
    }

    public AdSdkConfig setOfflineExposeEnabled(boolean offlineExposeEnabled) {
        this.offlineExposeEnabled = offlineExposeEnabled;
        return this;
    }

    public AdSdkConfig setThirdPartyApp(boolean thirdPartyApp) {
        this.thirdPartyApp = thirdPartyApp;
        return this;
    }

    public AdSdkConfig setCCode(String cCode) {
        this.cCode = cCode;
        return this;
    }

    public AdSdkConfig setClientId(String clientId) {
        this.clientId = clientId;
        return this;
    }

    public AdSdkConfig setNeedGetIpv4(boolean needGetIpv4) {
        this.needGetIpv4 = needGetIpv4;
        return this;
    }

    public boolean isNeedGetIpv4() {
        return needGetIpv4;
    }
}
