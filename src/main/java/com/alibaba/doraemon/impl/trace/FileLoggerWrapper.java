/*
 * Keeps one FileLogger per trace category in a static cache, writes trace bytes through it, and
 * closes and evicts each logger two minutes after its last write. getFileLogger maps an empty
 * category to "_default" and creates a wrapper on a cache miss under the cache lock. traceLog
 * restarts the close timer on a Handler and then writes. cloneAllLog flushes every cached logger
 * and copies the matching log files of one session directory into a stream on a pool thread, while
 * the caller blocks until that finishes. File work is handed to FLExecutor, which runs it on
 * pooled threads in a group limited to one task at a time.
 */
package com.alibaba.doraemon.impl.trace;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.DoraemonSwitch;
import com.alibaba.doraemon.Priority;
import com.alibaba.doraemon.log.FLHandlerThread;
import com.alibaba.doraemon.log.FileLogger;
import com.alibaba.doraemon.statistics.Statistics;
import com.alibaba.doraemon.utils.ByteArrayPool;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executor;

public class FileLoggerWrapper {
    private static final String TAG = "FileLoggerWrapper";
    
    private String mCategory;    
    private FileLogger mFileLogger;
    
    private Handler mHandler;
    
    /**
     * Two minutes, in milliseconds: 120000.
     */
    private static final int TIME_CLOSE_DELAY = 1000 * 60 * 2;
    private static final int MAX_LOG_FILE_SIZE = 1024 * 1024 * 2;    //2M
        
    /**
     * Keyed by category; guarded by its own monitor for lookup, creation, snapshot and eviction.
     */
    private static final Map<String, FileLoggerWrapper> sFLCache = new HashMap<String, FileLoggerWrapper>();    
        
    private FileLoggerWrapper(Context context, final String dir, final String category) {        
        mCategory = category;
        // With the file limit switch on, log files are named by day as "yyyy-MM-dd.log", which
        // lets cloning select files by date.
        if(DoraemonSwitch.isTraceFileLimit()) {
            //File目录限制上限
            FileLogger.LogFileNameFromDate logFileNameFromDate = new FileLogger.LogFileNameFromDate() {
                private final SimpleDateFormat mFileNameSdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                
                @Override
                public String getNameFromDate(Date date) {
                    return date == null ? "" : (mFileNameSdf.format(date) + ".log");
                }

                @Override
                public Date parseDateFromName(String fileName) {
                    Date date = null;
                    if (fileName != null) {
                        try {
                            int i = fileName.indexOf(".");
                            // The text before the first dot is parsed, so extra suffixes after the
                            // date do not affect the result; a failed parse gives null and the
                            // file is not matched.
                            String s = (i == -1) ? fileName : fileName.substring(0, i);
                            date = mFileNameSdf.parse(s);
                        } catch (Exception e) {
                            Log.e("FileLogger", "parse time error");
                        }
                    }
                    return date;
                }

                @Override
                public boolean containsFile(Date fromTime, Date toTime, String fileName) {
                    boolean result = false;
                    Date fileDate = parseDateFromName(fileName);
                    if (fileDate != null) {
                        //包含前一天的日志
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(fromTime);
                        calendar.add(Calendar.DATE, -1);
                        if (!fileDate.before(calendar.getTime()) && !fileDate.after(toTime)) {
                            result = true;
                        }
                    }
                    return result;
                }
            };
            
            String directory = category;
            int lastIndex;
            // The directory passed on is the last path segment of the category, for example "a/b"
            // gives "b".
            if(category != null && (lastIndex = category.lastIndexOf(File.separator)) != -1) {
                directory = category.substring(lastIndex + 1);
            }
            this.mFileLogger = new FileLogger(new FLExecutor(this.mCategory), dir, this.mCategory, context, logFileNameFromDate, directory);
            this.mFileLogger.setMaxLogFileSize(MAX_LOG_FILE_SIZE);
            
            //统计trace文件意外情况
            try {
                if(mFileLogger.isReachLimit()) {
                    Statistics statistics = (Statistics)Doraemon.getArtifact("STATISTICS");
                    if(null != statistics) {
                        statistics.commitCountEvent("Trace", "limit", directory, 1.0);
                    }
                }
                
            } catch(Throwable ex) {
                
            }
            
        } else {
            this.mFileLogger = new FileLogger(new FLExecutor(this.mCategory), dir, this.mCategory, context);
        }
        
        this.mFileLogger.setCachedNumInSDDir(10);

        // Write buffers are borrowed from the shared ByteArrayPool instead of being allocated for
        // each write.
        this.mFileLogger.setBytePool(new FileLogger.BytePool() {
            @Override
            public byte[] getBuf(int minSize) {
                return ByteArrayPool.getBuf(minSize);
            }

            @Override
            public void returnBuf(byte[] buf) {
                ByteArrayPool.returnBuf(buf);
            }
        });

        this.mFileLogger.closeSeriallySupport();
        
        //用于控制自动关闭FileLogger
        this.initHandler();
    }
    
