package com.alibaba.bee;

/**
 * Told when a table is created, altered or dropped.
 */
public interface DBTableListener {

    void onCreate(String dbName, String tableName);

    void onAlter(String dbName, String tableName);

    void onDrop(String dbName, String tableName);
}
