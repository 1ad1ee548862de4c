/*
 * Resolves host names for OkHttp, and for callers that want a single address string, by trying
 * sources in order: an IP-literal shortcut, debug host overrides, one of two HTTP DNS clients, a
 * network DNS query, and finally the system resolver. lookup and getIpByDns run the same pipeline.
 * The per-source helpers can each serve a static per-host cache and refresh it on TaskScheduler.
 * Which sources run, and whether caches are used, is read from HttpDnsConfig on every call, so
 * config changes apply without rebuilding the manager. Attempts and successes are counted in
 * static atomic counters, globally and per host, and collectStats drains them into a flat string
 * map.
 */
package unnamed;

import okhttp3.Dns;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.httpdns.HttpDnsService;
import com.zenrelin.httpdns.HttpDns;
import com.zenrelin.httpdns.HttpDnsLog;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 封装 httpdns 与 netDns
 */
public final class HttpDnsManager implements Dns {
    /**
     * Log tag for every message here. It is also the tag checked with Log.isLoggable at VERBOSE to
     * switch the HTTP DNS client logging on or off after each successful resolution.
     */
    protected final String tag = "HDNS2";
    /**
     * Host-to-address overrides, consulted only when hostMappingEnabled is set. A value here wins
     * over a system property of the same name and is used as-is, so it may be an IP or another
     * host name. The map is static, so all instances share it.
     */
    public static Map<String, String> hostOverrides = new HashMap<String, String>();
    /**
     * Global counters come in attempt/success pairs per resolver code: change (0) counts whole
     * pipeline runs, hdnsNew (1) the HttpDnsService SDK, hdnsOld (2) the HttpDns client, and amdc
     * (3) the network DNS query. hdnsNewSdkSuc counts only fresh, non-cached SDK answers.
     */
    private static AtomicLong changeCounter = new AtomicLong(0);
    private static AtomicLong changeSucCounter = new AtomicLong(0);
    private static AtomicLong hdnsOldCounter = new AtomicLong(0);
    private static AtomicLong hdnsOldSucCounter = new AtomicLong(0);
    private static AtomicLong hdnsNewCounter = new AtomicLong(0);
    private static AtomicLong hdnsNewSucCounter = new AtomicLong(0);
    private static AtomicLong hdnsNewSdkSucCounter = new AtomicLong(0);
    private static AtomicLong amdcCounter = new AtomicLong(0);
    private static AtomicLong amdcSucCounter = new AtomicLong(0);

    /**
     * Per-host copies of the same counters, keyed by the host passed to recordStat. Entries are
     * created on first use and never removed, so a host keeps being reported with zeros after it
     * goes quiet.
     */
    private static ConcurrentHashMap<String, DomainStats> domainStats = new ConcurrentHashMap<String, DomainStats>();
    /**
     * Bumps one global and one per-host counter. set true marks an attempt and set false a
     * success; resolver picks the counter pair, and unknown codes change nothing. success matters
     * only for resolver 1, where set false with success false marks a fresh SDK answer. For
     * example, recordStat("a", false, 3, true) increments amdcSucCounter and a's amdcSuc.
     */
    private static void recordStat(String host, boolean set, int resolver, boolean success) {
        //all hosts
        if (resolver == 0) { //change
            if (set) changeCounter.incrementAndGet();
            else changeSucCounter.incrementAndGet();
        } else if (resolver == 1) { //sdk
            // This test must come before the set/else pair; otherwise the fresh-answer call would
            // also count as an ordinary success.
            if (!set && !success) {
                //此类型采用sdk cache成功来使用
                hdnsNewSdkSucCounter.incrementAndGet();
            } else if (set) hdnsNewCounter.incrementAndGet();
            else hdnsNewSucCounter.incrementAndGet();
        } else if (resolver == 2) { //hdnsget
            if (set) hdnsOldCounter.incrementAndGet();
            else hdnsOldSucCounter.incrementAndGet();
        } else if (resolver == 3) { //amdc
            if (set) amdcCounter.incrementAndGet();
            else amdcSucCounter.incrementAndGet();
        }

        //per host
        if (!android.text.TextUtils.isEmpty(host)) {
            // Using get and then putIfAbsent creates the entry without a lock. If another thread
            // inserted first, its object is used, so no increment goes to a discarded DomainStats.
            DomainStats ds = domainStats.get(host);
            if (ds == null) {
                ds = new DomainStats();
                DomainStats prev = domainStats.putIfAbsent(host, ds);
                if (prev != null) ds = prev;
            }
            if (resolver == 0) { //change
                if (set) ds.changeCount.incrementAndGet();
                else ds.changeSuc.incrementAndGet();
            } else if (resolver == 1) { //sdk
                if (!set && !success) {
                    //此类型采用sdk cache成功来使用
                    ds.hdnsNewSdkSuc.incrementAndGet();
                } else if (set) ds.hdnsNewCount.incrementAndGet();
                else ds.hdnsNewSuc.incrementAndGet();
            } else if (resolver == 2) { //hdnsget
                if (set) ds.hdnsOldCount.incrementAndGet();
                else ds.hdnsOldSuc.incrementAndGet();
            } else if (resolver == 3) { //amdc
                if (set) ds.amdcCount.incrementAndGet();
                else ds.amdcSuc.incrementAndGet();
            }
        }
    }

