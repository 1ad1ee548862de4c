/*
 * Base class for data sources over the bee DBManager, holding shared database helpers. Subclasses
 * override getDatabaseName and getDataSourceName; statement builders and hasRecordByWhere then run
 * against that database, and getURI against that name. The static helpers derive per-account
 * database file names from the AuthService openId and convert beans to and from Java-serialized
 * bytes for storage. The static mLowSpace flag is shared by every data source, and isDiskFull
 * reads it.
 */
package com.alibaba.android.dingtalkbase.db;

import android.database.Cursor;
import android.net.Uri;

import com.alibaba.android.dingtalkbase.ddutils.DBManagerUtils;
import com.alibaba.android.dingtalkbase.utils.Utils;
import com.alibaba.bee.DBManager;
import com.alibaba.bee.SQLiteStatement;
import com.alibaba.bee.impl.table.BaseTableEntry;
import com.alibaba.bee.impl.table.TableEntry;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.wukong.auth.AuthService;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import unnamed.DeviceUtils;
import unnamed.DebugTrace;
import unnamed.StringUtils3;

/**
 * 所有数据源类的父类
 */
public abstract class AbsDataSource {

    private static final String TAG = "DataSource";

    private static final String AUTHORITY = "authority.com.alibaba.android.babylon";

    /**
     * Free-space bound of 50 * 1024 * 1024 = 52,428,800 bytes; once free space rises above it,
     * isDiskFull clears mLowSpace.
     */
    public static final long DISK_LOW_SPACE_THRESHOLD = 50 * 1024 * 1024;

    /**
     * At or below 2 * 1024 * 1024 = 2,097,152 free bytes, isDiskFull reports the disk as full.
     */
    private static final long DISK_FULL_SPACE_THRESHOLD = 2 * 1024 * 1024;

    /**
     * Shared by all instances; isDiskFull measures space only while this is true, and within this
     * class it is only ever set back to false.
     */
    public static boolean mLowSpace = false;

    private static final Uri BASE_URI = Uri.parse("content://" + AUTHORITY);

    /**
     * Sort direction, where keyValue is the SQL keyword and orderBy a numeric code (1 for ASC, 2
     * for DESC).
     */
    public enum OrderBy {

        ASC(1, "ASC"),

        /// 倒序
        DESC(2, "DESC");

        private int orderBy;

        private String keyValue;

        OrderBy(int orderBy, String keyValue) {
            this.orderBy = orderBy;
            this.keyValue = keyValue;
        }

        public final int orderBy() {
            return orderBy;
        }

        public final String keyValue() {
            return keyValue;
        }
    }

    /**
     * Filled lazily by getURI and then reused.
     */
    private Uri URI = null;

    protected DBManager mDBManager = DBManager.getInstance();

    /**
     * When mLowSpace is false it returns false without measuring. Otherwise free bytes decide the
     * result: at most 2 MiB gives true; above 50 MiB clears the flag and gives false; for 10 MiB
     * it gives false and keeps the flag set, so the next call measures again.
     */
    protected boolean isDiskFull() {
        boolean result = false;
        if (mLowSpace) {
            long availableSize = DeviceUtils.getAvailableDataBytes();
            if (availableSize <= DISK_FULL_SPACE_THRESHOLD) {
                result = true;
            } else if (availableSize > DISK_LOW_SPACE_THRESHOLD) {
                mLowSpace = false;
                result = false;
            }
        }
        return result;
    }

    public SQLiteStatement getUpdateStatement(String tableName, Class<? extends BaseTableEntry> cls) {
        return DBManagerUtils.getUpdateStatement(mDBManager, getDatabaseName(), tableName, cls);
    }

    public SQLiteStatement getBulkMergeStatement(String tableName, Class<? extends BaseTableEntry> cls) {
        return DBManagerUtils.getBulkMergeStatement(mDBManager, getDatabaseName(), tableName, cls);
    }

    protected String getDatabaseName() {
        return getDingTalkDatabaseName();
    }

    public Uri getURI() {
        if (URI == null) {
            URI = Uri.withAppendedPath(BASE_URI, getDataSourceName());
        }
        return URI;
    }

    protected String getDataSourceName() {
        // Subclasses that do not override this share one URI.
        return AbsDataSource.class.getName();
    }

    public static String nvl(Object object) {
        if (object == null) {
            return "";
        }
        return object.toString();
    }

