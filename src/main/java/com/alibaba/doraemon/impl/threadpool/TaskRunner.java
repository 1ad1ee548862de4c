/*
 * Runs submitted Callables on a shared scheduled thread pool while tracking each one as a Task,
 * grouping them by name with a per-group concurrency limit, pause flag and priority-ordered
 * waiting queue. runTask either submits a task at once or queues it. The CallableWrapper that
 * actually runs on a worker posts a message to the main-thread Handler when it finishes.
 * handleMessage then delivers the Future result to the caller's callback, drops the task from
 * mAllTasks and its group, and starts waiting tasks in any group with free slots. Registered
 * ThreadMonitorTask objects get start, before, after and cancel events, and most state changes
 * synchronize on the single instance.
 */
package com.alibaba.doraemon.impl.threadpool;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.os.Trace;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.DoraemonLog;
import com.alibaba.doraemon.DoraemonSwitch;
import com.alibaba.doraemon.Priority;
import com.alibaba.doraemon.threadpool.BaseTaskRunner;
import com.alibaba.doraemon.threadpool.ThreadMonitorTask;
import com.alibaba.doraemon.threadpool.ThreadTaskInfo;
import com.alibaba.doraemon.utils.CPUUtil;
import com.alibaba.doraemon.utils.CommonUtils;
import com.alibaba.doraemon.utils.LruCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * task runner
 * 
 */
public class TaskRunner implements Handler.Callback, BaseTaskRunner {

	private static final String LOG_TAG = "TaskRunner";
	
	/**
	 * Marks crash notifications; completion messages come from Message.obtain() without setting
	 * what, so handleMessage tells the two kinds apart by this value.
	 */
	private static final int CMD_CRASH_NOTIFY = 2101555;

	private static TaskRunner sTaskHolder;	
	private ScheduledExecutorService mThreadPool;
	/**
	 * Keyed by the caller's own Callable rather than the wrapper, so callers can cancel or query
	 * with the object they hold; submitting the same Callable twice replaces the earlier entry.
	 */
	private Map<Callable<?>, Task> mAllTasks;
	/**
	 * Bound to the main looper with this class as callback, so completion and crash messages are
	 * handled on the main thread.
	 */
	private Handler mMainHandler;

	private static final String DEFAULT_GROUP = "NonGroup";

	/**
	 * Group name to group state, capped at 1000 entries; tasks with an empty group name are filed
	 * under DEFAULT_GROUP.
	 */
	private LruCache<String, GroupInfo> mGroupConcurrents = new LruCache<String, GroupInfo>(1000);
	/**
	 * Copy iterated by handleMessage when starting waiting tasks; it is reassigned after each put
	 * or remove this class makes on mGroupConcurrents.
	 */
	private Map<String, GroupInfo> mGroupSnapshot = mGroupConcurrents.snapshot();
	/**
	 * Copy-on-write so notifyThreadMonitor can drop cancelled monitors while iterating, and
	 * runTask can add monitors while an event is being sent.
	 */
	private List<ThreadMonitorTask> mThreadMonitor = new CopyOnWriteArrayList<ThreadMonitorTask>();
	
	/**
	 * Event codes are both passed to monitors and stored in Task.mStats, which dumpThreadInfo
	 * prints.
	 */
	private static final int EVENT_START = 1;
	private static final int EVENT_BEFORE = 2;
	private static final int EVENT_AFTER = 3;
	private static final int EVENT_CANCEL = 4;
	
	private static final char LOG_ITEM_SEPARATOR = ':';
	
	protected TaskRunner()
	{
		if (DoraemonSwitch.isTaskRunnerSafeThreadEnabled()) {
			mAllTasks = new ConcurrentHashMap<Callable<?>, Task>();
		} else {
			mAllTasks = Collections.synchronizedMap(new HashMap<Callable<?>, Task>());
		}

		// Pool size is three threads per core, with 2 cores assumed when the count is unknown; for
		// example 4 cores gives 12 threads.
		int cpuNum = CPUUtil.getNumCores();
		if (cpuNum <= 0) {
			cpuNum = 2;
		}
		int threadNum = 3 * cpuNum;

		mThreadPool = Executors.newScheduledThreadPool(threadNum, new ThreadFactory() {

			private AtomicInteger mCount = new AtomicInteger(1);

			@Override
			public Thread newThread(Runnable r) {
				Thread ret = new Thread(r, "task-runner-count");
				try {
					// Gives threads names such as Doraemon-Thread-1 and Doraemon-Thread-2; if
					// setName is unavailable the thread keeps its constructor name.
					ret.setName("Doraemon-Thread-" + mCount.getAndIncrement());
				} catch (NoSuchMethodError ex) {
					ex.printStackTrace();
				}
				return ret;
			}
		});

		mMainHandler = new Handler(Looper.getMainLooper(), this);
	}

