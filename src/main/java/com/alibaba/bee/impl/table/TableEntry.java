package com.alibaba.bee.impl.table;

import com.alibaba.bee.SQLiteStatement;

/**
 * A row class of a bee table: its DBColumn fields are the columns.
 */
public interface TableEntry {

    /**
     * Binds the columns other than the id to the statement, from index 1.
     */
    void bindArgs(SQLiteStatement statement);

    /**
     * Binds every column, the id included.
     */
    void bindArgsWithId(SQLiteStatement statement);
}
