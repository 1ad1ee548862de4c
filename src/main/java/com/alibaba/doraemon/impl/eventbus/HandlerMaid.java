/*
 * Wraps a Handler.Callback in a handler that delivers messages only while its Activity is not
 * stopped. HandlerProxy reports each queued message to the event monitors. Its handleMessage
 * either runs the callback between BEFORE and AFTER notifications or, while stopped, stores a copy
 * in mMessages. onActivityResumed replays the copies; onActivityDestroyed drops the callback,
 * reports each pending copy as cleared and unregisters from lifecycle events. This state is
 * guarded by the HandlerMaid's own monitor.
 */
package com.alibaba.doraemon.impl.eventbus;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Trace;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.DoraemonLog;
import com.alibaba.doraemon.impl.lifecycle.ActivityLifecycleCallbacksWrapper;
import com.alibaba.doraemon.lifecycle.ActivityLifecycleCallbacksCompat;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class HandlerMaid extends ActivityLifecycleCallbacksCompat {

	private Handler.Callback mHDCallback;
	private Activity mActivity;
	private boolean mIsStoped = false;
	@SuppressLint("UseSparseArrays")
	private Map<Integer, Message> mMessages = new HashMap<Integer, Message>();
	private Handler mHandler;
	private LifecycleMonitor mLifecycleMonitor;

	public HandlerMaid(Activity activity, Handler.Callback callback, Looper looper) {
		// A finishing activity leaves every field null, so toHandler returns null.
		if (!activity.isFinishing()) {
			mActivity = activity;
			mHDCallback = callback;

			// With no looper, the no-argument Handler constructor binds to the calling thread's
			// looper.
			if (looper == null) {
				mHandler = new HandlerProxy();
			} else {
				mHandler = new HandlerProxy(looper);
			}

			mLifecycleMonitor = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
			if (mLifecycleMonitor != null) {
				mLifecycleMonitor.registerActivityLifecycleCallbacks(this);
			} else {
				DoraemonLog.outLogError("HandlerMaid", "HandlerMaid lifecycleMonitor is null !");
				if (android.os.Build.VERSION.SDK_INT >= 14) {
					mCallback = new ActivityLifecycleCallbacksWrapper(this);
					mActivity.getApplication().registerActivityLifecycleCallbacks(mCallback);
				}
			}
		}
	}

	public Handler toHandler() {
		return mHandler;
	}

	@SuppressLint("HandlerLeak")
	class HandlerProxy extends Handler {
		public HandlerProxy(Looper looper) {
			super(looper);
		}

		public HandlerProxy() {
			super();
		}

		@Override
		public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
			EventButlerImpl.notifyThreadMonitor(msg, EventButlerImpl.EVENT_START);
			return super.sendMessageAtTime(msg, uptimeMillis);
		}

		@Override
		public void handleMessage(Message msg) {
			// This locks the HandlerMaid, the same lock its lifecycle methods take.
			synchronized (HandlerMaid.this) {
				// After onActivityDestroyed nulls the callback, arriving messages are dropped
				// silently.
				if (mHDCallback != null) {
					// Message.obtain copies the message because the looper recycles the original
					// once handleMessage returns.
					if (mIsStoped) {
						// 状态为stop，先缓存，在resume时再统一执行
						mMessages.put(msg.what, Message.obtain(msg));
					} else {
						EventButlerImpl.notifyThreadMonitor(msg, EventButlerImpl.EVENT_BEFORE);

						if (Build.VERSION.SDK_INT >= 18) {
							try {
								String beginText = mHDCallback.getClass().getName();
								Trace.beginSection(beginText);
								mHDCallback.handleMessage(msg);
							} finally {
								Trace.endSection();
							}
						} else {
							mHDCallback.handleMessage(msg);
						}

						EventButlerImpl.notifyThreadMonitor(msg, EventButlerImpl.EVENT_AFTER);
					}
				}
			}
		}
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}

	@Override
	public void onActivityStarted(Activity activity) {
	}

	@Override
	public void onActivityResumed(Activity activity) {
		// Replays under the lock, so messages arriving meanwhile wait. Nothing catches an
		// exception from the callback: it propagates, and that copy and any later ones stay in
		// mMessages.
		synchronized (this) {
			if (activity == mActivity) {
				mIsStoped = false;
				if (mMessages.size() == 0) {
					return;
				}
				Iterator<Message> iter = mMessages.values().iterator();
				while (iter.hasNext()) {
					Message message = iter.next();
					EventButlerImpl.notifyThreadMonitor(message, EventButlerImpl.EVENT_BEFORE);
					if (Build.VERSION.SDK_INT >= 18) {
						try {
							// The trace section is named after the handler class and what, or
							// after the Runnable's class when one is attached.
							String beginText = mHandler.getClass().getName() + "/" + message.what;
							if (message.getCallback() != null) {
								beginText = message.getCallback().getClass().getName();
							}
							Trace.beginSection(beginText);
							mHDCallback.handleMessage(message);
						} finally {
							Trace.endSection();
						}
					} else {
						mHDCallback.handleMessage(message);
					}
					EventButlerImpl.notifyThreadMonitor(message, EventButlerImpl.EVENT_AFTER);
					iter.remove();// 这里需要确保mMessages中的项一定被移除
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
		// Each pending copy, not the original Message object, is reported as EVENT_CLEAR before
		// removal.
		synchronized (this) {
			if (activity == mActivity) {
				mHDCallback = null;
				mActivity = null;
				if (mMessages.size() != 0) {
					Iterator<Message> iter = mMessages.values().iterator();
					while (iter.hasNext()) {
						EventButlerImpl.notifyThreadMonitor(iter.next(), EventButlerImpl.EVENT_CLEAR);
						iter.remove();
					}
				}
				mMessages.clear();
				if (mLifecycleMonitor != null) {
					mLifecycleMonitor.unregisterActivityLifecycleCallbacks(this);
				} else {
					DoraemonLog.outLogError("HandlerMaid",
							"HandlerMaid onActivityDestroyed lifecycleMonitor is null !");
					if (android.os.Build.VERSION.SDK_INT >= 14 && activity != null) {
						activity.getApplication().unregisterActivityLifecycleCallbacks(mCallback);
					}
				}
			}
		}
	}
}
