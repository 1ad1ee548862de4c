/*
 * A statement is filled with the bind calls and then run by one of the execute or simpleQuery
 * calls. FieldConverter drives the binds by column type.
 */
package com.alibaba.bee;

/**
 * A compiled SQL statement of a bee database (plain or encrypted).
 */
public interface SQLiteStatement {

    void execute();

    long executeInsert();

    long executeUpdateDelete();

    long simpleQueryForLong();

    String simpleQueryForString();

    /**
     * String and blob converters send null values here; numeric converters never do and bind 0
     * instead.
     */
    void bindNull(int index);

    void bindLong(int index, long value);

    void bindDouble(int index, double value);

    void bindString(int index, String value);

    void bindBlob(int index, byte[] value);

    void clearBindings();

    void bindAllArgsAsStrings(String... bindArgs);

    void close();

    boolean isClosed();
}
