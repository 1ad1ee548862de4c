/*
 * Builds lifecycle-aware wrappers for app callbacks, receivers and handlers, and keeps a
 * process-wide list of event monitors. Callback factories wrap the app object in a
 * java.lang.reflect.Proxy whose handler is a CallbackMaid for an Activity or a CallbackV4Maid for
 * a support Fragment. newHandler hands back HandlerMaid's handler, and HandlerMaid reports message
 * events through notifyThreadMonitor to every registered EventMonitorTask.
 */
package com.alibaba.doraemon.impl.eventbus;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.AdapterCallback;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.doraemon.eventbus.EventMonitorTask;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventButlerImpl implements EventButler {

	/**
	 * Static, so monitors registered on any instance see events from all handlers; copy-on-write,
	 * so registration never disturbs a notification in progress.
	 */
	private static List<EventMonitorTask> sEventMonitors = new CopyOnWriteArrayList<EventMonitorTask>();

	@Override
	public <T> T newCallback(Object appCallback, Class<T> interface_class, Activity activity) {
		// In debug mode with a debugger attached, the callback is returned unwrapped, with no
		// deferral or lifecycle binding.
		if (isDebuggerConnected()) {
			return (T) appCallback;
		}
		// The proxy implements only interface_class and uses appCallback's class loader, so
		// appCallback must be non-null.
		return (T) Proxy.newProxyInstance(appCallback.getClass().getClassLoader(), new Class<?>[] { interface_class },
				new CallbackMaid(appCallback, activity));
	}

	@Override
	public <T> AdapterCallback<T> newAdapterCallback(Object appCallback, Class<T> interface_class, Activity activity) {
		if (isDebuggerConnected()) {
			return new AdapterCallback<T>((T) appCallback, null);
		}
		// The maid is handed to AdapterCallback next to the proxy; the unwrapped path above passes
		// null in its place.
		CallbackMaid maid = new CallbackMaid(appCallback, activity);
		return new AdapterCallback<T>((T) Proxy.newProxyInstance(appCallback.getClass().getClassLoader(),
				new Class<?>[] { interface_class }, maid), maid);
	}

	@Override
	public <T> T newCallback(Object appCallback, Class<T> interface_class, Fragment fragment) {
		if (isDebuggerConnected()) {
			return (T) appCallback;
		}
		return (T) Proxy.newProxyInstance(appCallback.getClass().getClassLoader(), new Class<?>[] { interface_class },
				new CallbackV4Maid(appCallback, fragment));
	}

	@Override
	public <T> AdapterCallback<T> newAdapterCallback(Object appCallback, Class<T> interface_class, Fragment fragment) {
		if (isDebuggerConnected()) {
			return new AdapterCallback<T>((T) appCallback, null);
		}
		CallbackV4Maid maid = new CallbackV4Maid(appCallback, fragment);
		return new AdapterCallback<T>((T) Proxy.newProxyInstance(appCallback.getClass().getClassLoader(),
				new Class<?>[] { interface_class }, maid), maid);
	}

	private boolean isDebuggerConnected() {
		// Both conditions must hold; with a debugger attached in any other running mode, proxies
		// are still built.
		return Doraemon.getRunningMode() == Doraemon.MODE_DEBUG && Debug.isDebuggerConnected();
	}

	@Override
	public void registerReceiver(BroadcastReceiver appReceiver, Activity activity, IntentFilter filter) {
		new ReceiverMaid(activity, appReceiver, filter, false).start();
	}

	@Override
	public void registerLocalReceiver(BroadcastReceiver appReceiver, Activity activity, IntentFilter filter) {
		new ReceiverMaid(activity, appReceiver, filter, true).start();
	}

	@Override
	public Handler newHandler(Handler.Callback appCallback, Activity activity, Looper looper) {
		// If the activity is already finishing, HandlerMaid builds no handler and this returns
		// null.
		return new HandlerMaid(activity, appCallback, looper).toHandler();
	}

	/**
	 * 注册事件监控接口
	 */
	@Override
	public void registerEventMonitor(EventMonitorTask task) {
		sEventMonitors.add(task);
	}

	/**
	 * 注销事件监控接口
	 */
	@Override
	public void unregisterEventMonitor(EventMonitorTask task) {
		sEventMonitors.remove(task);
	}

	/**
	 * 当Message/Runnable进入MessageQueue,或进入Run前，或Run执行完毕，分别会回调此接口
	 * type:public static final int EVENT_BEFORE = 2; public static final int EVENT_AFTER = 3;
	 * public static final int EVENT_START = 1;
	 */
	static void notifyThreadMonitor(Object targe, int type) {
		// Works on a snapshot and walks it from the end, so the most recently registered monitor
		// hears first; a type that matches no constant is ignored.
		EventMonitorTask[] monitors = sEventMonitors.toArray(new EventMonitorTask[0]);
		for (int i = monitors.length - 1; i >= 0; i--) {
			EventMonitorTask s = monitors[i];
			if (type == EVENT_BEFORE) {
				s.onBeforeEventExecute(targe);
			} else if (type == EVENT_AFTER) {
				s.onAfterEventExecute(targe);
			} else if (type == EVENT_START) {
				s.onEventStart(targe);
			} else if (type == EVENT_CLEAR) {
				s.onEventClear(targe);
			}
		}
	}

	public static final int EVENT_BEFORE = 2;
	public static final int EVENT_AFTER = 3;
	public static final int EVENT_START = 1;
	public static final int EVENT_CLEAR = 4;
}
