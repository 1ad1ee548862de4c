/*
 * Routes table reads, writes, raw SQL and transactions for a named database to one of two engines:
 * the encrypting SQLite library or the platform android.database.sqlite classes. The engine is
 * fixed by the DBHelper pooled under that name. Helpers are built lazily in a static pool shared
 * by every adapter, and the crypt flag of whichever adapter first touches a name decides the
 * helper's kind, so setCryptEnabled must run before that first access. Table-bound reads and
 * writes first pass a DBChecker gate, then notify that database's data-manipulation listeners
 * before and after with an operation code. The listener lists are static too, so a listener
 * registered through one adapter hears events from all adapters.
 */
package com.alibaba.bee.impl;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.bee.CipherGenerator;
import com.alibaba.bee.DBStatusListener;
import com.alibaba.bee.DBTableListener;
import com.alibaba.bee.DBTransactionListener;
import com.alibaba.bee.DataManipulationListener;
import com.alibaba.bee.DatabaseUtils;
import com.alibaba.bee.SQLiteStatement;
import com.alibaba.bee.SQLiteTransactionListener;
import com.alibaba.bee.impl.table.TableEntry;
import com.alibaba.sqlcrypto.sqlite.DatabaseTask;
import com.alibaba.sqlcrypto.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileFilter;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Per-instance state is only the context, crypt flag, generator and checker; the helper pool and
 * every listener list are static and shared across instances.
 */
public class DBAdapter {
    
    private static final String   TAG       = "DBAdapter";
    /**
     * Maps a database name to its one helper. Because the map is static, a helper built by one
     * adapter is reused by every other adapter asking for the same name, whatever that adapter's
     * own crypt setting is.
     */
    private static final ConcurrentHashMap<String, DBHelper<?>> dbPool   = new ConcurrentHashMap<String, DBHelper<?>>();
    /**
     * Copy-on-write lists let the notify loops below iterate a snapshot, so adding or removing a
     * listener while a notification is running does not throw ConcurrentModificationException.
     */
    private static final List<DBTableListener> mTableListener = new CopyOnWriteArrayList<DBTableListener>();
    private static final List<DBStatusListener> mDBStatusListener = new CopyOnWriteArrayList<DBStatusListener>();

    /**
     * Keyed by database name, so data listeners only hear about operations on the database they
     * registered for.
     */
    private static final ConcurrentHashMap<String, List<DataManipulationListener>> mDataManipulationListeners = new ConcurrentHashMap<String, List<DataManipulationListener>>();
    private Context     mContext;
    /**
     * Read only when a new helper is created in getDBHelper, by isSafe, and by deleteDatabase;
     * helpers that already exist keep the kind they were built with.
     */
    private boolean     isCrypt  = false;
    private CipherGenerator mGenerator;
    private DBChecker mChecker;
    
    public DBAdapter(Context context) {
        // Keeping the application context rather than the caller's context avoids holding a
        // short-lived component such as an Activity alive for the adapter's lifetime.
        mContext = context.getApplicationContext();
        mChecker = new DBChecker(this);
    }

    public void setCryptEnabled(boolean crypt,CipherGenerator generator) {
        boolean enabled = crypt;
        try {
            // The library's availability check runs only when encryption was requested. Any
            // Throwable from it, not just exceptions, turns encryption off, so a failing check
            // falls back to the platform engine instead of crashing.
            if (enabled) {
                enabled = SQLiteDatabase.isDatabaseEnabled();
            }
        } catch (Throwable e) {
            Log.e(TAG, "sqlcrypto db disabled");
            enabled = false;
        }
        isCrypt = enabled;
        // The generator is stored only when encryption ends up on; disabling encryption leaves any
        // generator set earlier in place.
        if(isCrypt){
        	mGenerator = generator;
        }
    }

    public void addTableListener(DBTableListener listener) {
        if (null != listener) {
            mTableListener.add(listener);
        }
    }

    public void removeTableListener(DBTableListener listener) {
        if (null != listener) {
            mTableListener.remove(listener);
        }
    }

