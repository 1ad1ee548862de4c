/*
 * Keeps a per-database record of which tables have been verified against their entry classes, so
 * each table's schema is checked at most once until it is dropped. Both public checks turn a table
 * name and database name into a key and fetch an AtomicInteger status from tableMap, loading every
 * existing table name from sqlite_master on first use of a database. Missing tables are created
 * along with their indexes, while existing ones gain any extra trailing columns. Once a check
 * succeeds the status becomes CHECKED_STRUCT and later calls return at once. A detected DROP
 * statement removes the key so the table is checked again.
 */
package com.alibaba.bee.impl;

import android.database.Cursor;
import android.text.TextUtils;

import com.alibaba.bee.DatabaseUtils;
import com.alibaba.bee.impl.table.ColumnType;
import com.alibaba.bee.impl.table.TableEntry;
import com.alibaba.bee.impl.table.TableInfo;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Database checker
 */
public class DBChecker {

    private static final String TAG = "DBChecker";
    /**
     * Status values stored in tableMap: the table is absent, present but not yet compared with its
     * class, or verified.
     */
    private static final int CHECKED_NOT_EXIST = 0x00;
    private static final int CHECKED_EXIST = 0x01;
    private static final int CHECKED_STRUCT = 0x02;

    /**
     * Lists every table in the database; getTableStatus reads column 0 of each row as the table
     * name.
     */
    private static final String MASTER_SQL = "SELECT name FROM sqlite_master WHERE type='table'";
    private static final String SQL_ONE_PREFIX = "SELECT * FROM ";
    private static final String SQL_ONE_SUFFIX = " LIMIT 0, 1";

    private DBAdapter mAdapter = null;

    /**
     * Keyed by getTableKey; each value is shared by every caller, so concurrent checks of one
     * table see the same status object.
     */
    private ConcurrentHashMap<String, AtomicInteger> tableMap = new ConcurrentHashMap<>();
    /**
     * Holds an entry for each database whose sqlite_master listing was read completely.
     */
    private ConcurrentHashMap<String, Boolean> dbCheckMap = new ConcurrentHashMap<>();

    DBChecker(DBAdapter adapter) {
        mAdapter = adapter;
    }

    /**
     * Returns false on an empty database or table name, or when creating or altering fails; the
     * failing status stays unchanged, so the next call tries again. With a null clazz it returns
     * true without changing the status.
     */
    boolean checkAndAlterTable(String dbName, Class<? extends TableEntry> clazz, String tableName) {
        boolean result = true;
        if (TextUtils.isEmpty(dbName) || TextUtils.isEmpty(tableName)) {
            result = false;
        } else {
            String tableKey = getTableKey(tableName, dbName);
            AtomicInteger status = getTableStatus(dbName, tableKey);
            if (status.get() == CHECKED_STRUCT) {
                return true;
            }
            if (clazz != null) {
                switch (status.get()) {
                    case CHECKED_EXIST:
                        // Only a CHECKED_NOT_EXIST result fails here; a CHECKED_EXIST result,
                        // meaning no columns were needed, still marks the table verified below.
                        if (checkColumn(dbName, clazz, tableName, status) == CHECKED_NOT_EXIST) {
                            return false;
                        }
                        break;
                    case CHECKED_NOT_EXIST:
                        if (!createTable(dbName, clazz, tableName, status)) {
                            return false;
                        }
                        break;
                }
                status.set(CHECKED_STRUCT);
            }
        }
        return result;
    }


    /**
     * Checks a table before reading it and never creates it: a table still CHECKED_NOT_EXIST gives
     * false, while one present in the database may gain new columns and is then marked verified.
     */
    boolean queryCheckTable(String dbName, Class<? extends TableEntry> clazz, String tableName) {
        boolean result = true;
        if (TextUtils.isEmpty(dbName) || TextUtils.isEmpty(tableName)) {
            result = false;
        } else {
            String tableKey = getTableKey(tableName, dbName);
            AtomicInteger status = getTableStatus(dbName, tableKey);
            if (status.get() == CHECKED_STRUCT) {
                return true;
            }

            if (clazz == null
                    || status.get() != CHECKED_EXIST
                    || checkColumn(dbName, clazz, tableName, status) <= CHECKED_NOT_EXIST) {
                result = false;
            } else {
                status.set(CHECKED_STRUCT);
            }
        }

        return result;
    }

