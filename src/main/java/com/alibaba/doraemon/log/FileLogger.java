/*
 * Buffers log records in an Android MemoryFile and appends them to per-hour log files under the
 * app's external storage directory or, failing that, its files directory. log() writes into the
 * memory file. When a record would overflow it, or when a handler message fires 3 s after logging
 * starts, the filled memory file is handed to a queued task that appends it to the current hour's
 * FileChannel and closes it, and a fresh memory file is allocated. The buffer doubles on overflow
 * and halves on an under-used timed flush. Writing, cleanup of expired files and cloneLog's
 * reading all go through executeSerially, which with serial support on runs tasks in submission
 * order, one at a time. Once a file passes the configured size, log() accepts one call per half
 * hour, and close() queues the last write and makes later log() calls throw.
 */
package com.alibaba.doraemon.log;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.MemoryFile;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.doraemon.DoraemonSwitch;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

/**
 * 文件系统日志输出
 *
 */
public class FileLogger implements Handler.Callback {

    /**
     * 分片日志型
     *
     */
    public interface LogFileNameFromDate {
        /**
         * Called with the current time on every file write; when the returned name changes, the
         * logger closes the old channel and opens the new file, so the name's granularity sets how
         * often it rolls over.
         */
        String getNameFromDate(Date date);   // 得到Date代表的文件名称

        /**
         * Cleanup treats a null result as expired and deletes that file, so a namer must be able
         * to parse every name it produces.
         */
        Date parseDateFromName(String name);    // 从文件名称得到日期

        /**
         * Used by cloneLog to pick the files to copy; the range is passed as given, so the namer
         * decides whether the ends are inclusive.
         */
        boolean containsFile(Date from, Date to, String fileName); // from to date 是否包含fileName文件
    }

    /**
     * Supplies scratch arrays for copying the memory file to disk and log files to cloneLog's
     * stream. Callers use the first size bytes, so getBuf must return an array at least that long.
     * returnBuf is called from finally blocks and can receive null when a write fails before a
     * buffer was taken.
     */
    public interface BytePool {
        byte[] getBuf(int size);

        void returnBuf(byte[] buf);
    }

    private static final String TAG = "FileLogger"; // LOG TAG

    /**
     * Measured against SystemClock.elapsedRealtime(): while the size limit is hit,
     * isLogFileWritable lets one log call through per this interval.
     */
    private static final int CHECK_LOG_FILE_INTERVAL = 30 * 60 * 1000; // 日志文件切换检测间隔(半小时)

    /**
     * Hard cap in isReachLimit that applies even to white-listed modules.
     */
    private static final int MAX_LOG_FILE_SIZE_LIMIT = 15 * 1024 * 1024; // 分片Trace大小15M限制

    /**
     * Set once by close(); afterwards log() throws, both flush methods return at once, and
     * syncWriteLog2File closes the file channel after its write.
     */
    private boolean mIsClosed = false;

    /**
     * Business names that may grow past mMaxLogFileSize, but not past MAX_LOG_FILE_SIZE_LIMIT.
     */
    private static final Set<String> mWhiteList = new HashSet<String>(2); // Trace file 大小超限白名单

    /**
     * Zero until setMaxLogFileSize is called, and isReachLimit never reports a limit while it is
     * zero.
     */
    private int mMaxLogFileSize; // Trace file max size limit

    /**
     * Changed only through switchReachLimitState each time isReachLimit runs; read by
     * isLogFileWritable to decide whether to throttle log().
     */
    private boolean mReachLimit;// 检测到文件大小超过阈值

    /**
     * elapsedRealtime() of the last call let through while limited; zero means none has been
     * recorded.
     */
    private long mLastWriteFileTime; // 上次有写入文件操作的时间

    static {
        mWhiteList.add("im");
        mWhiteList.add("traffic_de");
        mWhiteList.add("JsApi");
    }

    /**
     * Tasks waiting for the single drainer; offers and the drainer's final empty check both lock
     * this queue.
     */
    private final Queue<Runnable> mRunnableQueue = new ConcurrentLinkedQueue<Runnable>(); // 串行化任务队列

    /**
     * Non-null while a drainer is queued or running; set and cleared only under the mRunnableQueue
     * lock.
     */
    private SeriallyExecutor mSeriallyExcutor; // 记录下串行化执行器

    /**
     * When false, tasks go straight to mFLExecutor and may run concurrently and out of order.
     */
    private boolean mSeriallySupport = true; // 串行化日志输出

    private Executor mFLExecutor; // 日志输出线程池

    /**
     * Chosen by createStorageDir and used by isNeedDel to pick which keep count applies.
     */
    private int mStorageType = SDCARD_TYPE; // 存放类型
    /**
     * Set by createStorageDir, which the constructor's cleanup task runs as the first queued task;
     * getLogFileWriter and getLogFile build file paths from it.
     */
    private String mStorageDir = null; // 存储路径
    private String mRootDir = null; // 根路径
    private final String mDir; // 文件夹
    private String mCategory = null; // 存储分类
    private String mModule = null; // 模块

