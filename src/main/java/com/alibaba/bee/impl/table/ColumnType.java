package com.alibaba.bee.impl.table;

import java.lang.reflect.Field;

/**
 * A column of a table, read from a DBColumn field.
 */
public class ColumnType {
    public final String name;
    public final int sort;
    public final boolean id;
    public final boolean nullable;
    /** null when the column has no default */
    public final String defaultValue;
    public final String[] indexName;
    public final String[] uniqueIndexName;
    public final Field field;
    public final FieldConverter fieldConverter;

    private ColumnType(Field field, DBColumn column, FieldConverter converter) {
        this.field = field;
        this.name = column.name();
        this.sort = column.sort();
        this.id = column.id();
        this.nullable = column.nullable();
        this.defaultValue = column.defaultValue().length() == 0 ? null : column.defaultValue();
        this.indexName = column.indexName();
        this.uniqueIndexName = column.uniqueIndexName();
        this.fieldConverter = converter;
    }

    /**
     * The column of a field, or null when the field has no DBColumn or a type no column holds.
     */
    public static ColumnType fieldToColumn(Field field) {
        DBColumn column = field.getAnnotation(DBColumn.class);
        if (column == null) {
            return null;
        }
        FieldConverter converter = FieldConverter.forType(field.getType());
        if (converter == null) {
            return null;
        }
        field.setAccessible(true);
        return new ColumnType(field, column, converter);
    }

    public Object getFieldValue(Object entry) {
        try {
            return field.get(entry);
        } catch (IllegalAccessException e) {
            return null;
        }
    }
}
