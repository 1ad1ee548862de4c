/*
 * Stand-in for the encrypted SQLite SDK's transaction listener.
 */
package com.alibaba.sqlcrypto.sqlite;

public interface SQLiteTransactionListener {

    void onBegin();

    void onCommit();

    void onRollback();
}
