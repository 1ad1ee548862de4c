/*
 * Runs Runnables on a dedicated HandlerThread and accepts work before that thread's Looper is
 * ready. Until onLooperPrepared creates the Handler, posts go into runnableBuffer and are replayed
 * once the Handler exists, with the instance lock guarding both the Handler field and the buffer.
 * Delayed work is wrapped in DelayTask, which records a wall-clock due time and sits in a priority
 * queue ordered by that time. The original Runnable serves as the Handler token, so remove can
 * cancel it, and correctTaskDelay reposts queued tasks from their wall-clock due times.
 */
package com.alibaba.doraemon.impl.statistics;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.DoraemonLog;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.PriorityBlockingQueue;

public class HandlerExecutor {
	Handler handler;
	HandlerThread thread;
	
	private List<Runnable> runnableBuffer;
	private PriorityBlockingQueue<DelayTask> messageQueue;
	
	private boolean isQuite = false;
	
	
	
	
	public HandlerExecutor(String name){
		thread = new HandlerThread(name){
			@Override
			protected void  onLooperPrepared() {
				super.onLooperPrepared();
				// Runs on the new thread. The lock makes creating the Handler and draining the
				// buffer atomic with respect to doPost, doPostDelay and doExit.
				synchronized(HandlerExecutor.this) {
					// doExit was called before the looper was ready, so the thread quits instead
					// of running buffered work.
					if (isQuite) {
						getLooper().quit();
					} else {
						handler = new Handler(getLooper());
						if (runnableBuffer != null) {
							for (Runnable task : runnableBuffer) {
								if (task instanceof DelayTask) {
									// Buffered delayed tasks are posted for their remaining
									// wall-clock time. A task due 5000 ms after creation and
									// replayed 2000 ms later is posted at uptime plus 3000 ms, and
									// a negative remainder makes it run at once.
									handler.postAtTime(task, ((DelayTask) task).task, SystemClock.uptimeMillis() + ((DelayTask) task).executeTime - System.currentTimeMillis());
								} else {
									handler.post(task);
								}
							}
						}
					}
				}
			}
		};
		thread.start();
	}


	Handler getHandler(){
		return handler;
	}
	
	HandlerThread getHandlerThread(){
		return thread;
	}
	
	
	public void doPost(Runnable runnable){
		// Unlocked fast path; the locked re-check covers the window in which the looper thread is
		// still creating the Handler.
		if(handler != null){
			handler.post(runnable);
		} else {
			synchronized (this) {
				if (handler != null) {
					handler.post(runnable);
				} else {
					if (runnableBuffer == null) {
						runnableBuffer = new ArrayList<Runnable>();
					}
					runnableBuffer.add(runnable);
				}
			}
		}
	}

	public void doPostDelay(Runnable runnable, long delayMS){
		if (messageQueue == null) {
			synchronized (this) {
				if (messageQueue == null) {
					messageQueue = new PriorityBlockingQueue<DelayTask>(10,
							new Comparator<DelayTask>() {
								@Override
								public int compare(DelayTask lhs, DelayTask rhs) {

									return lhs.executeTime < rhs.executeTime ? -1 : (lhs.executeTime == rhs.executeTime ? 0 : 1);
								}
							});
				}
			}
		}

		// executeTime is fixed here as wall-clock time plus delayMS. The task is queued before
		// posting, so correctTaskDelay can see it whether it is buffered or already posted.
		DelayTask delayTask = new DelayTask(runnable, delayMS, runnable.getClass().getName());
		messageQueue.add(delayTask);

		if (handler != null) {
			// The original runnable is the message token, so removeCallbacksAndMessages(runnable)
			// cancels this wrapper.
			handler.postAtTime(delayTask, runnable,
					SystemClock.uptimeMillis() + delayMS);
		} else {
			synchronized (this) {
				if (handler != null) {
					handler.postAtTime(delayTask, runnable,
							SystemClock.uptimeMillis() + delayMS);
				} else {
					if (runnableBuffer == null) {
						runnableBuffer = new ArrayList<Runnable>();
					}
					runnableBuffer.add(delayTask);
				}
			}
		}
	}

	public void doExit(){
		synchronized (this) {
			if(handler != null){
				// Quitting the looper drops messages still pending in it, and doShutdown does the
				// same through this method.
				handler.getLooper().quit();
			} else {
				isQuite = true;
			}
		}
	}
	
