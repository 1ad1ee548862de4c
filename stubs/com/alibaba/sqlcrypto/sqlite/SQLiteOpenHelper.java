/*
 * Stand-in for the encrypted SQLite SDK's open helper: opens the database through
 * android.database.sqlite.SQLiteOpenHelper; the password is kept but nothing is encrypted.
 */
package com.alibaba.sqlcrypto.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase.CursorFactory;

import com.alibaba.sqlcrypto.DatabaseErrorHandler;

public abstract class SQLiteOpenHelper {

    private final android.database.sqlite.SQLiteOpenHelper mHelper;
    private SQLiteDatabase mDatabase;
    private String mPassword;

    public SQLiteOpenHelper(Context context, String name, CursorFactory factory, int version,
                            final DatabaseErrorHandler errorHandler) {
        mHelper = new android.database.sqlite.SQLiteOpenHelper(context, name, factory, version,
                errorHandler == null ? null : new android.database.DatabaseErrorHandler() {
                    @Override
                    public void onCorruption(android.database.sqlite.SQLiteDatabase db) {
                        errorHandler.onCorruption(wrap(db));
                    }
                }) {
            @Override
            public void onConfigure(android.database.sqlite.SQLiteDatabase db) {
                SQLiteOpenHelper.this.onConfigure(wrap(db));
            }

            @Override
            public void onCreate(android.database.sqlite.SQLiteDatabase db) {
                SQLiteOpenHelper.this.onCreate(wrap(db));
            }

            @Override
            public void onUpgrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion) {
                SQLiteOpenHelper.this.onUpgrade(wrap(db), oldVersion, newVersion);
            }

            @Override
            public void onOpen(android.database.sqlite.SQLiteDatabase db) {
                SQLiteOpenHelper.this.onOpen(wrap(db));
            }
        };
    }

    private synchronized SQLiteDatabase wrap(android.database.sqlite.SQLiteDatabase db) {
        if (mDatabase == null || mDatabase.getDatabase() != db) {
            mDatabase = new SQLiteDatabase(db);
        }
        return mDatabase;
    }

    public void setPassword(String password) {
        mPassword = password;
    }

    public String getDatabaseName() {
        return mHelper.getDatabaseName();
    }

    public synchronized SQLiteDatabase getWritableDatabase() {
        return wrap(mHelper.getWritableDatabase());
    }

    public synchronized void close() {
        mHelper.close();
        mDatabase = null;
    }

    public abstract void onCreate(SQLiteDatabase db);

    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    public void onConfigure(SQLiteDatabase db) {
    }

    public void onOpen(SQLiteDatabase db) {
    }
}
