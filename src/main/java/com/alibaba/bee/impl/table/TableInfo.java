/*
 * Builds the table description for an entity class from its annotations. The table name comes from
 * DBTable or, when that is empty, from the lowercased simple class name. The columns come from
 * fields that ColumnType.fieldToColumn accepts, across the class and its TableEntry superclasses,
 * sorted by their sort value. toTableInfo logs and gives null when the class lacks DBTable or
 * yields no columns.
 */
package com.alibaba.bee.impl.table;

import android.util.Log;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TableInfo<T extends TableEntry> {
    private Class<T> dataClass;
    private String tableName;
    private ColumnType[] columnTypes;
    private String[] columnNames;

    public TableInfo(Class<T> dataClass, String tableName, ColumnType[] columnTypes) {
        this.dataClass = dataClass;
        this.tableName = tableName;
        this.columnTypes = columnTypes;
    }

    public String getTableName() {
        return tableName;
    }

    public ColumnType[] getColumnTypes() {
        return columnTypes;
    }

    public Class<T> getDataClass() {
        return dataClass;
    }

    /**
     * Builds the name array once under the instance lock and hands that same array to every later
     * caller, in the order of getColumnTypes.
     */
    public synchronized String[] getColumnNames() {
        if (columnTypes == null) {
            return null;
        } else if (columnNames == null) {
            int length = columnTypes.length;
            columnNames = new String[length];
            for (int i = 0; i < length; i++) {
                columnNames[i] = columnTypes[i].name;
            }
        }
        return columnNames;
    }

    public static <T extends TableEntry> TableInfo<T> toTableInfo(Class<T> clazz) {
        DBTable dbtable = clazz.getAnnotation(DBTable.class);
        if (dbtable == null) {
            StringBuilder builder = new StringBuilder();
            builder.append(clazz.getName()).append(" has no Annotation DBTable");
            Log.e("TableInfo", builder.toString());
        } else {
            String tableName = dbtable.name();
            if (tableName == null || tableName.length() == 0) {
                tableName = clazz.getSimpleName().toLowerCase();
            }
            ColumnType[] columns = extractColumns(clazz);
            if (columns != null) {
                return new TableInfo<T>(clazz, tableName, columns);
            }
        }
        return null;
    }

    /**
     * Walks from the given class up past Object, scanning only classes that are TableEntry types,
     * so a subclass field is met before a superclass field of the same name, and the set keeps the
     * subclass one. A name enters the set only when its field became a column, so a superclass
     * field can still be used when the same-named subclass field is not a column.
     */
    public static ColumnType[] extractColumns(Class<? extends TableEntry> clazz) {
        Set<String> fieldNameSet = new HashSet<String>();
        List<ColumnType> types = new ArrayList<ColumnType>();
        Class<?> checkClass = clazz;
        while (checkClass != null) {
            if (TableEntry.class.isAssignableFrom(checkClass)) {
                Field[] fields = checkClass.getDeclaredFields();
                for (Field field : fields) {
                    String fieldName = field.getName();
                    if (fieldNameSet.contains(fieldName)) {
                        continue;
                    }
                    ColumnType columnType = ColumnType.fieldToColumn(field);
                    if (columnType != null) {
                        types.add(columnType);
                        fieldNameSet.add(fieldName);
                    }
                }
            }
            checkClass = checkClass.getSuperclass();
        }

        if (types.isEmpty()) {
            Log.e("TableInfo", "No fields have a DBColumn annotation in " + clazz.getName());
            return null;
        } else {
            ColumnType[] columns = types.toArray(new ColumnType[types.size()]);
            // Sorts ascending by sort value; Arrays.sort on objects is stable, so columns with
            // equal sort keep discovery order, subclass fields first.
            Arrays.sort(columns, new Comparator<ColumnType>() {
                @Override
                public final int compare(ColumnType lhs, ColumnType rhs) {
                    return lhs.sort - rhs.sort;
                }
            });
            return columns;
        }

    }
}
