/*
 * Records trace entries for one traced operation. startTrace takes a ref-counted trace id from
 * TraceId, binds it to the calling thread and registers it with a checker. info, error and the
 * bridge calls then turn their arguments into a separator-delimited log line. Lines are never
 * built on the caller's thread: each call adds a BuildWriteLogTask to a shared static queue, and
 * the consumer loop started by init builds the bytes and appends them through this instance's
 * FileLoggerWrapper2. endTrace releases the reference, and the fill methods copy the stored logs
 * of a category into a stream.
 */
package com.alibaba.doraemon.impl.trace;

import android.os.Message;
import android.text.TextUtils;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.memory.PoolFactory;
import com.alibaba.doraemon.image.memory.PooledByteBuffer;
import com.alibaba.doraemon.image.memory.PooledByteBufferOutputStream;
import com.alibaba.doraemon.log.FileLogger;
import com.alibaba.doraemon.utils.ByteArrayPool;
import com.alibaba.doraemon.utils.CommonUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;

public class TraceImpl2 extends TraceImpl {
	/**
	 * Byte value 1 goes between the fields of each line built in buildLog; a line ends with
	 * LF_BYTES instead.
	 */
	public static final byte[] LOG_ITEM_SEPARATOR = {1};
	public static final byte[] LF_BYTES = "\n".getBytes();

	private static final String WRITE_TO_FILE_LOG_B = "B";
	private static final String WRITE_TO_FILE_LOG_I = "I";
	private static final String WRITE_TO_FILE_LOG_E = "E";
	private static final String WRITE_TO_FILE_LOG_T = "T";
	private static final String TRACE_DIR = "trace";
	private static final String TAG = "Trace2";


	protected static TraceIdTransmitter sTraceIdTransmitter = new TraceIdTransmitter();
	private static TraceRefChecker sTraceRefChecker = new TraceRefChecker();
	/**
	 * Unbounded queue shared by all instances. Callers only add to it, so logging never blocks,
	 * and the consumer loop takes tasks out in FIFO order.
	 */
	private static BlockingQueue<BuildWriteLogTask> sWriteLogTaskQueue = new LinkedBlockingQueue<BuildWriteLogTask>();
	/**
	 * Volatile so the consumer thread sees the flag set by close(); the loop checks it before each
	 * take().
	 */
	private static volatile boolean sClose = false;


	/**
	 * Trace id of the active trace, null before startTrace and after endTrace; info, error and the
	 * bridge methods treat an empty value as no active trace.
	 */
	private String mTraceId;
	private TraceIdReference mTraceIdRef;
	/**
	 * Fetched once in startTrace, and replaced in doBuildAndWriteLog when a write reports the
	 * logger closed.
	 */
	private FileLoggerWrapper2 mFileLogger;
	private String mCategory = null;

	/**
	 * Registers a listener that drops a trace id from TraceId.sTraceIdRefs once both its transfer
	 * count and its plain count are zero, then starts the consumer thread. Until this runs, queued
	 * log tasks are not written.
	 */
	public static void init() {
		TraceIdReference.addListener(new TraceIdReference.TraceIdRefListener() {

			@Override
			public final void onTraceIdRefChanged(TraceIdReference reference) {
				// 引用计数为0时，删除
				if (0 == reference.getTransferRefCount() && 0 == reference.getRefCount()) {
					String traceId = reference.getTraceId();
					TraceId.sTraceIdRefs.remove(traceId);
				}
			}
		});

		initConsumerThread();
	}

	/**
	 * The consumer loop ends the next time it checks this flag, and tasks still queued are not
	 * written.
	 */
	public static void close() {
		sClose = true;
	}

	private static void initConsumerThread() {
		getTraceThread().start(new Runnable() {
			@Override
			public final void run() {
				// Each task is taken and run on this thread, so building lines and writing files
				// stay off the calling threads. An interrupt ends the loop for good.
				while (!sClose) {
					try {
						BuildWriteLogTask buildWriteLogTask = sWriteLogTaskQueue.take();
						buildWriteLogTask.run();
					} catch (InterruptedException e) {
						break;
					}
				}
			}
		});
	}

