/*
 * A variant of the per-category trace logger cache that also flushes on crashes. Each wrapper
 * registers a CrashHandler that flushes its logger for any crash except OutOfMemoryError, and it
 * unregisters that handler when the two-minute close timer evicts and closes it. The close timer
 * always runs on the main looper. cloneAllLog selects files by comparing the text before the first
 * dot of each name with the range formatted as "yyyy-MM-dd-HH". The cache is a ConcurrentHashMap,
 * but creation and eviction still lock it so a check and its insert or removal happen together.
 */
package com.alibaba.doraemon.impl.trace;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.Priority;
import com.alibaba.doraemon.crash.CrashHandler;
import com.alibaba.doraemon.crash.CrashMonitor;
import com.alibaba.doraemon.log.FileLogger;
import com.alibaba.doraemon.utils.ByteArrayPool;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

public class FileLoggerWrapper2 {
    private static final String TAG = "FileLoggerWrapper";
    
    private String mCategory;    
    private FileLogger mFileLogger;
    
    private Handler mHandler;
    
    private static final int TIME_CLOSE_DELAY = 1000 * 60 * 2;
    
    /**
     * Guards the category during construction and eviction; eviction takes this lock before the
     * cache lock.
     */
    private final Object mLock = new Object();
    
    private static final Map<String, FileLoggerWrapper2> sFLCache = new ConcurrentHashMap<String, FileLoggerWrapper2>();
        
    private FileLoggerWrapper2(Context context, final String dir, final String category) {
        synchronized (mLock) {
            mCategory = category;
            // Every category gets its own executor group, so different categories can write in
            // parallel while each one stays serial.
            mFileLogger = new FileLogger(new FLExecutor(mCategory), dir, mCategory, context);
        }
        
        mFileLogger.setCachedNumInSDDir(10);

        mFileLogger.setBytePool(new FileLogger.BytePool() {
            @Override
            public byte[] getBuf(int minSize) {
                return ByteArrayPool.getBuf(minSize);
            }

            @Override
            public void returnBuf(byte[] buf) {
                ByteArrayPool.returnBuf(buf);
            }
        });

        mFileLogger.closeSeriallySupport();
        
        mHandler = new Handler(Looper.getMainLooper());
        
        CrashMonitor monitor = (CrashMonitor) Doraemon.getArtifact("CRASHMONITOR");
        if (monitor != null) {
            // The handler is registered as soon as the wrapper exists and stays registered until
            // mCloseRunnable runs.
            monitor.registerCrashHandler(crashListener);
        }
    }
    
    private CrashHandler crashListener = new CrashHandler() {

        @Override
        public void onCaughtCrash(Thread t, Throwable e) {
            // OutOfMemoryError is excluded, and any error from the flush is caught, so the handler
            // itself never throws during crash handling.
            if (!(e instanceof OutOfMemoryError)) {
                try {
                    mFileLogger.syncforceFlush();
                } catch (Throwable panic) {
                    panic.printStackTrace();
                }
            }
        }
    };    
    
    public static FileLoggerWrapper2 getFileLogger(Context context, final String dir, final String category) {
        FileLoggerWrapper2 fileLoggerWrapper;
        String name = category;
        if(TextUtils.isEmpty(category)) {
            name = "_default";
        };
        
        // Check and insert happen under one lock, so two callers cannot create two wrappers for
        // one category.
        synchronized (sFLCache) {
            fileLoggerWrapper = sFLCache.get(name);
            if(fileLoggerWrapper == null) {
                fileLoggerWrapper = new FileLoggerWrapper2(context, dir, name);
                sFLCache.put(name, fileLoggerWrapper);
            }
        }

        return fileLoggerWrapper;
    }
    
    public void traceLog(byte[] content, int paramInt) throws FileLogger.FLClosedException {
        // Each write pushes the close back by two minutes before the bytes are handed to the
        // logger.
        delayClose();
        this.mFileLogger.log(content, paramInt);
    }
    
    public void cloneLog(final Date fromTime, final Date toTime, int flag, final OutputStream outputStream) {
        mFileLogger.cloneLog(fromTime, toTime, outputStream);
    }
    
    public synchronized void syncforceFlush() {
        mFileLogger.syncforceFlush();
    }

