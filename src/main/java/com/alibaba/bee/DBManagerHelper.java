package com.alibaba.bee;

import android.content.ContentValues;
import android.database.Cursor;

import com.alibaba.bee.impl.table.TableEntry;

/**
 * <p>
 * DBManagerHelper 是对 {@link DBManager} 的一次包装<br/>
 * 以 {@link #getDatabaseName()} 作为数据库名调用 {@link DBManager}
 * <p/>
 */
public abstract class DBManagerHelper {
    /**
     * 查询接口
     * 
     * @param columns 要查询的列
     * @param selection WHERE SQL语句
     * @param selectionArgs WHERE SQL数组
     * @param orderBy ORDER-BY 语句
     * @param limit LIMIT 语句
     * @return cursor
     */
    public Cursor query(Class<? extends TableEntry> mc, String table, String[] columns, String selection,
        String[] selectionArgs, String orderBy, String limit) {
        // This routes through the full query overload with distinct set to false and groupBy and
        // having set to null. It does not use DBManager's shorter overload.
        return DBManager.getInstance().query(getDatabaseName(), mc, false,table, columns, selection,
            selectionArgs, null, null, orderBy, limit);
    }

    /**
     * 查询接口
     * 
     * @param columns 要查询的列
     * @param selection WHERE SQL语句
     * @param selectionArgs WHERE SQL数组
     * @param groupBy GROUP-BY 语句
     * @param having HAVING 语句
     * @param orderBy ORDER-BY 语句
     * @param limit LIMIT 语句
     * @return cursor
     */
    public Cursor query(Class<? extends TableEntry> mc, boolean distinct, String table, String[] columns, String selection,
        String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        // Every call passes getDatabaseName() as the user id argument, so that name selects the
        // database DBManager works on.
        return DBManager.getInstance().query(getDatabaseName(), mc, distinct, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
    }

    /**
     * 执行一个查询的SQL
     * 
     * @param sql 待查询的SQL
     * @return cursor
     */
    public Cursor queryRaw(Class<? extends TableEntry> mc, String sql, String[] selectionArgs) {
        return DBManager.getInstance().queryRaw(getDatabaseName(), mc, sql, selectionArgs);
    }

    /**
     * 普通的插入操作
     * 
     * @param table 表的名字
     * @param values 使用ContentValues类代表待插入的行
     * @return 执行SQL的结果
     */
    public long insert(Class<? extends TableEntry> mc, String table, ContentValues values) {
        return DBManager.getInstance().insert(getDatabaseName(), mc, table, values);
    }

    /**
     * 替换式的插入
     * 
     * @param table 表的名字
     * @param initialValues 使用ContentValues类代表待插入的行
     * @return long
     */
    public long replace(Class<? extends TableEntry> mc, String table, ContentValues initialValues) {
        return DBManager.getInstance().replace(getDatabaseName(), mc, table, initialValues);
    }

    /**
     * 更新表
     * 
     * @param table 表的名字
     * @param values 使用ContentValues类代表待更新的行
     * @param whereClause WHERE SQL语句
     * @param whereArgs WHERE SQL数组
     * @return 更新操作的间接结果
     */
    public int update(Class<? extends TableEntry> mc, String table, ContentValues values, String whereClause, String[] whereArgs) {
        return DBManager.getInstance().update(getDatabaseName(), mc, table, values, whereClause, whereArgs);
    }

    /**
     * 删除表中的数据
     * 
     * @param table 表的名字
     * @param whereClause WHERE SQL语句
     * @param whereArgs WHERE SQL数组
     * @return 删除操作的间接结果
     */
    public int delete(Class<? extends TableEntry> mc, String table, String whereClause, String[] whereArgs) {
        return DBManager.getInstance().delete(getDatabaseName(), mc, table, whereClause, whereArgs);
    }

    /**
     * 执行不带返回的 sql
     * 
     * @param sql sql
     */
    public void execRaw(String sql) {
        DBManager.getInstance().execRaw(getDatabaseName(), sql);
    }

    /**
     * 执行不带返回的 带参数的sql
     * 
     * @param sql SQL语句
     * @param args 待执行的参数
     */
    public void execRaw(String sql, Object[] args) {
        DBManager.getInstance().execRaw(getDatabaseName(), sql, args);
    }

    /**
     * 生成一个预编译的Statement
     * 
     * @param sql SQL语句
     * @return 预编译的Statement
     */
    public SQLiteStatement compileStatement(Class<? extends TableEntry> mc, String sql) {
        return DBManager.getInstance().compileStatement(getDatabaseName(), mc, sql);
    }

    /**
     * 执行一个事务
     */
    public boolean execInTransaction(Runnable r, SQLiteTransactionListener listener) {
        // This uses getDatabaseName(), while begin, setTransactionSuccessful and end below take
        // the name from the caller.
        return DBManager.getInstance().execInTransaction(getDatabaseName(), r, listener);
    }

    /**
     * 开启事务
     */
    public void beginTransaction(String dbName) {
        // The database name is explicit here, unlike the other methods. The same name must be
        // passed to setTransactionSuccessful and endTransaction, or a different database's
        // transaction is affected.
        DBManager.getInstance().beginTransaction(dbName);
    }

    /**
     * 设置本次事务已经执行成功
     */
    public void setTransactionSuccessful(String dbName) {
        DBManager.getInstance().setTransactionSuccessful(dbName);
    }

    /**
     * 终结事务
     */
    public void endTransaction(String dbName) {
        DBManager.getInstance().endTransaction(dbName);
    }

    // ============以下是一些常用的方法===================

    /**
     * 获得数据库的保存路径
     * 
     * @return 数据库的路径
     */
    public String getPath() {
        return DBManager.getInstance().getPath(getDatabaseName());
    }

    /**
     * 获得数据库的内部句柄
     * 
     * @return 数据库的内部句柄
     */
    public long getSqliteHandler() {
        return DBManager.getInstance().getSqliteHandler(getDatabaseName());
    }

    /**
     * The returned name is passed as the user id to every DBManager call. It should stay the same
     * for the helper's lifetime so that all calls reach one database.
     */
    protected abstract String getDatabaseName();

}
