package com.alibaba.doraemon.eventbus;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

/**
 * Artifact "EVENTBUTLER": binds callbacks, receivers and handlers to a page's lifecycle: calls
 * that arrive while the page is stopped are held until it resumes, and none arrive after it is
 * destroyed.
 */
public interface EventButler {

    <T> T newCallback(Object appCallback, Class<T> interface_class, Activity activity);

    <T> AdapterCallback<T> newAdapterCallback(Object appCallback, Class<T> interface_class, Activity activity);

    <T> T newCallback(Object appCallback, Class<T> interface_class, Fragment fragment);

    <T> AdapterCallback<T> newAdapterCallback(Object appCallback, Class<T> interface_class, Fragment fragment);

    void registerReceiver(BroadcastReceiver appReceiver, Activity activity, IntentFilter filter);

    void registerLocalReceiver(BroadcastReceiver appReceiver, Activity activity, IntentFilter filter);

    Handler newHandler(Handler.Callback appCallback, Activity activity, Looper looper);

    void registerEventMonitor(EventMonitorTask task);

    void unregisterEventMonitor(EventMonitorTask task);
}
