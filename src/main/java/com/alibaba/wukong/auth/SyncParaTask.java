/*
 * Handles one "para" SyncBundle. Its items are grouped by registered handler and decoded with the
 * "p" JSON codec, and each handler's batch runs on a shared GroupExecutor with its own SyncAck
 * from a SyncAckMerger. The merger replies to the push ack, and its before processor endProcessor
 * calls finish, which cancels this task's 30 s timer and calls SyncParaService.endTask. If the
 * timer fires first, endTask runs then, and mFinished stops a second call. Handlers are registered
 * statically by object type.
 */
package com.alibaba.wukong.auth;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.wukong.sync.SyncAck;
import com.alibaba.wukong.sync.SyncData;
import com.alibaba.wukong.sync.SyncParaDataHandler;
import com.alibaba.wukong.sync.SyncParaService;
import com.selrovel.idl.client.push.ReceiverMessageHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

import unnamed.CodecUtils;
import unnamed.GroupExecutor;
import unnamed.JsonCodecFactory;
import unnamed.TraceWrapper;
import unnamed.TraceUtils;

/**
 * sync para任务，按类型分发给对应的handler处理
 * 有timeout机制
 */
public class SyncParaTask {
	private static final String TAG = "[TAG] Sync para task";

	/**
	 * Static map from object type to handler, shared by all tasks. A handler covering several
	 * types sits under each of them.
	 */
	private static Map<Integer, SyncParaDataHandler<Object>> handlers = new ConcurrentHashMap<Integer, SyncParaDataHandler<Object>>();
	private SyncBundle model;
	private ReceiverMessageHandler.MessageCallback ack;
	private static Executor executor;
	private static Handler mMainHandler = new Handler(Looper.getMainLooper());
	private int mTimeout = 30 * 1000;
	private volatile boolean mFinished = false;
	
	public SyncParaTask(SyncBundle model, ReceiverMessageHandler.MessageCallback ack) {
		this.model = model;
		this.ack = ack;
	}
	
	public void run() {
		TraceWrapper trace = TraceUtils.createTrace(TAG, "base");
		try {
			// Backstop timer. It is started before anything else, and endProcessor normally
			// cancels it on any outcome, including the merger's own timeout.
			startTimer();

			SyncAckMerger mergeAck = new SyncAckMerger(ack);
			// Added before any ack can complete, so success, failure and veto all reach finish.
			mergeAck.addBeforeProcessor(endProcessor);
			if(this.model.syncInfo == null) {
				trace.logError("[SYNC] sync para pkg model is null");
				mergeAck.failed("model is null");
				return;
			}
			
			dispatchPara(this.model.syncInfo, mergeAck);
		} finally {
			TraceUtils.endTrace(trace);
		}
	}
	
	private void dispatchPara(PayloadBatch model, SyncAckMerger mergeAck) {
		TraceWrapper trace = TraceUtils.createTrace(TAG, "base");
		try {
			// A bundle without items is acked as success with no work done.
			if(model == null || model.items == null || handlers == null) {
				trace.logInfo("[SYNC] para parse data or handler null");
				mergeAck.onAck(null);
				return;
			}

			List<PayloadItem> dataList = model.items;
			trace.logInfo("sync para down size="+dataList.size());
			Map<SyncParaDataHandler<Object>, ParaDataBatch> dataMap = new HashMap<SyncParaDataHandler<Object>, ParaDataBatch>();
			for (PayloadItem m : dataList) {
				if(m.data == null) {
					trace.logError("[SYNC] para parse data is null");
					continue;
				}
				int type = CodecUtils.unboxInt(m.type);
				
				final SyncParaDataHandler<Object> handler = handlers.get(type);
				if(handler == null) {
					trace.logError("[SYNC] para parse data handler not exist type=" + type);
					continue;
				}
				
				try {
				    // A decode failure skips only this item; the rest of the batch still
				    // dispatches.
				    Object decoded = JsonCodecFactory.getCodec("p").decode(m.data, handler.getModelType(type));
					ParaDataBatch data = dataMap.get(handler);
					// One batch and ack per handler. Example: types 1 and 2 mapped to handler H
					// and type 3 to K give two batches, with ack tags "1" and "3", from the first
					// type seen.
					if(data == null) {
						data = new ParaDataBatch(mergeAck.createAck(Integer.toString(type)));
						dataMap.put(handler, data);
					}

					// Packaged handlers get each object wrapped in SyncData with its type, so
					// mixed types stay distinguishable; others get the decoded object alone.
					if(handler.isPackaged()) {
						data.addData(new SyncData(type, decoded));
					} else {
						data.addData(decoded);
					}

				} catch(Exception e) {
					trace.logError("[SYNC] para parse data err, model not matched type=" + type + " " + e.getMessage());
				}
			}

			// If no item decoded to a known handler, the instruction is acked as success at once.
			if (dataMap.isEmpty()) {// 解包失败直接ack
				trace.logError("[SYNC] para parse data no handler");
				mergeAck.onAck(null);
				return;
			}
			
			for (Map.Entry<SyncParaDataHandler<Object>, ParaDataBatch> entry : dataMap.entrySet()) {
				final SyncParaDataHandler<Object> handler = entry.getKey();
				final ParaDataBatch val = entry.getValue();
				// Each handler runs on the executor and completes its batch through val.mAck.
				getExecutor().execute(new Runnable() {
					public void run() {
						String types = handler.getTypeFilter().getObjectTypes().toString();
						TraceUtils.logInfo(TAG, "[SYNC] para dispatch handler " + types, "base");
						handler.onReceived(val.mDataList, val.mAck);
					}
				});
			}
		} finally {
			TraceUtils.endTrace(trace);
		}
	}
	
	private void startTimer() {
		mMainHandler.postDelayed(mTimerRunnable, mTimeout);
	}
	
	@SuppressWarnings("rawtypes")
	private Runnable mTimerRunnable = new Runnable() {
		public void run() {
			taskFinish();
		}
	};

	private void taskFinish() {
		// Whichever of the timer and endProcessor runs first calls endTask; the other finds
		// mFinished set.
		if(!mFinished) {
			SyncParaService.getInstance().endTask();
			mFinished = true;
		}
	}
	
	private void finish() {
		mMainHandler.removeCallbacks(mTimerRunnable);
		taskFinish();
	}
	
	/**
	 * Both outcomes end the task. Success returns true so this processor never vetoes the ack.
	 */
	private SyncAckMerger.BeforeAckProcessor endProcessor = new SyncAckMerger.BeforeAckProcessor() {
		public boolean onBeforeAckSuccess() {
			finish();
			return true;
		}

		public void onBeforeAckFailed() {
			finish();
		}
	};

	/**
	 * A later handler for the same type replaces the earlier one.
	 */
	public static void registerHandler(SyncParaDataHandler<Object> handler) {
		if (handler != null) {
			for (Integer objectType : handler.getTypeFilter().getObjectTypes()) {
				handlers.put(objectType, handler);
			}
		}
	}
	
	/**
	 * Lazily created once and shared by all tasks.
	 */
	private static synchronized Executor getExecutor() {
	    if (executor == null) {
	        executor = new GroupExecutor("sync-para-task", 5);
	    }
	    return executor;
	}

	static class ParaDataBatch {
		private SyncAck mAck;
		private List<Object> mDataList;
		
		ParaDataBatch(SyncAck ack) {
			mDataList = new ArrayList<Object>();
			mAck = ack;
		}
		
		void addData(Object data) {
			mDataList.add(data);
		}
	}
}