	@Override
	public void startTrace(String tag, String cate, String... moduleMsgs) {
		mCategory = cate;
		// The logger follows the category of the first startTrace. A later call with another
		// category updates mCategory but keeps this logger, until a closed-logger retry fetches a
		// new one for mCategory.
		if (null == mFileLogger) {
			mFileLogger = FileLoggerWrapper2.getFileLogger(Doraemon.getContext(), TRACE_DIR, mCategory);
		}
		// Only the first startTrace since construction or since the last endTrace creates an id;
		// repeated calls keep the current one. The id gets one reference for this instance and is
		// bound to the calling thread, where the hooks read it through TraceId.getThreadTraceId.
		if (null == mTraceIdRef) {
			// 使用Trace库生成的traceId
			mTraceIdRef = TraceId.getTraceIdRef(null, "s");
			mTraceId = mTraceIdRef.getTraceId();
			mTraceIdRef.incRef();

			TraceId.setThreadTraceId(mTraceId);

			sTraceRefChecker.startRef(tag, mTraceIdRef, this);

			// Each reference the checker returns has its count decremented first. In debug mode
			// the first one then throws and aborts startTrace; in other modes a T line naming its
			// tag is queued under the new trace id.
			for (TraceIdReference traceIdReference : sTraceRefChecker.checkRef()) {
				traceIdReference.decRef();
				if (Doraemon.MODE_DEBUG == Doraemon.getRunningMode()) {
					throw new RuntimeException("traceErr: " + traceIdReference.getTag() + " should call endTrace !");
				} else {
					buildAndWriteLog(mTraceId, WRITE_TO_FILE_LOG_T, "traceErr: " + traceIdReference.getTag() + " should call endTrace !");
				}
			}
		}
	}

	@Override
	public void endTrace() {
		// The thread binding is cleared only when decRef returns zero, so an id still referenced
		// elsewhere stays bound. Nulling both fields lets the next startTrace create a fresh id.
		// Errors are rethrown wrapped, except in release mode.
		try {
			if (null != mTraceIdRef) {
				sTraceRefChecker.endRef(this);
				if (0 == mTraceIdRef.decRef()) {
					TraceId.setThreadTraceId(null);
				}
				mTraceIdRef = null;
			}
			mTraceId = null;
		} catch (Throwable e) {
			if (Doraemon.MODE_RELEASE != Doraemon.getRunningMode()) {
				throw new RuntimeException(e);
			}
		}
	}

	@Override
	public void info(String... msgs) {
		// A null or empty message list is ignored. With no active trace, non-release modes throw
		// and release mode drops the entry.
		if (null != msgs && 0 != msgs.length) {
			if (TextUtils.isEmpty(mTraceId)) {
				if (Doraemon.MODE_RELEASE != Doraemon.getRunningMode()) {
					throw new RuntimeException("You should call startTraceLog firstly !!");
				}
			} else {
				buildAndWriteLog(mTraceId, WRITE_TO_FILE_LOG_I, msgs);
			}
		}
	}

	@Override
	public void bridge(String srcTag, String desSnippet) {
		if (TextUtils.isEmpty(mTraceId)) {
			if (Doraemon.MODE_RELEASE != Doraemon.getRunningMode()) {
				throw new RuntimeException("You should call startTraceLog firstly !!");
			}
		} else {
			// buildLog makes the first argument the title and the second the module, so srcTag
			// becomes the title and desSnippet the module.
			buildAndWriteLog(mTraceId, WRITE_TO_FILE_LOG_B, srcTag, desSnippet);
		}
	}

	@Override
	public void bridgeFrom(String srcTag) {
		if (TextUtils.isEmpty(mTraceId)) {
			if (Doraemon.MODE_RELEASE != Doraemon.getRunningMode()) {
				throw new RuntimeException("You should call startTraceLog firstly !!");
			}
		} else {
			// srcTag is the title and the current id fills the module field.
			buildAndWriteLog(mTraceId, WRITE_TO_FILE_LOG_B, srcTag, mTraceId);
		}
	}