    public void closeSQLiteStatement(SQLiteStatement statement) {
        if (statement != null) {
            statement.close();
        }
    }

    /**
     * Builds "SELECT _ID FROM <table> WHERE <where> LIMIT 0,1", so at most one row is read, and
     * returns whether a row exists.
     */
    public boolean hasRecordByWhere(Class<? extends TableEntry> cls, String tableName, String where, String[] args) {
        boolean has = false;

        DDStringBuilder sb = DDStringBuilderProxy.getDDStringBuilder();
        sb.append("SELECT _ID FROM ");
        sb.append(tableName).append(" WHERE ");
        sb.append(where);
        sb.append(" LIMIT 0,1");

        // The where text is spliced in as written, and args fill its ? placeholders; a null cursor
        // yields false.
        Cursor cursor = mDBManager.queryRaw(getDatabaseName(), cls, sb.toString(), args);
        if (cursor != null) {
            if (cursor.moveToNext()) {
                has = true;
            }
            cursor.close();
        }
        return has;
    }

    /**
     * 将Object的对象转为字节数组的数据格式<br/>
     * 如果Bean中包含数据库无法识别的类型，则可以使用该方法将字节数组转为数据库识别的byte[]数组
     *
     * @param bean Object类型，所有JAVA类型都是对象
     * @return byte[]类型字节数组
     */
    public static byte[] parseObjectToSerializeBytes(Object bean) {
        // Returns null for a null bean or when serialization throws IOException.
        byte[] arr = null;

        if (bean != null) {
            try {
                ByteArrayOutputStream mem_out = new ByteArrayOutputStream();
                ObjectOutputStream out = new ObjectOutputStream(mem_out);
                // The bean and everything it references must be Serializable; otherwise
                // NotSerializableException, an IOException, makes the result null.
                out.writeObject(bean);

                // Closing the object stream first flushes its buffered data into mem_out;
                // toByteArray still works after mem_out is closed.
                out.close();
                mem_out.close();

                arr = mem_out.toByteArray();
            } catch (IOException e) {
            }
        }

        return arr;
    }

    /**
     * 将字节数组转为数据库的Object对象<br/>
     * 如果Bean中包含数据库无法识别的类型，则可以使用该方法将字节数组转为数据库识别的Object数据<br/>
     * 加载对象后需要执行强制类型转换，才能转为Bean
     *
     * @param bytes byte[] 字节数组
     * @return Object数据库对象
     */
    public static Object parseSerializeBytesToObject(byte[] bytes) {
        // Returns null for null input or on any exception, such as ClassNotFoundException or
        // corrupt bytes, so a null result does not tell these cases apart.
        Object object = null;

        if (bytes != null) {
            try {
                ByteArrayInputStream mem_in = new ByteArrayInputStream(bytes);
                ObjectInputStream in = new ObjectInputStream(mem_in);
                object = in.readObject();

                in.close();
                mem_in.close();
            } catch (Exception e) {
            }
        }

        return object;
    }

    public static String getDingTalkDatabaseName() {
        // For openId 12345 this gives "12345.db"; openId is not checked, so 0 gives "0.db".
        return StringUtils3.concat(String.valueOf(AuthService.getInstance().getOpenId()), ".db");
    }

    /**
     * Returns the same name as getDingTalkDatabaseName, but calls DebugTrace.trace when openId is
     * zero or negative.
     */
    public static String getDingTalkDatabaseNameV2() {
        long openId = AuthService.getInstance().getOpenId();
        if (openId <= 0) {
            StringUtils3.concat("[getDingTalkDatabaseNameV2]invalidate openId:", String.valueOf(openId));
            DebugTrace.trace();
        }
        return StringUtils3.concat(String.valueOf(openId), ".db");
    }

    /**
     * Returns "" when openId is 0; otherwise ".db" is appended to Utils.md5 of
     * "<openId>@<domain>", so the name also depends on the domain.
     */
    public static String getWukongDatabaseName() {
        String databaseName = "";
        long openId = AuthService.getInstance().getOpenId();
        if (openId != 0) {
            String emp = StringUtils3.concat(String.valueOf(openId), "@", AuthService.getInstance().getDomain());
            emp = Utils.md5(emp);
            databaseName = StringUtils3.concat(emp, ".db");
        }
        return databaseName;
    }
}
