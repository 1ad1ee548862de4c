/*
 * Delivers Runnables and SerializeCallback results on the main thread, running them at once when
 * the caller is already there and otherwise posting them to a Handler bound to the main looper.
 */
package com.alibaba.doraemon.utils;

import android.os.Handler;
import android.os.Looper;

public class CallbackUtils {
	
	private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

	/**
	 * run runnable on ui thread
	 * @param runnable
	 */
	public static void runOnUiThread(final Runnable runnable) {
		if(Looper.getMainLooper().getThread() == Thread.currentThread()) {
			runnable.run();
		}else {
			MAIN_HANDLER.post(runnable);
		}
	}
	
	/**
	 * return serialize callback that runs on ui thread
	 * @param callback
	 * @return
	 */
	public static SerializeCallback runOnUiThread(final SerializeCallback callback) {
		
		// Each wrapper call is rerouted through runOnUiThread, so the given callback runs on the
		// main thread.
		return new SerializeCallback() {
			
			public final void onComplete(final Object data) {
				CallbackUtils.runOnUiThread(new Runnable() {
					public void run() {
						callback.onComplete(data);
					}
				});
			}
			
			public final void onFailed() {
				CallbackUtils.runOnUiThread(new Runnable() {
					
					public void run() {
						callback.onFailed();
					}
				});
			}
		};
	}
}
