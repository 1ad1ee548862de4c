/*
 * Debug checks for database use: each check posts a delayed task to the main-thread Handler that
 * throws a RuntimeException if, after 30 seconds, a cursor, statement or transaction is still
 * open. Cursor and statement checks close the resource before throwing. Pending transaction tasks
 * are queued per database in sTransactions, and endTransaction cancels the oldest one.
 * throwMainThreadOperation throws at once when called from the main thread.
 */
package com.alibaba.bee.impl;

import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.bee.SQLiteStatement;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Debug tools
 */
public class DebugTools {
    /**
     * 30 seconds in milliseconds; the wait before a delayed check runs.
     */
    private static final long DELAY_TIME = 30 * 1000;

    static class WarningMsg {
        static final String STATEMENT_NOT_CLOSE_ERROR = "SQLiteStatement is not closed or statement execution is too slow. ";
        static final String CURSOR_NOT_CLOSE_ERROR = "Database cursor is not closed or statement execution is too slow. ";
        static final String DATABASE_OPERATION_ON_MAIN_THREAD = "Database operation can not be on the main thread. ";
        static final String DO_NOT_END_TRANSACTION = "Database may not end transaction or execution is too slow. ";

        private WarningMsg() {
        }
    }

    static class DBDebugInfo {
        /**
         * Pending transaction checks in the order they were posted; each endTransaction removes
         * the head.
         */
        BlockingQueue<Runnable> runnables = new LinkedBlockingQueue<>();

        private DBDebugInfo() {
        }
    }

    private static Handler mMainHandler = null;
    private static final ConcurrentHashMap<String, DBDebugInfo> sTransactions = new ConcurrentHashMap<String, DBDebugInfo>();

    static {
        mMainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * The exception is thrown on the main looper thread, not in the caller's thread; e is the
     * caller's captured stack, and its frames are appended to the message.
     */
    public static void throwCursorNotClosed(final Cursor cursor, final String msg, final Throwable e) {
        mMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                    throw new RuntimeException(WarningMsg.CURSOR_NOT_CLOSE_ERROR + msg + getStackTrace(e));
                }
            }
        }, DELAY_TIME);
    }

    public static void throwSQLiteStatementNotClosed(final SQLiteStatement statement, final String msg, final Throwable e) {
        mMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (statement != null && !statement.isClosed()) {
                    statement.close();
                    throw new RuntimeException(WarningMsg.STATEMENT_NOT_CLOSE_ERROR + msg + getStackTrace(e));
                }
            }
        }, DELAY_TIME);
    }

    public static void throwMainThreadOperation(final String msg) {
        if (isMainThread()) {
            throw new RuntimeException(WarningMsg.DATABASE_OPERATION_ON_MAIN_THREAD + msg);
        }
    }

    /**
     * Example: ("a.db", "", "SELECT 1") gives "Database: a.db sql: SELECT 1"; an empty table or
     * SQL part is left out.
     */
    public static String appendMsg(String dbName, String tableName, String sql) {
        StringBuilder msg = new StringBuilder();
        msg.append("Database: ").append(dbName);
        if (!TextUtils.isEmpty(tableName)) {
            msg.append(" table: ").append(tableName);
        }
        if (!TextUtils.isEmpty(sql)) {
            msg.append(" sql: ").append(sql);
        }
        return msg.toString();
    }

    /**
     * Puts each stack frame on its own line, starting with a newline.
     */
    private static String getStackTrace(Throwable e) {
        StackTraceElement[] stackElements = e.getStackTrace();
        String stackTrace = "";
        if (stackElements != null) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < stackElements.length; i++) {
                sb.append("\n").append(stackElements[i].toString());
            }
            stackTrace = sb.toString();
        }
        return stackTrace;
    }

    private static boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    /**
     * The task is also kept in the database's queue so that endTransaction can cancel it. When it
     * fires it removes the whole entry for dbName, so other pending tasks for that database do
     * nothing unless a later call creates a new entry.
     */
    public static void throwDoNotEndTransaction(final String dbName, final String msg, final Throwable e) {
        if (TextUtils.isEmpty(dbName)) {
            return;
        }

        Runnable r;
        synchronized (sTransactions) {
            DBDebugInfo info = sTransactions.get(dbName);
            if (info == null) {
                info = new DBDebugInfo();
                sTransactions.put(dbName, info);
            }

            r = new Runnable() {
                @Override
                public void run() {
                    synchronized (sTransactions) {
                        if (sTransactions.get(dbName) != null) {
                            sTransactions.remove(dbName);
                            throw new RuntimeException(WarningMsg.DO_NOT_END_TRANSACTION + msg + getStackTrace(e));
                        }
                    }
                }
            };

            info.runnables.offer(r);
        }

        mMainHandler.postDelayed(r, DELAY_TIME);
    }

    /**
     * Cancels only the oldest pending check, pairing each end with the earliest unmatched begin
     * for that database.
     */
    public static void endTransaction(String dbName) {
        if (TextUtils.isEmpty(dbName)) {
            return;
        }

        synchronized (sTransactions) {
            DBDebugInfo info = sTransactions.get(dbName);
            if (info != null) {
                Runnable r = info.runnables.poll();
                if (r != null) {
                    mMainHandler.removeCallbacks(r);
                }
            }
        }
    }
}