    /**
     * Applied in isNeedDel as a number of days back from now, not as a number of files.
     */
    private int mSDKeepCounts = 10; // 在SD卡上日志文件保留的天数

    private int mAPPKeepCounts = 3; // 在APP存储情况下,日志文件保留的天数

    private MemoryFile mMemoryFile; // 当前的内存文件,由它来进行存储

    private OutputStream mMFOutputStream; // 内存文件输出流

    /**
     * Always 16 KB times a power of two from 1 to 128, because it only doubles while the result
     * stays within mBufferMaxSize and only halves while above mBufferMinSize. It decides when
     * log() rolls over, but a single larger record can get a bigger memory file.
     */
    private int mBufSize; // 当前内存文件的Size

    private int mBufferMinSize; // 默认内存文件的最小Size

    private int mBufferMaxSize; // 内存文件的最大Size

    /**
     * Bytes written to the current memory file, reset to zero with each new file; it is the length
     * the write task copies out.
     */
    private int mMemoryFileSize; // 当前内存文件里存放的数据大小

    /**
     * Capacity of the current memory file: the larger of mBufSize and the record that forced the
     * new file, or 0 when allocation failed.
     */
    private int mCurrentMemoryFileCountLimit; // 当前内存文件最多存放数据大小

    private Context mContext; // Context

    private LogFileNameFromDate mLogFileNamer = new LogFileNameFromDate() {

        // SimpleDateFormat is not thread-safe, so the two methods using it are synchronized on
        // this namer; the hour-precision pattern gives one file per hour.
        private final SimpleDateFormat mFileNameSdf = new SimpleDateFormat("yyyy-MM-dd-HH");

        @Override
        public synchronized String getNameFromDate(Date date) {
            // For example, a time of 14:35 yields a name ending in "-14.log"; a null date yields
            // an empty name.
            return date == null ? "" : mFileNameSdf.format(date) + ".log";
        }

        @Override
        public synchronized Date parseDateFromName(String name) {
            Date time = null;
            try {
                if (name != null) {
                    // Everything from the first dot on is dropped, so ".log" or any other suffix
                    // is ignored; a name without a dot is parsed whole, and a parse failure leaves
                    // null.
                    int index = name.indexOf(".");
                    String timeString = index == -1 ? name : name.substring(0, index);
                    time = mFileNameSdf.parse(timeString);
                }
            } catch (Exception ex) {
                Log.e(TAG, "parse time error");
            }

            return time;
        }

        @Override
        public boolean containsFile(Date from, Date to, String fileName) {
            Date fileTime = parseDateFromName(fileName);
            // Both ends are inclusive at hour precision: for 14:30 to 16:10, the 15 and 16 o'clock
            // files match, while the 14 o'clock file does not, because its parsed time 14:00 is
            // before 14:30.
            if (fileTime != null && !fileTime.before(from) && !fileTime.after(to)) {
                return true;
            }
            return false;
        }
    }; // 默认以小时为单位的文件分片方法

    private final static int SDCARD_TYPE = 0; // SDCARD存储

    private final static int APP_FOLDER_TYPE = 1; // DATA/DATA存储

    // 用于输出日志内容
    private Handler mHandler;

    /**
     * Prefix text written into a log file before the first data flushed under this context, and
     * again at the top of each new empty file.
     */
    public class LogContext {
        /**
         * 日志前缀
         */
        public String mLogContextString;
        /**
         * 是否已经在日志文件中
         */
        public boolean mLogContextStat = false;
    }

    /**
     * Replaced by logContext(); each write task captures the context current when it was queued,
     * so data buffered before a change is written under the old prefix.
     */
    private LogContext mLogContext;

    /**
     * Handle log message
     *
     * @param msg
     * @return
     */
    @Override
    public boolean handleMessage(Message msg) {
        // Runs on the handler's looper about 3 s after the first buffered record, so small amounts
        // of logging reach disk without waiting for the buffer to fill.
        asyncforceFlush();
        return true;
    }

    /**
     * 在log消息队列中,3S超时输出
     */
    public static final int LOGGER_MSG = 0;

    /**
     * Thrown by log() after close(); appendContext passes it on when it logs the appended text.
     */
    public static class FLClosedException extends Exception {

        public FLClosedException(String msg) {
            super(msg);
        }
    }

    /**
     * The hourly file currently open for appending, with its channel; it is touched only by tasks
     * run through executeSerially.
     */
    class OpenedFile{
        public File mFile;
        public FileChannel mFileChannel;
    }

    /**
     * The default allocates a fresh array for each request and ignores returned ones.
     */
    private BytePool mBytePool = new BytePool() { // Byte数据分配类,在BytePool实现日志byte[]内存利用
        @Override
        public byte[] getBuf(int size) {
            return new byte[size];
        }

        @Override
        public void returnBuf(byte[] buf) {

        }
    };

    private OpenedFile mOpenedFile;