    /**
     * Returns the counts accumulated since the previous call. getAndSet(0) reads and clears each
     * counter atomically, so each increment lands in one report, though one that races between two
     * reads may appear in the next window. Global values go under "other_*" keys; per-host values
     * go under "other_domains" as a JSON string such as {"a":{"changeCount":2,"changeSuc":1,...}}.
     * Any exception, such as a JSONException from put, yields null.
     */
    public static HashMap<String, String> collectStats() {
        try {
            long changeCount = changeCounter.getAndSet(0);
            long changeSuc = changeSucCounter.getAndSet(0);
            long hdnsNewCount = hdnsNewCounter.getAndSet(0);
            long hdnsNewSuc = hdnsNewSucCounter.getAndSet(0);
            long hdnsNewSdkSuc = hdnsNewSdkSucCounter.getAndSet(0);
            long hdnsOldCount = hdnsOldCounter.getAndSet(0);
            long hdnsOldSuc = hdnsOldSucCounter.getAndSet(0);
            long amdcCount = amdcCounter.getAndSet(0);
            long amdcSuc = amdcSucCounter.getAndSet(0);

            HashMap<String, String> stats = new HashMap<String, String>();
            stats.put("other_changeCount", String.valueOf(changeCount));
            stats.put("other_changeSuc", String.valueOf(changeSuc));
            stats.put("other_hdnsNewCount", String.valueOf(hdnsNewCount));
            stats.put("other_hdnsNewSuc", String.valueOf(hdnsNewSuc));
            stats.put("other_hdnsNewSdkSuc", String.valueOf(hdnsNewSdkSuc));
            stats.put("other_hdnsOldCount", String.valueOf(hdnsOldCount));
            stats.put("other_hdnsOldSuc", String.valueOf(hdnsOldSuc));
            stats.put("other_amdcCount", String.valueOf(amdcCount));
            stats.put("other_amdcSuc", String.valueOf(amdcSuc));

            // Hosts are listed even when all their counts are zero, because entries stay in
            // domainStats.
            final JSONObject domains = new JSONObject();
            final Iterator<Map.Entry<String, DomainStats>> it = domainStats.entrySet().iterator();
            while (it.hasNext()) {
                final Map.Entry<String, DomainStats> entry = it.next();
                final String domain = entry.getKey();
                final DomainStats ds = entry.getValue();
                if (ds != null) {
                    changeCount = ds.changeCount.getAndSet(0);
                    changeSuc = ds.changeSuc.getAndSet(0);
                    hdnsNewCount = ds.hdnsNewCount.getAndSet(0);
                    hdnsNewSuc = ds.hdnsNewSuc.getAndSet(0);
                    hdnsNewSdkSuc = ds.hdnsNewSdkSuc.getAndSet(0);
                    hdnsOldCount = ds.hdnsOldCount.getAndSet(0);
                    hdnsOldSuc = ds.hdnsOldSuc.getAndSet(0);
                    amdcCount = ds.amdcCount.getAndSet(0);
                    amdcSuc = ds.amdcSuc.getAndSet(0);


                    final JSONObject item = new JSONObject();
                    item.put("changeCount", changeCount);
                    item.put("changeSuc", changeSuc);
                    item.put("hdnsNewCount", hdnsNewCount);
                    item.put("hdnsNewSuc", hdnsNewSuc);
                    item.put("hdnsNewSdkSuc", hdnsNewSdkSuc);
                    item.put("hdnsOldCount", hdnsOldCount);
                    item.put("hdnsOldSuc", hdnsOldSuc);
                    item.put("amdcCount", amdcCount);
                    item.put("amdcSuc", amdcSuc);
                    domains.put(domain, item);
                }
            }
            // The per-host object is serialised to one string because the result map holds only
            // strings.
            stats.put("other_domains", domains.toString());
            return stats;
        } catch (Throwable t) {
        }
        return null;
    }

