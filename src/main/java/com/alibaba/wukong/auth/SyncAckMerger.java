/*
 * Merges the acks for one received sync instruction into a single reply to the push ack callback.
 * Work reports through onAck, fail or failed, with pendingAcks entries added through
 * addPendingAck. A reply is sent once all pending entries succeed or any one fails; a timer posted
 * on the main looper at construction, 20 s by default, ends the wait otherwise. claimFinish lets
 * only one of these paths act. Before processors run first and can veto a success, then the
 * receiver ack is sent, then after processors run, and finish clears both processor lists.
 */
package com.alibaba.wukong.auth;

import android.os.Debug;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.wukong.sync.SyncAck;
import com.selrovel.idl.client.push.ReceiverMessageHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.AckUtils;
import unnamed.DebugUtils;
import unnamed.TraceWrapper;
import unnamed.TraceUtils;

/**
 * 指令处理结果Ack统一类 如果一个指令处理结果包含多个Ack，则全部收到或有一个失败后，调用Ack成功或失败
 * 没有全部收到时超时失败
 */
public class SyncAckMerger {
	private static final String TAG = "[TAG] Sync ack";

	private static Handler mMainHandler = new Handler(Looper.getMainLooper());

	/**
	 * Used as a concurrent set, since acks may arrive from worker threads; the Boolean value is
	 * never read.
	 */
	private Map<SyncAck, Boolean> pendingAcks = new ConcurrentHashMap<SyncAck, Boolean>();
	private List<BeforeAckProcessor> beforeProcessors = null;
	private List<AfterAckProcessor> afterProcessors = null;

	private ReceiverMessageHandler.MessageCallback receiverAck;
	/**
	 * Volatile for the unlocked early-out in onAck; set under lock by claimFinish.
	 */
	private volatile boolean mFinished = false;
	private long mTimeout = 20 * 1000; // MS
	private boolean ignoreLoginStatus = false;

	/**
	 * Restarts the timer from now. Example: built at t = 0, then setTimeout(5000) at t = 3 s,
	 * fires at t = 8 s.
	 */
	public void setTimeout(long timeout) {
		mTimeout = timeout;

		mMainHandler.removeCallbacks(mTimerRunnable);
		mMainHandler.postDelayed(mTimerRunnable, timeout);
	}

	public void setIgnoreLoginStatus(boolean ignoreLoginStatus) {
		this.ignoreLoginStatus = ignoreLoginStatus;
	}

	public SyncAckMerger(ReceiverMessageHandler.MessageCallback ack) {
		this.receiverAck = ack;

		mMainHandler.postDelayed(mTimerRunnable, mTimeout);
	}

	/**
	 * 单个ack成功，全部完成后发送结果
	 * 
	 * @param ack
	 */
	public void onAck(SyncAck ack) {
		TraceWrapper trace = TraceUtils.createTrace(TAG, "base");
		try {
			trace.logInfo("[SYNC] ack succ " + (ack == null ? null : ack.getTag()) + " remain " + pendingAcks.size());
			// Acks arriving after the merger finished are ignored.
			if (mFinished) {
				return;
			}

			// ack为空时只检查是否已全部完成
			if (ack != null && pendingAcks.remove(ack) == null) {
				trace.logError("[SYNC] ack not match " + ack.getTag());
			}
			// Emptiness is tested first so only a final ack tries to claim. claimFinish settles a
			// race between two final acks or with the timer.
			if (pendingAcks.isEmpty() && claimFinish()) {
				mMainHandler.removeCallbacks(mTimerRunnable);

				// Any before processor returning false turns the success into a failure ack with a
				// reason, and after processors see failure.
				if (runBeforeProcessors(true)) {
					AckUtils.ackIfLoggedIn(receiverAck, ignoreLoginStatus);
					runAfterProcessors(true);
				} else {
					TraceUtils.logError(TAG, "[SYNC] ack & process fail", "base");
					AckUtils.ackWithReason(receiverAck, "beforeProcess failed");
					runAfterProcessors(false);
				}
				finish();
			}
		} finally {
			TraceUtils.endTrace(trace);
		}
	}

	public void failed(String reason) {
		fail(null, reason);
	}

	/**
	 * 这里如果报错，一定会走失败流程
	 * 
	 * @param ack
	 */
	public void fail(SyncAck ack, String reason) {
		failInternal(ack, reason, false);
	}

