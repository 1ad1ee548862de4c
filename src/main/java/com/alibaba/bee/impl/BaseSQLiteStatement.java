/*
 * Wraps a platform compiled statement so that each execution is bracketed by
 * DBAdapter.onBeforeProcess and onAfterProcess calls, carrying the database name, table name and a
 * statement type code. execute and executeUpdateDelete derive the type from the SQL text through
 * DatabaseUtils.getStatementType, while insert uses 2 and the simple queries use 1. Bind calls
 * pass straight to the platform statement with no notification. If a platform call throws,
 * onAfterProcess is not reached, because there is no finally block.
 */
package com.alibaba.bee.impl;

import android.annotation.TargetApi;

import com.alibaba.bee.DatabaseUtils;
import com.alibaba.bee.SQLiteStatement;

public class BaseSQLiteStatement implements SQLiteStatement {
    private android.database.sqlite.SQLiteStatement mStatement;
    private String mDatabaseName;
    private String mTableName;
    private String mSql;

    /**
     * Volatile so other threads see the flag. It is set before the platform close, so isClosed
     * reads true even when that close throws.
     */
    private volatile boolean mClosed = false;

    public BaseSQLiteStatement(android.database.sqlite.SQLiteStatement statement, String databaseName, String tableName, String sql) {
        mStatement = statement;
        mDatabaseName = databaseName;
        mTableName = tableName;
        mSql = sql;
    }

    @Override
    public void execute() {
        // The type is worked out again from the SQL on every call rather than stored.
        int processType = DatabaseUtils.getStatementType(mSql);
        DBAdapter.onBeforeProcess(mDatabaseName, mTableName, processType);
        mStatement.execute();
        DBAdapter.onAfterProcess(mDatabaseName, mTableName, processType);
    }

    @Override
    public long executeInsert() {
        // 2: insert statement type
        DBAdapter.onBeforeProcess(mDatabaseName, mTableName, 2);
        long ret = mStatement.executeInsert();
        DBAdapter.onAfterProcess(mDatabaseName, mTableName, 2);

        return ret;
    }

    @Override
    @TargetApi(11)
    public long executeUpdateDelete() {
        // The platform executeUpdateDelete needs API 11, hence the target annotation.
        int processType = DatabaseUtils.getStatementType(mSql);
        DBAdapter.onBeforeProcess(mDatabaseName, mTableName, processType);
        long rows = mStatement.executeUpdateDelete();
        DBAdapter.onAfterProcess(mDatabaseName, mTableName, processType);

        return rows;
    }

    @Override
    public long simpleQueryForLong() {
        // 1: select statement type
        DBAdapter.onBeforeProcess(mDatabaseName, mTableName, 1);
        long count = mStatement.simpleQueryForLong();
        DBAdapter.onAfterProcess(mDatabaseName, mTableName, 1);

        return count;
    }

    @Override
    public String simpleQueryForString() {
        // Reported as a select, code 1, the same as simpleQueryForLong.
        DBAdapter.onBeforeProcess(mDatabaseName, mTableName, 1);
        String str = mStatement.simpleQueryForString();
        DBAdapter.onAfterProcess(mDatabaseName, mTableName, 1);

        return str;
    }

    @Override
    public void bindNull(int index) {
        mStatement.bindNull(index);
    }

    @Override
    public void bindLong(int index, long value) {
        mStatement.bindLong(index, value);
    }

    @Override
    public void bindDouble(int index, double value) {
        mStatement.bindDouble(index, value);
    }

    @Override
    public void bindString(int index, String value) {
        mStatement.bindString(index, value);
    }

    @Override
    public void bindBlob(int index, byte[] value) {
        mStatement.bindBlob(index, value);
    }

    @Override
    public void clearBindings() {
        mStatement.clearBindings();
    }

    @Override
    public void bindAllArgsAsStrings(String... bindArgs) {
        if (bindArgs != null) {
            // Binds from the last argument to the first with 1-based indexes: for ["a","b"], index
            // 2 gets "b", then index 1 gets "a". A null or empty array binds nothing.
            for (int i = bindArgs.length; i != 0; i--) {
                bindString(i, bindArgs[i-1]);
            }
        }
    }

    @Override
    public void close() {
        try {
            mClosed = true;
            mStatement.close();
        } catch (Exception e) {
            // Errors from the platform close are printed rather than thrown, and the statement
            // still counts as closed.
            e.printStackTrace();
        }
    }

    @Override
    public boolean isClosed() {
        return mClosed;
    }
}