    public void cloneAllLog(final String session, final Date fromTime, final Date toTime, final int flag, final OutputStream outputStream) {
        if (!TextUtils.isEmpty(session) && fromTime != null && toTime != null && !fromTime.after(toTime)) {
            synchronized (TAG) {
                com.alibaba.doraemon.threadpool.Thread thread = getCloneAllThread();
                final boolean[] done = new boolean[1];
                Runnable cloneTask = new Runnable() {                    
                    public void run() {
                        // The concurrent map can be copied without a lock, and flushing the copy
                        // keeps the iteration independent of concurrent evictions.
                        if (sFLCache.size() > 0) {
                            Map<String, FileLoggerWrapper2> tmpMap = new HashMap<String, FileLoggerWrapper2>();
                            tmpMap.putAll(sFLCache);
                            
                            for (Map.Entry<String, FileLoggerWrapper2> entry : tmpMap.entrySet()) {
                                entry.getValue().syncforceFlush();
                            }
                        }
                        
                        File cloneDirFile = new File(mFileLogger.getRootDir(), session);
                        // This zero-padded format sorts as text in time order, so string
                        // comparison works as a time check at hour granularity. For example, a
                        // prefix ending "-09" falls below a bound ending "-10". Both ends of the
                        // range are inclusive.
                        SimpleDateFormat fileNameSdf = new SimpleDateFormat("yyyy-MM-dd-HH");
                        String fromTimeStr = fileNameSdf.format(fromTime);
                        String toTimeStr = fileNameSdf.format(toTime);
                        readLogFormDir(cloneDirFile, fromTimeStr, toTimeStr, flag, outputStream);
                        synchronized (TAG) {
                            done[0] = true;
                            TAG.notifyAll();
                        }
                    }
                };
                thread.start(cloneTask);
                boolean interrupted = false;
                // The flag is re-checked after each wakeup, and an interrupt is only recorded and
                // restored after the task finishes.
                while (!done[0]) {
                    try {
                        TAG.wait();
                    } catch (InterruptedException e) {
                        interrupted = true;
                    }
                }
                if (interrupted) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }
    
    private static void readLogFormDir(final File dir, final String fromTime, final String toTime, final int flag, final OutputStream outputStream) {
        File[] files = dir.listFiles();
        if (files != null && files.length > 0) {
            for (final File file : files) {
                if(file.isDirectory()) {
                    readLogFormDir(file, fromTime, toTime, flag, outputStream);
                    
                } else {
                    byte[] buf = ByteArrayPool.getBuf(2 * 1024);
                    FileInputStream fis = null;
                    int readLen;
                    try {
                        String totalName = file.getName();
                        // A name without a dot makes substring throw; the catch below absorbs it,
                        // so that file is skipped.
                        String timePrefix = totalName.substring(0, totalName.indexOf("."));
                        // The prefix must carry the same "yyyy-MM-dd-HH" shape as the bounds for
                        // the text comparison to follow time order.
                        if (timePrefix.compareTo(fromTime) >= 0 && timePrefix.compareTo(toTime) <= 0) {
                            fis = new FileInputStream(file);
                            while (-1 != (readLen = fis.read(buf))) {
                                outputStream.write(buf, 0, readLen);
                            }
                        }

                    } catch (Exception e) {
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
    
    private void delayClose() {
        // Posting to the main looper puts the reschedule on one thread, so removeCallbacks and
        // postDelayed from concurrent writers cannot interleave.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mHandler != null) {
                    mHandler.removeCallbacks(mCloseRunnable);
                    mHandler.postDelayed(mCloseRunnable, TIME_CLOSE_DELAY);
                }
            }
        });
    }
    
    private Runnable mCloseRunnable = new Runnable() {

        public void run() {
            
            // The lock order is mLock, then the cache, and the entry is removed only if it still
            // maps to this instance.
            synchronized (mLock) {
                if (mCategory != null) {
                    synchronized (sFLCache) {
                        if (sFLCache.get(mCategory) == FileLoggerWrapper2.this) {
                            sFLCache.remove(mCategory);
                        }
                    }
                }
            }
            // The logger is closed before the crash handler is unregistered.
            mFileLogger.close();
            
            CrashMonitor monitor = (CrashMonitor) Doraemon.getArtifact("CRASHMONITOR");
            if (monitor != null) {
                monitor.unregisterCrashHandler(crashListener);
            }

        }
    };
    
    /**
     * The clone group allows one concurrent task, so clone tasks run one at a time.
     */
    private static com.alibaba.doraemon.threadpool.Thread getCloneAllThread() {
        com.alibaba.doraemon.threadpool.Thread thread = (com.alibaba.doraemon.threadpool.Thread) Doraemon.getArtifact("THREAD");
        thread.addThread2Group("cloneThread");
        thread.setGroupConcurrents(1);
        thread.setPriority(Priority.NORMAL);
        return thread;
    }
    
    
    public static class FLExecutor implements Executor {
        String mCategory;

        public FLExecutor(String category) {
            mCategory = category;

            com.alibaba.doraemon.threadpool.Thread thread = (com.alibaba.doraemon.threadpool.Thread) Doraemon.getArtifact("THREAD");
            thread.addThread2Group(mCategory);
            thread.setGroupConcurrents(1);
        }

        @Override
        public void execute(Runnable r) {
            // Each runnable needs its own handle because a started handle rejects a second start.
            // The per-category group keeps its tasks serial.
            com.alibaba.doraemon.threadpool.Thread thread = (com.alibaba.doraemon.threadpool.Thread) Doraemon.getArtifact("THREAD");
            thread.addThread2Group(mCategory);
            thread.start(r);
        }
    }    
}
