/*
 * Acts as the invocation handler behind a dynamic proxy that forwards interface calls to a
 * delegate, tied to one Activity's lifecycle. The constructor registers for lifecycle callbacks
 * through the LIFECYCLE artifact, or, if that is absent, through the application on API 14 and up.
 * While the activity is stopped, forwarded calls are stored in mActions instead of being run, and
 * onActivityResumed replays them. onActivityDestroyed, cancel or an unbindEventBulter call drops
 * the delegate, after which calls through the proxy return null.
 */
package com.alibaba.doraemon.impl.eventbus;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Trace;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.DoraemonLog;
import com.alibaba.doraemon.eventbus.CallbackUnbinder;
import com.alibaba.doraemon.eventbus.CancelableCallback;
import com.alibaba.doraemon.impl.lifecycle.ActivityLifecycleCallbacksWrapper;
import com.alibaba.doraemon.lifecycle.ActivityLifecycleCallbacksCompat;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;
import com.alibaba.doraemon.utils.CommonUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CallbackMaid extends ActivityLifecycleCallbacksCompat implements CancelableCallback, InvocationHandler {

	private Object mDelegate;
	private boolean mIsCanceled;
	private Activity mActivity;
	private boolean mIsStoped = false;
	/**
	 * Deferred calls, keyed by an ActionKey of the method's generic signature; HashMap iteration
	 * means the replay order need not match the call order.
	 */
	private Map<ActionKey, Action> mActions = new HashMap<ActionKey, Action>();
	/**
	 * The delegate's hash is kept at construction so the proxy's hashCode still answers after
	 * unbinding drops the delegate.
	 */
	private int mHashCode;
	LifecycleMonitor mLifecycleMonitor;

	/**
	 * 
	 * @param activity
	 *            若无则传null，则不做管理销毁的管理
	 */
	public CallbackMaid(final Object delegate, final Activity activity) {
		// With a null or finishing activity nothing is bound: mDelegate stays null, so hashCode
		// returns 0 and every other call except equals returns null.
		if (activity != null && !activity.isFinishing()) {
			mDelegate = delegate;
			mActivity = activity;
			if (delegate != null) {
				mHashCode = delegate.hashCode();
			}
			mLifecycleMonitor = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
			if (mLifecycleMonitor != null) {
				mLifecycleMonitor.registerActivityLifecycleCallbacks(this);
			} else {
				DoraemonLog.outLogError("CallbackMaid", "CallbackMaid lifecycleMonitor is null !");
				if (android.os.Build.VERSION.SDK_INT >= 14) {
					mCallback = new ActivityLifecycleCallbacksWrapper(this);
					mActivity.getApplication().registerActivityLifecycleCallbacks(mCallback);
				}
			}
		}
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		Object object = null;
		final String methodName = method.getName();
		// Two proxies are equal when their invocation handlers are equal; a non-proxy argument
		// never is, and equals never reaches the delegate.
		if ("equals".equals(methodName) && args != null && args.length > 0) {
			if (Proxy.isProxyClass(args[0].getClass())) {
				object = Boolean.valueOf(Proxy.getInvocationHandler(proxy).equals(Proxy.getInvocationHandler(args[0])));
			} else {
				object = Boolean.valueOf(false);
			}
		} else if (mDelegate == null) {
			// 没有代理...只能处理自己的方法，不能执行方法调用
			if ("hashCode".equals(methodName)) {
				object = mHashCode;
			}
		} else if (mDelegate instanceof CallbackUnbinder && "unbindEventBulter".equals(methodName)) {
			// 如果代理类实现的CallbackUnbinder，这里代理类调用unbindEventBulter。不再将事件调用代理给代理类
			unbindCallback(mActivity);
		} else {
			try {
				// These answer at once even while stopped, bypassing the deferral below.
				if ("hashCode".equals(methodName) || "toString".equals(methodName)) {
					// hashCode/toString调用直接转发
					return method.invoke(mDelegate, args);
				}
			} catch (Throwable t) {
				if (Doraemon.MODE_RELEASE != Doraemon.getRunningMode()) {
					throw new RuntimeException(t);
				}
				t.printStackTrace();
			}
			// The stop flag is read under the same lock that onActivityStopped and
			// onActivityResumed take; a deferred call returns null to its caller.
			synchronized (this) {
				if (mIsStoped) {
					// 状态为stop，先缓存，在resume时再统一执行
					mActions.put(new ActionKey(method.toGenericString()), new Action(method, args));
					return object;
				}
			}
			try {
				object = method.invoke(mDelegate, args);
			} catch (Throwable t) {
				if (Doraemon.MODE_RELEASE != Doraemon.getRunningMode()) {
					throw new RuntimeException(t);
				}
				t.printStackTrace();
			}
		}
		return object;
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}

	@Override
	public void onActivityStarted(Activity activity) {
	}

	@Override
	public void onActivityResumed(Activity activity) {
		synchronized (this) {
			// Replay runs under the lock, so invoke calls on other threads wait until it ends. An
			// action is removed only after it runs without throwing; in release mode a failing one
			// stays for the next resume, otherwise the rethrow stops the loop and leaves the rest
			// queued.
			if (activity == mActivity) {
				mIsStoped = false;
				if (mActions.size() == 0) {
					return;
				}
				Iterator<Action> iter = mActions.values().iterator();
				while (iter.hasNext()) {// 将调用且执行成功的从列表中清除
					Action action = iter.next();
					try {
						if (Build.VERSION.SDK_INT >= 18) {
							try {
								Trace.beginSection(
										mDelegate.getClass().getName() + "." + action.mMethod.getName());
								action.mMethod.invoke(mDelegate, action.mArgs);
							} finally {
								Trace.endSection();
							}
						} else {
							action.mMethod.invoke(mDelegate, action.mArgs);
						}
						iter.remove();// 这里需要确保mActions中的项一定被移除
					} catch (Throwable t) {
						if (Doraemon.MODE_RELEASE != Doraemon.getRunningMode()) {
							throw new RuntimeException(t);
						}
						t.printStackTrace();
					}
				}
			}
		}
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivityStopped(Activity activity) {
		synchronized (this) {
			if (activity == mActivity) {
				mIsStoped = true;
			}
		}
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		unbindCallback(activity);
	}

	/**
	 * Shared by destroy, cancel and unbindEventBulter; the activity is matched by identity against
	 * the bound one before anything is cleared.
	 */
	private void unbindCallback(final Activity activity) {
		synchronized (this) {
			if (activity == mActivity) {
				mDelegate = null;
				mActivity = null;
				mActions.clear();
				if (mLifecycleMonitor != null) {
					mLifecycleMonitor.unregisterActivityLifecycleCallbacks(this);
				} else {
					DoraemonLog.outLogError("CallbackMaid",
							"CallbackMaid onActivityDestroyed lifecycleMonitor is null !");
					if (android.os.Build.VERSION.SDK_INT >= 14 && activity != null) {
						activity.getApplication().unregisterActivityLifecycleCallbacks(mCallback);
					}
				}
			}
		}
	}

	@Override
	public void cancel() {
		CommonUtils.throwExceptionNotMainThreadNoneRelease();
		// mIsCanceled makes repeated cancel calls no-ops.
		if (!mIsCanceled) {
			mIsCanceled = true;
			unbindCallback(mActivity);
		}
	}

	@Override
	public boolean isCanceled() {
		return mIsCanceled;
	}

}