    /**
     * Compares the live table with the class by column count only. The first row is read just to
     * get the column names, and the class columns past that count are added by ALTER statements.
     * This relies on new fields being appended after the existing ones: with 3 old columns and 5
     * in the class, newColumns[3] and newColumns[4] are added. Returns CHECKED_EXIST when nothing
     * needs adding and CHECKED_STRUCT after altering; any exception, including a null cursor,
     * gives CHECKED_NOT_EXIST.
     */
    private int checkColumn(String dbName, Class<? extends TableEntry> clazz, String tableName, AtomicInteger status) {
        TableInfo<?> tableInfo = DatabaseUtils.getTableInfo(clazz);
        int ret;
        Cursor c = mAdapter.queryRaw(dbName, null, getFirstSql(tableName), null);
        try {
            ret = CHECKED_EXIST;
            String[] oldColumns = c.getColumnNames();
            ColumnType[] newColumns = tableInfo.getColumnTypes();
            if (oldColumns == null
                    || newColumns == null
                    || newColumns.length <= oldColumns.length) {
                return ret;
            }
            mAdapter.beginTransaction(dbName);
            try {
                // Rechecked inside the transaction so that columns are not added again once
                // another caller has already marked the table verified.
                if (status.get() == CHECKED_EXIST) {
                    for (int i = oldColumns.length; i < newColumns.length; ++i) {

                        String statement = DatabaseUtils.getAddColumnStatement(tableName, newColumns[i]);
                        if (statement != null) {
                            mAdapter.execRaw(dbName, statement);
                        }
                    }
                }
                ret = CHECKED_STRUCT;
                mAdapter.setTransactionSuccessful(dbName);
            } catch (Exception e) {
                ret = CHECKED_NOT_EXIST;
            } finally {
                mAdapter.endTransaction(dbName);
            }
            if (ret == CHECKED_STRUCT) {
                mAdapter.onAlter(dbName, tableName);
            }
        } catch (Exception e) {
            ret = CHECKED_NOT_EXIST;
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return ret;
    }

    /**
     * Runs the CREATE TABLE statement and all index statements in one transaction, so a failure
     * rolls back the table with its indexes and leaves the status CHECKED_NOT_EXIST. If another
     * caller has already created the table the statements are skipped, but true is still returned.
     */
    private boolean createTable(String dbName, Class<? extends TableEntry> clazz, String tableName, AtomicInteger status) {
        String sql = DatabaseUtils.getCreateTableStatement(clazz, tableName);
        List<String> stmts = DatabaseUtils.getCreateIndexStatements(clazz, tableName);
        boolean ret = true;
        mAdapter.beginTransaction(dbName);
        try {
            if (status.get() == CHECKED_NOT_EXIST) {
                mAdapter.execRaw(dbName, sql);
                for (String stat : stmts) {
                    mAdapter.execRaw(dbName, stat);
                }
                status.set(CHECKED_STRUCT);
            }

            mAdapter.setTransactionSuccessful(dbName);
        } catch (Exception e) {
            ret = false;
        } finally {
            mAdapter.endTransaction(dbName);
        }
        if (ret) {
            mAdapter.onCreate(dbName, tableName);
        }
        return ret;
    }

    /**
     * Builds, for example, "SELECT * FROM users LIMIT 0, 1", which reads at most one row.
     */
    private static String getFirstSql(String tableName) {
        return SQL_ONE_PREFIX + tableName + SQL_ONE_SUFFIX;
    }

    /**
     * Returns the shared status for the key, reading sqlite_master the first time a database is
     * seen. Tables listed there start as CHECKED_EXIST and all others as CHECKED_NOT_EXIST.
     * putIfAbsent keeps the first object stored when threads race, so every caller ends up with
     * the same AtomicInteger.
     */
    private AtomicInteger getTableStatus(String dbName, String tableKey) {
        AtomicInteger status = tableMap.get(tableKey);
        if (status == null || status.get() < CHECKED_NOT_EXIST) {
            if (dbCheckMap.get(dbName) == null) {
                Cursor c = mAdapter.queryRaw(dbName, null, MASTER_SQL, null);
                try {
                    if (c !=  null) {
                        while (c.moveToNext()) {
                            tableMap.putIfAbsent(getTableKey(c.getString(0), dbName), new AtomicInteger(CHECKED_EXIST));
                        }
                        // Marked only once the whole list is read, so a failed sqlite_master query
                        // is tried again on the next call.
                        dbCheckMap.put(dbName, true);
                    }
                } finally {
                    if (c != null) {
                        c.close();
                    }
                }
            }
            AtomicInteger s = new AtomicInteger(CHECKED_NOT_EXIST);
            // Unlisted tables are kept as CHECKED_NOT_EXIST only after a successful listing.
            status = dbCheckMap.get(dbName) == null ? s : tableMap.putIfAbsent(tableKey, s);
            // putIfAbsent returns null when this call stored s, so s is the shared status.
            if (status == null) {
                status = s;
            }
        }
        return status;
    }

    private static String getTableKey(String tableName, String dbName) {
        return tableName.trim() + "@" + dbName;
    }

    /**
     * Looks at the first three characters of the SQL, ignoring case, so "drop table t" and "DROP
     * TABLE t" both clear the cached status and the next check queries the database again.
     */
    void checkDropTable(String dbName, String sql) {
        if (sql == null || sql.length() < 3) {
            return;
        }
        String prefixSql = sql.substring(0, 3).toUpperCase();
        if ("DRO".equals(prefixSql)) {
            String tableName = DatabaseUtils.getTableName(sql);
            if (!TextUtils.isEmpty(tableName)) {
                String tableKey = DBChecker.getTableKey(tableName, dbName);
                tableMap.remove(tableKey);
                mAdapter.onDrop(dbName, tableName);
            }
        }
    }

}