    /**
     * 构造函数
     *
     * @param flExecutor   实际执行的线程池
     * @param category     文件存储分类
     * @param ctx          Context
     * @param fileNamer    文件分片方法
     * @param businessName 业务名称
     */
    public FileLogger(Executor flExecutor, String dir, String category, Context ctx, LogFileNameFromDate fileNamer,
                      String businessName) {
        mFLExecutor = flExecutor;
        mCategory = category;
        mModule = businessName;
        mContext = ctx;
        mDir = dir;
        // Buffering starts at 16 KB and can grow to 2 MB. A caller's namer replaces the hourly
        // default before cleanup runs, and that cleanup is the first queued task, so it sets
        // mStorageDir before any write task runs.
        mBufferMinSize = 16 * 1024;
        mBufferMaxSize = 2 * 1024 * 1024;
        // The handler must exist before any log() call, since log() schedules the timed flush
        // through it.
        initHandler();
        mMemoryFileSize = 0;
        mBufSize = mBufferMinSize;
        resetMemoryFile(mBufSize);
        if (fileNamer != null) {
            mLogFileNamer = fileNamer;
        }

        // 清理过期文件
        clearExpiredFiles();
    }

    /**
     * 构造函数
     *
     * @param flExecutor 实际执行的线程池
     * @param category   文件存储分类
     * @param ctx        Context
     */
    public FileLogger(Executor flExecutor, String category, Context ctx) {
        // An empty dir means no subfolder between logs/ and the category.
        this(flExecutor, "", category, ctx);
    }

    public FileLogger(Executor flExecutor, String dir, String category, Context ctx) {
        this(flExecutor, dir, category, ctx, null, null);
    }

    /**
     * 设置APP存储情况下,日志文件保留的天数
     *
     * @param cachedNumInAppDir 保留的天数
     */
    public void setCachedNumInAppDir(int cachedNumInAppDir) {
        mAPPKeepCounts = cachedNumInAppDir;
        // Queues a fresh cleanup so the new count is applied right away.
        clearExpiredFiles();
    }

    /**
     * 设置SD卡存储情况下,日志文件保留的天数
     *
     * @param cachedNumInSdDir 保留的天数
     */
    public void setCachedNumInSDDir(int cachedNumInSdDir) {
        mSDKeepCounts = cachedNumInSdDir;
        clearExpiredFiles();
    }

    public void setBytePool(BytePool pool) {
        mBytePool = pool;
    }

    /**
     * 设置FileLogger日志前缀
     *
     * @param ctx
     */
    public synchronized void logContext(String ctx) throws FLClosedException {
        // A null ctx leaves the current context as it is. Buffered data is flushed first under the
        // old context, so it keeps the old prefix. The new context starts with mLogContextStat
        // false, so its prefix is written before the next data, even into a non-empty file.
        if (ctx != null) {
            if (mLogContext != null) {
                asyncforceFlush();
            }

            mLogContext = new LogContext();
            mLogContext.mLogContextString = ctx;
        }
    }

    /**
     * 设置FileLogger日志前缀
     *
     * @param ctx
     */
    public synchronized void appendContext(String ctx) throws FLClosedException {
        // Does nothing before logContext() has set a context. If the prefix is already in the
        // file, the extra text is also logged as a normal record so the file shows it. Either way
        // it is added to the stored prefix, which is written again at the top of each new file.
        if (ctx != null && mLogContext != null) {
            if (mLogContext.mLogContextStat) {
                log(ctx);
            }
            if (mLogContext.mLogContextString != null) {
                mLogContext.mLogContextString += ctx;
            } else {
                mLogContext.mLogContextString = ctx;
            }
        }

    }

    /**
     * 关闭串行化支持
     */
    public void closeSeriallySupport() {
        // Tasks queued before the switch still drain through a drainer that is already running;
        // later ones go straight to the executor.
        mSeriallySupport = false;
    }

    /**
     * 根据时间查看对应的文件
     *
     * @param date
     * @return file
     */
    public String getFileFromDate(Date date) {
        String result = "";
        if (null != date) {
            result = getLogFileNamer().getNameFromDate(date);
        }
        return result;
    }

    /**
     * 执行Runnable
     *
     * @param r
     */
    private void executeSerially(Runnable r) {
        // A drainer is started only when none is registered, and this check uses the same lock the
        // drainer holds for its last empty check before exiting, so a queued task is never left
        // without a drainer.
        if (mSeriallySupport) {
            synchronized (mRunnableQueue) {
                mRunnableQueue.offer(r);
                if (mSeriallyExcutor == null) {
                    mSeriallyExcutor = new SeriallyExecutor();
                    mFLExecutor.execute(mSeriallyExcutor);
                }
            }

        } else {
            mFLExecutor.execute(r);
        }
    }

