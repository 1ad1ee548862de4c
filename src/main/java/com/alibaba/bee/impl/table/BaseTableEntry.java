/*
 * Binds an entity's annotated fields into a SQLite statement and fills them back from a cursor.
 * Both directions walk the ColumnType array of the TableInfo that DatabaseUtils.getTableInfo
 * returns for the runtime class, in that array's order. TableInfo.extractColumns sorts that order
 * by each column's sort value, so the _id column, at sort -1, comes before any column with a
 * higher value.
 */
package com.alibaba.bee.impl.table;

import android.database.Cursor;

import com.alibaba.bee.DatabaseUtils;
import com.alibaba.bee.SQLiteStatement;

@DBTable
public abstract class BaseTableEntry implements TableEntry {
    public static final String _ID = "_id";
    @DBColumn(name = _ID, sort = -1, id = true)
    public long _id;

    @Override
    public void bindArgs(SQLiteStatement statement) {
        bindArgs(statement, false);
    }

    @Override
    public void bindArgsWithId(SQLiteStatement statement) {
        bindArgs(statement, true);
    }

    /**
     * Placeholders are 1-based, and bindIndex advances only for bound columns, so skipping the id
     * leaves no gap. With columns [_id, name, age], the plain form binds name at 1 and age at 2,
     * while the id form binds _id at 1, name at 2 and age at 3.
     */
    private void bindArgs(SQLiteStatement statement, boolean idBind) {
        Class<? extends BaseTableEntry> cls = getClass();
        TableInfo<?> tableInfo = DatabaseUtils.getTableInfo(cls);
        ColumnType[] columnTypes = tableInfo.getColumnTypes();
        int count = columnTypes.length;
        int bindIndex = 1;
        for (int i = 0; i < count; i++) {
            ColumnType columnType = columnTypes[i];
            if (columnType.id && !idBind) {
                continue;
            }
            Object value = columnType.getFieldValue(this);
            // bindNull is used only for nullable columns; a null in a non-nullable column goes to
            // its converter as is.
            if (value == null && columnType.nullable) {
                statement.bindNull(bindIndex);
            } else {
                FieldConverter converter = columnType.fieldConverter;
                converter.bindArg(statement, bindIndex, value);
            }
            bindIndex++;
        }
    }

    public void fillWithCursor(Cursor cursor) {
        Class<? extends BaseTableEntry> cls = getClass();
        TableInfo<?> tableInfo = DatabaseUtils.getTableInfo(cls);
        ColumnType[] columnTypes = tableInfo.getColumnTypes();

        int count = columnTypes.length;
        // When the cursor has exactly as many columns as the table, each column is read by
        // position, so the cursor must list them in the sorted column order. With any other count
        // each column is looked up by name, so a two-column projection fills only those two
        // fields.
        boolean fullColumn = cursor.getColumnCount() == count;
        for (int i = 0; i < count; i++) {
            ColumnType columnType = columnTypes[i];
            FieldConverter converter = columnType.fieldConverter;
            int columnPosition = fullColumn ? i : cursor.getColumnIndex(columnType.name);

            if (columnPosition < 0) {
                //column is not contained
                continue;
            }
            try {
                columnType.field.setAccessible(true);
                Object result = converter.resultToJava(cursor, columnPosition);
                // A null result leaves the field's current value in place rather than clearing it.
                if (result != null) {
                    columnType.field.set(this, result);
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    public static String[] getColumnNames(Class<? extends TableEntry> clazz) {
        return DatabaseUtils.getColumnNames(clazz);
    }

}
