/*
 * Wraps the Android SQLite open helper at schema version 1 with no table creation or upgrade work,
 * and hands out a writable database. Open, close and corruption events are reported to DBAdapter
 * under the database name. Write-ahead logging is enabled in onConfigure, before the database
 * finishes opening.
 */
package com.alibaba.bee.impl;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.DefaultDatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

public class BaseDBHelper extends SQLiteOpenHelper implements DBHelper<SQLiteDatabase> {
    @TargetApi(11)
    public BaseDBHelper(Context context, String name) {
        // The error handler is given the name so that a corruption can later be reported for this
        // database.
        super(context, name, null, 1, new BaseDatabaseErrorHandler(name));
    }

    @Override
    public synchronized SQLiteDatabase getDatabase() {
        // Synchronized like close, so opening the database cannot interleave with closing it on
        // the same helper.
        return this.getWritableDatabase();
    }

    @Override
    public final boolean isCrypto() {
        return false;
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {

    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    public void onConfigure(SQLiteDatabase db) {
        try {
            if (Build.VERSION.SDK_INT >= 11) { // 3.0
                db.enableWriteAheadLogging();
            }
        } catch (Exception e) {
            // A failure to enable write-ahead logging is only printed, and the database still
            // opens in its default journal mode.
            e.printStackTrace();
        }
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        DBAdapter.onOpen(getDatabaseName());
    }

    @Override
    public synchronized void close() {
        super.close();
        // DBAdapter is told only after the platform close has run, so the database is already
        // closed when it hears.
        DBAdapter.onClose(getDatabaseName());
    }

    static class BaseDatabaseErrorHandler implements DatabaseErrorHandler {

        private DefaultDatabaseErrorHandler mErrorHandler = new DefaultDatabaseErrorHandler();

        private final String mDBName;

        private BaseDatabaseErrorHandler(String dbName) {
            mDBName = dbName;
        }

        @Override
        public void onCorruption(SQLiteDatabase sqliteDatabase) {
            // The platform default handler deletes the corrupt database file first, and DBAdapter
            // is then told the database is gone.
            mErrorHandler.onCorruption(sqliteDatabase);

            DBAdapter.onDelete(mDBName);
        }
    }
}