    public void addStatusListener(DBStatusListener listener) {
        if (null != listener) {
            mDBStatusListener.add(listener);
        }
    }

    public void removeStatusListener(DBStatusListener listener) {
        if (null != listener) {
            mDBStatusListener.remove(listener);
        }
    }

    /**
     * Reports this adapter's requested-and-available flag, not the kind of a helper already pooled
     * for a given name.
     */
    public boolean isSafe() {
        return isCrypt;
    }

    public Cursor query(String dbName, Class<? extends TableEntry> table, String tableName, String[] columns, String selection,
            String[] selectionArgs, String orderBy, String limit) {
        Cursor cursor = null;
        // A rejected check returns null before any listener is notified or any helper is created.
        if(!mChecker.queryCheckTable(dbName,table,tableName)){
            return cursor;
        }
        // Operation codes passed to data listeners in this class are 1 for reads, 2 for inserts, 3
        // for updates, 4 for replace and 5 for deletes.
        onBeforeProcess(dbName, tableName, 1);
        DBHelper dbhelper = getDBHelper(dbName);
        // The branch follows the pooled helper's kind rather than isCrypt, because the helper may
        // have been built under a different crypt setting.
        boolean isSafe = dbhelper.isCrypto();
        if (isSafe) {
            SQLiteDatabase db = (SQLiteDatabase) dbhelper.getDatabase();
            // On the encrypted engine an SQLException is retried once. If the retry also fails,
            // the cursor stays null and the after-listeners still run. On the platform engine an
            // exception propagates and onAfterProcess is skipped.
            try {
				cursor = db.query(tableName, columns, selection, selectionArgs, null, null, orderBy, limit);
			} catch (SQLException e) {
				e.printStackTrace();
				try {
					cursor = db.query(tableName, columns, selection, selectionArgs, null, null, orderBy, limit);
				} catch (SQLException e1) {
					e1.printStackTrace();
				}
			}
        } else {
            android.database.sqlite.SQLiteDatabase db = (android.database.sqlite.SQLiteDatabase) dbhelper.getDatabase();
            cursor = db.query(tableName, columns, selection, selectionArgs, null, null, orderBy, limit);
        }
        // Listeners are told the operation finished even when the encrypted path produced a null
        // cursor.
        onAfterProcess(dbName, tableName, 1);
        return cursor;
    }
	/**
	 * Same flow as the query above, adding distinct, groupBy and having, with the same single
	 * retry on the encrypted engine.
	 */
	public Cursor query(String dbName, Class<? extends TableEntry> table, boolean distinct, String tableName, String[] columns,
            String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
		Cursor cursor = null;
		if (!mChecker.queryCheckTable(dbName, table, tableName)) {
			return cursor;
		}
		onBeforeProcess(dbName, tableName, 1);
		DBHelper dbhelper = getDBHelper(dbName);
		boolean isSafe = dbhelper.isCrypto();
		if (isSafe) {
			SQLiteDatabase db = (SQLiteDatabase) dbhelper.getDatabase();
			try {
				cursor = db.query(distinct, tableName, columns, selection, selectionArgs, groupBy, having,
						orderBy, limit);
			} catch (SQLException e) {
				e.printStackTrace();
				try {
					cursor = db.query(distinct, tableName, columns, selection, selectionArgs, groupBy, having,
							orderBy, limit);
				} catch (SQLException e1) {
					e1.printStackTrace();
				}
			}
		} else {
			android.database.sqlite.SQLiteDatabase db = (android.database.sqlite.SQLiteDatabase) dbhelper.getDatabase();
			cursor = db
					.query(distinct, tableName, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
		}
		onAfterProcess(dbName, tableName, 1);
		return cursor;
	}
    /**
     * The table name is parsed from the SQL text and used both for the check and for listener
     * notifications. Passing a null entry class skips the check, so raw SQL on tables with no
     * entry class runs directly.
     */
    public Cursor queryRaw(String dbName,Class<? extends TableEntry> table, String sql, String[] args) {
        Cursor cursor = null;
        String tableName = DatabaseUtils.getTableName(sql);
    	if(table != null && !mChecker.queryCheckTable(dbName,table,tableName)){
    		return cursor;
    	}
        onBeforeProcess(dbName, tableName, 1);
        DBHelper dbhelper = getDBHelper(dbName);
        boolean isSafe = dbhelper.isCrypto();
        if (isSafe) {
            SQLiteDatabase db = (SQLiteDatabase) dbhelper.getDatabase();
            try {
				cursor = db.rawQuery(sql, args);
			} catch (SQLException e) {
				e.printStackTrace();
				try {
					cursor = db.rawQuery(sql, args);
				} catch (SQLException e1) {
					e1.printStackTrace();
				}
			}
        } else {
            android.database.sqlite.SQLiteDatabase db = (android.database.sqlite.SQLiteDatabase) dbhelper.getDatabase();
            cursor = db.rawQuery(sql, args);
        }
        onAfterProcess(dbName, tableName, 1);
        return cursor;
    }

    /**
     * Returns 0 when the checker rejects, without notifying listeners. Otherwise it returns the
     * engine's insert result; the platform engine reports an insert error as -1 rather than
     * throwing.
     */
    public long insert(String dbName, Class<? extends TableEntry> table, String tableName, ContentValues values) {
        long ret = 0;
        if(!mChecker.checkAndAlterTable(dbName,table,tableName)){
            return ret;
        }
        onBeforeProcess(dbName, tableName, 2);
        DBHelper dbhelper = getDBHelper(dbName);
        boolean isSafe = dbhelper.isCrypto();
        if (isSafe) {
            SQLiteDatabase db = (SQLiteDatabase) dbhelper.getDatabase();
            ret = db.insert(tableName, null, values);
        } else {
            android.database.sqlite.SQLiteDatabase db = (android.database.sqlite.SQLiteDatabase) dbhelper.getDatabase();
            ret = db.insert(tableName, null, values);
        }
        onAfterProcess(dbName, tableName, 2);
        return ret;
    }
    
    /**
     * TargetApi(8) marks that the platform insertWithOnConflict only exists from API level 8;
     * conflictAlgorithm is handed unchanged to whichever engine is in use.
     */
    @TargetApi(8)
    public long insertWithOnConflict(String dbName, Class<? extends TableEntry> table, String tableName, ContentValues values, int conflictAlgorithm){
        long ret = 0;
        if(!mChecker.checkAndAlterTable(dbName,table,tableName)){
            return ret;
        }
        onBeforeProcess(dbName, tableName, 2);
        DBHelper dbhelper = getDBHelper(dbName);
        boolean isSafe = dbhelper.isCrypto();
        if (isSafe) {
            SQLiteDatabase db = (SQLiteDatabase) dbhelper.getDatabase();
            ret = db.insertWithOnConflict(tableName, null, values,conflictAlgorithm);
            
        } else {
            android.database.sqlite.SQLiteDatabase db = (android.database.sqlite.SQLiteDatabase) dbhelper.getDatabase();
            ret = db.insertWithOnConflict(tableName, null, values,conflictAlgorithm);
        }
        onAfterProcess(dbName, tableName, 2);
        return ret;
    }

    /**
     * Notifies with code 4 rather than 2, so listeners can tell replace from a plain insert.
     * Returns 0 if the checker rejects.
     */
    public long replace(String dbName, Class<? extends TableEntry> table, String tableName, ContentValues initialValues) {
        long ret = 0;
        if(!mChecker.checkAndAlterTable(dbName,table,tableName)){
            return ret;
        }
        onBeforeProcess(dbName, tableName, 4);
        DBHelper dbhelper = getDBHelper(dbName);
        boolean isSafe = dbhelper.isCrypto();
        if (isSafe) {
            SQLiteDatabase db = (SQLiteDatabase) dbhelper.getDatabase();
            ret = db.replace(tableName, null, initialValues);
        } else {
            android.database.sqlite.SQLiteDatabase db = (android.database.sqlite.SQLiteDatabase) dbhelper.getDatabase();
            ret = db.replace(tableName, null, initialValues);
        }
        onAfterProcess(dbName, tableName, 4);
        return ret;
    }

    /**
     * Returns the number of rows the engine reports as changed, or 0 when the checker rejects, in
     * which case the update is never attempted.
     */
    public int update(String dbName, Class<? extends TableEntry> table, String tableName, ContentValues values, String whereClause,
            String[] whereArgs) {
        int ret = 0;
        if(!mChecker.checkAndAlterTable(dbName,table,tableName)){
            return ret;
        }
        onBeforeProcess(dbName, tableName, 3);
        DBHelper dbhelper = getDBHelper(dbName);
        boolean isSafe = dbhelper.isCrypto();
        if (isSafe) {
            SQLiteDatabase db = (SQLiteDatabase) dbhelper.getDatabase();
            ret = db.update(tableName, values, whereClause, whereArgs);
        } else {
            android.database.sqlite.SQLiteDatabase db = (android.database.sqlite.SQLiteDatabase) dbhelper.getDatabase();
            ret = db.update(tableName, values, whereClause, whereArgs);
        }
        onAfterProcess(dbName, tableName, 3);
        return ret;
    }
    
    /**
     * Like update, using the engine's conflict-aware variant; TargetApi(8) covers the platform
     * method's minimum API level.
     */
    @TargetApi(8)
    public int updateWithOnConflict(String dbName, Class<? extends TableEntry> table, String tableName, ContentValues values, String whereClause, String[] whereArgs, int conflictAlgorithm){
        int ret = 0;
        if(!mChecker.checkAndAlterTable(dbName,table,tableName)){
            return ret;
        }
        onBeforeProcess(dbName, tableName, 3);
        DBHelper dbhelper = getDBHelper(dbName);
        boolean isSafe = dbhelper.isCrypto();
        if (isSafe) {
            SQLiteDatabase db = (SQLiteDatabase) dbhelper.getDatabase();
            ret = db.updateWithOnConflict(tableName, values, whereClause, whereArgs,conflictAlgorithm);
        } else {
            android.database.sqlite.SQLiteDatabase db = (android.database.sqlite.SQLiteDatabase) dbhelper.getDatabase();
            ret = db.updateWithOnConflict(tableName, values, whereClause, whereArgs,conflictAlgorithm);
        }
        onAfterProcess(dbName, tableName, 3);
        return ret;
    }


    /**
     * Returns the rows removed, or 0 when the checker rejects; the where clause and arguments go
     * to the engine unchanged.
     */
    public int delete(String dbName, Class<? extends TableEntry> table, String tableName, String whereClause, String[] whereArgs) {
        int ret = 0;
        if(!mChecker.checkAndAlterTable(dbName,table,tableName)){
            return ret;
        }
        onBeforeProcess(dbName, tableName, 5);
        DBHelper dbhelper = getDBHelper(dbName);
        boolean isSafe = dbhelper.isCrypto();
        if (isSafe) {
            SQLiteDatabase db = (SQLiteDatabase) dbhelper.getDatabase();
            ret = db.delete(tableName, whereClause, whereArgs);
        } else {
            android.database.sqlite.SQLiteDatabase db = (android.database.sqlite.SQLiteDatabase) dbhelper.getDatabase();
            ret = db.delete(tableName, whereClause, whereArgs);
        }
        onAfterProcess(dbName, tableName, 5);
        return ret;
    }

    /**
     * Raw statements skip both the table check and the data listeners.
     */
    public void execRaw(String dbName, String sql) {
        DBHelper dbhelper = getDBHelper(dbName);
        boolean isSafe = dbhelper.isCrypto();
        if (isSafe) {
            SQLiteDatabase db = (SQLiteDatabase) dbhelper.getDatabase();
            db.execSQL(sql);
        } else {
            android.database.sqlite.SQLiteDatabase db = (android.database.sqlite.SQLiteDatabase) dbhelper.getDatabase();
            db.execSQL(sql);
        }
        // The SQL is handed to the checker only after execSQL returns, so a statement that throws
        // never reaches it.
        mChecker.checkDropTable(dbName,sql);
    }

    /**
     * Bind-argument variant; the same post-execution checkDropTable step applies.
     */
    public void execRaw(String dbName, String sql, Object[] values) {
        DBHelper dbhelper = getDBHelper(dbName);
        boolean isSafe = dbhelper.isCrypto();
        if (isSafe) {
            SQLiteDatabase db = (SQLiteDatabase) dbhelper.getDatabase();
            db.execSQL(sql, values);
        } else {
            android.database.sqlite.SQLiteDatabase db = (android.database.sqlite.SQLiteDatabase) dbhelper.getDatabase();
            db.execSQL(sql, values);
        }
        mChecker.checkDropTable(dbName,sql);
    }

    /**
     * The table name is parsed from the SQL. A null entry class skips the check, and the check's
     * result is not consulted: compilation proceeds either way.
     */
    public SQLiteStatement compileStatement(String dbName, Class<? extends TableEntry> table, String sql) {
        String tableName = DatabaseUtils.getTableName(sql);
        SQLiteStatement stmt = null;
        if(table != null){
        	mChecker.checkAndAlterTable(dbName,table,tableName);
        }
        DBHelper dbhelper = getDBHelper(dbName);
        boolean isSafe = dbhelper.isCrypto();
        if (isSafe) {
            SQLiteDatabase db = (SQLiteDatabase) dbhelper.getDatabase();
            com.alibaba.sqlcrypto.sqlite.SQLiteStatement safestmt = db.compileStatement(sql);
            // Each engine's native statement is wrapped so callers see one SQLiteStatement type,
            // with the database name, table name and SQL kept alongside it.
            stmt = new SafeSQLiteStatement(safestmt, dbName, tableName, sql);
        } else {
            android.database.sqlite.SQLiteDatabase db = (android.database.sqlite.SQLiteDatabase) dbhelper.getDatabase();
            android.database.sqlite.SQLiteStatement safestmt = db.compileStatement(sql);
            stmt = new BaseSQLiteStatement(safestmt, dbName, tableName, sql);
        }
        return stmt;
    }

    /**
     * Either returns true or throws. If task.run throws, setTransactionSuccessful is skipped,
     * endTransaction in the finally rolls back, and the exception propagates to the caller.
     */
    public boolean execInTransaction(String dbName, final Runnable task, final SQLiteTransactionListener listener) {
        DBHelper dbhelper = getDBHelper(dbName);
        boolean isSafe = dbhelper.isCrypto();
        if (isSafe) {
            final SQLiteDatabase db = (SQLiteDatabase) dbhelper.getDatabase();
            // Adapts the engine's transaction callbacks to the caller's interface; a null listener
            // is allowed and simply receives nothing.
            db.beginTransactionWithListener(new com.alibaba.sqlcrypto.sqlite.SQLiteTransactionListener() {

                @Override
                public void onBegin() {
                    if (null != listener) {
                        listener.onBegin();
                    }
                }

                @Override
                public void onCommit() {
                    if (null != listener) {
                        listener.onCommit();
                    }
                }

                @Override
                public void onRollback() {
                    if (null != listener) {
                        listener.onRollback();
                    }
                }
            });
            try {
                task.run();
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } else {
            final android.database.sqlite.SQLiteDatabase db = (android.database.sqlite.SQLiteDatabase) dbhelper.getDatabase();
            // Same adaptation for the platform engine, whose listener interface is a different
            // type from the encrypted library's.
            db.beginTransactionWithListener(new android.database.sqlite.SQLiteTransactionListener() {

                @Override
                public void onBegin() {
                    if (null != listener) {
                        listener.onBegin();
                    }
                }

                @Override
                public void onCommit() {
                    if (null != listener) {
                        listener.onCommit();
                    }
                }

                @Override
                public void onRollback() {
                    if (null != listener) {
                        listener.onRollback();
                    }
                }
            });
            try {
                task.run();
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
        return true;
    }

    public void beginTransaction(String dbName) {
        beginTransaction(dbName, null);
    }

    /**
     * Opens a transaction that stays open after return. The caller must call
     * endTransaction(dbName) later on the same thread, and call setTransactionSuccessful(dbName)
     * before it for the work to commit.
     */
    public void beginTransaction(String dbName, final DBTransactionListener listener) {
        DBHelper dbhelper = getDBHelper(dbName);
        boolean isSafe = dbhelper.isCrypto();
        if (isSafe) {
            SQLiteDatabase db = (SQLiteDatabase) dbhelper.getDatabase();
            // Maps the engine's begin, commit and rollback callbacks onto the after-begin,
            // before-commit and before-rollback hooks of DBTransactionListener.
            db.beginTransactionWithListener(new com.alibaba.sqlcrypto.sqlite.SQLiteTransactionListener() {

                @Override
                public void onBegin() {
                    if (listener != null) {
                        listener.afterTransactionBegin();
                    }
                }

                @Override
                public void onCommit() {
                    if (listener != null) {
                        listener.beforeTransactionCommit();
                    }
                }

                @Override
                public void onRollback() {
                    if (listener != null) {
                        listener.beforeTransactionRollback();
                    }
                }
            });
        } else {
            android.database.sqlite.SQLiteDatabase db = (android.database.sqlite.SQLiteDatabase) dbhelper.getDatabase();
            db.beginTransactionWithListener(new android.database.sqlite.SQLiteTransactionListener() {

                @Override
                public void onBegin() {
                    if (listener != null) {
                        listener.afterTransactionBegin();
                    }
                }

                @Override
                public void onCommit() {
                    if (listener != null) {
                        listener.beforeTransactionCommit();
                    }
                }

                @Override
                public void onRollback() {
                    if (listener != null) {
                        listener.beforeTransactionRollback();
                    }
                }
            });
        }
    }

    /**
     * Marks the current thread's open transaction for this database as successful; the commit
     * happens only at the matching endTransaction.
     */
    public void setTransactionSuccessful(String dbName) {
        DBHelper dbhelper = getDBHelper(dbName);
        boolean isSafe = dbhelper.isCrypto();
        if (isSafe) {
            SQLiteDatabase db = (SQLiteDatabase) dbhelper.getDatabase();
            db.setTransactionSuccessful();
        } else {
            android.database.sqlite.SQLiteDatabase db = (android.database.sqlite.SQLiteDatabase) dbhelper.getDatabase();
            db.setTransactionSuccessful();
        }
    }

    /**
     * Commits if setTransactionSuccessful was called since the matching begin, otherwise rolls
     * back.
     */
    public void endTransaction(String dbName) {
        DBHelper dbhelper = getDBHelper(dbName);
        boolean isSafe = dbhelper.isCrypto();
        if (isSafe) {
            SQLiteDatabase db = (SQLiteDatabase) dbhelper.getDatabase();
            db.endTransaction();
        } else {
            android.database.sqlite.SQLiteDatabase db = (android.database.sqlite.SQLiteDatabase) dbhelper.getDatabase();
            db.endTransaction();
        }
    }

    /**
     * Resolving the path goes through getDBHelper, so it creates and pools a helper for the name
     * if none exists yet.
     */
    public String getPath(String dbName) {
        DBHelper dbhelper = getDBHelper(dbName);
        boolean isSafe = dbhelper.isCrypto();
        return isSafe ? ((SQLiteDatabase) dbhelper.getDatabase()).getPath() : ((android.database.sqlite.SQLiteDatabase) dbhelper.getDatabase()).getPath();
    }

    /**
     * Works from a file rather than a pooled helper, so it picks the engine from this adapter's
     * isCrypt flag.
     */
    public boolean deleteDatabase(File file) {
        if (isCrypt) {
            return SQLiteDatabase.deleteDatabase(file);
        } else {
            boolean deleted = false;
            // The platform deleteDatabase exists from API level 16. Below that, the same set of
            // files is removed by hand: the database, its -journal, -shm and -wal files, and any
            // -mj master journals beside it.
            if (Build.VERSION.SDK_INT >= 16) {
                deleted = android.database.sqlite.SQLiteDatabase.deleteDatabase(file);
            } else {
                if (file == null) {
                    throw new IllegalArgumentException("file must not be null");
                }
                // The results are OR-ed together, so the method returns true if at least one of
                // these files was removed.
                deleted |= file.delete();
                deleted |= new File(file.getPath() + "-journal").delete();
                deleted |= new File(file.getPath() + "-shm").delete();
                deleted |= new File(file.getPath() + "-wal").delete();

                File dir = file.getParentFile();
                if (dir != null) {
                    final String prefix = file.getName() + "-mj";
                    FileFilter filter = new FileFilter() {
                        @Override
                        public boolean accept(File candidate) {
                            return candidate.getName().startsWith(prefix);
                        }
                    };
                    File[] masterJournals = dir.listFiles(filter);
                    if (masterJournals != null) {
                        for (File masterJournal : masterJournals) {
                            deleted |= masterJournal.delete();
                        }
                    }
                }
            }
            return deleted;
        }
    }

    /**
     * Returns -1 for platform databases. For encrypted ones the handle is looked up by the
     * absolute path of the file that context.getDatabasePath gives for the name.
     */
    public long getSqliteHandler(String dbName) {
        long DBHandler = -1;
        DBHelper dbhelper = getDBHelper(dbName);
        boolean isSafe = dbhelper.isCrypto();
        if (isSafe) {
            File file = mContext.getDatabasePath(dbName);
            if (null != file) {
                DBHandler = SQLiteDatabase.getSqliteHandler(file.getAbsolutePath());
            }
        }
        return DBHandler;
    }

    private DBHelper getDBHelper(String dbName) {
        // TextUtils.isEmpty treats "" like null, so an empty name also throws.
        if (TextUtils.isEmpty(dbName)) {
            throw new NullPointerException("Database name cannot be null.");
        }
        // Makes the check-then-put atomic across all adapters, so no two helpers are ever built
        // for the same name.
        synchronized (dbPool) {
            DBHelper<?> dbhelper =  dbPool.get(dbName);
            if (null == dbhelper) {
                // The new helper's kind comes from this adapter's crypt flag at this moment; the
                // pool never rebuilds an existing entry.
                if (isSafe()) {
                    dbhelper = new SafeDBHelper(mContext, dbName);
                    // A default generator is created lazily and stored on this adapter, so later
                    // helpers it builds reuse the same generator.
                    if (null == mGenerator) {
                        mGenerator = new DefaultCipherGenerator();
                    }
                    String password = mGenerator.generate();
                    ((SafeDBHelper) dbhelper).setPassword(password);

                } else {
                    dbhelper = new BaseDBHelper(mContext, dbName);
                }
                dbPool.put(dbName, dbhelper);
            }
            return dbhelper;
        }
    }

    /**
     * Goes through getDBHelper, so it will create a helper just to close it if none existed. The
     * closed helper stays in the pool.
     */
    void close(String dbName) {
        DBHelper dbhelper = getDBHelper(dbName);
        dbhelper.close();
    }

    /**
     * Each listener runs in its own try block, so one failing listener does not stop the others
     * from hearing the event.
     */
    void onCreate(String dbName, String tableName) {
        if (!mTableListener.isEmpty()) {
            for (DBTableListener listener : mTableListener) {
                try {
                    listener.onCreate(dbName, tableName);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Same isolated dispatch as onCreate, for table alterations.
     */
    void onAlter(String dbName, String tableName) {
        if (!mTableListener.isEmpty()) {
            for (DBTableListener listener : mTableListener) {
                try {
                    listener.onAlter(dbName, tableName);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Same isolated dispatch as onCreate, for dropped tables.
     */
    void onDrop(String dbName, String tableName) {
        if (!mTableListener.isEmpty()) {
            for (DBTableListener listener : mTableListener) {
                try {
                    listener.onDrop(dbName, tableName);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Static, so it can be called without an adapter instance; listener failures are caught one by
     * one.
     */
    static void onOpen(String dbName) {
        if (!mDBStatusListener.isEmpty()) {
            for (DBStatusListener listener : mDBStatusListener) {
                try {
                    listener.onOpen(dbName);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Same static, per-listener-isolated dispatch as onOpen, for closes.
     */
    static void onClose(String dbName) {
        if (!mDBStatusListener.isEmpty()) {
            for (DBStatusListener listener : mDBStatusListener) {
                try {
                    listener.onClose(dbName);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Same static, per-listener-isolated dispatch as onOpen, for deletions.
     */
    static void onDelete(String dbName) {
        if (!mDBStatusListener.isEmpty()) {
            for (DBStatusListener listener : mDBStatusListener) {
                try {
                    listener.onDelete(dbName);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * A null listener or an empty name is ignored. The lock makes creating and storing a new list
     * atomic, so two first registrations for the same name cannot each store a list and lose one
     * listener. Adding a listener twice means it is notified twice.
     */
    public void addDataManipulationListener(String dbName, DataManipulationListener listener) {
        if (listener != null && !TextUtils.isEmpty(dbName)) {
            synchronized (mDataManipulationListeners) {
                List<DataManipulationListener> dataListeners = mDataManipulationListeners.get(dbName);
                if (dataListeners == null) {
                    dataListeners = new CopyOnWriteArrayList<DataManipulationListener>();
                    mDataManipulationListeners.put(dbName, dataListeners);
                }
                dataListeners.add(listener);
            }
        }
    }

    /**
     * Removes one occurrence of the listener. An emptied list stays in the map, which the notify
     * methods handle by skipping it.
     */
    public void removeDataManipulationListener(String dbName, DataManipulationListener listener) {
        if (listener != null && !TextUtils.isEmpty(dbName)) {
            synchronized (mDataManipulationListeners) {
                List<DataManipulationListener> dataListeners = mDataManipulationListeners.get(dbName);
                if (dataListeners != null) {
                    dataListeners.remove(listener);
                }
            }
        }
    }

    /**
     * Reads without the lock; the concurrent map and copy-on-write lists let this run alongside
     * registration. A null name, or a name with no listeners, does nothing.
     */
    static void onBeforeProcess(String dbName, String tableName, int operationType) {
        if (dbName != null) {
            List<DataManipulationListener> dataListeners = mDataManipulationListeners.get(dbName);
            if (dataListeners != null && !dataListeners.isEmpty()) {
                for (DataManipulationListener listener : dataListeners) {
                    try {
                        listener.beforeProcess(dbName, tableName, operationType);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Mirrors onBeforeProcess. It is not reached when a platform-engine call throws, so a before
     * event can go without a matching after event.
     */
    static void onAfterProcess(String dbName, String tableName, int operationType) {
        if (dbName != null) {
            List<DataManipulationListener> dataListeners = mDataManipulationListeners.get(dbName);
            if (dataListeners != null && !dataListeners.isEmpty()) {
                for (DataManipulationListener listener : dataListeners) {
                    try {
                        listener.afterProcess(dbName, tableName, operationType);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
    
	/**
	 * Only encrypted databases run the task; for platform databases the task is never executed and
	 * -1 is returned.
	 */
	public int executeWriteTask(String dbName, DatabaseTask databaseTask) {
		int ret = -1;
		DBHelper dbhelper = getDBHelper(dbName);
		boolean isSafe = dbhelper.isCrypto();
		if (isSafe) {
			SQLiteDatabase db = (SQLiteDatabase) dbhelper.getDatabase();
			ret = db.executeWriteTask(databaseTask);
		}
		return ret;
	}

	/**
	 * Has no effect on platform databases, but still creates and pools a helper for the name if
	 * none exists.
	 */
	public void enableTrigger(String dbName, boolean enabled) {
		DBHelper dbhelper = getDBHelper(dbName);
		boolean isSafe = dbhelper.isCrypto();
		if (isSafe) {
			SQLiteDatabase db = (SQLiteDatabase) dbhelper.getDatabase();
			db.enableTrigger(enabled);
		}
	}

    /**
     * @param dbName
     *            database name
     * @param table
     *            Represent TableEntry class file, used to analyze database
     *            struct
     * @param tableName
     *            store data of table
     */
    public void createTableIfNotExist(String dbName, Class<? extends TableEntry> table, String tableName) {
    	// The checker's result is discarded, so callers get no signal about whether the table was
    	// accepted.
    	mChecker.checkAndAlterTable(dbName,table,tableName);
    }

}
