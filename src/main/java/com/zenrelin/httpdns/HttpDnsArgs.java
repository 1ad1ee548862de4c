package com.zenrelin.httpdns;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The httpdns client's settings and state: the server (the setting "lwp.http": a system
 * property, else the manifest meta-data of that name) and the addresses answered for it, the
 * failure count that stops querying, and the header each request carries.
 */
public class HttpDnsArgs {
    /** An answer is still used this long (ms) after its ttl, while a fresh one is asked for. */
    public static long resultTimeoutLimit = 60 * 1000L;
    /** A cache file older than this (ms) is not read. */
    public static long fileResultTimeout = 24 * 3600 * 1000L;
    public static final AtomicBoolean isPersistenceStorage = new AtomicBoolean(false);

    private static final HttpDnsArgs INSTANCE = new HttpDnsArgs();
    private static final String PATH = "/httpdns";
    private static final int MAX_FAIL_COUNT = 5;
    private static final int TIMEOUT = 5000;

    private String serverUrl;
    private List<String> serverIps = new ArrayList<>();
    private String applicationName;
    private String applicationVersion;
    private volatile boolean canClientService = true;
    private volatile boolean domainTimeoutFlags = false;
    private int failCount = 0;

    public static HttpDnsArgs getInstance() {
        return INSTANCE;
    }

    public void setApplicationName(Context context) {
        applicationName = context.getPackageName();
        String url = System.getProperty("lwp.http");
        if (TextUtils.isEmpty(url)) {
            try {
                ApplicationInfo app = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                        PackageManager.GET_META_DATA);
                url = app.metaData != null ? app.metaData.getString("lwp.http") : null;
            } catch (PackageManager.NameNotFoundException e) {
                url = null;
            }
        }
        serverUrl = TextUtils.isEmpty(url) ? null : url;
    }

    public void setApplicationNameVersion(String version) {
        applicationVersion = version;
    }

    public boolean canClientService() {
        return canClientService && serverUrl != null;
    }

    public void setCanClientService(boolean can) {
        canClientService = can;
    }

    public synchronized boolean canHttpDnsQuery() {
        return failCount < MAX_FAIL_COUNT;
    }

    /**
     * Forgets the failures; tells whether there were any.
     */
    public synchronized boolean clearFailCount() {
        boolean had = failCount > 0;
        failCount = 0;
        return had;
    }

    public synchronized void failCountInc(int loop) {
        failCount++;
        HttpDnsLog.Loge("httpdns", "request " + loop + " failed, failures " + failCount);
    }

    public boolean getDomainTimeoutFlags() {
        return domainTimeoutFlags;
    }

    public void setDomainTimeoutFlags(boolean flag) {
        domainTimeoutFlags = flag;
    }

    public String getHttpDnsServerDomain() {
        return serverUrl != null ? Uri.parse(serverUrl).getHost() : null;
    }

    public String getDomainUrl() {
        return serverUrl + PATH;
    }

    /**
     * The server by name, or by one of the addresses answered for it (taken in turn by loop).
     */
    public synchronized String getUrl(boolean useFixedIp, int loop) {
        if (!useFixedIp || serverIps.isEmpty()) {
            return getDomainUrl();
        }
        Uri server = Uri.parse(serverUrl);
        String ip = serverIps.get(loop % serverIps.size());
        return server.getScheme() + "://" + ip + (server.getPort() > 0 ? ":" + server.getPort() : "") + PATH;
    }

    /**
     * Whether the server's own addresses are to be asked for (a server named by host, not IP).
     */
    public synchronized boolean isNeedUpdateHttpDnsServer() {
        return serverIps.isEmpty() && !HttpDnsTools.IsLogicIP(getHttpDnsServerDomain());
    }

    public synchronized void setServerArgs(int ttl, ArrayList<String> ips) {
        serverIps = new ArrayList<>(ips);
    }

    /**
     * The server's addresses as an answer entry, for the cache file; null when there are none.
     */
    public synchronized JSONObject getServerCacheLocal() throws JSONException {
        if (serverIps.isEmpty()) {
            return null;
        }
        JSONArray ips = new JSONArray();
        for (String ip : serverIps) {
            ips.put(new JSONObject().put("ip", ip));
        }
        return new JSONObject().put("host", getHttpDnsServerDomain()).put("ips", ips);
    }

    /**
     * The "hdns" header of a request: version, app, time and, with a checksum, the checksum.
     */
    public String getQueryArgsSecurity(String body, String checkSum) {
        StringBuilder sb = new StringBuilder();
        sb.append("ver=").append(checkSum != null ? "2.0" : "1.0");
        sb.append("&app=").append(applicationName);
        if (applicationVersion != null) {
            sb.append("&appver=").append(applicationVersion);
        }
        sb.append("&ts=").append(HttpDnsTools.currentTimeMillis());
        if (checkSum != null) {
            sb.append("&mc=").append(checkSum);
        }
        return sb.toString();
    }

    public int getHttpDnsConnectionTimeout() {
        return TIMEOUT;
    }

    public int getHttpDnsRequestTimeout() {
        return TIMEOUT;
    }
}