    public static FileLoggerWrapper getFileLogger(Context context, final String dir, final String category) {
        FileLoggerWrapper fileLoggerWrapper;
        String name = category;
        if(TextUtils.isEmpty(category)) {
            name = "_default";
        };
        
        // Lookup and creation happen under one lock, so concurrent callers with the same category
        // get the same instance. Eviction in mCloseRunnable uses the same lock.
        synchronized (sFLCache) {
            fileLoggerWrapper = sFLCache.get(name);
            if(fileLoggerWrapper == null) {
                fileLoggerWrapper = new FileLoggerWrapper(context, dir, name);
                sFLCache.put(name, fileLoggerWrapper);
            }
        }

        return fileLoggerWrapper;
    }
    
    public void traceLog(byte[] content, int paramInt) throws FileLogger.FLClosedException {
        // The timer is restarted before each write, so a busy logger is never closed while writes
        // keep arriving.
        delayClose();
        this.mFileLogger.log(content, paramInt);
    }
    
    public void cloneLog(final Date fromTime, final Date toTime, int flag, final OutputStream outputStream) {
        this.mFileLogger.cloneLog(fromTime, toTime, outputStream);
    }
    
    /**
     * Synchronized on the wrapper, so concurrent flushes of one wrapper run one after another.
     */
    public synchronized void syncforceFlush() {
        mFileLogger.syncforceFlush();
    }
    
    public void cloneAllLog(final String session, final Date fromTime, final Date toTime, final int flag, final OutputStream outputStream) {
        // Returns immediately, without blocking, when the session is empty, a date is null or the
        // range is reversed.
        if (!TextUtils.isEmpty(session) && fromTime != null && toTime != null && !fromTime.after(toTime)) {
            // TAG is a string literal and literals are interned, so this monitor is the same
            // object FileLoggerWrapper2 locks on with the same text. Clones from both classes
            // therefore run one at a time. wait releases the monitor so the task can take it to
            // signal.
            synchronized (TAG) {
                com.alibaba.doraemon.threadpool.Thread thread = getCloneAllThread();
                final boolean[] done = new boolean[1];
                Runnable cloneTask = new Runnable() {                    
                    public void run() {
                        // The cache is copied under its lock and flushed outside it, so slow
                        // flushes do not block getFileLogger or eviction.
                        Map<String, FileLoggerWrapper> tmpMap = new HashMap<String, FileLoggerWrapper>();
                        synchronized (sFLCache) {
                            if (sFLCache.size() > 0) {
                                tmpMap.putAll(sFLCache);
                            }
                        }
                        
                        if(!tmpMap.isEmpty()) {
                            for (Map.Entry<String, FileLoggerWrapper> entry : tmpMap.entrySet()) {
                                entry.getValue().syncforceFlush();
                            }
                        }
                        
                        // The session directory lives under this logger's root, even though every
                        // cached logger was flushed.
                        File cloneDirFile = new File(mFileLogger.getRootDir(), session);
                        readLogFormDir(cloneDirFile, fromTime, toTime, flag, outputStream);
                        synchronized (TAG) {
                            done[0] = true;
                            TAG.notifyAll();
                        }
                    }
                };
                thread.start(cloneTask);
                boolean interrupted = false;
                // The loop repeats the wait until the task sets the flag, which covers spurious
                // wakeups. An interrupt does not end the wait; it is remembered and restored on
                // the thread afterwards.
                while (!done[0]) {
                    try {
                        TAG.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        interrupted = true;
                    }
                }
                if (interrupted) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }
    
    private void readLogFormDir(final File dir, final Date fromTime, final Date toTime, final int flag, final OutputStream outputStream) {
        // listFiles returns null when the path is not a readable directory, and then nothing is
        // copied.
        File[] files = dir.listFiles();
        if (files != null && files.length > 0) {
            for (final File file : files) {
                if(file.isDirectory()) {
                    readLogFormDir(file, fromTime, toTime, flag, outputStream);
                    
                } else {
                    // A 2 KB buffer is borrowed for each file and returned in finally even when
                    // reading fails.
                    byte[] buf = ByteArrayPool.getBuf(2 * 1024);
                    FileInputStream fis = null;
                    int readLen;
                    try {
                        String totalName = file.getName();
                        FileLogger.LogFileNameFromDate namer = mFileLogger.getLogFileNamer();
                        // Without a namer no file can be matched against the range, so every file
                        // is skipped.
                        if (namer == null) {
                            continue;
                        }
                        
                        if (!namer.containsFile(fromTime, toTime, totalName)) {
                            continue;
                        }

                        fis = new FileInputStream(file);
                        while (-1 != (readLen = fis.read(buf))) {
                            outputStream.write(buf, 0, readLen);
                        }

                    } catch (Exception e) {
                        // A failing file is logged and skipped, and the walk continues with the
                        // remaining files.
                        e.printStackTrace();
                        
                    } finally {
                        if (fis != null) {
                            try {
                                fis.close();
                            } catch (IOException ignored) {
                            }
                        }
                        ByteArrayPool.returnBuf(buf);
                    }
                }
            }
        }        
    }
    
    private void initHandler() {
        // The dedicated looper is used only when the switch is on and its thread has a looper;
        // otherwise the main looper runs the close timer.
        if(DoraemonSwitch.isEnableTraceFLHandleThread()) {
            Looper looper = FLHandlerThread.getInstance().getLooper();                
            if (looper != null) {
                this.mHandler = new Handler(looper);

            } else {
                this.mHandler = new Handler(Looper.getMainLooper());
            }
            
        } else {
            this.mHandler = new Handler(Looper.getMainLooper());
        }
    }
    
    private void delayClose() {
        if (this.mHandler != null) {
            // The reschedule is posted rather than done directly, so removeCallbacks and
            // postDelayed always run on the handler's thread. The net effect is that the close
            // fires two minutes after the last write.
            this.mHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (mHandler != null) {
                            mHandler.removeCallbacks(mCloseRunnable);
                            mHandler.postDelayed(mCloseRunnable, TIME_CLOSE_DELAY);
                        }
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
            });
        }
    }
    
