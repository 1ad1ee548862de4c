/*
 * Pools BizMessageItem connections per LWPConnection.ConnectionType. acquire hands out an idle
 * item, or creates one while the busy count of that type stays below type.max. release moves an
 * item that is still connected back to idle. A static pending queue, shared by every instance,
 * holds LWPConnection transfers waiting for a slot, and each release resends the oldest one on the
 * executor. idle and busy are guarded by the instance lock, pending by its own monitor.
 */
package com.selrovel.protocol.android;

import com.selrovel.protocol.connection.LWPConnection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * The pool of side connections that file transfers use (LWPConnection): at most type.max
 * connections of each type; a transfer that finds none free waits in the pending list and is sent
 * again when one is released.
 */
public class SyncInfo {

    /**
     * Static, so a release on any SyncInfo instance can wake a transfer queued by another.
     */
    private static final List<LWPConnection> pending = new LinkedList<LWPConnection>();

    private final String host;
    private final int port;
    private final String userAgent;
    private final IoTaskExecutor executor;
    private final Map<LWPConnection.ConnectionType, List<BizMessageItem>> idle =
            new HashMap<LWPConnection.ConnectionType, List<BizMessageItem>>();
    private final Map<BizMessageItem, LWPConnection.ConnectionType> busy =
            new HashMap<BizMessageItem, LWPConnection.ConnectionType>();

    public SyncInfo(String host, int port, String userAgent, IoTaskExecutor executor) {
        this.host = host;
        this.port = port;
        this.userAgent = userAgent;
        this.executor = executor;
    }

    /**
     * An idle connection of the type, a new one while fewer than type.max are out, else null.
     */
    public synchronized BizMessageItem acquire(LWPConnection.ConnectionType type) {
        // Idle items are handed out oldest first: release appends and this removes index 0.
        List<BizMessageItem> free = idle.get(type);
        BizMessageItem connection = null;
        if (free != null && !free.isEmpty()) {
            connection = free.remove(0);
        } else {
            // Busy items of the type are counted only when none is idle. With type.max 2 and two
            // busy items of this type, used is 2 and null is returned.
            int used = 0;
            for (LWPConnection.ConnectionType t : busy.values()) {
                if (t == type) {
                    used++;
                }
            }
            if (used < type.max) {
                connection = new BizMessageItem(host, port, userAgent, executor, null);
            }
        }
        if (connection != null) {
            busy.put(connection, type);
        }
        return connection;
    }

    public void release(BizMessageItem connection) {
        if (connection != null) {
            synchronized (this) {
                // An item that is not in busy, because it was released twice or never acquired,
                // gives a null type and is not pooled.
                LWPConnection.ConnectionType type = busy.remove(connection);
                // A disconnected item is dropped instead of pooled; its slot is freed anyway
                // because it has already left busy.
                if (type != null && connection.isConnected()) {
                    List<BizMessageItem> free = idle.get(type);
                    if (free == null) {
                        free = new ArrayList<BizMessageItem>();
                        idle.put(type, free);
                    }
                    free.add(connection);
                }
            }
        }
        // pending is polled on every release, even a null one, outside the instance lock, and at
        // most one waiter is woken per release.
        final LWPConnection next;
        synchronized (pending) {
            next = pending.isEmpty() ? null : pending.remove(0);
        }
        if (next != null) {
            executor.execute(new IoTaskExecutor.NamedTask("pending") {
                @Override
                public void run() {
                    // The resend runs on the executor, so release returns without waiting for it.
                    next.resend();
                }
            });
        }
    }

    public static void addPending(LWPConnection connection) {
        synchronized (pending) {
            pending.add(connection);
        }
    }

    public static void removePending(LWPConnection connection) {
        synchronized (pending) {
            pending.remove(connection);
        }
    }
}