	private void failInternal(SyncAck ack, String reason, boolean timeout) {
		String tagStr = ack == null ? null : ack.getTag();
		TraceUtils.logError(TAG, "[SYNC] ack failed " + (tagStr == null ? "remain: " + pendingAcks.keySet().toString() : tagStr) + " " + reason, "base");

		// Only the first ending path proceeds; later failures and the timer do nothing.
		if (!claimFinish()) {
			return;
		}

		// 超时且未连接调试器时上报未ack的类型
		if (timeout && !Debug.isDebuggerConnected()) {
			DebugUtils.failInDebug("Sync handler no ack, type: ", pendingAcks.keySet().toString());
		}

		mMainHandler.removeCallbacks(mTimerRunnable);

		// 只有一个失败，就全失败
		runBeforeProcessors(false);
		// A timeout sends no reply to receiverAck. Only an explicit failure replies with its
		// reason, and the processors are told of failure either way.
		if (!timeout) {
			if (receiverAck != null) {
				AckUtils.ackWithReason(receiverAck, reason);
			}
		}
		runAfterProcessors(false);
		finish();
	}

	/**
	 * Atomic test-and-set shared by the success, failure and timeout paths.
	 */
	private synchronized boolean claimFinish() {
		if (mFinished) {
			return false;
		}
		mFinished = true;
		return true;
	}

	private synchronized void finish() {
		mFinished = true;
		if (beforeProcessors != null) {
			beforeProcessors.clear();
		}
		if (afterProcessors != null) {
			afterProcessors.clear();
		}
	}

	public SyncAck createAck(String tag) {
		return new SyncAck(this, tag);
	}

	/**
	 * Builds untagged acks; returns null, not an empty list, for a size of 0 or less.
	 */
	public List<SyncAck> createAcks(int size) {
		if (size <= 0) {
			return null;
		}
		List<SyncAck> acks = new ArrayList<SyncAck>();
		for (int i = 0; i < size; ++i) {
			acks.add(new SyncAck(this));
		}
		return acks;
	}

	public void addPendingAck(SyncAck ack) {
		pendingAcks.put(ack, true);
	}

	@SuppressWarnings("rawtypes")
	private Runnable mTimerRunnable = new Runnable() {
		public void run() {
			failInternal(null, "408", true);
		}
	};

	/**
	 * On success it stops at the first processor returning false. On failure every processor is
	 * notified, and the result stays true. No list means true.
	 */
	private boolean runBeforeProcessors(boolean success) {
		boolean result = true;
		if (beforeProcessors != null) {
			if (success) {
				for (BeforeAckProcessor processor : beforeProcessors) {
					if (processor != null) {
						if (!processor.onBeforeAckSuccess()) {
							result = false;
							break;
						}
					}
				}
			} else {
				for (BeforeAckProcessor processor : beforeProcessors) {
					if (processor != null) {
						processor.onBeforeAckFailed();
					}
				}
			}
		}

		return result;
	}

	/**
	 * 添加回调执行在发送ack前
	 * 
	 * @param processor
	 */
	public void addBeforeProcessor(BeforeAckProcessor processor) {
		// Only creation of the list is locked. The add itself runs outside the lock, and the
		// copy-on-write list allows adds during iteration.
		synchronized (this) {
			if (beforeProcessors == null) {
				beforeProcessors = new CopyOnWriteArrayList<BeforeAckProcessor>();
			}
		}
		beforeProcessors.add(processor);
	}

	private void runAfterProcessors(boolean success) {
		if (afterProcessors != null) {
			if (success) {
				for (AfterAckProcessor processor : afterProcessors) {
					if (processor != null) {
						processor.onAfterAckSuccess();
					}
				}
			} else {
				for (AfterAckProcessor processor : afterProcessors) {
					if (processor != null) {
						processor.onAfterAckFailed();
					}
				}
			}
		}
	}

	/**
	 * 添加回调执行在发送ack后，使用时注意，回调在ack发送后执行，可能有线程问题
	 * 
	 * @param processor
	 */
	public void addAfterProcessor(AfterAckProcessor processor) {
		synchronized (this) {
			if (afterProcessors == null) {
				afterProcessors = new CopyOnWriteArrayList<AfterAckProcessor>();
			}
		}
		afterProcessors.add(processor);
	}

	public static interface BeforeAckProcessor {
		/**
		 * 返回false表示此处就不执行后面的processor了
		 * 
		 * @return
		 */
		boolean onBeforeAckSuccess();

		void onBeforeAckFailed();
	}

	public static interface AfterAckProcessor {
		void onAfterAckSuccess();

		void onAfterAckFailed();
	}
}