	public synchronized static TaskRunner getInstance()
	{
		if (sTaskHolder == null) {
			sTaskHolder = new TaskRunner();
		}
		
		return sTaskHolder;
	}
	
	/**
	 * Only finds tasks still held in mAllTasks, so an unknown task, a finished task or one removed
	 * by a successful cancel reports false.
	 */
	@Override
	public boolean isTaskCancelled(Callable<?> task)
	{
		boolean isCancel = false;
		if (task != null) {
			Task t = mAllTasks.get(task);
			if (t != null) {
				isCancel = t.isCancelled;
			}
		}
		
		return isCancel;
	}
	
	@Override
	public synchronized void runTask(String taskName, Callable<?> task, Handler.Callback callback, String groupName, Priority p) {
		// A ThreadMonitorTask is registered as a listener instead of being run, and a monitor
		// already cancelled is ignored.
		if (task instanceof ThreadMonitorTask) {
			ThreadMonitorTask monitor = (ThreadMonitorTask)task;
			if (!monitor.isCancel()) {
				mThreadMonitor.add(monitor);
			}
			return;
		}
		if (task == null) {
			return;
		}
		
		// Recorded as mStartTime and later handed to monitors as the submit time, so queue delay
		// can be measured.
		final long now = SystemClock.elapsedRealtime();
		
		notifyThreadMonitor(task, groupName, EVENT_START);
		
		Task tk = new Task();
		tk.mName = taskName;
		tk.mCallable = new CallableWrapper(task);
		tk.mCallback = callback;
		tk.mGroupName = groupName;
		tk.mPriority = p;
		tk.isCancelled = false;
		tk.mStats = EVENT_START;
		tk.mStartTime = now;
		
		// add firstly, in case cancelTask to be called
		mAllTasks.put(task, tk);

		if (TextUtils.isEmpty(tk.mGroupName)) {
			GroupInfo info = mGroupConcurrents.get(DEFAULT_GROUP);
			if (null == info) {
				info = new GroupInfo();
				mGroupConcurrents.put(DEFAULT_GROUP, info);
				mGroupSnapshot = mGroupConcurrents.snapshot();
			}
			// The default group skips the limit and pause checks, so tasks without a group always
			// go straight to the pool.
			info.mRunningTasks.add(tk);
			
			tk.mFuture = mThreadPool.submit(tk.mCallable);
		} else {
			GroupInfo info = mGroupConcurrents.get(tk.mGroupName);
			if (null == info) {
				info = new GroupInfo();
				mGroupConcurrents.put(tk.mGroupName, info);
				mGroupSnapshot = mGroupConcurrents.snapshot();
			} 

			// With a limit of 2 and two tasks running, a third task is queued rather than
			// submitted; a paused group queues every task.
			if (info.mRunningTasks.size() < info.mConcurrents && !info.mPaused) {
				info.mRunningTasks.add(tk);
				
				tk.mFuture = mThreadPool.submit(tk.mCallable);
			} else {
				if (Doraemon.MODE_DEBUG == Doraemon.getRunningMode() && info.mPaused) {
					CommonUtils.printDebugLogToFile("Warnning: add to waiting task name=" + tk.mName + " groupName=" 
							+ tk.mGroupName + " mConcurrents=" + info.mConcurrents 
							+ " waitings=" + info.mWaitingTasks.size() 
							+ " isPause=" + info.mPaused + "\n");
				}
				
				// save the scheduled factor
				tk.mPrioritySequence = info.mFactorIncAtom.incrementAndGet();
				
				// The sequence grows per group from 2, since the counter starts at 1 and
				// incrementAndGet is used; TaskComparator uses it to keep equal priorities
				// first-in first-out.
				info.mWaitingTasks.add(tk);
			}
		}
	}
	
