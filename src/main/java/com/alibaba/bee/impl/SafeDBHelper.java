/*
 * Opens an encrypted SQLite database under a fixed version 1. onCreate and onUpgrade are empty, so
 * opening never creates or migrates tables here. It enables write-ahead logging when the database
 * is configured and reports open, close and corruption events to DBAdapter by database name.
 */
package com.alibaba.bee.impl;

import android.content.Context;

import com.alibaba.sqlcrypto.DatabaseErrorHandler;
import com.alibaba.sqlcrypto.DefaultDatabaseErrorHandler;
import com.alibaba.sqlcrypto.sqlite.SQLiteDatabase;
import com.alibaba.sqlcrypto.sqlite.SQLiteOpenHelper;

public class SafeDBHelper extends SQLiteOpenHelper implements DBHelper<com.alibaba.sqlcrypto.sqlite.SQLiteDatabase> {

    public SafeDBHelper(Context context, String dbName) {
        super(context, dbName, null, 1, new SafeDatabaseErrorHandler(dbName));
    }

    @Override
    public synchronized com.alibaba.sqlcrypto.sqlite.SQLiteDatabase getDatabase() {
        return getWritableDatabase();
    }

    @Override
    public final boolean isCrypto() {
        return true;
    }

    @Override
    public final void onCreate(com.alibaba.sqlcrypto.sqlite.SQLiteDatabase db) {
    }

    @Override
    public final void onUpgrade(com.alibaba.sqlcrypto.sqlite.SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * A failure to enable write-ahead logging is printed and ignored, so the database still opens
     * in its default journal mode.
     */
    @Override
    public void onConfigure(com.alibaba.sqlcrypto.sqlite.SQLiteDatabase db) {
        try {
            db.enableWriteAheadLogging();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onOpen(com.alibaba.sqlcrypto.sqlite.SQLiteDatabase db) {
        DBAdapter.onOpen(this.getDatabaseName());
    }

    @Override
    public synchronized void close() {
        // The database is closed before DBAdapter is told about it.
        super.close();
        DBAdapter.onClose(super.getDatabaseName());
    }

    static class SafeDatabaseErrorHandler implements DatabaseErrorHandler {

        private DefaultDatabaseErrorHandler mErrorHandler = new DefaultDatabaseErrorHandler();

        private final String mDBName;

        private SafeDatabaseErrorHandler(String dbName) {
            mDBName = dbName;
        }

        /**
         * The default handler runs first and DBAdapter.onDelete is told after it returns.
         */
        @Override
        public void onCorruption(com.alibaba.sqlcrypto.sqlite.SQLiteDatabase sqLiteDatabase) {
            mErrorHandler.onCorruption(sqLiteDatabase);
            DBAdapter.onDelete(mDBName);
        }
    }

}
