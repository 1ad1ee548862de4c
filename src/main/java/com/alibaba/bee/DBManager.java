package com.alibaba.bee;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.alibaba.bee.impl.DBAdapter;
import com.alibaba.bee.impl.DebugTools;
import com.alibaba.bee.impl.table.TableEntry;
import com.alibaba.sqlcrypto.sqlite.DatabaseTask;

import java.io.File;

/**
 * DBManager是数据库操作的统一入口。<br/>
 * <ul>
 * <li>使用前需要先调用{@link #init(Context)}方法进行初始化。</li>
 * <li>初始化后可调用{@link #setCryptEnabled(boolean)}方法设置加密功能。</li>
 * <li>在外部，可以使用{@link #execRaw(String, String)}或者{@link #compileStatement(String, Class, String)}
 * 进行操作，数据库句柄可随时通过{@link #getSqliteHandler(String)}获得。</li>
 * <li>DDL操作使用 {@link #createTable(String, Class, String)}</li>
 * <li>DML操作可以通过{@link #registerDataManipulationListener(String, DataManipulationListener)}监听</li>
 * <li>数据库状态可以使用{@link #registerStatusListener}进行监听</li>
 * <li>可以通过{@link #setCryptEnabled(boolean, CipherGenerator)}来更改加密算法</li>
 * </ul>
 * 构造函数不对外开放，单例模式
 */
public class DBManager {
    /**
     * When this is true, each operation runs DebugTools checks that throw on main-thread use, on
     * cursors or statements left open, and on transactions not ended.
     */
    private static boolean mDebuggable = false;
    /**
     * This stays null until init runs. Every data, DDL, crypt, path and listener method
     * dereferences it, so calling any of them before init throws NullPointerException.
     */
    private DBAdapter mAdapter = null;

    /**
     * Only InstanceHolder creates an instance.
     */
    private DBManager() {

    }

    /**
     * DBManager的实例入口
     * 
     * @return 实例
     */
    public static DBManager getInstance() {
        return InstanceHolder.sInstance;
    }

    /**
     * 初始化 Adapter, 使用前需要调用的初始化
     * @param context context
     */
    public synchronized void init(Context context) {
        // Only the first call creates the adapter; the contexts passed to later calls are ignored.
        // Synchronization keeps concurrent first calls from building two adapters.
        if (mAdapter == null) {
            mAdapter = new DBAdapter(context);
        }
    }

    /**
     * 设置是否加密数据库。
     * @param enabled 设置打开/关闭
     */
    public void setCryptEnabled(boolean enabled) {
        // This passes a null generator and leaves the choice of algorithm to the adapter.
        setCryptEnabled(enabled, null);
    }

    /**
     * 设置是否加密数据库。
     * @param enabled 设置打开/关闭
     * @param generator 加密算法
     */
    public void setCryptEnabled(boolean enabled, CipherGenerator generator) {
        mAdapter.setCryptEnabled(enabled, generator);
    }

    /**
     * 询问数据库是否加密。
     * @return 数据库当前的加密状态
     */
    public boolean isCryptEnabled() {
        return mAdapter.isSafe();
    }

    /**
     * 设置DB抛错模式
     * 
     * @param debuggable 设置打开/关闭
     */
    public static synchronized void enableDebuggable(boolean debuggable) {
        mDebuggable = debuggable;
    }

    /**
     * 是否启动DB抛错模式
     * 
     * @return 是否启动
     */
    public static synchronized boolean isDebuggable() {
        return mDebuggable;
    }

    // ============以下是数据操作===================

    /**
     * 查询接口
     * @param userId userId
     * @param mc mc
     * @param table table
     * @param columns columns
     * @param selection selection
     * @param selectionArgs selectionArg
     * @param orderBy orderBy
     * @param limit limit
     * @return  cursor
     */
    public Cursor query(String userId, Class<? extends TableEntry> mc, String table, String[] columns,
        String selection, String[] selectionArgs, String orderBy, String limit) {
        // The leak check runs after the query, because the leak tracker needs the returned
        // cursor. The new Throwable captures the caller's stack so a leak report can point at the
        // call site.
        if (mDebuggable) {
            DebugTools.throwMainThreadOperation(DebugTools.appendMsg(userId, table, null));
        }
        Cursor cursor =  mAdapter.query(userId, mc, table, columns, selection, selectionArgs, orderBy, limit);
        if (mDebuggable) {
            // The message is built from the user id and table; the raw-SQL variants pass the SQL
            // text instead.
            String sql = DebugTools.appendMsg(userId, table,null);
            DebugTools.throwCursorNotClosed(cursor, sql, new Throwable());
        }
        return cursor;
    }

