/*
 * Provides a process-wide entry point for resolving host names through an HTTP DNS service, backed
 * by a shared cache table, argument holder, network manager and task pool. setHttpDnsContext must
 * run first: until it stores a context, httpDnsRequest drops every request. Lookups read the cache
 * and queue a background query for unknown hosts. For expired entries they queue one refresh while
 * still returning the old address for a grace period. Several entry points also start a thread
 * that reports the device once a context is set.
 */
package com.zenrelin.httpdns;

import android.content.Context;

import java.util.ArrayList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class HttpDns {

    /**
     * The holder class defers creating the instance until getInstance first touches it, and JVM
     * class initialization makes that creation happen once across threads.
     */
    static class Singleton {
        static HttpDns instance = new HttpDns();

        private Singleton() {
        }
    }

    public static HttpDns getInstance() {
        return Singleton.instance;
    }

    public void setHttpDnsContext(final Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Context == null");
        }

        final Lock writeLock = lock.writeLock();
        // tryLock does not wait: a call made while another thread holds the lock returns without
        // setting anything.
        if (writeLock.tryLock()) {
            try {
                // Only the first completed setup stores the context. Later calls return here,
                // though the finally block still runs and starts the report thread.
                if (contextGloabl != null) {
                    return;
                }

                // The helpers are set up before contextGloabl is assigned, so other methods treat
                // the instance as unset until all three steps finish. If one of them throws, the
                // context stays null.
                serverArgs.setApplicationName(context);
                networkManager.setNetworkContext(context);
                HttpDnsTools.storageHandler(ThreadType.HTTPDNSFILE_READ, context);

                // Falls back to the given context when it has no application context.
                contextGloabl = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            } finally {
                if (contextGloabl != null) {
                    (new Thread(new Runnable() {
                        public void run() {
                            if (!HttpDnsReport.isDeviceReported()) {
                                HttpDnsReport.report(contextGloabl);
                            }
                        }
                    })).start();
                }
                writeLock.unlock();
            }
        }
    }

    public synchronized void enableHttpdnsLog(boolean bEnable) {
        HttpDnsLog.enableLog(bEnable);
    }

    public void setHosts(final ArrayList<String> names) {

        if (contextGloabl != null && contextGloabl != null) {
            (new Thread(new Runnable() {
                public void run() {
                    if (!HttpDnsReport.isDeviceReported()) {
                        HttpDnsReport.report(contextGloabl);
                    }
                }
            })).start();
        }

        // An unavailable service, or a null or empty list, leaves the cache untouched.
        if (!serverArgs.canClientService()) {
            return;
        }

        if (names == null || names.size() == 0) {
            return;
        }

        // addHosts returns a count, and an INIT request is queued only when that count is above
        // zero.
        int cnt = cacheTable.addHosts(names);
        if (cnt > 0) {
            HttpDnsLog.Logd("httpdns", "httpdns1 it has host to check " + cnt);
            httpDnsRequest(ThreadType.HTTPDNSREQUEST_INIT);
        }
    }

    private void setHost(final String name) {

        if (contextGloabl != null) {
            (new Thread(new Runnable() {
                public void run() {
                    if (!HttpDnsReport.isDeviceReported()) {
                        HttpDnsReport.report(contextGloabl);
                    }
                }
            })).start();
        }

        if (!serverArgs.canClientService()) {
            return;
        }

        if (HttpDnsTools.IsLogicIP(name)) {
            return;
        }

        // Because of short-circuiting, clearFailCount runs only when addHost returns false; either
        // true result queues a NEWADD request.
        if (cacheTable.addHost(name) || serverArgs.clearFailCount()) {
            HttpDnsLog.Logd("httpdns", "add no init host to query!" + name);
            httpDnsRequest(ThreadType.HTTPDNSREQUEST_NEWADD);
        }
    }

    public void httpDnsRequest(ThreadType type) {

        if (!serverArgs.canClientService()) {
            return;
        } else if (contextGloabl == null) {
            HttpDnsLog.Loge("httpdns", "context null return,request type:" + type);
            return;
        }

        // Requests are handed to the pool by type; this method does no network work itself.
        threadPool.addTaskToPool(type);
    }

    public String getIpByHttpDns(String name) {
        if (contextGloabl != null) {
            (new Thread(new Runnable() {
                public void run() {
                    if (!HttpDnsReport.isDeviceReported()) {
                        HttpDnsReport.report(contextGloabl);
                    }
                }
            })).start();
        }

        // getOriginByHttpDns starts its own report thread, so one call here can start two.
        HttpDnsOrigin origin = this.getOriginByHttpDns(name);
        if (origin == null || origin.getOriginIP() == null) {
            return null;
        }
        return origin.getOriginIP();
    }

    private HttpDnsOrigin getOriginByHttpDns(String name) {
        if (contextGloabl != null) {
            (new Thread(new Runnable() {
                public void run() {
                    if (!HttpDnsReport.isDeviceReported()) {
                        HttpDnsReport.report(contextGloabl);
                    }
                }
            })).start();
        }

        if (!serverArgs.canClientService()) {
            return null;
        }

        HttpDnsOrigin origin = cacheTable.getHttpDnsOrigin(name);
        // A miss queues a query via setHost and returns null now, so the address is only available
        // on a later call.
        if (origin == null) {
            HttpDnsLog.Loge("httpdns", "getOriginByHttpDns :host " + name + " origin null");
            this.setHost(name);
            return origin;
        }

        long now = HttpDnsTools.currentTimeMillis();

        // The TTL is an absolute time compared with now. The flag lets only the first lookup after
        // expiry queue a TIMEOUT refresh. The old address is still returned until TTL plus
        // resultTimeoutLimit: with a TTL at time T, a lookup at T + limit/2 gets the stale IP,
        // while one at T + limit gets null.
        if (now >= origin.getOriginTTL()) {
            HttpDnsArgs serverArgs = HttpDnsArgs.getInstance();
            if (!serverArgs.getDomainTimeoutFlags()) {
                serverArgs.setDomainTimeoutFlags(true);
                httpDnsRequest(ThreadType.HTTPDNSREQUEST_TIMEOUT);
            }

            if (now >= origin.getOriginTTL() + HttpDnsArgs.resultTimeoutLimit) {
                origin = null;
            }
        }

        if (origin == null || origin.getOriginIP() == null) {
            HttpDnsLog.Logd("httpdns", "getOriginByHttpDns :host " + name + " ip null");
            return origin;
        }

        HttpDnsLog.Logd("httpdns", "getOriginByHttpDns :host " + name + origin.toString());
        return origin;
    }

    public void setApplicationNameVersion(String version) {
        HttpDnsArgs serverArgs = HttpDnsArgs.getInstance();
        serverArgs.setApplicationNameVersion(version);
    }

    public static void turnOnPersistenceStorage() {
        // Static, so it can be set without first obtaining the instance.
        HttpDnsArgs.isPersistenceStorage.set(true);
    }

    /*
     * Private methods
     */
    private HttpDns() {
    }

    /*
     * Private variables
     */
    private volatile Context contextGloabl = null;
    /**
     * Only the write lock is taken, in setHttpDnsContext. contextGloabl is read elsewhere without
     * the lock and relies on being volatile for visibility.
     */
    private final ReadWriteLock lock = new ReentrantReadWriteLock();
    private HttpDnsArgs serverArgs = HttpDnsArgs.getInstance();
    private HttpDnsCacheTable cacheTable = HttpDnsCacheTable.getInstance();
    private NetworkManager networkManager = NetworkManager.getInstance();
    private TaskThreadPool threadPool = new TaskThreadPool();
}
