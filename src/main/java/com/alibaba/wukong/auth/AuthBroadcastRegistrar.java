/*
 * Listens on the in-process broadcast bus for login, kick-out and logout actions, which
 * AuthManager sends. On each action it points cloud settings at the new account, or at no account,
 * and then resets the sync services and the pending upload list. The constructor registers a fresh
 * receiver every time it runs.
 */
package com.alibaba.wukong.auth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.wukong.sync.SyncParaService;
import com.alibaba.wukong.sync.SyncService;

import unnamed.CloudSettingsManager;
import unnamed.UploadTaskRegistry;

public class AuthBroadcastRegistrar {
    public AuthBroadcastRegistrar(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.alibaba.wukong.auth.LOGIN");
        filter.addAction("com.alibaba.wukong.auth.KICKOUT");
        filter.addAction("com.alibaba.wukong.auth.LOGOUT");
        // Nothing here unregisters the receiver. Building a second registrar adds a second
        // receiver, so every broadcast would then reset the state twice.
        LocalBroadcastManager.getInstance(context).registerReceiver(new AuthActionReceiver(), filter);
    }

    class AuthActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if ("com.alibaba.wukong.auth.LOGIN".equals(action)) {
                // A missing openId extra reads as 0, the same value the logout branch passes to
                // mean no account.
                long openId = intent.getLongExtra("openId", 0);
                String domain = intent.getStringExtra("domain");

                CloudSettingsManager.getInstance().switchAccount(openId, domain);
                resetSessionState();
            } else if ("com.alibaba.wukong.auth.LOGOUT".equals(action) || "com.alibaba.wukong.auth.KICKOUT".equals(action)) {
                // Logout and kick-out are handled the same way: settings switch to openId 0 with a
                // null domain.
                CloudSettingsManager.getInstance().switchAccount(0, null);
                resetSessionState();
            }
        }

        /**
         * The sync service is reset first, then pending uploads are dropped, then the parallel
         * sync service is reset, so no upload queued for the old account survives the switch.
         */
        private void resetSessionState() {
            SyncService.getInstance().reset();

            UploadTaskRegistry registry = UploadTaskRegistry.getInstance();
            // The clear runs under the list's own monitor, so it is serialized against any other
            // code that synchronizes on that same list.
            synchronized (registry.pendingUploads) {
                registry.pendingUploads.clear();
            }

            SyncParaService.getInstance().reset();
        }
    }
}