    /**
     * Stays null when HttpDnsServiceFactory.create returns null. getIpFromHttpDns then returns
     * null whenever httpDnsEnabled is set.
     */
    protected HttpDnsService httpDnsService = null;
    /**
     * Read once in the constructor from the "debug.ottsdk.dns_host" switch (default false). It
     * gates the hostOverrides and system-property lookup in lookup and getIpByDns.
     */
    protected boolean hostMappingEnabled = false;
    /**
     * Copies the constructor's enable flag. It gates only the debug logs in the per-source
     * helpers, which also require SdkLog.isLoggable.
     */
    protected boolean logEnabled = false;
    /**
     * Per-host set of the nine counters that recordStat increments and collectStats drains; the
     * fields are package-private and accessed directly.
     */
    static final class DomainStats {
        AtomicLong changeCount = new AtomicLong(0);
        AtomicLong changeSuc = new AtomicLong(0);
        AtomicLong hdnsOldCount = new AtomicLong(0);
        AtomicLong hdnsOldSuc = new AtomicLong(0);
        AtomicLong hdnsNewCount = new AtomicLong(0);
        AtomicLong hdnsNewSuc = new AtomicLong(0);
        AtomicLong hdnsNewSdkSuc = new AtomicLong(0);
        AtomicLong amdcCount = new AtomicLong(0);
        AtomicLong amdcSuc = new AtomicLong(0);
    }

    /**
     * Sets up both HTTP DNS clients so either can serve lookups, depending on httpDnsEnabled at
     * call time. The SDK service gets the pre-resolve hosts, re-resolution after network changes,
     * and cached-IP mode. The HttpDns singleton gets the same hosts, the application context and
     * persistent storage. enable drives both clients' logging and logEnabled.
     */
    public HttpDnsManager(Context context, boolean enable) {
        HttpDnsService httpdns = HttpDnsServiceFactory.create(context);
        if (httpdns != null) {
            httpdns.setLogEnabled(enable);
            this.httpDnsService = httpdns;

            // Each client gets its own list built from a fresh array, so the two never share one
            // list.
            final ArrayList<String> hosts = new ArrayList<String>();
            hosts.addAll(java.util.Arrays.asList(defaultPreResolveHosts()));
            this.httpDnsService.setPreResolveHosts(hosts);
            this.httpDnsService.setPreResolveAfterNetworkChanged(true);
            this.httpDnsService.setCachedIPEnabled(true);
        }

        final HttpDns httpDnsClient = HttpDns.getInstance();
        if (httpDnsClient != null) {
            httpDnsClient.enableHttpdnsLog(enable);
            final ArrayList<String> clientHosts = new ArrayList<String>();
            clientHosts.addAll(java.util.Arrays.asList(defaultPreResolveHosts()));
            httpDnsClient.setHosts(clientHosts);
            // The application context is passed so the singleton does not hold on to a
            // shorter-lived context.
            httpDnsClient.setHttpDnsContext(context.getApplicationContext());
            HttpDns.turnOnPersistenceStorage();
        }

        hostMappingEnabled = DebugConfig2.getSwitch("debug.ottsdk.dns_host", false);
        logEnabled = enable;
    }

    /**
     * Hosts both clients resolve ahead of time; a new array is built on each call.
     */
    private static String[] defaultPreResolveHosts() {
        return new String[] {
                "host01.example",
                "host02.example",
                "host03.example",
                "host04.example",
                "host05.example",
                "host06.example",
                "host07.example",
                "host08.example",
                "host09.example",
                "host10.example",
                "host11.example",
                "host12.example",
                "host13.example",
                "host14.example",
                "host15.example",
                "host16.example",
                "host17.example",
                "host18.example",
                "host19.example",
                "host20.example",
                "host21.example",
                "host22.example",
                "host23.example",
                "host24.example",
                "host25.example",
                "host26.example",
                "host27.example",
                "host28.example",
        };
    }

