/*
 * Implements the trace API. startTrace ties a trace id to this instance and the current thread,
 * info, bridge and error write records tagged with that id into a per-category trace file, and
 * endTrace releases the reference. Each record is built as a 0x01-separated byte line in a pooled
 * buffer and written either inline or, from the main thread, on a worker group limited to one
 * concurrent task. State shared by all instances includes the transmitter that carries ids into
 * other threads and a checker for unmatched startTrace calls. init registers the listener that
 * drops id mappings once they are unused.
 */
package com.alibaba.doraemon.impl.trace;

import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.DoraemonSwitch;
import com.alibaba.doraemon.Priority;
import com.alibaba.doraemon.image.memory.PoolFactory;
import com.alibaba.doraemon.image.memory.PooledByteBuffer;
import com.alibaba.doraemon.image.memory.PooledByteBufferOutputStream;
import com.alibaba.doraemon.log.FileLogger;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.doraemon.trace.Trace;
import com.alibaba.doraemon.utils.ByteArrayPool;
import com.alibaba.doraemon.utils.CommonUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;
import java.util.concurrent.Callable;

public class TraceImpl implements Trace {
    private static final String TAG = "Trace";

    private static final String TRACE_DIR = "trace";
    public static final byte[] LOG_ITEM_SEPARATOR = new byte[]{0x01};
    public static final byte[] LF_BYTES = "\n".getBytes();
    /**
     * The longest info1 kept before cutOverLengthString truncates it.
     */
    private static final int TRACE_MAX_LENGTH = 3000;

    private static final String WRITE_TO_FILE_LOG_T = "T";
    private static final String WRITE_TO_FILE_LOG_I = "I";
    private static final String WRITE_TO_FILE_LOG_B = "B";
    private static final String WRITE_TO_FILE_LOG_E = "E";

    /**
     * Created once when the class loads; its constructor installs the task and message hand-off
     * hooks.
     */
    protected static TraceIdTransmitter sTraceIdTransmitter = new TraceIdTransmitter();
    private static TraceRefChecker sTraceRefChecker = new TraceRefChecker();
    /**
     * Set only by init; until init runs, a forceUseWorkThread request has no effect off the main
     * thread.
     */
    private static boolean sIsInfoUserWorkThreadEnabled = false;

    private FileLoggerWrapper mFileLogger;
    private String mCategory = null;

    /**
     * Non-empty only between startTrace and endTrace; every write method checks it.
     */
    private String mTraceId = null;
    private TraceIdReference mTraceIdRef = null;

    /**
     * The listener runs inside the reference's lock on every count change. For example, after
     * startTrace, a wrapped task submitted and run, and endTrace, both counts are 0 and the
     * mapping is removed. If the task runs after endTrace, the transfer count keeps the mapping
     * until then.
     */
    public static void init() {
        TraceIdReference.addListener(new TraceIdReference.TraceIdRefListener() {

            @Override
            public void onTraceIdRefChanged(TraceIdReference traceIdRef) {
                if (traceIdRef.getTransferRefCount() == 0 && traceIdRef.getRefCount() == 0) {
                    String traceId = traceIdRef.getTraceId();
                    // 当前traceId<->traceIdRef的映射可以删除
                    TraceId.sTraceIdRefs.remove(traceId);
                }
            }
        });

        sIsInfoUserWorkThreadEnabled = DoraemonSwitch.isTraceInfoForceUseWorkThread();
    }

