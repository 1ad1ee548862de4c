/*
 * Stand-in for the encrypted SQLite SDK's default corruption handling: hands on to the
 * platform's, which deletes the database file.
 */
package com.alibaba.sqlcrypto;

import com.alibaba.sqlcrypto.sqlite.SQLiteDatabase;

public class DefaultDatabaseErrorHandler implements DatabaseErrorHandler {

    private final android.database.DefaultDatabaseErrorHandler mHandler = new android.database.DefaultDatabaseErrorHandler();

    @Override
    public void onCorruption(SQLiteDatabase db) {
        mHandler.onCorruption(db.getDatabase());
    }
}