    private Runnable mCloseRunnable = new Runnable() {

        public void run() {
            synchronized (sFLCache) {
                // The cache entry is removed only if it still maps to this instance, so a newer
                // wrapper for the same category is never evicted.
                if (sFLCache.get(mCategory) == FileLoggerWrapper.this) {
                    sFLCache.remove(mCategory);
                }
            }
            mFileLogger.close();
        }
    };
    
    /**
     * The clone group allows one concurrent task, so clone tasks run one after another.
     */
    private static com.alibaba.doraemon.threadpool.Thread getCloneAllThread() {
        com.alibaba.doraemon.threadpool.Thread thread = (com.alibaba.doraemon.threadpool.Thread) Doraemon.getArtifact("THREAD");
        thread.addThread2Group("cloneThread");
        thread.setGroupConcurrents(1);
        thread.setPriority(Priority.NORMAL);
        return thread;
    }
    
    /**
     * Each runnable is started through a Thread handle obtained inside execute, because a started
     * handle rejects a second start. The group limit of one makes tasks in one group run serially.
     */
    public static class FLExecutor implements Executor {
        private static final String GROUP_NAME = "FLExecutor";

        String mCategory;

        public FLExecutor(String category) {
            // With the switch off, every category shares the single "FLExecutor" group, so all
            // loggers' file work is serialized together.
            if(DoraemonSwitch.isTraceFLExecutorMultipleEnable()) {
                mCategory = category;
            } else {
                mCategory = GROUP_NAME;
            }

            com.alibaba.doraemon.threadpool.Thread thread = (com.alibaba.doraemon.threadpool.Thread) Doraemon.getArtifact("THREAD");
            thread.addThread2Group(mCategory);
            thread.setGroupConcurrents(1);
        }

        @Override
        public void execute(Runnable r) {
            com.alibaba.doraemon.threadpool.Thread thread = (com.alibaba.doraemon.threadpool.Thread) Doraemon.getArtifact("THREAD");
            thread.addThread2Group(mCategory);
            thread.start(r);
        }
    }
}