	/**
	 * Marks the task cancelled even when Future.cancel fails, so handleMessage skips its callback;
	 * in that case the task stays tracked until handleMessage removes it.
	 */
	@Override
	public synchronized void cancelTask(Callable<?> task, boolean interrupt) {
		if (task != null) {
			Task tk = mAllTasks.get(task);
			if (tk != null) {
				notifyThreadMonitor(task, tk.mGroupName, EVENT_CANCEL);
				
				tk.isCancelled = true;

				// A null future means the task is still waiting, so it counts as cancelled and is
				// taken out of the waiting queue instead of the running list.
				boolean cancelled = null == tk.mFuture || tk.mFuture.cancel(interrupt);
				if (cancelled) {
					if (!TextUtils.isEmpty(tk.mGroupName)) {
						GroupInfo info = mGroupConcurrents.get(tk.mGroupName);
						if (info != null) {
							if (null != tk.mFuture) {
								info.mRunningTasks.remove(tk);
							} else {
								info.mWaitingTasks.remove(tk);
							}
						}
					} else {
						GroupInfo info = mGroupConcurrents.get(DEFAULT_GROUP);
						if (info != null) {
							if (null != tk.mFuture) {
								info.mRunningTasks.remove(tk);
							} else {
								info.mWaitingTasks.remove(tk);
							}
						}
					}
					
					mAllTasks.remove(task);
				}
			}
		}
	}

	/**
	 * The schedule methods go straight to the pool and bypass task tracking, groups, monitors and
	 * the main-thread callback.
	 */
	@Override
	public Future<?> schedule(Runnable run, long interval, TimeUnit unit) {
		return mThreadPool.schedule(run, interval, unit);
	}

	@Override
	public <V> Future<V> schedule(Callable<V> callable, long interval, TimeUnit unit) {
		return mThreadPool.schedule(callable, interval, unit);
	}

	@Override
	public Future<?> scheduleAtFixedRate(Runnable run, long initDelay,
			long interval, TimeUnit unit) {
		return mThreadPool.scheduleAtFixedRate(run, initDelay, interval, unit);
	}

	@Override
	public Future<?> scheduleWithFixedDelay(Runnable run, long initDelay,
			long interval, TimeUnit unit) {
		return mThreadPool.scheduleWithFixedDelay(run, initDelay, interval, unit);
	}

	/**
	 * No cancel event is sent to monitors here, unlike cancelTask.
	 */
	@Override
	public synchronized void cancelGroup(String groupName, boolean mayInterruptIfRunning) {
		if (TextUtils.isEmpty(groupName)) {
			return;
		}
		
		GroupInfo info = mGroupConcurrents.get(groupName);
		if (null == info) {
			return;
		}
		
		// 1. remove all the waiting tasks
		while (info.mWaitingTasks.size() > 0) {
			Task tk = info.mWaitingTasks.poll();
			tk.isCancelled = true;
			
			// mAllTasks is keyed by the caller's Callable, so the wrapper's inner reference is
			// used to remove the entry.
			mAllTasks.remove(tk.mCallable.mRealCallable);
		}
			
		// 2. iterator running tasks check current task status
		Iterator<Task> interator = info.mRunningTasks.iterator();
		while (interator.hasNext()) {
			Task tk = interator.next();
			tk.isCancelled = true;
			
			// A running task whose Future cannot be cancelled, for example one already done, stays
			// in the running list and is removed later by handleMessage.
			if (tk.mFuture == null || tk.mFuture.cancel(mayInterruptIfRunning)) {
				interator.remove();
				mAllTasks.remove(tk.mCallable.mRealCallable);
			}
		}
			
		// Dropping the group also drops its limit and pause flag, so a later runTask with this
		// name builds a fresh unlimited group.
		if (info.mRunningTasks.isEmpty()) {
			// delete all, so delete this group
			mGroupConcurrents.remove(groupName);
			
			mGroupSnapshot = mGroupConcurrents.snapshot();
		}
	}

	/**
	 * Pausing only stops new tasks from starting; running tasks continue. The group is created if
	 * absent so later tasks queue, and the default group cannot be paused because empty names are
	 * ignored.
	 */
	@Override
	public synchronized void pauseGroup(String groupName) {
		if (TextUtils.isEmpty(groupName)) {
			return;
		}
		
		GroupInfo info = mGroupConcurrents.get(groupName);
		if (null != info) {
			info.mPaused = true;
		} else {
			info = new GroupInfo();
			info.mPaused = true;
			mGroupConcurrents.put(groupName, info);
			mGroupSnapshot = mGroupConcurrents.snapshot();
		}
	}

