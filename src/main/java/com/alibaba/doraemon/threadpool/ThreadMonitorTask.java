/*
 * Abstract Callable that bundles per-group hooks for thread start, before and after execution, and
 * cancellation with a cancel flag that cancel sets and isCancel reads.
 */
package com.alibaba.doraemon.threadpool;

import java.util.concurrent.Callable;

public abstract class ThreadMonitorTask implements Callable {
	
	private boolean isCancel = false;
	
	public abstract void onBeforeThreadExecute(Object task, String groupName);
	public abstract void onAfterThreadExecute(Object task,  String groupName);
	public abstract void onThreadStart(Object task, String groupName);
	public abstract void onThreadCanceled(Object task, String groupName);
	public void onAfterThreadExecute(final ThreadTaskInfo taskInfo){}
	
	public void cancel(){
		this.isCancel = true;
	}
	
	public boolean isCancel(){
		return this.isCancel;
	}

	/**
	 * Does no work and yields null unless a subclass overrides it.
	 */
	public Object call() throws Exception {
		return null;
	}
	
}
