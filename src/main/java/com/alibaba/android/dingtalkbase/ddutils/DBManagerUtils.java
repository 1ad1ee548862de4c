/*
 * Builds compiled update and replace statements for bee table entries and runs batches of rows
 * through them inside a DBManager transaction. The batch methods get a statement from a
 * StatementCallback, then for each row clear its bindings, bind the row and execute it. They close
 * the statement afterwards and log any failure instead of throwing it. BulkEntry pairs a row
 * collection with its callback, so several tables can be written in one transaction.
 */
package com.alibaba.android.dingtalkbase.ddutils;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.dingtalkbase.db.AbsDataSource;
import com.alibaba.android.dingtalkbase.utils.Lists;
import com.alibaba.bee.DBManager;
import com.alibaba.bee.DatabaseUtils;
import com.alibaba.bee.SQLiteStatement;
import com.alibaba.bee.impl.table.BaseTableEntry;
import com.alibaba.doraemon.common.ISupplier;

import java.util.Collection;

import unnamed.DebugTrace;
import unnamed.StringUtils3;

public class DBManagerUtils{

    private static final String TAG = "DBManagerUtils";

    private DBManagerUtils() {
    }

    /**
     * Calls DebugTrace.trace, then writes message plus stack trace to Log.e only if the tag is
     * loggable at ERROR.
     */
    private static void logError(String msg, Throwable e) {
        StringUtils3.concat(msg, Log.getStackTraceString(e));
        DebugTrace.trace();
        if (Log.isLoggable(TAG, Log.ERROR)) {
            Log.e(TAG, StringUtils3.concat(msg, Log.getStackTraceString(e)));
        }
    }



    /**
     * 获取update语句
     */
    @Nullable
    public static SQLiteStatement getUpdateStatement(DBManager dbManager, String databaseName, String tblName, Class<? extends BaseTableEntry> cls) {
        // Returns null for an empty database or table name or a null class; dbManager is not
        // checked here.
        if (TextUtils.isEmpty(databaseName) || TextUtils.isEmpty(tblName) || cls == null) {
            return null;
        }
        // The SQL comes from DatabaseUtils for cls and the table; the caller closes the returned
        // statement, for example with AbsDataSource.closeSQLiteStatement.
        return dbManager.compileStatement(databaseName, cls, DatabaseUtils.getUpdateStatement(cls, tblName));
    }

    /**
     * 获取Replace语句
     */
    @Nullable
    public static SQLiteStatement getBulkMergeStatement(DBManager dbManager, String databaseName, String tblName, Class<? extends BaseTableEntry> cls) {
        // Same as getUpdateStatement but compiles a REPLACE statement, and also returns null for a
        // null dbManager.
        if (dbManager == null || TextUtils.isEmpty(databaseName) || TextUtils.isEmpty(tblName) || cls == null) {
            return null;
        }
        return dbManager.compileStatement(databaseName, cls, DatabaseUtils.getReplaceStatement(cls, tblName));
    }


    /**
     * 批量操作
     */
    public static void bulkCommonNoFeedback(final DBManager dbManager, final Collection<? extends BulkEntry> bulkEntries) {
        // Does nothing for a null manager or an empty collection.
        if (dbManager == null || Lists.isNullOrEmpty(bulkEntries)) {
            return;
        }
        // The transaction always opens on the current account's DingTalk database.
        dbManager.execInTransaction(AbsDataSource.getDingTalkDatabaseName(), new Runnable() {
            @Override
            public final void run() {
                // Taken once per run, so each traced duration is the time since the run started,
                // not since the current entry.
                long start = System.currentTimeMillis();
                for (BulkEntry entry : bulkEntries) {
                    if (entry == null) {
                        continue;
                    }
                    final Collection<? extends BaseTableEntry> entries = entry.entries;
                    final StatementCallback stmtSupplier = entry.stmtSupplier;
                    if (Lists.isNullOrEmpty(entries) || stmtSupplier == null) continue;
                    SQLiteStatement statement = null;
                    try {
                        // One statement per BulkEntry, reused for all of its rows.
                        statement = stmtSupplier.get();
                        if (statement == null) continue;
                        for (BaseTableEntry baseTableEntry : entries) {
                            if (baseTableEntry == null) continue;
                            // Clearing before each row keeps values from the previous row from
                            // staying bound when bindArg leaves a parameter unset.
                            statement.clearBindings();
                            stmtSupplier.bindArg(baseTableEntry, statement);
                            statement.execute();
                        }
                    } catch (Throwable tr) {
                        // A failure skips the rest of this entry's rows, but later entries still
                        // run, and nothing is thrown to execInTransaction.
                        logError("[doBulk] error: ", tr);
                    } finally {
                        // Runs per entry, including when continue leaves the try; a null statement
                        // just skips the close.
                        if (statement != null) {
                            statement.close();
                        }
                        long duration = System.currentTimeMillis() - start;
                        StringUtils3.concat("[bulkMergeFeedBack] duration = ", String.valueOf(duration));
                        DebugTrace.trace();
                    }
                }
            }
        }, null);
    }

    /**
     * Single-statement variant: the first failing row stops the batch and is logged, and a null
     * statement from the callback makes the run do nothing.
     */
    public static void bulkCommonNoFeedback(final DBManager dbManager, final Collection<? extends BaseTableEntry> entries, final StatementCallback statementListener) {
        if (dbManager == null || Lists.isNullOrEmpty(entries) || statementListener == null) {
            return;
        }
        dbManager.execInTransaction(AbsDataSource.getDingTalkDatabaseName(), new Runnable() {
            @Override
            public final void run() {
                SQLiteStatement statement = null;
                try {
                    statement = statementListener.get();
                    if (statement == null) return;
                    for (BaseTableEntry baseTableEntry : entries) {
                        if (baseTableEntry == null) continue;
                        statement.clearBindings();
                        statementListener.bindArg(baseTableEntry, statement);
                        statement.execute();
                    }
                }
                catch (Throwable tr) {
                    logError("[doBulk] error: ", tr);
                }finally {
                    if (statement != null) {
                        statement.close();
                    }
                }
            }
        }, null);
    }

    /**
     * get supplies the statement to use, and bindArg binds one row, by default through the entry's
     * own bindArgs; override it to bind differently.
     */
    public static abstract class StatementCallback implements ISupplier<SQLiteStatement>{

        public void bindArg(@NonNull BaseTableEntry entry, @NonNull SQLiteStatement statement){
            entry.bindArgs(statement);
        }

    }

    public static class BulkEntry{
        public final Collection<? extends BaseTableEntry> entries;

        public final StatementCallback stmtSupplier;

        /**
         * Stores the given references as they are.
         */
        public BulkEntry(Collection<? extends BaseTableEntry> entries, StatementCallback stmtSupplier) {
            this.entries = entries;
            this.stmtSupplier = stmtSupplier;
        }
    }
}
