package com.zenrelin.httpdns;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The hosts waiting for an answer and the addresses answered for each host.
 */
public class HttpDnsCacheTable {
    private static final HttpDnsCacheTable INSTANCE = new HttpDnsCacheTable();
    private final Set<String> queryHosts = new LinkedHashSet<>();
    private final Map<String, List<HttpDnsOrigin>> cache = new ConcurrentHashMap<>();

    public static HttpDnsCacheTable getInstance() {
        return INSTANCE;
    }

    /**
     * The table always exists; answers are never dropped for want of it.
     */
    public boolean isNull() {
        return false;
    }

    /**
     * Queues the valid host names not queued or answered yet; returns how many were queued.
     */
    public synchronized int addHosts(List<String> names) {
        int count = 0;
        for (String name : names) {
            if (addHost(name)) {
                count++;
            }
        }
        return count;
    }

    public synchronized boolean addHost(String name) {
        if (!HttpDnsTools.isLogicHost(name) || cache.containsKey(name)) {
            return false;
        }
        return queryHosts.add(name);
    }

    public synchronized int queryHostNumber() {
        return queryHosts.size();
    }

    public synchronized ArrayList<String> getStringAllQueryHostList() {
        return new ArrayList<>(queryHosts);
    }

    public ArrayList<String> getStringAllCacheHostList() {
        return new ArrayList<>(cache.keySet());
    }

    /**
     * The first address answered for the host, or null.
     */
    public HttpDnsOrigin getHttpDnsOrigin(String name) {
        List<HttpDnsOrigin> origins = name != null ? cache.get(name) : null;
        return origins != null && !origins.isEmpty() ? origins.get(0) : null;
    }

    /**
     * A host answered with no address: it is no longer asked for and has no address.
     */
    public synchronized void removeHostFromQueryToEmpty(String host) {
        queryHosts.remove(host);
        cache.put(host, new ArrayList<HttpDnsOrigin>());
    }

    public synchronized void addOriginListToCache(String host, List<HttpDnsOrigin> origins, int flag) {
        queryHosts.remove(host);
        cache.put(host, new ArrayList<>(origins));
    }

    /**
     * The answered hosts in the form the server answers in: host, seconds left and addresses.
     */
    public JSONArray buildJsonFromTable() throws JSONException {
        JSONArray dns = new JSONArray();
        long now = HttpDnsTools.currentTimeMillis();
        for (Map.Entry<String, List<HttpDnsOrigin>> entry : cache.entrySet()) {
            if (entry.getValue().isEmpty()) {
                continue;
            }
            JSONObject host = new JSONObject();
            host.put("host", entry.getKey());
            host.put("ttl", Math.max(0, (entry.getValue().get(0).getOriginTTL() - now) / 1000));
            JSONArray ips = new JSONArray();
            for (HttpDnsOrigin origin : entry.getValue()) {
                ips.put(new JSONObject().put("ip", origin.getOriginIP()));
            }
            host.put("ips", ips);
            dns.put(host);
        }
        return dns;
    }
}