    /**
     * Only the first call on an instance takes a reference; a repeat call before endTrace only
     * updates mCategory. The logger is fetched once and is not reset by endTrace, so it keeps its
     * first category until a closed-logger retry fetches it again.
     */
    @Override
    public void startTrace(String name, String category, String... context) {
        mCategory = category;

        if (mFileLogger == null) {
            mFileLogger = FileLoggerWrapper.getFileLogger(Doraemon.getContext(), TRACE_DIR, mCategory);
        }

        if (mTraceIdRef == null) {
            mTraceIdRef = TraceId.getTraceIdRef(null, "s");
            mTraceId = mTraceIdRef.getTraceId();
            mTraceIdRef.incRef();

            TraceId.setThreadTraceId(mTraceId);

            // 检测starttrace和endtrace是否成对出现
            // 若一处startTrace，却仍没endTrace，会导致TraceId<->TraceIdReference的映射关系一直存在于sTraceIdRefs中
            sTraceRefChecker.startRef(name, mTraceIdRef, this);
            // Each reference returned by checkRef loses one count here. In debug mode the first
            // one aborts startTrace with an exception after this trace's own reference is already
            // taken; otherwise a T record is written under the new id and the loop continues.
            for (TraceIdReference ref : sTraceRefChecker.checkRef()) {
                ref.decRef();
                if (Doraemon.MODE_DEBUG == Doraemon.getRunningMode()) {
                    throw new RuntimeException("traceErr: " + ref.getTag() + " should call endTrace !");
                } else {
                    buildAndWriteLog(mTraceId, WRITE_TO_FILE_LOG_T, new String("traceErr: " + ref.getTag() + " should call endTrace !"));
                }
            }
        }
    }

    /**
     * decRef returns only this thread's remaining count, so the thread id is cleared once no trace
     * on this thread holds the reference. If this runs on a thread that never incremented the
     * count, decRef returns 0 and the id is cleared anyway. Failures are rethrown wrapped, except
     * in release mode where they are ignored.
     */
    @Override
    public void endTrace() {
        try {
            if (mTraceIdRef != null) {
                sTraceRefChecker.endRef(this);
                int count = mTraceIdRef.decRef();

                // 当线程ID的引用次数为0时，需要清除当前的设置
                if (count == 0) {
                    TraceId.setThreadTraceId(null);
                }
                mTraceIdRef = null;
            }

            mTraceId = null;
        } catch (Throwable ignore) {
            if (Doraemon.MODE_RELEASE != Doraemon.getRunningMode()) {
                throw new RuntimeException(ignore);
            }
        }
    }

    @Override
    public void info(String... info) {
        info(false, info);
    }

    /**
     * Empty input is dropped before the trace check. Without an active trace, non-release modes
     * throw while release mode drops the record silently, and bridge, bridgeFrom, bridgeTo and
     * error follow the same rule.
     */
    @Override
    public void info(boolean forceUseWorkThread, String... info) {
        if (info == null || info.length == 0) {
            return;
        }

        if (TextUtils.isEmpty(mTraceId)) {
            if (Doraemon.MODE_RELEASE != Doraemon.getRunningMode()) {
                throw new RuntimeException("You should call startTraceLog firstly !!");
            }
        } else {
            buildAndWriteLog(mTraceId, WRITE_TO_FILE_LOG_I, forceUseWorkThread, info);
        }
    }

    @Override
    public void bridge(String info1, String info2) {
        if (TextUtils.isEmpty(mTraceId)) {
            if (Doraemon.MODE_RELEASE != Doraemon.getRunningMode()) {
                throw new RuntimeException("You should call startTraceLog firstly !!");
            }
        } else {
            buildAndWriteLog(mTraceId, WRITE_TO_FILE_LOG_B, info1, info2);
        }

    }

    /**
     * bridgeFrom puts the current trace id on the info2 side (third field); bridgeTo, below, puts
     * it on the info1 side.
     */
    @Override
    public void bridgeFrom(String info1) {
        if (TextUtils.isEmpty(mTraceId)) {
            if (Doraemon.MODE_RELEASE != Doraemon.getRunningMode()) {
                throw new RuntimeException("You should call startTraceLog firstly !!");
            }
        } else {
            buildAndWriteLog(mTraceId, WRITE_TO_FILE_LOG_B, info1, mTraceId);
        }
    }

    @Override
    public void bridgeTo(String info2) {
        if (TextUtils.isEmpty(mTraceId)) {
            if (Doraemon.MODE_RELEASE != Doraemon.getRunningMode()) {
                throw new RuntimeException("You should call startTraceLog firstly !!");
            }
        } else {
            buildAndWriteLog(mTraceId, WRITE_TO_FILE_LOG_B, mTraceId, info2);
        }
    }

