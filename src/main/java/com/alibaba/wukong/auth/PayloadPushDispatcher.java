/*
 * Static hub that posts StatusPayloadAlt lists to the UI thread, where the registered listeners
 * are walked. The first addListener creates the listener list and the DataSyncHandler that feeds
 * dispatchPayloads, so nothing is dispatched before a listener has been added.
 */
package com.alibaba.wukong.auth;

import com.alibaba.wukong.CallbackUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.WKListenerStubB;
import unnamed.StatusPayloadAlt;

public class PayloadPushDispatcher {
    /**
     * Copy-on-write, so the UI-thread walk is not disturbed by concurrent adds or removes.
     */
    private static List<WKListenerStubB> mListeners;
    private static volatile boolean initialized = false;

    private static synchronized void init() {
        if (!initialized) {
            mListeners = new CopyOnWriteArrayList<WKListenerStubB>();
            new DataSyncHandler();
            initialized = true;
        }
    }

    public static void addListener(WKListenerStubB payloadPushListener) {
        init();
        if (payloadPushListener != null) {
            mListeners.add(payloadPushListener);
        }
    }
    
    public static void removeListener(WKListenerStubB listener) {
        if (!initialized) {
            return;
        }
        if (listener != null) {
            mListeners.remove(listener);
        }
    }
    
    public static void dispatchPayloads(final List<StatusPayloadAlt> msgList) {
        // Null or empty lists, and any call made before init, return without posting.
        if (!initialized || msgList == null || msgList.isEmpty()) {
            return;
        }
        CallbackUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // the listeners are walked but no callback is invoked on them
                for (WKListenerStubB listener : mListeners) {
                }
            }
        });
    }
}