    /**
     * OkHttp's Dns entry point. An empty name returns null. With local priority on, only the
     * system resolver runs. Otherwise IP literals and debug overrides return at once, then HTTP
     * DNS, network DNS and finally the system resolver via getIpFromLocalDns are tried. If every
     * source yields nothing, the result is an empty list rather than an exception.
     */
    @Override public final List<InetAddress> lookup(String hostname) throws UnknownHostException {
        if (SdkLog.isLoggable()) SdkLog.logDebug(tag, "lookup() called with: hostname = [" + hostname + "]");
        List<InetAddress> list = null;
        if (TextUtils.isEmpty(hostname)) {
            return null;
        } else if (HttpDnsConfig.getInstance().localDnsPriority && OrangeConfig2.getInstance().isEnableString("okhttp_local_dns_domain", "true")) {
            try {
                // An UnknownHostException from the system resolver propagates unchanged; only
                // SecurityException is rewrapped, so callers see a single exception type.
                list = Dns.SYSTEM.lookup(hostname);
                SdkLog.logWarn(tag, "HTTP DNS local Dns priority: " + "local DNS: " + hostname + " -> " + list);
                return list;
            } catch (java.lang.SecurityException e) {
                SdkLog.logErrorWithThrowable(tag, "SYSTEM DNS failed: fallback to local DNS: " + hostname, e);
                throw new UnknownHostException(hostname);
            }
        } else {
            boolean ipNeedDns = HttpDnsConfig.getInstance().ipNeedDns;
            if (isIpLiteral(hostname) && !ipNeedDns) {
                if (SdkLog.isLoggable()) SdkLog.logInfo(tag, "IP DNS Success: " + " " + hostname + " -> " + hostname);
                list = new ArrayList<InetAddress>();
                list.add(InetAddress.getByName(hostname));
                return list;
            }

            // The override value goes through getByName, so a host-name value causes a system
            // lookup here. An empty value falls through to normal resolution.
            if (hostMappingEnabled && !TextUtils.isEmpty(hostname)) {
                String host;
                if (hostOverrides.containsKey(hostname)) {
                    host = hostOverrides.get(hostname);
                } else {
                    host = DebugConfig2.getSystemProperty(hostname);
                }
                if (!TextUtils.isEmpty(host)) {
                    list = new ArrayList<InetAddress>();
                    list.add(InetAddress.getByName(host));
                    return list;
                }
            }
        }

        // Counted only after the shortcuts above have not answered, so changeCount measures real
        // resolutions.
        recordStat(hostname, true, 0, true);

        List<String> ip = null;
        final boolean needHttpDns = HttpDnsConfig.getInstance().needHttpDns;
        final boolean needNetworkDns = HttpDnsConfig.getInstance().needNetworkDns;
        if (needHttpDns) {
            ip = getIpFromHttpDns(hostname);

            // This is logged as success even when ip is null or empty.
            if (SdkLog.isLoggable()) SdkLog.logInfo(tag, "HTTP DNS Success:  " + hostname + " -> " + ip);
        }
        // Network DNS runs only when HTTP DNS was skipped or returned nothing. For example, with
        // needHttpDns true, HTTP DNS returning null and needNetworkDns true, the network DNS
        // answer is used.
        if (ip == null || ip.size() == 0) {
            if (needNetworkDns) {
                ip = getIpFromNetworkDns(hostname);

                if (SdkLog.isLoggable()) SdkLog.logInfo(tag, "NETWORK DNS Success:  " + hostname + " -> " + ip);
            }
        }

        if (ip != null && ip.size() > 0) {
            list = new ArrayList<InetAddress>();
            for (String address : ip) {
                list.add(InetAddress.getByName(address));
            }
            // Syncs the active client's logging with whether the "HDNS2" tag is loggable at
            // VERBOSE: the SDK service when httpDnsEnabled is set, HttpDnsLog otherwise.
            if (HttpDnsConfig.getInstance().httpDnsEnabled) {
                if (httpDnsService != null) {
                    if (android.util.Log.isLoggable(tag, android.util.Log.VERBOSE)) httpDnsService.setLogEnabled(true);
                    else httpDnsService.setLogEnabled(false);
                }
            } else {
                if (android.util.Log.isLoggable(tag, android.util.Log.VERBOSE)) com.zenrelin.httpdns.HttpDnsLog.enableLog(true);
                else com.zenrelin.httpdns.HttpDnsLog.enableLog(false);
            }

            recordStat(hostname, false, 0, true);
            return list;
        }

        // 使用本地DNS
        try {
            // Allocated before the query, so a failed local lookup returns an empty list rather
            // than null.
            list = new ArrayList<InetAddress>();
            // getIpFromLocalDns catches its own exceptions and returns null, so its failures end
            // as an empty list here. The catch below handles a SecurityException from getByName.
            ip = getIpFromLocalDns(hostname);
            if (ip != null && ip.size() > 0) {
                recordStat(hostname, false, 0, true);
                for (String address : ip) {
                    list.add(InetAddress.getByName(address));
                }
            }

            // Logged at warn whenever this fallback runs, whether or not it found addresses.
            SdkLog.logWarn(tag, "HTTP DNS failed: " + "fallback to local DNS: " + hostname + " -> " + list);
        } catch (java.lang.SecurityException e) {
            SdkLog.logErrorWithThrowable(tag, "SYSTEM DNS failed: fallback to local DNS: " + hostname, e);
            throw new UnknownHostException(hostname);
        }

        return list;
    }

