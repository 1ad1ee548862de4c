package com.alibaba.bee;

/**
 * Told when a database is opened, closed or deleted.
 */
public interface DBStatusListener {

    void onOpen(String dbName);

    void onClose(String dbName);

    void onDelete(String dbName);
}