	/**
	 * 立即关闭，关闭后HandlerExecutor将无法再使用，handler中所有未处理的消息将被抛弃
	 */
	public void doShutdown(){
		doExit();
	}

	public void remove(Runnable task){
		// Runs only after doPostDelay has created the queue; before that, this method does
		// nothing, even for tasks posted with doPost.
		if(messageQueue != null){
			try {
				Iterator<DelayTask> queueItor = messageQueue.iterator();
				while (queueItor.hasNext()) {
					DelayTask delayTask = queueItor.next();
					// Matches by identity against the wrapped Runnable, so every queued delayed
					// copy of the same task is dropped.
					if(delayTask != null && delayTask.task == task){
						queueItor.remove();
						if(handler == null && runnableBuffer != null){ //handler初始化完成前执行的放到runnable里面的，需要在handler初始化之前remove掉
							synchronized (this) {
								runnableBuffer.remove(delayTask);
							}
						}
					}
				}
			} catch (Exception e) {
				// Outside release mode a failure while scanning is rethrown; in release mode it is
				// only printed.
				if (Doraemon.MODE_RELEASE != Doraemon.getRunningMode()) {
					throw new RuntimeException(e);
				} else {
					e.printStackTrace();
				}
			}
			
			if(handler != null){
				handler.removeCallbacksAndMessages(task);
			} else {
				synchronized (this) {//handler初始化完成前执行的放到runnable里面的，需要在handler初始化之前remove掉
					if(handler != null){
						handler.removeCallbacksAndMessages(task);
					}
					
					if(runnableBuffer == null){
						runnableBuffer = new ArrayList<Runnable>();
					}
					// Removes a task buffered by doPost; buffered delayed wrappers were already
					// removed in the loop above.
					runnableBuffer.remove(task);
				}
			}
		
		}
	}
	
	
	/**
	 * Handler delays count uptime, which stops during deep sleep, while executeTime is wall-clock
	 * time. After sleep, a task can therefore be overdue while its message is still pending.
	 */
	public void correctTaskDelay(){
		while (messageQueue != null && handler != null) {
			DelayTask task = messageQueue.peek();
			if(task != null){
				// Overdue tasks are taken from the head one at a time and reposted to run now,
				// replacing their old messages.
				if(task.executeTime <= System.currentTimeMillis()){
					DDStringBuilder builder = DDStringBuilderProxy.getDDStringBuilder();
					builder.append(task.name()).append(" task has correct to run ").append(task.executeTime).append(" now ").append(System.currentTimeMillis());
					DoraemonLog.outLogError("HandlerExecutor",builder.toString());
					messageQueue.poll();
					handler.removeCallbacksAndMessages(task.task);
					handler.postAtTime(task, task.task, SystemClock.uptimeMillis());
					continue;
				} else {
					// Once the head is not yet due, all remaining tasks are reposted for their
					// remaining wall-clock time, and then the loop ends. For example, an
					// executeTime 90000 ms from now becomes uptime plus 90000.
					Object[] objects = messageQueue.toArray(new DelayTask[messageQueue.size()]);
					for(Object delayTask : objects){
						if (delayTask != null) {
							handler.removeCallbacksAndMessages(((DelayTask)delayTask).task);
							handler.postAtTime((Runnable) delayTask,
									((DelayTask) delayTask).task,
									SystemClock.uptimeMillis()+ ((DelayTask) delayTask).executeTime
											- System.currentTimeMillis());
						}
					}
					break;
				}
			} else {
				break;
			}
		}
	}
	
	class DelayTask implements Runnable{

		public DelayTask(Runnable task, long delay, String name) {
			this.executeTime = System.currentTimeMillis() + delay;
			this.task = task;
			this.name = name;
		}


		protected long executeTime;
		private Runnable task;
		private boolean isExecuted = false;
		private String name;
		@Override
		public void run() {
			try {
				// Leaves the queue whether it was still waiting or had already been polled by
				// correctTaskDelay.
				messageQueue.remove(this);//可能是在等待队列，也可能已经进入执行状态。
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// This flag makes a wrapper run its task at most once.
			if(!isExecuted){
				isExecuted = true;
				if (task != null) {
					task.run();
				}
			}
		}
		
		public String name(){
			return name;
		}
		
	}

}
