/*
 * Drives periodic statistics sampling for registered OnTriggerListener objects, based on the app's
 * foreground and background transitions. Lifecycle callbacks are handled on a HandlerExecutor
 * thread: they cancel both sample loops, notify listeners and start the loop for the new state.
 * Each sample runnable then reschedules itself through doPostDelay at its interval. A local
 * heartbeat broadcast triggers correctTaskDelay, so the loops keep their wall-clock timing across
 * device sleep.
 */
package com.alibaba.doraemon.impl.statistics;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.DoraemonLog;
import com.alibaba.doraemon.lifecycle.APPStateListener;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;
import com.alibaba.doraemon.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StatisticsTrigger {

	private static final String TAG = "StatisticsTrigger";

	/**
	 * Synchronized so that concurrent first calls build only one instance, since the constructor
	 * registers listeners and starts a thread.
	 */
	public static synchronized StatisticsTrigger getInstance(){
		if(sInstance == null){
			sInstance = new StatisticsTrigger();
		}
		return sInstance;
	}
	
	HandlerExecutor mHandlerExecutor;

	Handler mMainLooperHandler;

	private static StatisticsTrigger sInstance;

	private static final String ACTION_LWP_HEARTBEAT = "com.alibaba.dingtalk.HEARTBEAT";

	/**
	 * Default gaps are 10 minutes between foreground samples and 30 minutes between background
	 * samples. A device brand check in the constructor raises them to 15 and 90 minutes.
	 */
	private int FOREGROUND_SAMPLE_INTERVAL = 600000; // 10min
	private int BACKGROUND_SAMPLE_INTERVAL = 1800000; // 30min

	/**
	 * Callbacks follow list order and always iterate a copy, so a listener may add or remove
	 * listeners during a callback.
	 */
	private final List<OnTriggerListener> mOnTriggerListeners = Collections
			.synchronizedList(new ArrayList<OnTriggerListener>());

	@TargetApi(3)
	private StatisticsTrigger() {
        LifecycleMonitor artifact = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
        
        artifact.registerAppStateListener(this.mAPPStateListener);

        mHandlerExecutor = new HandlerExecutor("StatisticsTrigger");

		if (CommonUtils.isHuaweiBrand()) {
			this.FOREGROUND_SAMPLE_INTERVAL = 900000;
			this.BACKGROUND_SAMPLE_INTERVAL = 5400000;
		}
        IntentFilter intentFilter = new IntentFilter(ACTION_LWP_HEARTBEAT);
        // Registered with LocalBroadcastManager, so only broadcasts sent through that in-process
        // manager reach the receiver.
        LocalBroadcastManager.getInstance(Doraemon.getContext()).registerReceiver(mHeartbeatReceiver, intentFilter);
	}

    BroadcastReceiver mHeartbeatReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			DoraemonLog.outLogDebug(TAG, "StatisticsTrigger mHeartbeatReceiver  onReceive");
			com.alibaba.doraemon.threadpool.Thread thread = (com.alibaba.doraemon.threadpool.Thread) Doraemon.getArtifact("THREAD");
			// The correction runs off the receiver's thread, in the StatisticsTrigger thread group
			// set to one concurrent task.
			thread.addThread2Group("StatisticsTrigger");
			thread.setGroupConcurrents(1);
			thread.start(new Runnable() {
						@Override
						public void run() {
							mHandlerExecutor.correctTaskDelay();
						}
					});
		}
	};

	public HandlerThread getHandlerThread() {
		return mHandlerExecutor.getHandlerThread();
	}

	public Handler getHandler() {
		return this.getHandleInner();
	}

	public void addTriggerListener(OnTriggerListener l) {
		if (l != null) {
			this.mOnTriggerListeners.add(l);
		}
	}

	public void addTriggerListenerAtHead(OnTriggerListener l) {
		if (l != null) {
			this.mOnTriggerListeners.add(0, l);
		}
	}

	public void addTriggerListenerAtEnd(OnTriggerListener l) {
		if (l != null) {
			// Appending at index size() behaves the same as addTriggerListener.
			this.mOnTriggerListeners.add(this.mOnTriggerListeners.size(), l);
		}
	}

	public void removeTriggerListener(OnTriggerListener l) {
		if (l != null) {
			this.mOnTriggerListeners.remove(l);
		}
	}

    public void triggerAtFixedDelay(Runnable r, int delayMillis)
    {
        if (r != null)
        {
            // Uses the executor's Handler when it is ready, otherwise the main-thread Handler, so
            // early calls run r on the main thread.
            Handler h = getHandleInner();
            h.postDelayed(r, delayMillis);
        }
    }
    public void trigger(Runnable r)
    {
        if (r != null)
        {
            Handler h = getHandleInner();
            h.post(r);
        }
    }

	public void removeRunnabletrigger(Runnable r) {
		if (r != null) {
			Handler h = getHandleInner();
			h.removeCallbacks(r);
		}
	}
    
    /**
     * The executor's Handler stays null until its looper thread is prepared. The main-looper
     * fallback Handler is created once and then reused.
     */
    private Handler getHandleInner() {
    	Handler h = mHandlerExecutor.getHandler();
        if (h == null) {
            if (this.mMainLooperHandler == null)
            {
            	this.mMainLooperHandler = new Handler(Looper.getMainLooper());
            }
            
            h = this.mMainLooperHandler;
        }
        return h;
    }

	private APPStateListener mAPPStateListener = new APPStateListener() {

		@Override
		public void onEnterBackground() {
			// The work moves to the executor thread, so cancelling, notifying and rescheduling are
			// ordered with the sample runnables that also run there.
			mHandlerExecutor.doPost(new Runnable() {
				@Override
				public void run() {
					// Both loops are cancelled, so after this only the background loop runs,
					// whichever state came before.
					mHandlerExecutor.remove(StatisticsTrigger.this.mFGSampleRunnable);
					mHandlerExecutor.remove(StatisticsTrigger.this.mBGSampleRunnable);
					List<OnTriggerListener> listenerList = null;
					// count only sizes the copy; with no listeners, no copy is made and nothing is
					// called.
					int count = StatisticsTrigger.this.mOnTriggerListeners
							.size();
					if (count > 0) {
						listenerList = new ArrayList<OnTriggerListener>(count);
						listenerList.addAll(mOnTriggerListeners);
					}
					if (listenerList != null) {
						for (OnTriggerListener l : listenerList) {
							l.onEnterBackground();
						}
					}
					// The first background sample comes one full interval after entering
					// background, which is 1800000 ms by default.
					mHandlerExecutor.doPostDelay(mBGSampleRunnable,
							BACKGROUND_SAMPLE_INTERVAL);
				}

			});
		}

		@Override
		public void onEnterForeground() {
			mHandlerExecutor.doPost(new Runnable() {

				@Override
				public void run() {
					mHandlerExecutor.remove(StatisticsTrigger.this.mFGSampleRunnable);
					mHandlerExecutor.remove(StatisticsTrigger.this.mBGSampleRunnable);
					List<OnTriggerListener> listenerList = null;
					int count = StatisticsTrigger.this.mOnTriggerListeners
							.size();
					if (count > 0) {
						listenerList = new ArrayList<OnTriggerListener>(count);
						listenerList.addAll(mOnTriggerListeners);
					}
					if (listenerList != null) {
						for (OnTriggerListener l : listenerList) {
							l.onEnterForeground();
						}
					}
					// After entering foreground, the first sample follows 600000 ms later by
					// default, then one follows every interval while the app stays in foreground.
					mHandlerExecutor.doPostDelay(mFGSampleRunnable,
							FOREGROUND_SAMPLE_INTERVAL);
				}
			});
		}

	};

	private Runnable mBGSampleRunnable = new Runnable() {
		@Override
		public void run() {
			List<OnTriggerListener> listenerList = null;
			int count = StatisticsTrigger.this.mOnTriggerListeners.size();
			if (count > 0) {
				listenerList = new ArrayList<OnTriggerListener>(count);
				listenerList.addAll(mOnTriggerListeners);
			}
			if (listenerList != null) {
				for (OnTriggerListener l : listenerList) {
					l.onBackgroundSample();
				}
			}
			// Rescheduling itself makes the loop periodic until the next state change removes it.
			mHandlerExecutor.doPostDelay(mBGSampleRunnable,
					BACKGROUND_SAMPLE_INTERVAL);
		}
	};

	private Runnable mFGSampleRunnable = new Runnable() {

		@Override
		public void run() {

			List<OnTriggerListener> listenerList = null;
			int count = StatisticsTrigger.this.mOnTriggerListeners.size();
			if (count > 0) {
				listenerList = new ArrayList<OnTriggerListener>(count);
				listenerList.addAll(mOnTriggerListeners);
			}
			if (listenerList != null) {
				for (OnTriggerListener l : listenerList) {
					l.onForegroundSample();
				}
			}
			// Same self-rescheduling as the background loop, but at the foreground interval.
			mHandlerExecutor.doPostDelay(mFGSampleRunnable,
					FOREGROUND_SAMPLE_INTERVAL);
		}
	};

	/**
	 * All four callbacks are made on the HandlerExecutor thread, one listener at a time in list
	 * order.
	 */
	public interface OnTriggerListener {

		void onForegroundSample();

		void onBackgroundSample();

		void onEnterForeground();

		void onEnterBackground();
	}
}
