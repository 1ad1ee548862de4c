/*
 * Registers a connectivity receiver, at most once, that asks the httpdns client for a fresh
 * resolve whenever the network changes. The first non-null context wins, and later calls do
 * nothing.
 */
package com.zenrelin.httpdns;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

/**
 * Asks for fresh answers when the device's network changes.
 */
public class NetworkManager {
    private static final NetworkManager INSTANCE = new NetworkManager();
    private Context context;

    public static NetworkManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setNetworkContext(Context ctx) {
        if (context != null || ctx == null) {
            return;
        }
        // The application context is preferred, so the registration is not bound to the component
        // that was passed in.
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // Skips the sticky broadcast that arrives right after registering, so only real
                // changes start a request.
                if (!isInitialStickyBroadcast()) {
                    HttpDns.getInstance().httpDnsRequest(ThreadType.HTTPDNSREQUEST_NETWORKCHANGE);
                }
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