	/**
	 * Starts waiting tasks in comparator order until the limit is reached or the queue is empty;
	 * the iterator is recreated after each poll because polling changes the queue.
	 */
	@Override
	public synchronized void resumeGroup(String groupName) {
		if (TextUtils.isEmpty(groupName)) {
			return;
		}
		
		GroupInfo info = mGroupConcurrents.get(groupName);
		if (info != null) {
			info.mPaused = false;
			
			Iterator<Task> inte = info.mWaitingTasks.iterator();
			while (inte.hasNext()) {
				if (info.mRunningTasks.size() >= info.mConcurrents) {
					break;
				}
				
				if (info.mWaitingTasks.size() <= 0) {
					break;
				}
				
				Task tk = info.mWaitingTasks.poll();
				tk.mFuture = mThreadPool.submit(tk.mCallable);
				info.mRunningTasks.add(tk);
				inte = info.mWaitingTasks.iterator();
			}
		}
	}

	/**
	 * Changing the limit neither stops running tasks nor starts waiting ones; waiting tasks start
	 * on the next completion message or resumeGroup. A limit of 0 or less makes every task of the
	 * group wait.
	 */
	@Override
	public synchronized void setGroupConcurrents(String groupName, int concurrentCount) {
		if (TextUtils.isEmpty(groupName)) {
			return;
		}
		
		GroupInfo info = mGroupConcurrents.get(groupName);
		if (info != null) {
			info.mConcurrents = concurrentCount;
		} else {
			info = new GroupInfo();
			info.mConcurrents = concurrentCount;
			mGroupConcurrents.put(groupName, info);
			
			mGroupSnapshot = mGroupConcurrents.snapshot();
		}
	}
	
	@Override
	public synchronized int groupWaitingSize(String groupName) {
		if (TextUtils.isEmpty(groupName)) {
			return 0;
		}
		
		GroupInfo info = mGroupConcurrents.get(groupName);
		if (null != info) {
			return info.mWaitingTasks.size();
		} else {
			return 0;
		}
	}
	