    /**
     * Pure string test with no DNS. IPv4 needs four dotted decimals from 0 to 255 without leading
     * zeros. IPv6 needs eight hex groups, exactly "::", or one "::" with a non-empty part after it
     * and 1 to 7 groups in total.
     */
    private static boolean isIpLiteral(String hostName) {
        if (TextUtils.isEmpty(hostName)) return false;

        if (java.util.regex.Pattern.matches("((25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d)))\\.){4}", hostName + ".")) return true;

        if ("::".equals(hostName)) return true;

        // The same trick with ":" checks the full eight-group form, for example
        // "2001:db8:0:0:0:0:0:1:".
        if (java.util.regex.Pattern.matches("(([\\da-fA-F]{1,4}):){8}", hostName + ":")) return true;

        // For the compressed form, "fe80::1" splits into "fe80" and "1", is rejoined as "fe80:1",
        // and is checked as two groups. A leading "::" leaves parts[0] empty, so "::1" checks just
        // "1".
        String[] parts = hostName.split("::");
        if (parts.length == 2) {
            String newIp = "";
            if (parts[0] != null && parts[0].length() > 0) newIp += parts[0] + ":";
            newIp += parts[1];
            if (java.util.regex.Pattern.matches("(([\\da-fA-F]{1,4}):){1,7}", newIp + ":")) return true;
        }

        return false;
    }

    /**
     * Runs the same pipeline as lookup but returns one address string: the first one from
     * whichever source answered. An override value is returned without parsing. Returns null when
     * hostname is empty or every source fails. Errors in the local fallback are caught as
     * Throwable and logged, not thrown.
     */
    public final String getIpByDns(String hostname) {
        if (SdkLog.isLoggable()) SdkLog.logDebug(tag, "getIpByDns() called with: hostname = [" + hostname + "]");

        String ip2 = null;
        if (TextUtils.isEmpty(hostname)) {
            return null;
        } else {
            boolean ipNeedDns = HttpDnsConfig.getInstance().ipNeedDns;
            if (isIpLiteral(hostname) && !ipNeedDns) {
                if (SdkLog.isLoggable()) SdkLog.logInfo(tag, "IP DNS Success: " + " " + hostname + " -> " + hostname);
                return hostname;
            }

            if (hostMappingEnabled && !TextUtils.isEmpty(hostname)) {
                String host;
                if (hostOverrides.containsKey(hostname)) {
                    host = hostOverrides.get(hostname);
                } else {
                    host = DebugConfig2.getSystemProperty(hostname);
                }
                if (!TextUtils.isEmpty(host)) {
                    return host;
                }
            }
        }

        recordStat(hostname, true, 0, true);

        List<String> ip = null;
        final boolean needHttpDns = HttpDnsConfig.getInstance().needHttpDns;
        final boolean needNetworkDns = HttpDnsConfig.getInstance().needNetworkDns;
        if (needHttpDns) {
            ip = getIpFromHttpDns(hostname);

            if (SdkLog.isLoggable()) SdkLog.logInfo(tag, "HTTP DNS Success:  " + hostname + " -> " + ip);
        }
        if (ip == null || ip.size() == 0) {
            if (needNetworkDns) {
                ip = getIpFromNetworkDns(hostname);

                if (SdkLog.isLoggable()) SdkLog.logInfo(tag, "NETWORK DNS Success:  " + hostname + " -> " + ip);
            }
        }
        if (ip != null && ip.size() > 0) {
            if (HttpDnsConfig.getInstance().httpDnsEnabled) {
                if (httpDnsService != null) {
                    if (android.util.Log.isLoggable(tag, android.util.Log.VERBOSE)) httpDnsService.setLogEnabled(true);
                    else httpDnsService.setLogEnabled(false);
                }
            } else {
                if (android.util.Log.isLoggable(tag, android.util.Log.VERBOSE)) com.zenrelin.httpdns.HttpDnsLog.enableLog(true);
                else com.zenrelin.httpdns.HttpDnsLog.enableLog(false);
            }
            // ip.get(0) is returned either way, but a success is counted only when that first
            // entry is non-empty.
            if (!TextUtils.isEmpty(ip.get(0))) {
                recordStat(hostname, false, 0, true);
            }
            return ip.get(0);
        }

        // 使用本地DNS
        try {
            // The warning is logged before the result is checked, so it appears even when the
            // system resolver found nothing.
            ip = getIpFromLocalDns(hostname);
            SdkLog.logWarn(tag, "HTTP DNS failed: " + "fallback to local DNS: " + hostname + " -> " + ip);
            if (ip != null && ip.size() > 0) {
                if (!TextUtils.isEmpty(ip.get(0))) {
                    recordStat(hostname, false, 0, true);
                }
                return ip.get(0);
            }
        } catch (Throwable e) {
            SdkLog.logErrorWithThrowable(tag, "SYSTEM DNS failed: fallback to local DNS: " + hostname, e);
            e.printStackTrace();
        }

        // ip2 is never assigned, so reaching this line returns null.
        return ip2;
    }