    /**
     * 清理超过n天的log文件，n为mSDKeepCounts或mAPPKeepCounts
     */
    private void clearExpiredFiles() {
        // Runs on the serial queue, so it also sets mStorageDir and mStorageType before any later
        // write task.
        Runnable r = new Runnable() {

            @Override
            public void run() {
                try {
                    createStorageDir();
                    File ltd = new File(mStorageDir);

                    // 遍历目录下面的文件
                    if (ltd.isDirectory()) {
                        File[] files = ltd.listFiles();

                        if (files != null) {
                            for (File f : files) {
                                if (!f.isDirectory()) {
                                    String name = f.getName();
                                    // Names the namer cannot parse give null, which isNeedDel
                                    // treats as expired, so such files in the directory are
                                    // deleted too.
                                    Date createDate = mLogFileNamer.parseDateFromName(name);
                                    if (isNeedDel(createDate)) {
                                        f.delete();
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        executeSerially(r);
    }

    /**
     * 内存文件的写入量超限或达到限制 Write log to file
     *
     * @param byteArray
     */
    public void log(String byteArray) throws FLClosedException {
        // Encodes with the platform's default charset.
        byte[] bs = byteArray.getBytes();
        log(bs, bs.length);
    }

    /**
     * 写入日志内容
     *
     * @param byteArray
     * @param len       length of data
     */
    public synchronized void log(byte[] byteArray, int len) throws FLClosedException {
        if (mIsClosed) {
            throw new FLClosedException("FileLogger is closed !");
        }

        // While the current file is over its size limit, this drops the record without error,
        // except for one call per CHECK_LOG_FILE_INTERVAL.
        if (!isLogFileWritable()) {
            return;
        }

        // Starts the 3 s timed flush at the first record after a flush; later records do not push
        // it back.
        if (!mHandler.hasMessages(LOGGER_MSG)) { // 如果没有发送，则3S后输出
            mHandler.sendEmptyMessageDelayed(LOGGER_MSG, 3000);
        }

        try {
            // Check if the 'byteArray' is larger than the rest space of memory file.
            if ((mMemoryFileSize + len) > mBufSize) {
                if (mMFOutputStream != null) {
                    mMFOutputStream.flush();
                    mMFOutputStream.close();
                }
                if (mMemoryFile != null && mMemoryFileSize > 0) {
                    // The write task takes ownership of this memory file and closes it after
                    // copying; the timer is restarted because the buffer it was set for is now
                    // queued.
                    asyncWriteLog2File(mMemoryFile, mMemoryFileSize, mLogContext);
                    mHandler.removeMessages(LOGGER_MSG);
                    mHandler.sendEmptyMessageDelayed(LOGGER_MSG, 3000);
                } else if (mMemoryFile != null) {
                    // An empty memory file has nothing to write and is released here.
                    mMemoryFile.close();
                }

                // auto expended
                if (mBufSize < mBufferMaxSize) {
                    int newBufSize = mBufSize * 2;
                    if (newBufSize <= mBufferMaxSize) {
                        mBufSize = newBufSize;
                    }
                }

                // reset
                resetMemoryFile(mBufSize > len ? mBufSize : len);
            }
            // Null after a failed memory file allocation, in which case the record is dropped.
            if (mMFOutputStream != null) {
                // Check if the 'byteArray' is larger than the rest space of memory file again but not the first byteArray.
                if (mMemoryFileSize + len <= mCurrentMemoryFileCountLimit) {
                    mMFOutputStream.write(byteArray, 0, len);
                    mMemoryFileSize += len;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 将日志复制到另外一个 Stream 中
     *
     * @param from 起始时间
     * @param to   结束时间
     * @param os
     */
    public void cloneLog(final Date from, final Date to, final OutputStream os) {
        // Returns without output for a missing or reversed range.
        if (from == null || to == null || from.after(to)) {
            return;
        }

        // 将数据输出到文件
        syncforceFlush();
        // syncforceFlush has just queued the buffered records, so the read task, queued after it
        // on the serial queue, finds them on disk. wait() releases this monitor so the task's
        // finally block can take it to signal.
        synchronized (FileLogger.this) {
            // A one-element array lets the anonymous task set a flag the waiting thread can read.
            // The loop waits until the flag is set, so any other notify on this logger, such as
            // from syncforceFlush's task, does not end the wait. The output stream is left open
            // for the caller.
            final boolean[] done = new boolean[1];
            executeSerially(new Runnable() {

                @Override
                public void run() {
                    try {
                        final File dir = createStorageDir();
                        if (dir != null) {
                            // readLogFormDir recurses into subdirectories and copies matching
                            // files whole, in the order listFiles returns them.
                            readLogFormDir(dir, from, to, os);
                        }
                    } finally {
                        synchronized (FileLogger.this) {
                            done[0] = true;
                            FileLogger.this.notifyAll();
                        }
                    }
                }
            });

            try {
                while (!done[0]) {
                    FileLogger.this.wait();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 异步写入文件
     *
     * @param memFile
     * @param memFileSize 当前内存文件存储数据大小
     */
    private void asyncWriteLog2File(final MemoryFile memFile, final int memFileSize, LogContext context) {
        if (memFile != null) {
            // After this the queued task is the holder of memFile, and syncWriteLog2File closes
            // it.
            final LogContext finalContext = context;
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    syncWriteLog2File(memFile, memFileSize, finalContext);
                }
            };

            executeSerially(r);
        }
    }

    /**
     * 同步写入文件
     *
     * @param memoryFile  ;
     * @param memFileSize ;
     */
    private void syncWriteLog2File(MemoryFile memoryFile, int memFileSize, LogContext context) {
        if (memoryFile == null) {
            return;
        }
        InputStream is = null;

        // Opens or reuses the current hour's channel; without one, nothing is written.
        FileChannel flChannel = getLogFileWriter();
        if (flChannel == null) {
            return;
        }
        byte[] buffer = null;
        try {

            // The prefix goes in when the file is empty, as for a new hour, or when the context
            // has not been written yet; marking it written keeps later flushes of the same context
            // from repeating it.
            if (flChannel.size() <= 0 || (context != null && !context.mLogContextStat)) {
                if (context != null && !TextUtils.isEmpty(context.mLogContextString)) {
                    flChannel.write(ByteBuffer.wrap(context.mLogContextString.getBytes()));
                }
                if (context != null) {
                    context.mLogContextStat = true;
                }
            }

            is = memoryFile.getInputStream();
            // Copies the used part of the memory file into a pooled array with one read, then
            // appends those bytes.
            buffer = mBytePool.getBuf(memFileSize);
            is.read(buffer, 0, memFileSize);
            ByteBuffer bb = ByteBuffer.wrap(buffer, 0, memFileSize);
            flChannel.write(bb);
        } catch (Throwable ex) {
            ex.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignore) {
                    ignore.printStackTrace();
                }
            }
            // Releases the shared memory whether or not the copy succeeded.
            memoryFile.close();
            mBytePool.returnBuf(buffer);
        }
        // 如果文件已经关闭,释放本地文件,
        if(mIsClosed && null != mOpenedFile && null != mOpenedFile.mFileChannel){
            try {
                mOpenedFile.mFileChannel.close();
            } catch (IOException ignore) {
                ignore.printStackTrace();
            }
        }
    }

    /**
     * 强制flush到文件
     */
    public synchronized void asyncforceFlush() {

        if (mIsClosed) {
            return;
        }

        if (mMemoryFileSize <= 0 || mMemoryFile == null) {
            return;
        }

        try {
            // A timed flush that finds the buffer under-used halves mBufSize, but not below 16 KB.
            // Example: mBufSize 64 KB with 10 KB buffered becomes 32 KB, and the new memory file
            // is 32 KB.
            if (mMemoryFileSize < mBufSize && mBufSize > mBufferMinSize) {
                mBufSize = mBufSize / 2;
            }

            if (mMFOutputStream != null) {
                mMFOutputStream.flush();
            }

            // Ownership of the memory file passes to the queued task.
            asyncWriteLog2File(mMemoryFile, mMemoryFileSize, mLogContext);

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (mMFOutputStream != null) {
                try {
                    mMFOutputStream.close();
                } catch (IOException ignore) {
                    ignore.printStackTrace();
                }
            }

            // Runs even when flushing throws, so log() gets a new buffer sized to the possibly
            // halved mBufSize.
            resetMemoryFile(mBufSize);
        }
    }

    /**
     * 强制flush到文件,通过此方法必须等上次Runnable执行完成后再继续执行
     */
    public synchronized void syncforceFlush() {
        if (mIsClosed) {
            return;
        }

        if (mMemoryFileSize <= 0 || mMemoryFile == null) {
            return;
        }

        // The buffer's state is captured before resetMemoryFile replaces it, because the task runs
        // later on another thread.
        final LogContext finalLc = mLogContext;
        final MemoryFile finalMF = mMemoryFile;
        final int finalMFS = mMemoryFileSize;

        try {
            if (mMFOutputStream != null) {
                mMFOutputStream.flush();
                mMFOutputStream.close();
            }
            resetMemoryFile(mBufSize);

            Runnable r = new Runnable() {
                @Override
                public void run() {
                    try {
                        syncWriteLog2File(finalMF, finalMFS, finalLc);
                    } finally {
                        // Wakes the wait below. This method holds the logger's monitor, and wait()
                        // releases it so this block can enter.
                        synchronized (FileLogger.this) {
                            FileLogger.this.notify();
                        }
                    }
                }
            };

            executeSerially(r);

            // Waits at most 2000 ms. The buffer was already reset above, so records logged during
            // the wait go to the new buffer. The queued task keeps its own reference to the old
            // memory file and writes it later.
            try {
                FileLogger.this.wait(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } catch (IOException ignore) {
            ignore.printStackTrace();
        }

    }

    /**
     * mRootDir is set by createStorageDir or getLogDir, and mStorageDir only by createStorageDir;
     * both stay null until one of them has run.
     */
    public String getRootDir() {
        return mRootDir;
    }

    public String getStorageDir() {
        return mStorageDir;
    }

    public void setLogFileNamer(LogFileNameFromDate namer) {
        mLogFileNamer = namer;
    }

    public LogFileNameFromDate getLogFileNamer() {
        return mLogFileNamer;
    }

    public void setMaxLogFileSize(int maxFileSize) {
        // Non-positive values are ignored, so once a limit is set this method cannot turn it off.
        if (maxFileSize > 0) {
            mMaxLogFileSize = maxFileSize;
        }
    }

    /**
     * 根据日期得到文件log文件
     *
     * @param date 日期
     * @return file path
     */
    public String getLogFile(Date date) {
        // Uses mStorageDir, which is set only once the constructor's queued cleanup has run.
        File f = new File(mStorageDir, mLogFileNamer.getNameFromDate(date));
        return f.getAbsolutePath();
    }

    /**
     * 生成内存文件
     *
     * @param newSize 申请内存文件的大小
     */
    private void resetMemoryFile(int newSize) {
        try {
            // Each memory file gets a distinct name from the category plus the current time; the
            // name is a label, so a path separator in the category is replaced. Purging is
            // disabled so buffered logs cannot be dropped under memory pressure.
            mMemoryFile = new MemoryFile(mCategory.replace(File.separatorChar, '_') + System.currentTimeMillis(), newSize);
            mMemoryFile.allowPurging(false);
            mMFOutputStream = mMemoryFile.getOutputStream();

            // Matching the count limit to the capacity keeps log() from writing past the end of
            // the memory file.
            mCurrentMemoryFileCountLimit = newSize;
            mMemoryFileSize = 0;
        } catch (IOException ex) {
            ex.printStackTrace();
            mMemoryFile = null;
            mMFOutputStream = null;
            mCurrentMemoryFileCountLimit = 0;
        }
    }

    private void readLogFormDir(File dir, Date from, Date to, OutputStream os) {
        // Copies every non-directory file, at any depth, whose name the namer places in the range;
        // a file that fails to open or read is skipped after printing its stack trace.
        for (File f : dir.listFiles()) {
            if (f.isDirectory()) {
                readLogFormDir(f, from, to, os);
            } else {
                byte[] buff = mBytePool.getBuf(2048);
                try {
                    String totalName = f.getName();
                    if (!mLogFileNamer.containsFile(from, to, totalName)) {
                        continue;
                    }
                    FileInputStream fis = new FileInputStream(f);
                    try {
                        int len = 0;
                        while (true) {
                            len = fis.read(buff);
                            if (-1 == len)
                                break;
                            os.write(buff, 0, len);
                        }
                    } finally {
                        fis.close();
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    mBytePool.returnBuf(buff);
                }

            }
        }
    }

    /**
     * 得到日志写入器
     *
     */
    private FileChannel getLogFileWriter() {
        Date curDate = new Date();
        String nameFromDate = mLogFileNamer.getNameFromDate(curDate);
        // The open channel is reused only while its file is the current hour's, the channel is
        // open and the file still exists, so a new hour or a deleted file causes a reopen. The
        // size check there only updates mReachLimit, which throttles later log() calls; this write
        // still goes ahead.
        if (mOpenedFile != null && mOpenedFile.mFile != null && mOpenedFile.mFile.getAbsolutePath().endsWith(nameFromDate) && mOpenedFile.mFileChannel != null
                && mOpenedFile.mFileChannel.isOpen() && mOpenedFile.mFile.exists()) {
            // 本地文件可写,并且FileChannel 已经打开,且文件存在
            if (isReachLimit(mOpenedFile.mFile)) {
                if (Log.isLoggable(TAG, Log.DEBUG)) {
                    Log.d(TAG, "Trace file reach limit " + mCategory);
                }
            }
        } else {
            // 切换新文件,关闭原文件,并打开新文件的FileChannel
            if (mOpenedFile == null) {
                // Closing the previous channel before opening the next keeps at most one log file
                // open.
                mOpenedFile = new OpenedFile();
            }
            if (mOpenedFile != null && mOpenedFile.mFileChannel != null) {
                try {
                    mOpenedFile.mFileChannel.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            mOpenedFile.mFile = new File(mStorageDir + File.separator + nameFromDate);
            try {
                if (!mOpenedFile.mFile.exists()) {
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(curDate);
                    cal.add(Calendar.HOUR_OF_DAY, -1);
                } else if (isReachLimit(mOpenedFile.mFile)) {
                    if (Log.isLoggable(TAG, Log.DEBUG)) {
                        Log.d(TAG, "Trace file reach limit " + mCategory);
                    }
                }
                // Recreates the storage directory if it was removed, then opens in append mode so
                // the hour's existing content is kept.
                mOpenedFile.mFile.getParentFile().mkdirs();

                mOpenedFile.mFileChannel = new FileOutputStream(mOpenedFile.mFile.getAbsolutePath(), true).getChannel();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return mOpenedFile.mFileChannel;
    }

    /**
     * 判断日志文件是否到达上限
     *
     * @return
     */
    private boolean isReachLimit(File logFile) {
        // Example with mMaxLogFileSize 5 MB: a 4 MB file is under the limit; an 8 MB file reaches
        // it unless the business name is white-listed; a 16 MB file reaches it white-listed or
        // not; a file of exactly 5 MB does not, since only larger sizes count. Each call,
        // including the public one, stores the result through switchReachLimitState.
        boolean reach = false;
        do {
            if (mMaxLogFileSize > 0 && logFile != null && logFile.exists()) {

                long fileSize = logFile.length();
                if (fileSize < mMaxLogFileSize) {
                    // 未超过设置的大小
                    break;
                }

                if (fileSize > MAX_LOG_FILE_SIZE_LIMIT) {
                    // 确保输出文件大小不会大于15M,白名单模块也一样
                    reach = true;
                    break;
                }

                if (fileSize > mMaxLogFileSize) {
                    // 达到大小限制
                    if (mModule != null && mWhiteList.contains(mModule)) {
                        // 白名单中模块
                        break;
                    }
                    // 达到大小限制
                    reach = true;
                    break;
                }
            }
        } while (false);
        switchReachLimitState(reach);
        return reach;
    }

    /**
     * 设置文件大小是否超过阈值标示
     *
     * @param newState true if reach limit
     */
    private void switchReachLimitState(boolean newState) {
        // Logs only on a change of state.
        if (mReachLimit != newState) {
            if (Log.isLoggable(TAG, Log.INFO)) {
                Log.i(TAG, "Trace file reach state switch " + mCategory + " " + newState);
            }
            mReachLimit = newState;
        }
    }

    /**
     * 写日志文件,每隔CHECK_LOG_FILE_INTERVAL写一次
     *
     * @return true 是否可从日志文件
     */
    private boolean isLogFileWritable() {
        // While limited, a call made when no pass time is stored passes and starts a 30-minute
        // window; calls inside the window are refused, and the first call after it passes and
        // starts a new one. A refused record never reaches disk, so the limit is rechecked only
        // when a passed record is flushed or isReachLimit() is called.
        boolean isWritable = true;
        do {
            if (!mReachLimit) {
                // 文件大小未达到设置的阈值
                break;
            }
            if (mLastWriteFileTime <= 0) {
                mLastWriteFileTime = SystemClock.elapsedRealtime();
                // 文件大小达到了阈值,第一次写
                break;
            }
            // 文件大小已经达到阈值,检查时间
            long nowTime = SystemClock.elapsedRealtime();
            if (nowTime - mLastWriteFileTime < CHECK_LOG_FILE_INTERVAL) {
                // 小于切换间隔,不可从日志
                isWritable = false;
                if (Log.isLoggable(TAG, Log.DEBUG)) {
                    Log.d(TAG, "Trace file not writable " + mCategory);
                }
                break;
            } else {
                // 切换检测,记录tick
                mLastWriteFileTime = nowTime;
                break;
            }

        } while (false);
        return isWritable;
    }

    /**
     * 判定当前日志文件以及存储是否达到阈值
     *
     * @return true达到阈值
     */
    public boolean isReachLimit() {
        boolean ret = false;
        try {
            // Also updates mReachLimit, so calling this can start or lift throttling of log(); it
            // reads the current hour's file without creating any directory.
            File logFile = new File(getLogDir(), mLogFileNamer.getNameFromDate(new Date()));
            ret = isReachLimit(logFile);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Computes the same path as createStorageDir without creating directories or changing
     * mStorageDir and mStorageType, though it does overwrite mRootDir.
     */
    private String getLogDir() {
        // SD卡存储Root
        try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                // 如果SD卡可用,则尝试使用SD卡做临时日志存储
                if (!TextUtils.isEmpty(mDir)) {
                    mRootDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/"
                            + mContext.getPackageName() + "/files/logs/" + mDir + File.separator;
                } else {
                    mRootDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/"
                            + mContext.getPackageName() + "/files/logs/";
                }
                return mRootDir + mCategory;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // SD卡不可用则使用Data／Data
        if (!TextUtils.isEmpty(mDir)) {
            mRootDir = mContext.getFilesDir().getPath() + File.separator + "data" + File.separator
                    + "logs" + File.separator + mDir + File.separator;
        } else {
            mRootDir = mContext.getFilesDir().getPath() + File.separator + "data" + File.separator
                    + "logs" + File.separator;
        }
        return mRootDir + mCategory;
    }

    /**
     * 创建日志存储目录
     *
     * @return File 存储路径
     */
    private File createStorageDir() {
        // SD卡存储Root
        try {
            // External storage is used when it is mounted and its directory exists or can be
            // created; otherwise the app's files directory is used. The path is
            // logs/[dir/]category under Android/data/<package>/files on external storage, or under
            // <filesDir>/data in the fallback.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                // 如果SD卡可用,则尝试使用SD卡做临时日志存储
                if (!TextUtils.isEmpty(mDir)) {
                    mRootDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/"
                            + mContext.getPackageName() + "/files/logs/" + mDir + File.separator;
                } else {
                    mRootDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/"
                            + mContext.getPackageName() + "/files/logs/";
                }
                mStorageDir = mRootDir + mCategory;
                File dir = new File(mStorageDir);
                if (dir.isDirectory() || dir.mkdirs()) {
                    mStorageType = SDCARD_TYPE;
                    return dir;
                }
                // SD卡目录不可用,继续尝试使用data/data
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // SD卡不可用则使用Data／Data
        if (!TextUtils.isEmpty(mDir)) {
            mRootDir = mContext.getFilesDir().getPath() + File.separator + "data" + File.separator
                    + "logs" + File.separator + mDir + File.separator;
        } else {
            mRootDir = mContext.getFilesDir().getPath() + File.separator + "data" + File.separator
                    + "logs" + File.separator;
        }
        mStorageDir = mRootDir + mCategory;
        File dir = new File(mStorageDir);
        if (dir.isDirectory() || dir.mkdirs()) {
            mStorageType = APP_FOLDER_TYPE;
            return dir;
        }

        // Null when neither location can be created; cleanup and cloneLog then do nothing.
        return null;
    }

    /**
     * 根据创建日期判断是否需要删除此文件
     *
     * @param createDate ;
     * @return boolean;
     */
    private boolean isNeedDel(Date createDate) {
        // Null dates, from names the namer cannot parse, count as expired. Example: at 12:00 with
        // a keep count of 3, files stamped before 12:00 three days earlier are deleted, and the
        // file for that 12:00 hour is kept, since before() is strict.
        boolean isDel = true;
        if (createDate != null) {
            Calendar delCal = Calendar.getInstance();
            int keepCount = mSDKeepCounts;
            if (mStorageType == APP_FOLDER_TYPE) {
                keepCount = mAPPKeepCounts;
            }
            delCal.add(Calendar.DAY_OF_MONTH, keepCount * -1);
            Date delDate = delCal.getTime();

            isDel = createDate.before(delDate);
        }
        return isDel;
    }

    /**
     * 初始化handler
     */
    private void initHandler() {

        // With the switch on, flushes run on the shared FLHandlerThread looper when it has one;
        // otherwise they run on the main looper.
        if (DoraemonSwitch.isEnableTraceFLHandleThread()) {
            Looper mLogLooper = FLHandlerThread.getInstance().getLooper();

            if (mLogLooper != null) {
                mHandler = new Handler(mLogLooper, this);
            } else {
                mHandler = new Handler(Looper.getMainLooper(), this);
            }

        } else {
            mHandler = new Handler(Looper.getMainLooper(), this);
        }

    }

    /**
     * Drains the queue on one executor thread until it finds the queue empty twice, the second
     * time under the queue lock, where it also clears mSeriallyExcutor so the next offer starts a
     * new drainer.
     */
    class SeriallyExecutor implements Runnable {

        @Override
        public void run() {

            while (true) {
                Runnable run = mRunnableQueue.poll();

                if (run == null) {
                    synchronized (mRunnableQueue) {
                        run = mRunnableQueue.poll();

                        if (run == null) {
                            mSeriallyExcutor = null;
                        }
                    }
                }

                if (run == null) {
                    break;
                }

                run.run();
            }
        }
    }

    /**
     * 关闭Trace系统,关闭后不可继续输出日志
     */
    public synchronized void close() {
        // Cancels the timed flush. With data buffered, it queues the last write, whose task closes
        // the channel once mIsClosed is set; otherwise it queues a task that closes the channel
        // and the memory file. Closing the stream and setting mIsClosed makes later log() calls
        // throw.
        if (!mIsClosed) {
            mHandler.removeMessages(LOGGER_MSG);
            if (mMemoryFileSize > 0) {
                if (mMemoryFile != null) {
                    try {
                        // Captured so the queued task writes this buffer even though
                        // mMemoryFileSize is zeroed below.
                        final MemoryFile finalMemoryFile = mMemoryFile;
                        final int finalMemSize = mMemoryFileSize;
                        final LogContext logContext = mLogContext;
                        if(mMFOutputStream != null){
                            mMFOutputStream.flush();
                        }
                        executeSerially(new Runnable() {
                            @Override
                            public void run() {
                                // 将未写入文件的log内容写入
                                syncWriteLog2File(finalMemoryFile, finalMemSize, logContext);
                            }
                        });
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                executeSerially(new Runnable() {
                    @Override
                    public void run() {
                        // 将文件关闭
                        if(null != mOpenedFile && null != mOpenedFile.mFileChannel){
                            try {
                                mOpenedFile.mFileChannel.close();
                            } catch (IOException ignore) {
                                ignore.printStackTrace();
                            }
                        }
                        // 释放内存
                        if(mMemoryFile != null){
                            mMemoryFile.close();
                        }
                    }
                });
            }
            if(mMFOutputStream != null){
                try {
                    mMFOutputStream.close();
                    mMFOutputStream = null;
                    mMemoryFileSize = 0;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            mIsClosed = true;
        }
    }
}
