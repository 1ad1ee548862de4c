/*
 * The storage class a FieldConverter reports for a column; getValue gives its SQL type name.
 */
package com.alibaba.bee.impl.table;

/**
 * SQLite storage class of a column.
 */
public enum DataType {
    INTEGER("INTEGER"),
    REAL("REAL"),
    TEXT("TEXT"),
    BLOB("BLOB");

    private final String mValue;

    DataType(String value) {
        mValue = value;
    }

    public String getValue() {
        return mValue;
    }
}