    //通过httpdns获取域名对应ip
    private List<String> getIpFromHttpDns(final String domainname) {
        // Picks the backend on each call: HttpDnsService when httpDnsEnabled is set, otherwise the
        // HttpDns singleton. Returns a non-empty list or null. Null also covers an empty name, a
        // missing service, and any exception, which is logged.
        try {
            if (HttpDnsConfig.getInstance().httpDnsEnabled && httpDnsService == null) {
                SdkLog.logWarn(tag, "getIpFromDomainNameByHttpdns no client");
                return null;
            } else if (TextUtils.isEmpty(domainname)) {
                SdkLog.logWarn(tag, "getIpFromDomainNameByHttpdns Domain is null.");
            } else if (HttpDnsConfig.getInstance().httpDnsEnabled) {
                // The async SDK call answers from what the SDK already holds and may return
                // nothing on a first request. In that case the last non-empty answer saved in
                // sdkIpCache is used, so a host resolved once keeps resolving.
                String[] ips = httpDnsService.getIpsByHostAsync(domainname);

                if (ips == null || ips.length == 0) {
                    ips = sdkIpCache.get(domainname);
                } else {
                    // A fresh answer replaces the cache entry and is counted as a fresh SDK
                    // success before the attempt is counted below. An empty answer never clears
                    // the entry.
                    sdkIpCache.put(domainname, ips);
                    recordStat(domainname, false, 1, false);
                }
                recordStat(domainname, true, 1, true);

                if (logEnabled && SdkLog.isLoggable()) SdkLog.logDebug(tag, "getIpFromDomainNameByHttpdns Domain:" + domainname + " ,IP : " + Arrays.toString(ips));

                List<String> ipList = null;
                if (ips != null && ips.length > 0) {
                    // Counts a success whether the addresses came fresh or from sdkIpCache.
                    // Arrays.asList gives a fixed-size view backed by the array that sdkIpCache
                    // also holds.
                    recordStat(domainname, false, 1, true);
                    ipList = Arrays.asList(ips);
                }

                return ipList;
            } else {
                String IP = null;
                if (HttpDnsConfig.getInstance().needHttpDnsAsync) {
                    IP = httpIpCache.get(domainname);
                    if (logEnabled && SdkLog.isLoggable()) SdkLog.logDebug(tag, "getIpFromDomainNameByHttpdns 1 cache Domain:" + domainname + " ,IP : " + IP);

                    if (TextUtils.isEmpty(IP)) {
                        IP = HttpDns.getInstance().getIpByHttpDns(domainname);
                        recordStat(domainname, true, 2, true);
                        if (!TextUtils.isEmpty(IP)) {
                            recordStat(domainname, false, 2, true);
                            httpIpCache.put(domainname, IP);
                        } else httpIpCache.remove(domainname);

                        if (logEnabled && SdkLog.isLoggable()) SdkLog.logDebug(tag, "getIpFromDomainNameByHttpdns 2 cache Domain:" + domainname + " ,IP : " + IP);
                    } else {
                        // The task writes the shared static cache; the current call returns the
                        // older cached value, not this task's result.
                        TaskScheduler.submit(new Runnable() {
                            @Override public final void run() {
                                String IP = HttpDns.getInstance().getIpByHttpDns(domainname);

                                recordStat(domainname, true, 2, true);
                                if (!TextUtils.isEmpty(IP)) {
                                    recordStat(domainname, false, 2, true);
                                    httpIpCache.put(domainname, IP);
                                } else httpIpCache.remove(domainname);

                                if (logEnabled && SdkLog.isLoggable()) SdkLog.logDebug(tag, "refresh Http Dns Domain:" + domainname + " ,IP : " + IP);
                            }
                        });
                    }
                } else {
                    // Without async mode, every call blocks on the HttpDns client and nothing is
                    // cached.
                    IP = HttpDns.getInstance().getIpByHttpDns(domainname);
                    recordStat(domainname, true, 2, true);
                    if (!TextUtils.isEmpty(IP)) {
                        recordStat(domainname, false, 2, true);
                    }
                }
                if (logEnabled && SdkLog.isLoggable()) SdkLog.logDebug(tag, "getIpFromDomainNameByHttpdns Domain:" + domainname + " ,IP : " + IP);

                // This client yields a single address, wrapped here in a one-element list.
                if (!TextUtils.isEmpty(IP)) {
                    List<String> ips = new ArrayList<String>();
                    ips.add(IP);
                    return ips;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            SdkLog.logWarn(tag, "getIpFromDomainNameByHttpdns Exception:" + e.getMessage());
        }
        return null;
    }

    //通过amdc获取域名对应ip
    private List<String> getIpFromNetworkDns(final String domainname) {
        // Uses the same cache policy as the HttpDns branch, driven by needAmdcAsync and
        // networkIpCache, over the results of queryNetworkDns. Attempts and successes are counted
        // under resolver 3. Returns the list, which may be empty, or null for an empty name or an
        // exception.
        try {
            if (TextUtils.isEmpty(domainname)) {
                SdkLog.logWarn(tag, "getIpFromDomainNameByHttpdns Domain is null.");
            } else {
                List<String> IP = null;
                // needAmdcAsync chooses between a cached answer with background refresh and a
                // blocking query on every call.
                if (HttpDnsConfig.getInstance().needAmdcAsync) {
                    IP = networkIpCache.get(domainname);
                    if (logEnabled && SdkLog.isLoggable()) SdkLog.logDebug(tag, "getIpFromDomainNameByNetWork 1 cache Domain:" + domainname + " ,IP : " + IP);

                    if (IP == null || IP.size() == 0) {
                        IP = queryNetworkDns(domainname);
                        recordStat(domainname, true, 3, true);
                        if (IP != null && IP.size() > 0) {
                            recordStat(domainname, false, 3, true);
                            networkIpCache.put(domainname, IP);
                        } else networkIpCache.remove(domainname);

                        if (logEnabled && SdkLog.isLoggable()) SdkLog.logDebug(tag, "getIpFromDomainNameByNetWork 2 cache Domain:" + domainname + " ,IP : " + IP);
                    } else {
                        TaskScheduler.submit(new Runnable() {
                            @Override public final void run() {
                                List<String> IP = queryNetworkDns(domainname);

                                recordStat(domainname, true, 3, true);
                                if (IP != null && IP.size() > 0) {
                                    recordStat(domainname, false, 3, true);
                                    networkIpCache.put(domainname, IP);
                                } else networkIpCache.remove(domainname);

                                if (logEnabled && SdkLog.isLoggable()) SdkLog.logDebug(tag, "refresh network cache Domain:" + domainname + " ,IP : " + IP);
                            }
                        });
                    }

                    if (logEnabled && SdkLog.isLoggable()) SdkLog.logDebug(tag, "getIpFromDomainNameByNetWork 2 cache Domain:" + domainname + " ,IP : " + IP);
                } else {
                    // Without needAmdcAsync, every call blocks on HttpDnsQuery and networkIpCache
                    // is left untouched.
                    IP = queryNetworkDns(domainname);
                    recordStat(domainname, true, 3, true);
                    if (IP != null && IP.size() > 0) {
                        recordStat(domainname, false, 3, true);
                    }
                }

                if (logEnabled && SdkLog.isLoggable()) SdkLog.logDebug(tag, "getIpFromDomainNameByNetWork Domain:" + domainname + " ,IP : " + IP);
                return IP;
            }
        } catch (Exception e) {
            e.printStackTrace();
            SdkLog.logWarn(tag, "getIpFromDomainNameByNetWork Exception:" + e.getMessage());
        }
        return null;
    }

    /**
     * Flattens HttpDnsQuery results into distinct address strings in result order, skipping null
     * results and empty addresses: results "a", null, "a", "b" give ["a", "b"]. Returns null only
     * for an empty name; a query with no results gives an empty list.
     */
    private static List<String> queryNetworkDns(String domainname) {
        List<String> ips = null;
        if (!TextUtils.isEmpty(domainname)) {
            List<String> list = new ArrayList<String>();
            ArrayList<HttpDnsQuery.HttpDnsResult> IP = HttpDnsQuery.query(domainname);
            String ip = null;
            for (int i = 0, size = IP != null ? IP.size() : 0; i < size; i++) {
                HttpDnsQuery.HttpDnsResult IPResult = IP.get(i);
                ip = IPResult != null ? IPResult.ipInfo.getIp() : null;
                if (!TextUtils.isEmpty(ip) && !list.contains(ip)) list.add(ip);
            }
            ips = list;
        }
        return ips;
    }

    /**
     * Per-host caches shared by all instances. httpIpCache holds one address from the HttpDns
     * client, sdkIpCache the last non-empty HttpDnsService answer, and networkIpCache and
     * localIpCache the last non-empty network and system lookups. Entries have no expiry:
     * refreshes replace them, and a refresh that comes back empty removes them, except in
     * sdkIpCache, which is never cleared.
     */
    static ConcurrentHashMap<String, String> httpIpCache = new ConcurrentHashMap<String, String>();
    static ConcurrentHashMap<String, String[]> sdkIpCache = new ConcurrentHashMap<String, String[]>();
    static ConcurrentHashMap<String, List<String>> networkIpCache = new ConcurrentHashMap<String, List<String>>();
    static ConcurrentHashMap<String, List<String>> localIpCache = new ConcurrentHashMap<String, List<String>>();

    //通过local dns 获取域名对应ip
    private List<String> getIpFromLocalDns(final String domainname) {
        // Uses the same cache policy with needLocalDnsAsync and localIpCache over the system
        // resolver, but records no statistics; lookup and getIpByDns count the success themselves.
        // An UnknownHostException from a synchronous query is caught below and gives null.
        try {
            List<String> IP = null;
            if (TextUtils.isEmpty(domainname)) {
                SdkLog.logWarn(tag, "getIpFromDomainNameByLocalDns Domain is null.");
            } else {
                if (HttpDnsConfig.getInstance().needLocalDnsAsync) {
                    IP = localIpCache.get(domainname);
                    if (logEnabled && SdkLog.isLoggable()) SdkLog.logDebug(tag, "getIpFromDomainNameByLocalDns 1 cache Domain:" + domainname + " ,IP : " + IP);

                    if (IP == null || IP.size() == 0) {
                        IP = queryLocalDns(domainname);
                        if (IP != null && IP.size() > 0) {
                            localIpCache.put(domainname, IP);
                        } else localIpCache.remove(domainname);

                        if (logEnabled && SdkLog.isLoggable()) SdkLog.logDebug(tag, "getIpFromDomainNameByLocalDns 2 cache Domain:" + domainname + " ,IP : " + IP);
                    } else {
                        TaskScheduler.submit(new Runnable() {
                            @Override public final void run() {
                                // The background task catches Throwable itself, since no caller
                                // would see its failure.
                                try {
                                    List<String> IP = queryLocalDns(domainname);
                                    if (IP != null && IP.size() > 0) {
                                        localIpCache.put(domainname, IP);
                                    } else localIpCache.remove(domainname);

                                    if (logEnabled && SdkLog.isLoggable()) SdkLog.logDebug(tag, "refresh local cache Domain:" + domainname + " ,IP : " + IP);
                                } catch (Throwable t) {
                                    t.printStackTrace();
                                }
                            }
                        });
                    }

                    if (logEnabled && SdkLog.isLoggable()) SdkLog.logDebug(tag, "getIpFromDomainNameByLocalDns 2 cache Domain:" + domainname + " ,IP : " + IP);
                } else {
                    IP = queryLocalDns(domainname);
                }

                if (logEnabled && SdkLog.isLoggable()) SdkLog.logDebug(tag, "getIpFromDomainNameByLocalDns Domain:" + domainname + " ,IP : " + IP);
                return IP;
            }
        } catch (Exception e) {
            e.printStackTrace();
            SdkLog.logWarn(tag, "getIpFromDomainNameByLocalDns Exception:" + e.getMessage());
        }
        return null;
    }

    /**
     * Runs a system resolver lookup and reduces it to distinct textual addresses from
     * getHostAddress, in resolver order. Throws UnknownHostException when the system cannot
     * resolve the name.
     */
    private static List<String> queryLocalDns(String domainname) throws UnknownHostException {
        List<String> ips = null;
        if (!TextUtils.isEmpty(domainname)) {
            List<String> list = new ArrayList<String>();
            java.util.List<InetAddress> IP = Dns.SYSTEM.lookup(domainname);
            String ip = null;
            for (int i = 0, size = IP != null ? IP.size() : 0; i < size; i++) {
                InetAddress addr = IP.get(i);
                
                ip = addr != null ? addr.getHostAddress() : null;

                if (!TextUtils.isEmpty(ip) && !list.contains(ip)) {
                    list.add(ip);
                }
            }
            ips = list;
        }
        return ips;
    }

}
