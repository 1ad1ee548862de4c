package com.alibaba.bee.impl;

/**
 * Opens one database, plain (android.database.sqlite) or encrypted (sqlcrypto); T is the
 * database class.
 */
public interface DBHelper<T> {

    T getDatabase();

    boolean isCrypto();

    void close();
}
