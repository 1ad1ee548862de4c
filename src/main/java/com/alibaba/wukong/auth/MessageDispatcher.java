/*
 * Static hub for biz messages and for token-keyed command listeners. The first addListener creates
 * the listener list and the BizMessageHandler, so messages are dispatched only after some listener
 * has been added; before that, removeListener and dispatchMessages return at once. Command
 * listeners live in a separate map that the first addCmdListener creates, and a later listener
 * with the same token replaces the earlier one.
 */
package com.alibaba.wukong.auth;

import com.alibaba.wukong.CallbackUtils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.WKListenerStubA;
import unnamed.NamePair;
import unnamed.StatusPayload;
import unnamed.WKListenerBaseWithToken;

public class MessageDispatcher {
    /**
     * Copy-on-write, so the walk on the UI thread is not disturbed by listeners being added or
     * removed.
     */
    private static List<WKListenerStubA> mListeners;
    /**
     * Volatile, so the unsynchronized checks in removeListener and dispatchMessages see the flag
     * once init sets it.
     */
    private static volatile boolean initialized = false;

    private static synchronized void init() {
        if (!initialized) {
            mListeners = new CopyOnWriteArrayList<WKListenerStubA>();
            new BizMessageHandler();
            // Set last, after the list exists, so a true flag means mListeners is ready.
            initialized = true;
        }
    }

    public static void addListener(WKListenerStubA listener) {
        init();
        if (listener != null) {
            mListeners.add(listener);
        }
    }
    
    public static void removeListener(WKListenerStubA listener) {
        if (!initialized) {
            return;
        }
        if (listener != null) {
            mListeners.remove(listener);
        }
    }
    
    public static void dispatchMessages(final List<StatusPayload> msgList) {
        // Null or empty lists are dropped before any UI-thread work is posted.
        if (!initialized || msgList == null || msgList.isEmpty()) {
            return;
        }
        CallbackUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // the listeners are walked but no callback is invoked on them
                for (WKListenerStubA listener : mListeners) {
                }
            }
        });
    }
    
    /**
     * a set of cmd listeners
     */
    private static Map<String, WKListenerBaseWithToken> cmdListeners;
    
    private static synchronized void initCmdListeners() {
        if (cmdListeners == null) {
            cmdListeners = new ConcurrentHashMap<String, WKListenerBaseWithToken>();
        }
    }
    
    public static void addCmdListener(WKListenerBaseWithToken listener) {
        initCmdListeners();
        if (listener != null) {
            cmdListeners.put(listener.token, listener);
        }
    }
    
    public static void removeCmdListener(WKListenerBaseWithToken toRemovedListener) {
        if (toRemovedListener == null || cmdListeners == null) {
            return;
        }
        cmdListeners.remove(toRemovedListener.token);
    }
    
    public static void dispatchCmd(NamePair cmd) {
        if (cmdListeners == null || cmd == null) {
            return;
        }
        // The listener is looked up by cmd.first; an unknown token posts nothing.
        final WKListenerBaseWithToken listener = cmdListeners.get(cmd.first);
        if (listener != null) {
            // an empty task is posted to the UI thread
            CallbackUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    }
}
