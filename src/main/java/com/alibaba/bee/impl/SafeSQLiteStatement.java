/*
 * Wraps an encrypted-SQLite statement and calls DBAdapter.onBeforeProcess and onAfterProcess, with
 * the database name, table name and a statement type, around each execute or query call. The type
 * comes from the SQL text for execute and executeUpdateDelete, and is fixed at 2 for inserts and 1
 * for the simple queries. Bind calls pass straight through with no hooks. Closing is tracked by a
 * volatile flag that isClosed reports.
 */
package com.alibaba.bee.impl;

import com.alibaba.bee.DatabaseUtils;
import com.alibaba.bee.SQLiteStatement;

public class SafeSQLiteStatement implements SQLiteStatement {
    private com.alibaba.sqlcrypto.sqlite.SQLiteStatement mStatement;
    private String mDatabaseName;
    private String mTableName;
    private String mSql;
    private volatile boolean mClosed = false;

    public SafeSQLiteStatement(com.alibaba.sqlcrypto.sqlite.SQLiteStatement statement, String datebaseName, String tableName, String sql) {
        mStatement = statement;
        mDatabaseName = datebaseName;
        mTableName = tableName;
        mSql = sql;
    }

    @Override
    public void execute() {
        final int type = DatabaseUtils.getStatementType(mSql);

        DBAdapter.onBeforeProcess(mDatabaseName, mTableName, type);
        // If the call throws, onAfterProcess is skipped and the exception reaches the caller.
        mStatement.execute();
        DBAdapter.onAfterProcess(mDatabaseName, mTableName, type);
    }

    @Override
    public long executeInsert() {
        DBAdapter.onBeforeProcess(mDatabaseName, mTableName, 2);
        long ret = mStatement.executeInsert();
        DBAdapter.onAfterProcess(mDatabaseName, mTableName, 2);
        return ret;
    }

    @Override
    public long executeUpdateDelete() {
        final int type = DatabaseUtils.getStatementType(mSql);

        DBAdapter.onBeforeProcess(mDatabaseName, mTableName, type);
        long ret = mStatement.executeUpdateDelete();
        DBAdapter.onAfterProcess(mDatabaseName, mTableName, type);
        return ret;
    }

    @Override
    public long simpleQueryForLong() {
        DBAdapter.onBeforeProcess(mDatabaseName, mTableName, 1);
        long ret = mStatement.simpleQueryForLong();
        DBAdapter.onAfterProcess(mDatabaseName, mTableName, 1);
        return ret;
    }

    @Override
    public String simpleQueryForString() {
        DBAdapter.onBeforeProcess(mDatabaseName, mTableName, 1);
        String ret = mStatement.simpleQueryForString();
        DBAdapter.onAfterProcess(mDatabaseName, mTableName, 1);
        return ret;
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

    /**
     * Binds from the last argument to the first using 1-based indices: {"a", "b"} gives
     * bindString(2, "b") and then bindString(1, "a"). A null array binds nothing.
     */
    @Override
    public void bindAllArgsAsStrings(String... bindArgs) {
        if (bindArgs != null) {
            for (int i = bindArgs.length; i != 0; i--) {
                bindString(i, bindArgs[i - 1]);
            }
        }
    }

    @Override
    public void close() {
        try {
            // Set before closing, so isClosed reports true even when the close call throws and
            // only prints the error.
            mClosed = true;
            mStatement.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isClosed() {
        return mClosed;
    }
}
