/*
 * Picks how a field's value is written to and read from SQLite, by the field's Java type.
 * Integer-like types share IntegerConverter, which stores an INTEGER and narrows it back through
 * fromLong. Float and double map to REAL, String to TEXT and byte[] to BLOB. Any other type gets
 * null, so ColumnType.fieldToColumn gives that field no column.
 */
package com.alibaba.bee.impl.table;

import android.database.Cursor;

import com.alibaba.bee.SQLiteStatement;

/**
 * Moves a field's value between Java and SQLite, by the field's type.
 */
public abstract class FieldConverter {

    public abstract DataType getDataType();

    public abstract void bindArg(SQLiteStatement statement, int index, Object value);

    /**
     * The column's value as the field's type; null for SQL NULL.
     */
    public abstract Object resultToJava(Cursor cursor, int columnIndex);

    /**
     * The converter for a field type, or null for a type no column can hold.
     */
    public static FieldConverter forType(Class<?> type) {
        // Primitive and boxed types map to the same converter. Each call builds a new converter
        // instance.
        if (type == long.class || type == Long.class) {
            return new IntegerConverter() {
                @Override
                Object fromLong(long value) {
                    return value;
                }
            };
        } else if (type == int.class || type == Integer.class) {
            return new IntegerConverter() {
                @Override
                Object fromLong(long value) {
                    // The long is narrowed by a plain cast, so values outside int range wrap:
                    // 4294967297 reads back as 1.
                    return (int) value;
                }
            };
        } else if (type == short.class || type == Short.class) {
            return new IntegerConverter() {
                @Override
                Object fromLong(long value) {
                    // Narrowing wraps here too: 65537 reads back as (short) 1.
                    return (short) value;
                }
            };
        } else if (type == byte.class || type == Byte.class) {
            return new IntegerConverter() {
                @Override
                Object fromLong(long value) {
                    // 300 reads back as (byte) 44, because the cast keeps only the low 8 bits.
                    return (byte) value;
                }
            };
        } else if (type == boolean.class || type == Boolean.class) {
            return new IntegerConverter() {
                @Override
                Object fromLong(long value) {
                    // Any nonzero stored value reads as true, for example 2; bindArg writes true
                    // as 1.
                    return value != 0;
                }
            };
        } else if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
            // Captured so the reader returns a Float for float fields and a Double for double
            // fields.
            final boolean isFloat = type == float.class || type == Float.class;
            return new FieldConverter() {
                @Override
                public DataType getDataType() {
                    return DataType.REAL;
                }

                @Override
                public void bindArg(SQLiteStatement statement, int index, Object value) {
                    // A null value binds 0.0, not SQL NULL, so a null Double field reads back as
                    // 0.0.
                    statement.bindDouble(index, value == null ? 0 : ((Number) value).doubleValue());
                }

                @Override
                public Object resultToJava(Cursor cursor, int columnIndex) {
                    if (cursor.isNull(columnIndex)) {
                        return null;
                    }
                    // Both branches are cast to Object. Without the casts the conditional would
                    // promote the float to double, and every result would box as a Double.
                    return isFloat ? (Object) cursor.getFloat(columnIndex) : (Object) cursor.getDouble(columnIndex);
                }
            };
        } else if (type == String.class) {
            return new FieldConverter() {
                @Override
                public DataType getDataType() {
                    return DataType.TEXT;
                }

                @Override
                public void bindArg(SQLiteStatement statement, int index, Object value) {
                    // Unlike the numeric converters, a null string is stored as SQL NULL and reads
                    // back as null.
                    if (value == null) {
                        statement.bindNull(index);
                    } else {
                        statement.bindString(index, (String) value);
                    }
                }

                @Override
                public Object resultToJava(Cursor cursor, int columnIndex) {
                    return cursor.isNull(columnIndex) ? null : cursor.getString(columnIndex);
                }
            };
        } else if (type == byte[].class) {
            return new FieldConverter() {
                @Override
                public DataType getDataType() {
                    return DataType.BLOB;
                }

                @Override
                public void bindArg(SQLiteStatement statement, int index, Object value) {
                    if (value == null) {
                        statement.bindNull(index);
                    } else {
                        statement.bindBlob(index, (byte[]) value);
                    }
                }

                @Override
                public Object resultToJava(Cursor cursor, int columnIndex) {
                    return cursor.isNull(columnIndex) ? null : cursor.getBlob(columnIndex);
                }
            };
        }
        // Reached for any other type, for example char or a Date.
        return null;
    }

    /**
     * Binding and reading are shared here; subclasses only supply fromLong to turn the stored long
     * into their field type.
     */
    private abstract static class IntegerConverter extends FieldConverter {

        abstract Object fromLong(long value);

        @Override
        public DataType getDataType() {
            return DataType.INTEGER;
        }

        @Override
        public void bindArg(SQLiteStatement statement, int index, Object value) {
            long longValue;
            if (value == null) {
                // A null value binds 0, not NULL, so a null Integer field reads back as 0.
                longValue = 0;
            } else if (value instanceof Boolean) {
                // Boolean is not a Number, so it is handled before the Number cast and stored as 1
                // or 0.
                longValue = (Boolean) value ? 1 : 0;
            } else {
                longValue = ((Number) value).longValue();
            }
            statement.bindLong(index, longValue);
        }

        @Override
        public Object resultToJava(Cursor cursor, int columnIndex) {
            // A SQL NULL column yields null rather than passing through fromLong.
            return cursor.isNull(columnIndex) ? null : fromLong(cursor.getLong(columnIndex));
        }
    }
}
