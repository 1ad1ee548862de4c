/*
 * Runs Callables on a shared scheduled thread pool. It groups them, caps how many of a group run
 * at once, pauses, cancels and orders queued work, and reports lifecycle events to registered
 * monitors. Public calls only post to a single processor HandlerThread, where the handle* methods
 * change group state in the order the calls were made. Each task is wrapped in a CallableWrapper,
 * and a finished run sends EVENT_TASK_NEXT back to the processor thread. There handleNextTask
 * delivers the result to the caller's callback on the main thread, frees the group slot and starts
 * waiting tasks.
 */
package com.alibaba.doraemon.impl.threadpool;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.os.Trace;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.DoraemonLog;
import com.alibaba.doraemon.Priority;
import com.alibaba.doraemon.threadpool.BaseTaskRunner;
import com.alibaba.doraemon.threadpool.ThreadMonitorTask;
import com.alibaba.doraemon.threadpool.ThreadTaskInfo;
import com.alibaba.doraemon.utils.CPUUtil;
import com.alibaba.doraemon.utils.CommonUtils;
import com.alibaba.doraemon.utils.LruCache;

import java.util.ArrayList;
import java.util.Comparator;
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
import java.util.concurrent.FutureTask;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskRunnerV2 implements Handler.Callback, BaseTaskRunner {
	private static volatile TaskRunnerV2 sTaskHolder;
	private static final char LOG_ITEM_SEPARATOR = ':';
	private static final String LOG_TAG = "TaskRunner";
	private static final int EVENT_START = 1;
	private static final int EVENT_BEFORE = 2;
	private static final int EVENT_AFTER = 3;
	private static final int EVENT_CANCEL = 4;
	private static final int EVENT_TASK_NEXT = 105;
	private static final int CMD_CRASH_NOTIFY = 2101555;

	private static final String DEFAULT_GROUP = "NonGroup";
	/**
	 * Maps a group name to its GroupInfo, and empty group names share the DEFAULT_GROUP entry.
	 * Entries are added on first use, pause or concurrency setting, and are removed only when a
	 * group cancel leaves no running task.
	 */
	private LruCache<String, GroupInfo> mGroupConcurrents = new LruCache<String, TaskRunnerV2.GroupInfo>(
			1000);
	/**
	 * Replaced after every put or remove on mGroupConcurrents, and read wherever all groups are
	 * walked: findRunningTask and the refill pass in handleNextTask.
	 */
	private Map<String, GroupInfo> mGroupSnapshot = mGroupConcurrents.snapshot();
	/**
	 * Copy-on-write lets notifyThreadMonitor remove cancelled monitors while it iterates, from
	 * either the processor thread or pool threads.
	 */
	private List<ThreadMonitorTask> mThreadMonitor = new CopyOnWriteArrayList<ThreadMonitorTask>();

	/**
	 * Keyed by the caller's own Callable, not the wrapper, so isTaskCancelled and cancelTask can
	 * find a task. Submitting the same Callable again overwrites the earlier entry, which
	 * handleNextTask allows for.
	 */
	private Map<Callable<?>, Task> mAllTasks = new ConcurrentHashMap<Callable<?>, Task>();
	private ScheduledExecutorService mThreadPool;
	private Handler mMainHandler;
	private Handler mProcessHandler;

	protected TaskRunnerV2() {
		// The pool gets three threads per core, or 6 when the core count is 0 or negative (that
		// count becomes 2, times 3).
		int coreNum = CPUUtil.getNumCores();
		if (coreNum <= 0) {
			coreNum = 2;
		}
		coreNum = coreNum * 3;
		mThreadPool = Executors.newScheduledThreadPool(coreNum, new ThreadFactory() {

			private AtomicInteger mCount = new AtomicInteger(1);

			@Override
			public Thread newThread(Runnable r) {
				// The thread starts with a fixed name so it still has one if renaming fails;
				// otherwise the names run Doraemon-Thread-1, -2 and so on.
				Thread t = new Thread(r, "task-runnerv2-count");
				try {
					t.setName("Doraemon-" + "Thread-" + mCount.getAndIncrement());
				} catch (NoSuchMethodError error) {
					error.printStackTrace();
				}
				return t;
			}
		});
		// Result callbacks are posted to this handler so they run on the main thread.
		mMainHandler = new Handler(Looper.getMainLooper(), this);
		HandlerThread mCommandThread = new HandlerThread("Doraemon-TaskRunner-Processor");
		mCommandThread.start();
		// Every handle* method runs on this one looper thread, so each one sees the group changes
		// of the others in posting order.
		mProcessHandler = new Handler(mCommandThread.getLooper(), this);
	}

	/**
	 * Lazily creates the single instance with double-checked locking on the volatile field.
	 */
	public static TaskRunnerV2 getInstance() {
		if (sTaskHolder == null) {
			synchronized (TaskRunnerV2.class) {
				if (sTaskHolder == null) {
					sTaskHolder = new TaskRunnerV2();
				}
			}
		}
		return sTaskHolder;
	}

	@Override
	public boolean isTaskCancelled(Callable<?> task) {
		if (task == null) {
			return false;
		}
		Task target = mAllTasks.get(task);
		// Returns false once the task has finished or a cancel removed it before it began, since
		// its entry is gone.
		return target == null ? false : target.isCancelled;
	}

	/**
	 * Runs on the processor thread. A ThreadMonitorTask is not executed: it is registered as a
	 * monitor unless already cancelled. Any other task gets a Task record and is either submitted
	 * at once or queued. Tasks with no group join DEFAULT_GROUP and are submitted with no limit or
	 * pause check. A named group queues the task when its running count has reached mConcurrents
	 * or it is paused.
	 */
	private void handleTaskRun(String taskName, Callable<?> task, Handler.Callback callback,
			String groupName, Priority priority) {
		if (task instanceof ThreadMonitorTask) {
			ThreadMonitorTask monitorTask = (ThreadMonitorTask) task;
			if (!monitorTask.isCancel()) {
				mThreadMonitor.add(monitorTask);
			}
		} else if (task != null) {
			// Taken when the processor accepts the task; together with mBeforeTime it gives
			// monitors the queueing delay.
			long startTime = SystemClock.elapsedRealtime();
			notifyThreadMonitor(task, groupName, EVENT_START);
			Task taskTemp = new Task();
			taskTemp.mName = taskName;
			taskTemp.mCallable = new CallableWrapper(task);
			taskTemp.mCallback = callback;
			taskTemp.mGroupName = groupName;
			taskTemp.mPriority = priority;
			taskTemp.isCancelled = false;
			taskTemp.mStats = EVENT_START;
			taskTemp.mStartTime = startTime;
			mAllTasks.put(task, taskTemp);

			if (TextUtils.isEmpty(taskTemp.mGroupName)) {
				GroupInfo groupInfo = mGroupConcurrents.get(DEFAULT_GROUP);
				if (groupInfo == null) {
					groupInfo = new GroupInfo();
					mGroupConcurrents.put(DEFAULT_GROUP, groupInfo);
					// replace with a new copy
					mGroupSnapshot = mGroupConcurrents.snapshot();
				}
				groupInfo.mRunningTasks.add(taskTemp);
				taskTemp.mFuture = mThreadPool.submit(taskTemp.mCallable);
			} else {
				GroupInfo groupInfo = mGroupConcurrents.get(taskTemp.mGroupName);
				if (groupInfo == null) {
					groupInfo = new GroupInfo();
					mGroupConcurrents.put(taskTemp.mGroupName, groupInfo);
					// replace with a new copy
					mGroupSnapshot = mGroupConcurrents.snapshot();
				}
				if (groupInfo.mRunningTasks.size() >= groupInfo.mConcurrents || groupInfo.mPaused) {
					if (Doraemon.MODE_DEBUG == Doraemon.getRunningMode() && groupInfo.mPaused) {
						CommonUtils.printDebugLogToFile("Warnning: add to waiting task name="
								+ taskTemp.mName + " groupName=" + taskTemp.mGroupName
								+ " mConcurrents=" + groupInfo.mConcurrents + " waitings="
								+ groupInfo.mWaitingTasks.size() + " isPause=" + groupInfo.mPaused
								+ "\n");
					}
					// Only queued tasks get a sequence number. The counter starts at 1, so the
					// first queued task gets 2, and TaskComparator uses the number to keep
					// equal-priority tasks first in, first out.
					taskTemp.mPrioritySequence = groupInfo.mFactorIncAtom.incrementAndGet();
					groupInfo.mWaitingTasks.add(taskTemp);
				} else {
					groupInfo.mRunningTasks.add(taskTemp);
					taskTemp.mFuture = mThreadPool.submit(taskTemp.mCallable);
				}
			}
		}
	}

	/**
	 * Returns at once, and the task is registered only when the posted Runnable runs. A cancelTask
	 * posted later from the same thread therefore finds it, and a null task is dropped there.
	 */
	@Override
	public void runTask(final String taskName, final Callable<?> task, final Handler.Callback callback,
			final String groupName, final Priority priority) {
		mProcessHandler.post(new Runnable() {

			@Override
			public void run() {
				handleTaskRun(taskName, task, callback, groupName, priority);
			}
		});
	}

	/**
	 * A waiting task (null future) is dropped from its queue. A submitted one leaves the running
	 * list only if Future.cancel succeeds, which fails once it has completed. The cancel event and
	 * isCancelled are set even when cancel fails, so a pending handleNextTask then skips the
	 * callback.
	 */
	private void handleTaskCancel(Callable<?> task, boolean mayInterruptIfRunning) {
		if (task != null) {
			Task target = mAllTasks.get(task);
			if (target != null) {
				notifyThreadMonitor(task, target.mGroupName, EVENT_CANCEL);
				target.isCancelled = true;
				// When cancel succeeds before call() starts, the wrapper never runs, so no
				// EVENT_TASK_NEXT follows for this task.
				if (target.mFuture == null || target.mFuture.cancel(mayInterruptIfRunning)) {
					if (!TextUtils.isEmpty(target.mGroupName)) {
						GroupInfo groupInfo = mGroupConcurrents.get(target.mGroupName);
						if (groupInfo != null) {
							if (target.mFuture != null) {
								groupInfo.mRunningTasks.remove(target);
							} else {
								groupInfo.mWaitingTasks.remove(target);
							}
						}
					} else {
						GroupInfo groupInfo = mGroupConcurrents.get(DEFAULT_GROUP);
						if (groupInfo != null) {
							if (target.mFuture != null) {
								groupInfo.mRunningTasks.remove(target);
							} else {
								groupInfo.mWaitingTasks.remove(target);
							}
						}
					}
					// A task that has begun keeps its entry, so it can still see isCancelled;
					// handleNextTask removes it when the task returns.
					if (target.mStats == EVENT_START) {
						mAllTasks.remove(task);
					}
				}

			}
		}
	}

	/**
	 * 取消正在运行的任务或者从waiting任务中移除
	 */
	@Override
	public void cancelTask(final Callable<?> task, final boolean mayInterruptIfRunning) {
		// A null task is ignored before posting. The cancel takes effect later on the processor
		// thread, so the task may still begin before then.
		if (task != null) {
			mProcessHandler.post(new Runnable() {

				@Override
				public void run() {
					handleTaskCancel(task, mayInterruptIfRunning);
				}
			});
		}
	}

	/**
	 * The schedule methods hand work straight to the pool, bypassing groups, monitors, mAllTasks
	 * and the completion callback.
	 */
	@Override
	public Future<?> schedule(Runnable task, long delay, TimeUnit unit) {
		return mThreadPool.schedule(task, delay, unit);
	}

	@Override
	public <V> Future<V> schedule(Callable<V> task, long delay, TimeUnit unit) {
		return mThreadPool.schedule(task, delay, unit);
	}

	@Override
	public Future<?> scheduleAtFixedRate(Runnable task, long initialDelay, long period, TimeUnit unit) {
		return mThreadPool.scheduleAtFixedRate(task, initialDelay, period, unit);
	}

	@Override
	public Future<?> scheduleWithFixedDelay(Runnable task, long initialDelay, long delay,
			TimeUnit unit) {
		return mThreadPool.scheduleWithFixedDelay(task, initialDelay, delay, unit);
	}

	/**
	 * Drops and marks cancelled every waiting task, without a monitor cancel event. Running tasks
	 * are marked cancelled and removed when their future cancel succeeds. The group entry, with
	 * its pause flag and limit, is deleted only if no running task remains, so later submissions
	 * under that name start from a fresh GroupInfo.
	 */
	private void handleGroupCancel(String group, boolean mayInterruptIfRunning) {
		if (!TextUtils.isEmpty(group)) {
			GroupInfo groupInfo = mGroupConcurrents.get(group);
			if (groupInfo != null) {

				Task temp = null;
				while (groupInfo.mWaitingTasks.size() > 0) {
					temp = groupInfo.mWaitingTasks.poll();
					temp.isCancelled = true;
					// The map key is the caller's Callable, which the wrapper holds.
					mAllTasks.remove(temp.mCallable.mRealCallable);
				}
				for (Iterator<Task> iterator = groupInfo.mRunningTasks.iterator(); iterator
						.hasNext();) {
					temp = iterator.next();
					temp.isCancelled = true;
					// Tasks whose cancel fails stay in the running list until they finish.
					if (temp.mFuture == null || temp.mFuture.cancel(mayInterruptIfRunning)) {
						iterator.remove();
						// A task already inside call() keeps its entry so its wrapper can still
						// find it, and handleNextTask removes it when it ends.
						if (temp.mStats == EVENT_START) {
							mAllTasks.remove(temp.mCallable.mRealCallable);
						}
					}
				}
				if (groupInfo.mRunningTasks.isEmpty()) {
					mGroupConcurrents.remove(group);
					// replace with a new copy
					mGroupSnapshot = mGroupConcurrents.snapshot();
				}
			}
		}
	}

	@Override
	public void cancelGroup(final String group, final boolean mayInterruptIfRunning) {
		if (!TextUtils.isEmpty(group)) {
			mProcessHandler.post(new Runnable() {

				@Override
				public void run() {
					handleGroupCancel(group, mayInterruptIfRunning);

				}
			});
		}
	}

	/**
	 * Pausing an unknown group creates it already paused, so tasks submitted later queue until
	 * resume. Tasks that are running are not stopped.
	 */
	private void handleGroupPause(String group) {
		if (!TextUtils.isEmpty(group)) {
			GroupInfo groupInfo = mGroupConcurrents.get(group);
			if (groupInfo != null) {
				groupInfo.mPaused = true;
			} else {
				groupInfo = new GroupInfo();
				groupInfo.mPaused = true;
				mGroupConcurrents.put(group, groupInfo);
				// replace with a new copy
				mGroupSnapshot = mGroupConcurrents.snapshot();
			}
		}
	}

	@Override
	public void pauseGroup(final String group) {
		if (!TextUtils.isEmpty(group)) {
			mProcessHandler.post(new Runnable() {

				@Override
				public void run() {
					handleGroupPause(group);
				}
			});
		}

	}

	/**
	 * Clears the pause and starts queued tasks in comparator order until the running count reaches
	 * mConcurrents. For example, with a limit of 2, one task running and three waiting, one task
	 * starts and two stay queued.
	 */
	private void handleGroupResume(String group) {
		if (!TextUtils.isEmpty(group)) {
			GroupInfo groupInfo = mGroupConcurrents.get(group);
			if (groupInfo != null) {
				groupInfo.mPaused = false;
				while (groupInfo.mWaitingTasks.size() > 0) {
					if (groupInfo.mRunningTasks.size() >= groupInfo.mConcurrents
							|| groupInfo.mWaitingTasks.size() <= 0) {
						break;
					}
					Task task = groupInfo.mWaitingTasks.poll();
					task.mFuture = mThreadPool.submit(task.mCallable);
					groupInfo.mRunningTasks.add(task);
				}
			}
		}
	}

	@Override
	public void resumeGroup(final String group) {
		if (!TextUtils.isEmpty(group)) {
			mProcessHandler.post(new Runnable() {

				@Override
				public void run() {
					handleGroupResume(group);
				}
			});
		}
	}

	/**
	 * Only the stored limit changes. Raising it starts no waiting task until the next completion
	 * or resume, and lowering it does not stop running ones.
	 */
	private void handleGroupConcurrentsSetting(String group, int concurrents) {
		if (!TextUtils.isEmpty(group)) {
			GroupInfo groupInfo = mGroupConcurrents.get(group);
			if (groupInfo != null) {
				groupInfo.mConcurrents = concurrents;
			} else {
				groupInfo = new GroupInfo();
				groupInfo.mConcurrents = concurrents;
				mGroupConcurrents.put(group, groupInfo);
				// replace with a new copy
				mGroupSnapshot = mGroupConcurrents.snapshot();
			}
		}
	}

	@Override
	public void setGroupConcurrents(final String group, final int concurrents) {
		if (!TextUtils.isEmpty(group)) {
			mProcessHandler.post(new Runnable() {

				@Override
				public void run() {
					handleGroupConcurrentsSetting(group, concurrents);
				}
			});
		}
	}

	/**
	 * Reads the queue size on the calling thread without posting, so operations still queued for
	 * the processor are not counted. Unknown or empty group names give 0.
	 */
	@Override
	public int groupWaitingSize(String group) {
		int tasks = 0;
		if (!TextUtils.isEmpty(group)) {
			GroupInfo groupInfo = mGroupConcurrents.get(group);
			if (groupInfo != null) {
				tasks = groupInfo.mWaitingTasks.size();
			}
		}
		return tasks;
	}

	/**
	 * Runs on the processor thread. In debug or gray mode the throw carries the task's throwable
	 * as its cause out of the looper; other modes ignore the notice.
	 */
	private void handleCrashNotify(Message msg) {
		int runningMode = Doraemon.getRunningMode();
		if (Doraemon.MODE_DEBUG == runningMode || Doraemon.MODE_GRAY == runningMode) {
			throw new RuntimeException("Doraemon Thread Crash !!!", (Throwable) msg.obj);
		}
	}

	/**
	 * Scans every group's running list, comparing wrappers by identity. It is used when mAllTasks
	 * now holds a newer Task for the same Callable.
	 */
	private Task findRunningTask(CallableWrapper wrapper) {
		for (GroupInfo groupInfo : mGroupSnapshot.values()) {
			for (Task task : groupInfo.mRunningTasks) {
				if (task.mCallable == wrapper) {
					return task;
				}
			}
		}
		return null;
	}

	/**
	 * Runs on the processor thread after a wrapper finishes. It resolves the finished Task, hands
	 * its result to the callback unless the task is cancelled, and drops its bookkeeping. It then
	 * refills every group from its waiting queue.
	 */
	private void handleNextTask(CallableWrapper wrapper) {
		if (wrapper != null) {
			Task target = mAllTasks.get(wrapper.mRealCallable);
			if (target != null && target.mCallable != wrapper) {
				target = findRunningTask(wrapper);
			}
			if (Doraemon.MODE_DEBUG == Doraemon.getRunningMode()) {
				if (target != null) {
					CommonUtils
							.printDebugLogToFile(LOG_TAG
									+ " handleMessage "
									+ wrapper.mRealCallable.hashCode()
									+ " name "
									+ target.mName
									+ " groupName="
									+ target.mGroupName + "\n");
				} else {
					CommonUtils.printDebugLogToFile(LOG_TAG + " handleMessage name="
							+ wrapper.mRealCallable.hashCode() + " task is null !" + "\n");
				}
			}
			if (target != null) {
				if (!target.isCancelled) {
					final Handler.Callback callback = target.mCallback;
					if (callback != null) {
						final Message message = Message.obtain();
						try {
							// The wrapper sends EVENT_TASK_NEXT before call() returns, so this get
							// can wait briefly until the pool thread ends its after-monitors and
							// the future completes. A Throwable result, or a failed get, reaches
							// the callback as a null obj.
							Object result = target.mFuture.get();
							message.obj = result;
							if (result instanceof Throwable) {
								message.obj = null;
							}
						} catch (InterruptedException e) {
							DoraemonLog.w(LOG_TAG, "future get result failed:" + e.getMessage());
						} catch (ExecutionException e) {
							DoraemonLog.w(LOG_TAG, "future get result failed:" + e.getMessage());
						}
						mMainHandler.post(new Runnable() {

							@Override
							public void run() {
								if (callback != null) {
									callback.handleMessage(message);
								}
							}
						});
					}
				}
				// Removes the entry only if it still belongs to this run; a later submission of
				// the same Callable keeps its own entry.
				if (mAllTasks.get(wrapper.mRealCallable) == target) {
					mAllTasks.remove(wrapper.mRealCallable);
				}
				GroupInfo groupInfo;
				if (!TextUtils.isEmpty(target.mGroupName)) {
					groupInfo = mGroupConcurrents.get(target.mGroupName);
				} else {
					groupInfo = mGroupConcurrents.get(DEFAULT_GROUP);
				}
				if (groupInfo != null) {
					// The remove misses when a cancel already took the task out. Only a miss on a
					// task that is not cancelled is reported, and only in debug mode, as a logged
					// warning and a toast.
					boolean removed = groupInfo.mRunningTasks.remove(target);
					if (!removed && !target.isCancelled) {
						if (Doraemon.MODE_DEBUG == Doraemon.getRunningMode()) {
							CommonUtils.printDebugLogToFile("Warnning: add a finished task name="
									+ target.mName + " groupName=" + target.mGroupName + "\n");
							Toast.makeText(
									Doraemon.getContext(),
									"Warnning: add a finished task name=" + target.mName
											+ " groupName=" + target.mGroupName, Toast.LENGTH_LONG).show();
						}
					}
				}
			} else {
				DoraemonLog.i(LOG_TAG, "An removed task has finished !");
				if (Doraemon.MODE_DEBUG == Doraemon.getRunningMode()) {
					CommonUtils.printDebugLogToFile("An removed task has finished !" + "\n");
				}
			}
		}

		// The refill pass covers every group, not just the finished task's. A group is skipped
		// when its queue is empty, it is at its limit or it is paused.
		Set<Map.Entry<String, GroupInfo>> entrySet = mGroupSnapshot.entrySet();
		if (entrySet != null && entrySet.size() > 0) {
			for (Iterator<Map.Entry<String, GroupInfo>> iterator = entrySet.iterator(); iterator
					.hasNext();) {
				Map.Entry<String, GroupInfo> entry = iterator.next();
				if (entry != null) {
					String group = entry.getKey();
					GroupInfo groupInfo = entry.getValue();
					if (!groupInfo.mWaitingTasks.isEmpty()
							&& !(groupInfo.mRunningTasks.size() >= groupInfo.mConcurrents)
							&& !groupInfo.mPaused) {
						// 检查一下当前分发的工作是否有任务需要运行
						try {
							Iterator<Task> interator = groupInfo.mWaitingTasks.iterator();
							// A DEFAULT_GROUP entry that reaches here drains its whole queue with
							// no per-task limit check. Such tasks queue only when submitted under
							// that name explicitly, since unnamed tasks never wait.
							if (DEFAULT_GROUP.equals(group)) {
								while (interator.hasNext()) {
									Task task = interator.next();
									task.mFuture = mThreadPool.submit(task.mCallable);
									interator.remove();
									groupInfo.mWaitingTasks.remove(task);
									groupInfo.mRunningTasks.add(task);
								}
							} else {
								// Named groups start tasks in priority order until the limit is
								// reached again or the group is paused.
								while (!groupInfo.mWaitingTasks.isEmpty()) {
									if (groupInfo.mRunningTasks.size() >= groupInfo.mConcurrents
											|| groupInfo.mPaused) {
										break;
									}
									Task task = groupInfo.mWaitingTasks.poll();
									task.mFuture = mThreadPool.submit(task.mCallable);
									groupInfo.mRunningTasks.add(task);
								}
							}
						} catch (Exception exception) {
							CommonUtils.printDebugLogToFile("schedule waiting task failed! "
									+ CommonUtils.getStackMsg(exception));
						}
					}
				}
			}
		}
	}

	/**
	 * Both handlers use this callback. The processor handler receives EVENT_TASK_NEXT and
	 * CMD_CRASH_NOTIFY, and the main handler only runs posted Runnables. Returning true marks
	 * every message handled.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		if (msg != null) {
			switch (msg.what) {
			case EVENT_TASK_NEXT:
				handleNextTask((CallableWrapper) msg.obj);
				break;
			case CMD_CRASH_NOTIFY:
				handleCrashNotify(msg);
				break;
			default:
				break;
			}
		}
		return true;
	}

	/**
	 * Shortcut for events that carry no timing; it passes 0 for both times.
	 */
	@SuppressWarnings("rawtypes")
	private void notifyThreadMonitor(Callable task, String group, int eventType) {
		notifyThreadMonitor(task, group, eventType, 0, 0);
	}

	/**
	 * Runs on the thread that raised the event: the processor for start and cancel, a pool thread
	 * for before and after. A RunnableAdapter is reported as its Runnable. The after event goes
	 * out twice, once by task and group and once as a ThreadTaskInfo built from the Callable with
	 * its start and before times.
	 */
	@SuppressWarnings("rawtypes")
	private void notifyThreadMonitor(Callable task, String group, int eventType, long startTime,
			long beforeTime) {
		// Walks a snapshot of the list, so removing a cancelled monitor does not skip the next one.
		for (ThreadMonitorTask monitor : mThreadMonitor) {
			if (monitor.isCancel()) {
				mThreadMonitor.remove(monitor);
			} else {
				if (eventType == EVENT_BEFORE) {
					if (task instanceof RunnableAdapter<?>) {
						monitor.onBeforeThreadExecute(
								((RunnableAdapter<?>) task).getRunnable(), group);
					} else {
						monitor.onBeforeThreadExecute(task, group);
					}
				} else if (eventType == EVENT_AFTER) {
					if (task instanceof RunnableAdapter<?>) {
						monitor.onAfterThreadExecute(((RunnableAdapter<?>) task).getRunnable(),
								group);
						monitor.onAfterThreadExecute(new ThreadTaskInfo(task, group, startTime,
								beforeTime));
					} else {
						monitor.onAfterThreadExecute(task, group);
						monitor.onAfterThreadExecute(new ThreadTaskInfo(task, group, startTime,
								beforeTime));
					}
				} else if (eventType == EVENT_START) {
					if (task instanceof RunnableAdapter<?>) {
						monitor.onThreadStart(((RunnableAdapter<?>) task).getRunnable(), group);
					} else {
						monitor.onThreadStart(task, group);
					}
				} else if (eventType == EVENT_CANCEL) {
					if (task instanceof RunnableAdapter<?>) {
						monitor.onThreadCanceled(((RunnableAdapter<?>) task).getRunnable(), group);
					} else {
						monitor.onThreadCanceled(task, group);
					}
				}
			}
		}
	}

	/**
	 * Builds a JSON array with one object per group: name, limit, and the running and waiting
	 * tasks as strings like "load:isCancelled=falsemStats=1;". The sizes appear only when
	 * non-zero. It also starts a thread that writes all thread stacks and the JSON to the debug
	 * log.
	 */
	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	public String dumpThreadInfo() {
		// Off the processor thread, the dump re-runs there and the caller blocks for its string,
		// so the group lists are read on the thread that changes them. On the processor thread it
		// runs directly and so never waits on its own queue.
		if (Looper.myLooper() != mProcessHandler.getLooper()) {
			FutureTask<String> dump = new FutureTask<String>(new Callable<String>() {

				@Override
				public String call() {
					return dumpThreadInfo();
				}
			});
			if (mProcessHandler.post(dump)) {
				try {
					return dump.get();
				} catch (InterruptedException e) {
					// Restores the interrupt flag; the method then returns an empty array "[]"
					// rather than a partial dump.
					Thread.currentThread().interrupt();
					DoraemonLog.w(LOG_TAG, "dump thread info failed:" + e.getMessage());
				} catch (ExecutionException e) {
					DoraemonLog.w(LOG_TAG, "dump thread info failed:" + e.getMessage());
				}
				return new JSONArray().toString();
			}
		}
		// Reached on the processor thread, or when the post was refused, in which case the groups
		// are read from the calling thread.
		Map<String, GroupInfo> snapshot = mGroupConcurrents.snapshot();
		Set<Map.Entry<String, GroupInfo>> entrys = snapshot.entrySet();
		final JSONArray jsonArray = new JSONArray();
		if (entrys != null && entrys.size() > 0) {
			for (Iterator<Map.Entry<String, GroupInfo>> iterator = entrys.iterator(); iterator
					.hasNext();) {
				Map.Entry<String, GroupInfo> entry = iterator.next();
				String key = entry.getKey();
				GroupInfo value = entry.getValue();
				JSONObject jsonItem = new JSONObject();
				try {
					jsonItem.put("groupname", key);
					jsonItem.put("concurrents", value.mConcurrents);

					StringBuilder sb = new StringBuilder();
					if (value != null && value.mRunningTasks.size() > 0) {
						jsonItem.put("runningSize", value.mRunningTasks.size());
						for (Iterator<Task> runningTaskIt = value.mRunningTasks.iterator(); runningTaskIt
								.hasNext();) {
							Task task = runningTaskIt.next();
							sb.append(task.mName).append(LOG_ITEM_SEPARATOR);
							sb.append("isCancelled=").append(task.isCancelled).append("mStats=")
									.append(task.mStats).append(";");
						}
					}
					jsonItem.put("runningTasks", sb.toString());
					sb.setLength(0);
					if (value != null && value.mWaitingTasks.size() > 0) {
						jsonItem.put("waitingSize", value.mWaitingTasks.size());
						for (Iterator<Task> waitingTaskIt = value.mWaitingTasks.iterator(); waitingTaskIt
								.hasNext();) {
							Task task = waitingTaskIt.next();
							sb.append(task.mName).append(LOG_ITEM_SEPARATOR);
							sb.append("isCancelled=").append(task.isCancelled).append("mStats=")
									.append(task.mStats).append(";");
						}
					}
					jsonItem.put("waitingTasks", sb.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				jsonArray.put(jsonItem);
			}
		}
		// The file output runs on a new thread so the returned string does not wait for stack
		// capture and file writes.
		new Thread(new Runnable() {

			@Override
			public void run() {
				String threadDump = CommonUtils.getAllStackMsg();
				Log.e(LOG_TAG, threadDump);
				CommonUtils.printDebugLogToFile(threadDump);
				CommonUtils
						.printDebugLogToFile("+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++");
				CommonUtils.printDebugLogToFile(jsonArray.toString() + "\n");
				CommonUtils
						.printDebugLogToFile("=================================================================================================================");
				CommonUtils.flushDebugLogToFile();
			}
		}, "doraemon-dump-thread").start();
		return jsonArray.toString();
	}

	/**
	 * Holds the state of one group, changed on the processor thread. mConcurrents starts at
	 * Integer.MAX_VALUE, so a group has no limit until setGroupConcurrents is called. Queued
	 * tasks, which have no future, wait in the priority queue; submitted ones sit in
	 * mRunningTasks.
	 */
	class GroupInfo {
		public int mConcurrents = Integer.MAX_VALUE;
		public boolean mPaused = false;
		public Queue<Task> mWaitingTasks = new PriorityQueue<Task>(5, new TaskComparator());
		public List<Task> mRunningTasks = new ArrayList<Task>();
		public AtomicInteger mFactorIncAtom = new AtomicInteger(1);
	}

	/**
	 * Orders the waiting queue. Tasks with no priority come before any prioritised task; otherwise
	 * the one whose Priority compares greater comes first, and ties fall back to the smaller
	 * sequence. For example, both null with sequences 3 and 5 gives -2, so 3 runs first.
	 */
	class TaskComparator implements Comparator<Task> {

		@Override
		public int compare(Task lhs, Task rhs) {
			int result = 0;
			if (lhs.mPriority == null && rhs.mPriority == null) {
				result = lhs.mPrioritySequence - rhs.mPrioritySequence;
			} else if (lhs.mPriority == null) {
				result = -1;
			} else if (rhs.mPriority == null) {
				result = 1;
			} else {
				result = lhs.mPriority.compareTo(rhs.mPriority) * -1;
				if (result == 0) {
					result = lhs.mPrioritySequence - rhs.mPrioritySequence;
				}
			}
			return result;
		}
	}

	/**
	 * Wraps the caller's Callable on a pool thread, recording timing, stage and monitor events.
	 * Once a Task record is found, its finally block sends EVENT_TASK_NEXT to the processor.
	 */
	class CallableWrapper implements Callable<Object> {
		private Callable<?> mRealCallable;

		public CallableWrapper(Callable<?> callable) {
			mRealCallable = callable;
		}

		@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
		@Override
		public Object call() throws Exception {
			Object result = null;
			if (mRealCallable == null) {
				return result;
			}
			// With no record, non-release modes throw, which fails the future without sending
			// EVENT_TASK_NEXT; release mode returns null.
			Task dispatchTask = mAllTasks.get(mRealCallable);
			if (dispatchTask == null) {
				if (Doraemon.getRunningMode() != Doraemon.MODE_RELEASE) {
					throw new RuntimeException("call with null task, mAllTasks="
							+ mAllTasks.getClass().getName());
				}
				return result;
			}
			try {
				dispatchTask.mBeforeTime = SystemClock.elapsedRealtime();
				notifyThreadMonitor(mRealCallable, dispatchTask.mGroupName, EVENT_BEFORE);
				dispatchTask.mStats = EVENT_BEFORE;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
					try {
						Trace.beginSection(dispatchTask.mName);
						result = mRealCallable.call();
					} finally {
						Trace.endSection();
					}
				} else {
					result = mRealCallable.call();
				}
			} catch (Throwable e) {
				// The task's throwable is swallowed here, so the future completes normally with a
				// null result. In debug or gray mode the processor is told so handleCrashNotify
				// can rethrow it.
				Log.w(LOG_TAG, "task failed: " + dispatchTask.mName, e);
				int runningMode = Doraemon.getRunningMode();
				if (Doraemon.MODE_DEBUG == runningMode || Doraemon.MODE_GRAY == runningMode) {
					Message crashMsg = Message.obtain();
					crashMsg.what = CMD_CRASH_NOTIFY;
					crashMsg.obj = e;
					mProcessHandler.sendMessage(crashMsg);
				}
			} finally {
				// Sent before mStats becomes EVENT_AFTER and before the after-monitors run, so
				// handleNextTask may start while this thread is still finishing.
				Message nextMsg = Message.obtain();
				nextMsg.what = EVENT_TASK_NEXT;
				nextMsg.obj = this;
				mProcessHandler.sendMessage(nextMsg);
				dispatchTask.mStats = EVENT_AFTER;
				notifyThreadMonitor(mRealCallable, dispatchTask.mGroupName, EVENT_AFTER,
						dispatchTask.mStartTime, dispatchTask.mBeforeTime);
			}
			return result;
		}
	}

	/**
	 * Bookkeeping for one submission. mStats moves from EVENT_START (accepted) to EVENT_BEFORE
	 * (call begins) to EVENT_AFTER (call ended), and cancels check it to decide whether the
	 * mAllTasks entry can go. mFuture stays null while the task waits in a queue.
	 */
	class Task {
		private CallableWrapper mCallable;
		private Handler.Callback mCallback;
		private String mGroupName;
		private Priority mPriority;
		private int mPrioritySequence;
		private Future<?> mFuture;
		private boolean isCancelled;
		public String mName;
		private int mStats;
		/**
		 * mStartTime is when the processor accepted the task and mBeforeTime is when a pool thread
		 * began it, both in elapsedRealtime milliseconds.
		 */
		private long mStartTime;
		private long mBeforeTime;
	}
}