    @Override
    public void error(String... info) {
        if (info == null || info.length == 0) {
            return;
        }

        if (TextUtils.isEmpty(mTraceId)) {
            if (Doraemon.MODE_RELEASE != Doraemon.getRunningMode()) {
                throw new RuntimeException("You should call startTraceLog firstly !!");
            }
        } else {
            buildAndWriteLog(mTraceId, WRITE_TO_FILE_LOG_E, info);
        }
    }

    @Override
    public Runnable wrapRunnable(Runnable run) {
        return TraceIdTransmitter.wrapRunnable(run);
    }

    @Override
    public Callable<?> wrapCallable(Callable<?> callable) {
        return TraceIdTransmitter.wrapCallable(callable);
    }

    @Override
    public Message obtainMessage(Runnable run) {
        return TraceIdTransmitter.obtainMessage(run);
    }

    /**
     * Levels above 1 are rejected, but that exception is caught by the handler below, so release
     * mode returns without writing anything.
     */
    @Override
    public void fill2OutputStream(OutputStream os, String category, int level, Date from, Date to) {
        try {
            if (level > 1) {
                throw new RuntimeException("the trace level is not supported");
            }

            FileLoggerWrapper tmpFileLogger = FileLoggerWrapper.getFileLogger(Doraemon.getContext(), TRACE_DIR, category);
            if (tmpFileLogger != null) {
                tmpFileLogger.cloneLog(from, to, level, os);
            }
        } catch (Throwable ignore) {
            if (Doraemon.MODE_RELEASE != Doraemon.getRunningMode()) {
                throw new RuntimeException(ignore);
            }
        }
    }

    /**
     * Unlike fill2OutputStream, this applies no level check before handing the level to
     * cloneAllLog.
     */
    @Override
    public void fillAll2OutputStream(String category, OutputStream os, int level, Date from, Date to) {
        try {
            FileLoggerWrapper tmpFileLogger = FileLoggerWrapper.getFileLogger(Doraemon.getContext(), TRACE_DIR, category);
            if (tmpFileLogger != null) {
                tmpFileLogger.cloneAllLog(category, from, to, level, os);
            }
        } catch (Throwable ignore) {
            if (Doraemon.MODE_RELEASE != Doraemon.getRunningMode()) {
                throw new RuntimeException(ignore);
            }
        }
    }

