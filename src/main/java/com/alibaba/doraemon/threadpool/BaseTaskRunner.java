package com.alibaba.doraemon.threadpool;

import android.os.Handler;

import com.alibaba.doraemon.Priority;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * A task runner is responsible for executing a background task.
 * 
 */
public interface BaseTaskRunner {
	/**
	 * Execute a background task
	 * 
	 * @param groupName
	 *            name of group that this task belongs to, tasks in the same
	 *            group can be managed at the same time
	 * @param task
	 *            the background task
	 * @param callback
	 *            callback func when task is ready to send to user thread
	 * @param threadTag
	 *            specfied thread tag where this task will run
	 * @param priority
	 *            build-in priority will affect the paralleling of executing
	 *            task and the order of sending to user thread to run
	 */
	public void runTask(String groupName, Callable<?> task,
			Handler.Callback callback, String threadTag, Priority priority);

	/**
	 * Create and execute a periodic action that becomes enabled first after the
	 * given initial delay, and subsequently with the given period; that is
	 * executions will commence after initialDelay then initialDelay+period,
	 * then initialDelay + 2 * period, and so on.
	 * 
	 * @param command
	 *            the task to execute
	 * @param initialDelay
	 *            the time to delay first execution
	 * @param period
	 *            the period between successive executions
	 * @param unit
	 *            the time unit of the initialDelay and period parameters
	 * 
	 * @return a Future representing pending completion of the task
	 */
	public Future<?> scheduleAtFixedRate(Runnable command, long initialDelay,
			long period, TimeUnit unit);

	/**
	 * Execute a scheduled background task
	 * 
	 * @param task
	 *            the background task
	 * @param delay
	 *            the time from now to delay execution
	 * @param unit
	 *            the time unit of the delay parameter
	 * 
	 * @return a Future representing pending completion of the task
	 */
	public <V> Future<V> schedule(Callable<V> task, long delay,
			TimeUnit unit);

	/**
	 * Execute a scheduled background task
	 * 
	 * @param command
	 *            the background task
	 * @param delay
	 *            the time from now to delay execution
	 * @param unit
	 *            the time unit of the delay parameter
	 * 
	 * @return a Future representing pending completion of the task
	 */
	public Future<?> schedule(Runnable command, long delay,
			TimeUnit unit);

	/**
	 * Execute a scheduled background task
	 * 
	 * @param command
	 *            the background task
	 * @param initialDelay
	 *            the time from now to delay execution
	 * @param period
	 *            the delay between successive executions
	 * @param unit
	 *            the time unit of the initialDelay and period parameters
	 * 
	 * @return a Future representing pending completion of the task
	 */
	Future<?> scheduleWithFixedDelay(Runnable command,
			long initialDelay, long period, TimeUnit unit);

	/**
	 * Adapts a Runnable to a Callable that returns a fixed result
	 * 
	 */
	public static final class RunnableAdapter<T> implements
			Callable<T> {
		/**
		 * Both fields are final and set once, so the adapter always runs the same Runnable and
		 * returns the same result.
		 */
		final Runnable task;
		final T result;

		public RunnableAdapter(Runnable task, T result) {
			this.task = task;
			this.result = result;
		}

		/**
		 * Runs the wrapped Runnable on the calling thread, then returns the stored result, which
		 * may be null. An exception from run() propagates and no result is returned. Each call
		 * runs the task again.
		 */
		@Override
		public final T call() {
			task.run();
			return result;
		}

		/**
		 * Returns the same Runnable given to the constructor, so the original command can be
		 * recovered from the adapter.
		 */
		public final Runnable getRunnable() {
			return task;
		}
	}
	
	/**
	 * Set maximum allowed number of concurrent tasks in a group
	 * 
	 * @param groupName
	 *            name of group that tasks belong to
	 * @param maxConcurrents
	 *            the maximum allowed number of concurrent tasks
	 */
	void setGroupConcurrents(final String groupName, final int maxConcurrents);

	/**
	 * Get size of waiting tasks in a group
	 * 
	 * @param groupName
	 *            name of group that tasks belong to
	 * @return the size of waiting tasks in the group
	 */
	int groupWaitingSize(final String groupName);

	/**
	 * Cancel tasks in a group
	 * 
	 * @param groupName
	 *            name of group that tasks belong to
	 * @param mayInterruptIfRunning
	 *            true if the thread executing this task should be interrupted;
	 *            otherwise, in-progress tasks are allowed to complete
	 */
	void cancelGroup(final String groupName, final boolean mayInterruptIfRunning);

	/**
	 * Cancel a task in a group
	 * 
	 * @param task
	 *            the task to be canceled
	 * @param mayInterruptIfRunning
	 *            true if the thread executing this task should be interrupted;
	 *            otherwise, in-progress tasks are allowed to complete
	 */
	void cancelTask(final Callable<?> task, final boolean mayInterruptIfRunning);

	/**
	 * Check if a task is canceled
	 * 
	 * @param task
	 *            the task to be checked
	 * @return true if it is already canceled
	 */
	boolean isTaskCancelled(final Callable<?> task);

	/**
	 * Pause tasks from a group so that them won't be executed later
	 * 
	 * @param groupName
	 *            name of group that tasks belong to
	 */
	void pauseGroup(final String groupName);

	/**
	 * Resume tasks from a group so that them will be executed later
	 * 
	 * @param groupName
	 *            name of group that tasks belong to
	 */
	void resumeGroup(final String groupName);

	/**
	 * Return the thread information at the given time
	 * 
	 * @return thread information for an error report use
	 */
	String dumpThreadInfo();
}
