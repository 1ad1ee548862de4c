/*
 * Stands for the cloud httpdns SDK's service: it asks the httpdns server (the gateway's
 * "POST /httpdns", found through the setting "lwp.http": a system property, else the manifest
 * meta-data of that name) for the addresses of host names and keeps the answers for their ttl.
 * The "async" lookups answer from what is kept and ask the server in the background for what is
 * not, as the SDK does.
 */
package com.alibaba.sdk.android.httpdns;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpDnsService {
    private static final String TAG = "HttpDnsService";
    private static HttpDnsService instance;

    private final Context context;
    private final Map<String, String[]> ips = new ConcurrentHashMap<String, String[]>();
    private final Map<String, Long> expiry = new ConcurrentHashMap<String, Long>();
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private boolean logEnabled;
    private boolean cachedIPEnabled;

    private HttpDnsService(Context context) {
        this.context = context != null ? context.getApplicationContext() : null;
    }

    public static synchronized HttpDnsService getService(Context context) {
        if (instance == null) {
            instance = new HttpDnsService(context);
        }
        return instance;
    }

    public void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public void setCachedIPEnabled(boolean enabled) {
        cachedIPEnabled = enabled;
    }

    /**
     * Network changes are not watched here: the answers kept stay until their ttl.
     */
    public void setPreResolveAfterNetworkChanged(boolean enabled) {
    }

    public void setPreResolveHosts(ArrayList<String> hosts) {
        resolveLater(new ArrayList<String>(hosts));
    }

    public String getIpByHostAsync(String host) {
        String[] found = getIpsByHostAsync(host);
        return found != null && found.length > 0 ? found[0] : null;
    }

    public String[] getIpsByHostAsync(String host) {
        Long until = expiry.get(host);
        if (until == null || until < System.currentTimeMillis()) {
            List<String> one = new ArrayList<String>();
            one.add(host);
            resolveLater(one);
            // An answer past its ttl is given back only when setCachedIPEnabled is on. In the
            // Aliyun httpdns SDK, that switch instead keeps answers on disk across restarts, and
            // whether expired answers are given is set with setExpiredIPEnabled.
            if (until == null || !cachedIPEnabled) {
                return null;
            }
        }
        return ips.get(host);
    }

    private void resolveLater(final List<String> hosts) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                resolve(hosts);
            }
        });
    }

    private void resolve(List<String> hosts) {
        String server = server();
        if (server == null || hosts.isEmpty()) {
            return;
        }
        try {
            StringBuilder body = new StringBuilder();
            for (String host : hosts) {
                body.append(host).append('\n');
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(server + "/httpdns").openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            OutputStream out = conn.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) != -1) {
                answer.write(chunk, 0, n);
            }
            in.close();
            JSONArray dns = new JSONObject(answer.toString("UTF-8")).optJSONArray("dns");
            for (int i = 0; dns != null && i < dns.length(); i++) {
                JSONObject entry = dns.getJSONObject(i);
                JSONArray list = entry.optJSONArray("ips");
                String[] found = new String[list != null ? list.length() : 0];
                for (int j = 0; j < found.length; j++) {
                    found[j] = list.getJSONObject(j).optString("ip");
                }
                String host = entry.optString("host");
                ips.put(host, found);
                expiry.put(host, System.currentTimeMillis() + entry.optLong("ttl", 60) * 1000L);
            }
        } catch (Exception e) {
            if (logEnabled) {
                Log.w(TAG, "resolve " + hosts + ": " + e);
            }
        }
    }

    private String server() {
        String url = System.getProperty("lwp.http");
        if ((url == null || url.length() == 0) && context != null) {
            try {
                ApplicationInfo app = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                        PackageManager.GET_META_DATA);
                url = app.metaData != null ? app.metaData.getString("lwp.http") : null;
            } catch (PackageManager.NameNotFoundException e) {
                url = null;
            }
        }
        return url == null || url.length() == 0 ? null : url;
    }
}