	/**
	 * Runs on the main thread for both crash and completion messages, holding the instance lock so
	 * group state cannot change mid-way.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		if (msg == null) {
			return true;
		}
		
		synchronized (TaskRunner.this) {
			if (msg.what == CMD_CRASH_NOTIFY) {
				int mode = Doraemon.getRunningMode();
				if (Doraemon.MODE_DEBUG == mode || Doraemon.MODE_GRAY == mode) {
					// In debug and gray modes a worker's exception is rethrown here so it surfaces
					// on the main thread.
					throw new RuntimeException("Doraemon Thread Crash !!!", (Throwable)msg.obj);
				}
			}

			CallableWrapper callable = (CallableWrapper)msg.obj;
			if (callable != null) {
				Task tk = mAllTasks.get(callable.mRealCallable);
				if (Doraemon.MODE_DEBUG == Doraemon.getRunningMode()) {
					if (tk != null) {
						CommonUtils.printDebugLogToFile("TaskRunner handleMessage " + callable.mRealCallable.hashCode() + " name " + tk.mName + " groupName=" + tk.mGroupName + "\n");
					} else {
						CommonUtils.printDebugLogToFile("TaskRunner handleMessage name=" + callable.mRealCallable.hashCode() + " task is null !" + "\n");
					}
				}
				
				if (tk != null) {
					if (!tk.isCancelled) {
						Handler.Callback cb = tk.mCallback;
						if (cb != null) {
							Message m = Message.obtain();
							try {
								// The completion message is sent from inside call() before the
								// wrapper returns, so this get may wait briefly for the worker to
								// finish.
								m.obj = tk.mFuture.get();
								
								// Throwable results become null; if get fails, the error is logged
								// and the callback still receives a message whose obj is null.
								if (m.obj instanceof Throwable) {
									m.obj = null;
								}
							} catch (InterruptedException e) {
								DoraemonLog.w(LOG_TAG, "future get result failed:" + e.getMessage());
							} catch (ExecutionException e) {
								DoraemonLog.w(LOG_TAG, "future get result failed:" + e.getMessage());
							}
							
							// The callback runs in a later main-thread message, outside this
							// synchronized block.
							new Handler(Looper.getMainLooper(), new CallbackWrapper(cb)).sendMessage(m);
						}
					}
					
					mAllTasks.remove(callable.mRealCallable);

					GroupInfo info = null;
					if (!TextUtils.isEmpty(tk.mGroupName)) {
						info = mGroupConcurrents.get(tk.mGroupName);
					} else {
						info = mGroupConcurrents.get(DEFAULT_GROUP);
					}
					
					// maybe the task is removed for purge
					boolean bExists = (info != null) && !info.mRunningTasks.remove(tk);
					if (bExists) {
						if (Doraemon.MODE_DEBUG == Doraemon.getRunningMode()) {
							CommonUtils.printDebugLogToFile("Warnning: add a finished task name=" + tk.mName + " groupName=" 
									+ tk.mGroupName + "\n");
							Toast.makeText(Doraemon.getContext(), "Warnning: add a finished task name=" + tk.mName + " groupName=" 
									+ tk.mGroupName, Toast.LENGTH_LONG).show();
						}
					}
				} else {
					// Reached when the task was cancelled and removed before its completion
					// message arrived.
					DoraemonLog.i(LOG_TAG, "An removed task has finished !");
					if (Doraemon.MODE_DEBUG == Doraemon.getRunningMode()) {
						CommonUtils.printDebugLogToFile("An removed task has finished !" + "\n");
					}
				}
			}

			// start waiting tasks of every group that has free slots
			Set<Map.Entry<String, GroupInfo>> sets = mGroupSnapshot.entrySet();
			if (sets != null && sets.size() > 0) {
				for (Map.Entry<String, GroupInfo> infos : sets) {
					if (infos != null) {
						String key = infos.getKey();
						GroupInfo groupinfo = infos.getValue();
						
						// do NOT run the task so long, lead to some task cancel-task process delay
						if (!groupinfo.mWaitingTasks.isEmpty() 
								&& groupinfo.mRunningTasks.size() < groupinfo.mConcurrents 
								&& !groupinfo.mPaused) {
							try {
								Iterator<Task> inte = groupinfo.mWaitingTasks.iterator();
								// The default group drains its whole queue regardless of limit or
								// pause, while named groups stop as soon as they reach their limit
								// or are paused.
								if (DEFAULT_GROUP.equals(key)) {
									while (inte.hasNext()) {
										Task task = groupinfo.mWaitingTasks.poll();
										task.mFuture = mThreadPool.submit(task.mCallable);
										inte = groupinfo.mWaitingTasks.iterator();
										groupinfo.mWaitingTasks.remove(task);
										groupinfo.mRunningTasks.add(task); 
									}		
								} else { 
									while (inte.hasNext() && groupinfo.mRunningTasks.size() < groupinfo.mConcurrents && !groupinfo.mPaused) {
										Task task = groupinfo.mWaitingTasks.poll();
										task.mFuture = mThreadPool.submit(task.mCallable);
										inte = groupinfo.mWaitingTasks.iterator();
										groupinfo.mWaitingTasks.remove(task);
										groupinfo.mRunningTasks.add(task); 
									}
								}
							} catch (Exception e) {
								CommonUtils.printDebugLogToFile("schedule waiting task failed! " + CommonUtils.getStackMsg(e));
							}
						}
					}					
				}
			}				
		}
		
		return true;
	}

	// for performance log
	private void notifyThreadMonitor(Callable task, String groupName, int event) {
		notifyThreadMonitor(task, groupName, event, 0, 0);
	}
	
	/**
	 * RunnableAdapter tasks are unwrapped so monitors see the caller's Runnable. The after event
	 * produces two callbacks, the second carrying a ThreadTaskInfo built from the unmodified task
	 * with startAt and execAt.
	 */
	private void notifyThreadMonitor(Callable task, String groupName, int event, long startAt, long execAt) {
		// The copy-on-write iterator walks a snapshot, so removing a monitor does not disturb the loop.
		for (ThreadMonitorTask tm : mThreadMonitor) {
			
			// Cancelled monitors are dropped lazily when the next event reaches them.
			if (tm.isCancel()) {
				mThreadMonitor.remove(tm);
				continue;
			}
			
			if (event == EVENT_BEFORE) {
				if (task instanceof BaseTaskRunner.RunnableAdapter) {
					tm.onBeforeThreadExecute(((BaseTaskRunner.RunnableAdapter)task).getRunnable(), groupName);
				} else {
					tm.onBeforeThreadExecute(task, groupName);
				}
			} else if (event == EVENT_AFTER) {
				if (task instanceof BaseTaskRunner.RunnableAdapter) {
					tm.onAfterThreadExecute(((BaseTaskRunner.RunnableAdapter)task).getRunnable(), groupName);
					tm.onAfterThreadExecute(new ThreadTaskInfo(task, groupName, startAt, execAt));
				} else {
					tm.onAfterThreadExecute(task, groupName);
					tm.onAfterThreadExecute(new ThreadTaskInfo(task, groupName, startAt, execAt));
				}
			} else if (event == EVENT_START) {
				if (task instanceof BaseTaskRunner.RunnableAdapter) {
					tm.onThreadStart(((BaseTaskRunner.RunnableAdapter)task).getRunnable(), groupName);
				} else {
					tm.onThreadStart(task, groupName);
				}
			} else if (event == EVENT_CANCEL) {
				if (task instanceof BaseTaskRunner.RunnableAdapter) {
					tm.onThreadCanceled(((BaseTaskRunner.RunnableAdapter)task).getRunnable(), groupName);
				} else {
					tm.onThreadCanceled(task, groupName);
				}
			}
		}
	}
	
	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	public synchronized String dumpThreadInfo() {
		// tasks info of each group
		Set<Map.Entry<String, GroupInfo>> snapshots = mGroupConcurrents.snapshot().entrySet();
		final JSONArray jsonArray = new JSONArray();
		if (snapshots != null && snapshots.size() > 0) {
			for (Map.Entry<String, GroupInfo> group : snapshots) {
				String groupName = group.getKey();
				GroupInfo groupInfos = group.getValue();
				JSONObject jsonobj = new JSONObject();
				try {
					jsonobj.put("groupname", groupName);
					jsonobj.put("concurrents", groupInfos.mConcurrents);

					StringBuilder str = new StringBuilder();

					if (null != groupInfos && groupInfos.mRunningTasks.size() > 0) {
						jsonobj.put("runningSize", groupInfos.mRunningTasks.size());
						for (Task task : groupInfos.mRunningTasks) {
							str.append(task.mName).append(LOG_ITEM_SEPARATOR).append("isCancelled=").append(task.isCancelled).append("mStats=").append(task.mStats).append(";");
						}
					}

					jsonobj.put("runningTasks", str.toString());
					str.setLength(0);
					
					if (null != groupInfos && groupInfos.mWaitingTasks.size() > 0) {
						jsonobj.put("waitingSize", groupInfos.mWaitingTasks.size());
						for (Task task : groupInfos.mWaitingTasks) {
							str.append(task.mName).append(LOG_ITEM_SEPARATOR).append("isCancelled=").append(task.isCancelled).append("mStats=").append(task.mStats).append(";");
						}
					}

					jsonobj.put("waitingTasks", str.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}

				jsonArray.put(jsonobj);
			}
		}
		
		// Gathering every thread's stack and writing files happens on a separate thread, so the
		// caller gets the JSON without waiting for that work.
		Thread thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				String allStacks = CommonUtils.getAllStackMsg();

				Log.e(LOG_TAG, allStacks);
				CommonUtils.printDebugLogToFile(allStacks);
				CommonUtils.printDebugLogToFile("+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++");
				CommonUtils.printDebugLogToFile(jsonArray.toString() + "\n");
				CommonUtils.printDebugLogToFile("=================================================================================================================");
				CommonUtils.flushDebugLogToFile();
			}
		}, "doraemon-dump-thread");
		thread.start();
		
		return jsonArray.toString();
	}
	
	/**
	 * Submitted to the pool in place of the caller's Callable. call() finds its Task, records
	 * timing, raises monitor events and always posts a completion message, so handleMessage runs
	 * after both success and failure.
	 */
	class CallableWrapper implements Callable<Object> {
		private Callable<?> mRealCallable;
		
		public CallableWrapper(Callable<?> realCallable)
		{
			mRealCallable = realCallable;
		}
		
		@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
		@Override
		public Object call() throws Exception
		{
			Object result = null;
			if (mRealCallable == null) {
				return result;
			}
			
			Task task = mAllTasks.get(mRealCallable);
			if (task == null) {
				// A missing Task throws outside release mode; in release mode call() just returns
				// null.
				if (Doraemon.getRunningMode() != Doraemon.MODE_RELEASE) {
					throw new RuntimeException("call with null task, mAllTasks=" + mAllTasks.getClass().getName());
				}				
			} else {
				try {
					task.mBeforeTime = SystemClock.elapsedRealtime();					
					notifyThreadMonitor(mRealCallable, task.mGroupName, EVENT_BEFORE);
					
					task.mStats = EVENT_BEFORE;
					
					// Trace.beginSection needs API 18, so older devices call the task without a
					// trace section.
					boolean isApiAbove18 = Build.VERSION.SDK_INT >= 18;
					if (isApiAbove18) {
						try {
							Trace.beginSection(task.mName);
							result = mRealCallable.call();  
						} finally{
							Trace.endSection();
						}
					} else {
						result = mRealCallable.call();
					}
	            } catch (Throwable e) {
	            	int mode = Doraemon.getRunningMode();
					if (Doraemon.MODE_DEBUG == mode || Doraemon.MODE_GRAY == mode) {
						// rethrow it on the main thread
						Message msg = Message.obtain();
						msg.what = CMD_CRASH_NOTIFY;
						msg.obj = e;
						mMainHandler.sendMessage(msg);
					}
				} finally{
					// The completion message is posted before mStats and the after event are
					// updated, so the main thread may handle it first.
					Message msg = Message.obtain();
					msg.obj = CallableWrapper.this;
					mMainHandler.sendMessage(msg);
					
					task.mStats = EVENT_AFTER;
					
					// startAt is the submit time and execAt the time execution began; for example
					// 1000 and 1250 mean 250 ms spent waiting.
					notifyThreadMonitor(mRealCallable, task.mGroupName, EVENT_AFTER, task.mStartTime, task.mBeforeTime);
				}
			}
			
			return result;
		}
	}
	
	/**
	 * Forwards a main-thread message to the caller's callback through a fresh Handler created in
	 * handleMessage.
	 */
	class CallbackWrapper implements Handler.Callback {
		private Handler.Callback mCallback;
		
		public CallbackWrapper(Handler.Callback callback)
		{
			mCallback = callback;
		}

		@Override
		public boolean handleMessage(Message msg) {
			return mCallback.handleMessage(msg);
		}
	}

	/**
	 * Per-submission state shared by the maps, the group queues and the worker; mStats holds the
	 * last event code reached.
	 */
	class Task {
		private CallableWrapper mCallable;
		private Future<?> mFuture;
		private Handler.Callback mCallback;
		private String mGroupName;
		public String mName;
		private boolean isCancelled;
		private int mStats;
		// start time
		private long mStartTime;
		// before execution time
		private long mBeforeTime;
		// scheduled priority
		private Priority mPriority;
		// order in which the task was queued
		private int mPrioritySequence;
	}

	/**
	 * Defaults to unlimited concurrency and not paused; the waiting queue's capacity of 5 is only
	 * the initial size.
	 */
	class GroupInfo {
		public int mConcurrents = Integer.MAX_VALUE;
		public boolean mPaused = false;
		public Queue<Task> mWaitingTasks = new PriorityQueue<Task>(5, new TaskComparator());
		public List<Task> mRunningTasks = new ArrayList<Task>();
		
		public AtomicInteger mFactorIncAtom = new AtomicInteger(1);
	}
	
	/**
	 * The queue head is the smallest Task. A null priority sorts before any non-null one, a higher
	 * compareTo result comes first, and ties go to the lower sequence; for example sequences 2 and
	 * 3 give 2 - 3 = -1, so 2 runs first.
	 */
	class TaskComparator implements Comparator<Task> {
		@Override
		public int compare(Task left, Task right) {
			int ret = 0;
			
			if (left.mPriority == null && right.mPriority == null) {
				ret = left.mPrioritySequence - right.mPrioritySequence;
			} else if (left.mPriority == null) {
				ret = -1;
			} else if (right.mPriority == null) {
				ret = 1;
			} else {
				ret = left.mPriority.compareTo(right.mPriority) * -1;
				if (ret == 0) {
					ret = left.mPrioritySequence - right.mPrioritySequence;
				}
			}			
			
			return ret;
		}
	}
}