    /**
     * Lays a record out as time, trace id, info2, function id, an empty field, info1 and info3,
     * joined by 0x01 and ended by a newline. For example, bridge("a","b") gives time, id, b, B,
     * empty, a, empty. One element fills info1, two fill info1 and info2, and three or more use
     * only the first three.
     */
    private PooledByteBuffer buildLog(String traceId, String functionId, String... infos) {
        String info1 = "";
        String info2 = "";
        String info3 = "";
        if (infos != null) {
            switch (infos.length) {
                case 1:
                    info1 = infos[0];

                    break;

                case 2:
                    info1 = infos[0];
                    info2 = infos[1];
                    break;

                default:
                    info1 = infos[0];
                    info2 = infos[1];
                    info3 = infos[2];
                    break;
            }
        }

        PooledByteBuffer pbb = null;
        // Only a null first element reaches this case; no record is built, so doBuildAndWriteLog
        // writes nothing.
        if (info1 != null) {
            PooledByteBufferOutputStream pbbOutputStream = null;
            try {
                // Only info1 is truncated; info2 and info3 are written in full.
                info1 = cutOverLengthString(info1);
                pbbOutputStream = PoolFactory.getInstance().getPooledByteBufferFactory().newOutputStream(1024);

                if (pbbOutputStream != null) {
                    pbbOutputStream.write(CommonUtils.getDateWithMillis(System.currentTimeMillis()).getBytes());
                    pbbOutputStream.write(LOG_ITEM_SEPARATOR);
                    pbbOutputStream.write(traceId.getBytes());
                    pbbOutputStream.write(LOG_ITEM_SEPARATOR);
                    pbbOutputStream.write((info2 == null ? "" : info2).getBytes());
                    pbbOutputStream.write(LOG_ITEM_SEPARATOR);
                    pbbOutputStream.write(functionId.getBytes());
                    pbbOutputStream.write(LOG_ITEM_SEPARATOR);
                    pbbOutputStream.write(LOG_ITEM_SEPARATOR);
                    pbbOutputStream.write(info1.getBytes());
                    pbbOutputStream.write(LOG_ITEM_SEPARATOR);
                    pbbOutputStream.write((info3 == null ? "" : info3).getBytes());
                    pbbOutputStream.write(LF_BYTES);

                    pbb = pbbOutputStream.toByteBuffer();
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Closed in every case; the buffer taken from toByteBuffer is closed separately by
                // doBuildAndWriteLog.
                if (pbbOutputStream != null) {
                    pbbOutputStream.close();
                }
            }
        }

        return pbb;
    }

    /**
     * For example, a 3500-character string becomes its first 3000 characters followed by "
     * ...(hide 500)".
     */
    private String cutOverLengthString(String string) {
        if (string.length() > TRACE_MAX_LENGTH) {
            long length = string.length() - TRACE_MAX_LENGTH;
            DDStringBuilder sb = DDStringBuilderProxy.getDDStringBuilder();
            sb.append(string.substring(0, TRACE_MAX_LENGTH)).append(" ...(hide ").append(length).append(")");
            string = sb.toString();
        }

        return string;
    }

    private void buildAndWriteLog(final String traceId, final String functionId, final String... infos) {
        buildAndWriteLog(traceId, functionId, false, infos);
    }

    /**
     * A write is queued on the Trace group when it comes from the main thread, or when both the
     * caller's flag and the init switch are set; all other writes run inline on the caller. The
     * arguments are captured as finals, so an endTrace that clears mTraceId does not change a
     * record already queued.
     */
    private void buildAndWriteLog(final String traceId, final String functionId, boolean forceUserWorkThread, final String... infos) {
        if (infos != null) {
            if ((forceUserWorkThread && sIsInfoUserWorkThreadEnabled) || Looper.getMainLooper().getThread() == Thread.currentThread()) {
                getTraceThread().start(new Runnable() {

                    @Override
                    public void run() {
                        doBuildAndWriteLog(traceId, functionId, infos);
                    }
                });
            } else {
                doBuildAndWriteLog(traceId, functionId, infos);
            }
        }
    }

    private void doBuildAndWriteLog(final String traceId, final String functionId, final String... infos) {
        try {
            byte[] traceBytes = null;
            PooledByteBuffer pbb = buildLog(traceId, functionId, infos);

            if (pbb != null) {
                try {
                    int len = pbb.size();
                    // The pooled buffer is copied into a pooled array because traceLog takes an
                    // array and a length.
                    traceBytes = ByteArrayPool.getBuf(len);
                    pbb.read(0, traceBytes, 0, len);

                    try {
                        mFileLogger.traceLog(traceBytes, len);
                    } catch (FileLogger.FLClosedException e) {
                        mFileLogger = FileLoggerWrapper.getFileLogger(Doraemon.getContext(), TRACE_DIR, mCategory);
                        try {
                            mFileLogger.traceLog(traceBytes, len);
                        } catch (FileLogger.FLClosedException e1) {
                            e1.printStackTrace();
                        }
                    }
                } finally {
                    // Both the array and the buffer are released here even when the write throws.
                    if (traceBytes != null) {
                        ByteArrayPool.returnBuf(traceBytes);
                    }

                    pbb.close();
                }
            }
        } catch (Throwable ignore) {
            if (Doraemon.MODE_RELEASE != Doraemon.getRunningMode()) {
                throw new RuntimeException(ignore);
            }
        }
    }

    /**
     * Sets the Trace group to one concurrent task at normal priority on every call before
     * returning the artifact, which callers then use to start tasks.
     */
    static com.alibaba.doraemon.threadpool.Thread getTraceThread() {
        com.alibaba.doraemon.threadpool.Thread thread = (com.alibaba.doraemon.threadpool.Thread) com.alibaba.doraemon.Doraemon.getArtifact("THREAD");
        thread.addThread2Group("Trace");
        thread.setGroupConcurrents(1);
        thread.setPriority(Priority.NORMAL);

        return thread;
    }
}