	@Override
	public void bridgeTo(String desSnippet) {
		if (TextUtils.isEmpty(mTraceId)) {
			if (Doraemon.MODE_RELEASE != Doraemon.getRunningMode()) {
				throw new RuntimeException("You should call startTraceLog firstly !!");
			}
		} else {
			// The current id is the title and desSnippet fills the module field.
			buildAndWriteLog(mTraceId, WRITE_TO_FILE_LOG_B, mTraceId, desSnippet);
		}
	}

	@Override
	public void error(String... msgs) {
		if (null != msgs && 0 != msgs.length) {
			if (TextUtils.isEmpty(mTraceId)) {
				if (Doraemon.MODE_RELEASE != Doraemon.getRunningMode()) {
					throw new RuntimeException("You should call startTraceLog firstly !!");
				}
			} else {
				buildAndWriteLog(mTraceId, WRITE_TO_FILE_LOG_E, msgs);
			}
		}
	}

	@Override
	public Runnable wrapRunnable(Runnable runnable) {
		// Delegates to the static TraceIdTransmitter helpers; no instance state is used.
		return TraceIdTransmitter.wrapRunnable(runnable);
	}

	@Override
	public Callable<?> wrapCallable(Callable<?> callable) {
		return TraceIdTransmitter.wrapCallable(callable);
	}

	@Override
	public Message obtainMessage(Runnable callback) {
		return TraceIdTransmitter.obtainMessage(callback);
	}

	/**
	 * 将日志写入到OutputStream
	 */
	@Override
	public void fill2OutputStream(OutputStream os, String cate, int level, Date startTime, Date endTime) {
		try {
			// Only levels up to 1 are accepted. A higher level throws, which is rethrown wrapped
			// outside release mode and swallowed in release mode. This reads through
			// FileLoggerWrapper, whereas fillAll2OutputStream uses FileLoggerWrapper2.
			if (level > 1) {
				throw new RuntimeException("the trace level is not supported");
			}

			FileLoggerWrapper fileLogger = FileLoggerWrapper.getFileLogger(Doraemon.getContext(), TRACE_DIR, cate);
			if (null != fileLogger) {
				fileLogger.cloneLog(startTime, endTime, level, os);
			}
		} catch (Throwable e) {
			if (Doraemon.MODE_RELEASE != Doraemon.getRunningMode()) {
				throw new RuntimeException(e);
			}
		}
	}