    /**
     * 查询接口
     * @param userId User ID
     * @param mc 模型的类定义
     * @param table 表的名字
     * @param columns 要查询的列
     * @param selection WHERE SQL语句
     * @param selectionArgs WHERE SQL数组
     * @param groupBy GROUP BY语句
     * @param orderBy ORDER BY语句
     * @param limit LIMIT 语句
     * @return cursor
     */
    public Cursor query(String userId, Class<? extends TableEntry> mc, boolean distinct, String table, String[] columns,
        String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        if (mDebuggable) {
            DebugTools.throwMainThreadOperation(DebugTools.appendMsg(userId, table, null));
        }
        Cursor cursor =  mAdapter.query(userId, mc, distinct, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
        if (mDebuggable) {
            String sql = DebugTools.appendMsg(userId, table,null);
            DebugTools.throwCursorNotClosed(cursor, sql, new Throwable());
        }
        return cursor;
    }

    /**
     * 执行一个查询的SQL
     * 
     * @param sql 待查询的SQL
     * @return cursor
     */
    public Cursor queryRaw(String userId, Class<? extends TableEntry> mc, String sql, String[] selectionArgs) {
        if (mDebuggable) {
            DebugTools.throwMainThreadOperation(DebugTools.appendMsg(userId, null, sql));
        }
        Cursor cursor = mAdapter.queryRaw(userId, mc, sql, selectionArgs);
        if (mDebuggable) {
            String msg = DebugTools.appendMsg(userId, null, sql);
            DebugTools.throwCursorNotClosed(cursor, msg, new Throwable());
        }
        return cursor;
    }

    /**
     * 普通的插入操作
     * 
     * @param userId User ID
     * @param mc 模型的类定义
     * @param table 表的名字
     * @param values 使用ContentValues类代表待插入的行
     * @return 执行SQL的结果
     */
    public long insert(String userId, Class<? extends TableEntry> mc, String table, ContentValues values) {
        // Writes are checked before they run, so in debug mode a main-thread call throws before
        // anything touches the database.
        if (mDebuggable) {
            String sql = DebugTools.appendMsg(userId, table, null);
            DebugTools.throwMainThreadOperation(sql);
        }
        return mAdapter.insert(userId, mc, table, values);

    }

    /**
     * 插入操作
     * 
     * @param userId User ID
     * @param mc 模型的类定义
     * @param table 表的名字
     * @param values 使用ContentValues类代表待插入的行
     * @param conflictAlgorithm insert的冲突算法
     * @return 执行的结果
     */
    public long insertWithOnConflict(String userId, Class<? extends TableEntry> mc, String table,
        ContentValues values, int conflictAlgorithm) {
        if (mDebuggable) {
            DebugTools.throwMainThreadOperation(DebugTools.appendMsg(userId, table, null));
        }
        return mAdapter.insertWithOnConflict(userId, mc, table, values, conflictAlgorithm);
    }

    /**
     * 替换式的插入
     * 
     * @param userId User ID
     * @param mc 模型的类定义
     * @param table 表的名字
     * @param initialValues 使用ContentValues类代表待插入的行
     * @return 执行SQL的结果
     */
    public long replace(String userId, Class<? extends TableEntry> mc, String table, ContentValues initialValues) {
        if (mDebuggable) {
            DebugTools.throwMainThreadOperation(DebugTools.appendMsg(userId, table,null));
        }
        return mAdapter.replace(userId, mc, table, initialValues);
    }

    /**
     * 更新表
     * 
     * @param userId UserId
     * @param mc 模型的类定义
     * @param table 表的名字
     * @param values 使用ContentValues类代表待更新的行
     * @param whereClause WHERE SQL语句
     * @param whereArgs WHERE SQL数组
     * @return 更新操作的间接结果
     */
    public int update(String userId, Class<? extends TableEntry> mc, String table, ContentValues values,
        String whereClause, String[] whereArgs) {
        if (mDebuggable) {
            DebugTools.throwMainThreadOperation(DebugTools.appendMsg(userId, table, null));
        }
        return mAdapter.update(userId, mc, table, values, whereClause, whereArgs);
    }

    /**
     * 更新一个表
     * 
     * @param userId User ID
     * @param mc 模型的类定义
     * @param table 表的名字
     * @param values 使用ContentValues类代表待更新的行
     * @param whereClause WHERE SQL语句
     * @param whereArgs WHERE SQL数组
     * @param conflictAlgorithm 更新的冲突算法
     * @return 更新操作的间接结果
     */
    public int updateWithOnConflict(String userId, Class<? extends TableEntry> mc, String table,
        ContentValues values, String whereClause, String[] whereArgs, int conflictAlgorithm) {
        if (mDebuggable) {
            DebugTools.throwMainThreadOperation(DebugTools.appendMsg(userId, table, null));
        }
        return mAdapter.updateWithOnConflict(userId, mc, table, values, whereClause, whereArgs, conflictAlgorithm);
    }

    /**
     * 删除表中的数据
     * 
     * @param userId User ID
     * @param mc 模型的类定义
     * @param table 表的名字
     * @param whereClause WHERE SQL语句
     * @param whereArgs WHERE SQL数组
     * @return 删除操作的间接结果
     */
    public int delete(String userId, Class<? extends TableEntry> mc, String table, String whereClause,
        String[] whereArgs) {
        if (mDebuggable) {
            DebugTools.throwMainThreadOperation(DebugTools.appendMsg(userId, table, null));
        }
        return mAdapter.delete(userId, mc, table, whereClause, whereArgs);
    }

    /**
     * 执行不带返回的 sql
     * @param userId User ID
     * @param sql sql
     */
    public void execRaw(String userId, String sql) {
        if (mDebuggable) {
            DebugTools.throwMainThreadOperation(DebugTools.appendMsg(userId,null, sql));
        }
        mAdapter.execRaw(userId, sql);
    }

    /**
     * 执行不带返回的 带参数的sql
     * @param userId User ID
     * @param sql SQL语句
     * @param args 待执行的参数
     */
    public void execRaw(String userId, String sql, Object[] args) {
        if (mDebuggable) {
            DebugTools.throwMainThreadOperation(DebugTools.appendMsg(userId, null, sql));
        }
        mAdapter.execRaw(userId, sql, args);
    }

    /**
     * 生成一个预编译的Statement
     * @param userId User ID
     * @param mc 模型的类定义
     * @param sql SQL语句
     * @return 预编译的Statement
     */
    public SQLiteStatement compileStatement(String userId, Class<? extends TableEntry> mc, String sql) {
        // As with query, the leak check follows the compile so the returned statement can be
        // tracked until it is closed.
        if (mDebuggable) {
            DebugTools.throwMainThreadOperation(DebugTools.appendMsg(userId, null, sql));
        }
        SQLiteStatement statement = mAdapter.compileStatement(userId, mc, sql);
        if (mDebuggable) {
            String msg = DebugTools.appendMsg(userId, null,sql);
            DebugTools.throwSQLiteStatementNotClosed(statement, msg, new Throwable());
        }
        return statement;
    }

    /**
     * 执行一个事务
     * @param userId User ID
     * @param r 待执行的任务
     * @param listener listener
     * @return 执行结果
     */
    public boolean execInTransaction(String userId, Runnable r, SQLiteTransactionListener listener) {
        if (mDebuggable) {
            DebugTools.throwMainThreadOperation(DebugTools.appendMsg(userId, null, null));
        }
        return mAdapter.execInTransaction(userId, r, listener);
    }

    /**
     * 开启事务
     * @param userId User ID
     */
    public void beginTransaction(String userId) {
        // This begins the transaction with no listener.
        beginTransaction(userId, null);
    }

    /**
     * 开启事务
     * @param userId userId
     * @param listener listener
     */
    public void beginTransaction(String userId, DBTransactionListener listener) {
        // In debug mode the open transaction is recorded and cleared again by endTransaction.
        // Turning debug mode on or off between a begin and its end leaves that record out of step.
        if (mDebuggable) {
            String msg = DebugTools.appendMsg(userId, null, null);
            DebugTools.throwMainThreadOperation(msg);
            DebugTools.throwDoNotEndTransaction(userId, msg, new Throwable());
        }
        mAdapter.beginTransaction(userId, listener);
    }

    /**
     * 设置本次事务已经执行成功
     * @param userId userId
     */
    public void setTransactionSuccessful(String userId) {
        if (mDebuggable) {
            DebugTools.throwMainThreadOperation(DebugTools.appendMsg(userId, null, null));
        }
        mAdapter.setTransactionSuccessful(userId);
    }

    /**
     * 终结事务
     * @param userId User ID
     */
    public void endTransaction(String userId) {
        if (mDebuggable) {
            DebugTools.throwMainThreadOperation(DebugTools.appendMsg(userId, null, null));
            // This clears the record made in beginTransaction; it runs only in debug mode.
            DebugTools.endTransaction(userId);
        }
        mAdapter.endTransaction(userId);
    }

    // ============以下是DDL操作===================

    /**
     * 创建一个表
     * @param userId User ID
     * @param mc 模型的类定义
     * @param table 表的名字
     */
    public void createTable(String userId, Class<? extends TableEntry> mc, String table) {
        if (mDebuggable) {
            DebugTools.throwMainThreadOperation(DebugTools.appendMsg(userId, table, null));
        }
        // The debug check comes first, so a main-thread call fails before the table is created.
        mAdapter.createTableIfNotExist(userId, mc, table);
    }

    // ============一些常用操作===================

    /**
     * 获得数据库的保存路径
     * @return 数据库的路径
     */
    public String getPath(String userName) {
        return mAdapter.getPath(userName);
    }

    /**
     * 获得数据库的内部句柄
     * @param userId User ID
     * @return 数据库的内部句柄
     */
    public long getSqliteHandler(String userId) {
        return mAdapter.getSqliteHandler(userId);
    }

    /**
     * delete database
     * @param path database file loc
     * @return true or false
     */
    public boolean deleteDatabase(File path) {
        // A null path returns false without reaching the adapter.
        if (path != null) {
            return mAdapter.deleteDatabase(path);
        } else {
            return false;
        }
    }

    // ============以下是状态监听===================
    /**
     * 注册一个监听
     * @param l 待注册的监听
     */
    public void registerTableListener(DBTableListener l) {
        mAdapter.addTableListener(l);
    }

    /**
     * 注销一个监听
     * @param l 待注销的监听
     */
    public void unregisterTableListener(DBTableListener l) {
        mAdapter.removeTableListener(l);
    }

    /**
     * 注册一个监听
     * @param l 待注册的监听
     */
    public void registerStatusListener(DBStatusListener l) {
        mAdapter.addStatusListener(l);
    }

    /**
     * 注销一个监听
     * @param l 待注销的监听
     */
    public void unregisterStatusListener(DBStatusListener l) {
        mAdapter.removeStatusListener(l);
    }

    /**
     * 注册一个监听，用于在执行操作前后的回调
     * @param userId User ID
     * @param l 待注册的监听
     */
    public void registerDataManipulationListener(String userId, DataManipulationListener l) {
        mAdapter.addDataManipulationListener(userId, l);
    }

    /**
     * 注销一个监听
     * @param userId User ID
     * @param l 待注销的监听
     */
    public void unregisterDataManipulationListener(String userId, DataManipulationListener l) {
        mAdapter.removeDataManipulationListener(userId, l);
    }

    /**
     * 执行一个写操作.
     * @param userId User ID
     * @param work work
     * @return 执行结果
     */
    public int executeWriteTask(String userId, DatabaseTask work) {
        return mAdapter.executeWriteTask(userId, work);
    }

    /**
     * 设置是否打开trigger
     * @param userId  User ID
     * @param enable  设置打开/关闭
     */
    public void enableTrigger(String userId, boolean enable) {
        mAdapter.enableTrigger(userId, enable);
    }

    /**
     * Holder
     */
    static class InstanceHolder {
        /**
         * The instance is created when InstanceHolder is first loaded. JVM class initialization
         * makes this lazy and thread-safe without locking.
         */
        public static DBManager sInstance = new DBManager();

        private InstanceHolder() {
        }
    }
}
