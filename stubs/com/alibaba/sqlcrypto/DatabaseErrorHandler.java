/*
 * Stand-in for the encrypted SQLite SDK (com.alibaba.sqlcrypto): told when a database is found
 * corrupt.
 */
package com.alibaba.sqlcrypto;

import com.alibaba.sqlcrypto.sqlite.SQLiteDatabase;

public interface DatabaseErrorHandler {

    void onCorruption(SQLiteDatabase db);
}
