/*
 * Stand-in for the encrypted SQLite SDK's write task: work run on the database inside one write
 * transaction.
 */
package com.alibaba.sqlcrypto.sqlite;

public interface DatabaseTask {

    int execute(SQLiteDatabase db);
}