	@Override
	public void fillAll2OutputStream(String cate, OutputStream os, int level, Date startTime, Date endTime) {
		try {
			// No level check here; the level and the category are passed on to cloneAllLog.
			FileLoggerWrapper2 tmpFileLogger = FileLoggerWrapper2.getFileLogger(Doraemon.getContext(), TRACE_DIR, cate);
			if (null != tmpFileLogger) {
				tmpFileLogger.cloneAllLog(cate, startTime, endTime, level, os);
			}
		} catch (Throwable e) {
			if (Doraemon.MODE_RELEASE != Doraemon.getRunningMode()) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * Builds one line in a pooled buffer as time, SEP, trace id, SEP, module, SEP, level, SEP,
	 * SEP, title, SEP, content, LF, where SEP is byte 1. For example, info("load", "img") gives
	 * the time, the id, "img", "I", an empty field, "load" and empty content. The time is read on
	 * the consumer thread, so it marks when the line is built, not when info was called. Returns
	 * null if the stream can't be created or a write fails; the caller closes a non-null result.
	 */
	private PooledByteBuffer buildLog(String traceId, String level, String... msgs) {
		String module = "";
		String title = "";
		String content = "";

		if (null != msgs) {
			// Each caller passes at least one message. Positions that are not given stay empty,
			// and messages past the third are ignored.
			switch (msgs.length) {
				case 1:
					title = msgs[0];
					break;
				case 2:
					title = msgs[0];
					module = msgs[1];
					break;
				default:
					title = msgs[0];
					module = msgs[1];
					content = msgs[2];
					break;
			}
		}
		PooledByteBuffer pbb = null;
		// title is null only when msgs[0] is null; building is then skipped and null is returned.
		if (null != title) {
			PooledByteBufferOutputStream pbbOutputStream = null;
			try {
				// 1024 is the initial size hint for the pooled stream.
				pbbOutputStream = PoolFactory.getInstance().getPooledByteBufferFactory().newOutputStream(1024);
				if (null != pbbOutputStream) {
					pbbOutputStream.write(CommonUtils.getDateWithMillis(System.currentTimeMillis()).getBytes());
					pbbOutputStream.write(LOG_ITEM_SEPARATOR);
					pbbOutputStream.write(traceId.getBytes());
					pbbOutputStream.write(LOG_ITEM_SEPARATOR);
					pbbOutputStream.write((null == module ? "" : module).getBytes());
					pbbOutputStream.write(LOG_ITEM_SEPARATOR);
					pbbOutputStream.write(level.getBytes());
					pbbOutputStream.write(LOG_ITEM_SEPARATOR);
					pbbOutputStream.write(LOG_ITEM_SEPARATOR);
					pbbOutputStream.write(title.getBytes());
					pbbOutputStream.write(LOG_ITEM_SEPARATOR);
					pbbOutputStream.write((null == content ? "" : content).getBytes());
					pbbOutputStream.write(LF_BYTES);

					pbb = pbbOutputStream.toByteBuffer();
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// The stream is closed in every case, including after a failed write.
				if (null != pbbOutputStream) {
					pbbOutputStream.close();
				}
			}
		}
		return pbb;
	}

	/**
	 * Copies the arguments into a task and returns at once; the line is built and written later on
	 * the consumer thread.
	 */
	private void buildAndWriteLog(String traceId, String level, String... msgs) {
		if (null != msgs) {
			sWriteLogTaskQueue.add(new BuildWriteLogTask(traceId, level, msgs));
		}
	}

	/**
	 * Runs on the consumer thread. It copies the pooled buffer into a pooled byte array and passes
	 * bufLen, not the array length, to traceLog. If the logger reports it is closed, a fresh one
	 * for mCategory is fetched and the write is tried once more; a second failure is only printed.
	 * The array and the buffer are both released in finally, and any other Throwable is swallowed,
	 * printed outside release mode.
	 */
	private void doBuildAndWriteLog(String traceId, String level, String... msgs) {
		try {
			byte[] bytes = null;
			PooledByteBuffer pbb = buildLog(traceId, level, msgs);
			if (null != pbb) {
				try {
					int bufLen = pbb.size();
					bytes = ByteArrayPool.getBuf(bufLen);
					pbb.read(0, bytes, 0, bufLen);

					try {
						mFileLogger.traceLog(bytes, bufLen);
					} catch (FileLogger.FLClosedException e) {
						mFileLogger = FileLoggerWrapper2.getFileLogger(Doraemon.getContext(), TRACE_DIR, mCategory);
						try {
							mFileLogger.traceLog(bytes, bufLen);
						} catch (FileLogger.FLClosedException ex) {
							ex.printStackTrace();
						}
					}

				} finally {
					if (null != bytes) {
						ByteArrayPool.returnBuf(bytes);
					}

					pbb.close();
				}
			}
		} catch (Throwable e) {
			if (Doraemon.MODE_RELEASE != Doraemon.getRunningMode()) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * A non-static inner class, so run writes through the logger of the instance that queued the
	 * task. The trace id is copied when the task is queued, so a later endTrace doesn't change the
	 * id on lines already waiting.
	 */
	class BuildWriteLogTask implements Runnable {
		private final String mTraceId;
		private final String[] mMsgs;
		private final String mLevel;

		public BuildWriteLogTask(String traceId, String level, String... msgs) {
			this.mTraceId = traceId;
			this.mLevel = level;
			this.mMsgs = msgs;
		}

		@Override
		public void run() {
			doBuildAndWriteLog(mTraceId, mLevel, mMsgs);
		}
	}

}
