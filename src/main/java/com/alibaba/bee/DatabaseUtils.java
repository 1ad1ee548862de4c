package com.alibaba.bee;

import android.text.TextUtils;

import com.alibaba.bee.impl.TableClassPool;
import com.alibaba.bee.impl.table.ColumnType;
import com.alibaba.bee.impl.table.DataType;
import com.alibaba.bee.impl.table.TableEntry;
import com.alibaba.bee.impl.table.TableInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * SQL语句工具类
 */
public class DatabaseUtils {

	public static final int CONFLICT_NONE = 0;
	public static final int CONFLICT_ROLLBACK = 1;
	public static final int CONFLICT_ABORT = 2;
	public static final int CONFLICT_FAIL = 3;
	public static final int CONFLICT_IGNORE = 4;
	public static final int CONFLICT_REPLACE = 5;

	public static final int STATEMENT_SELECT = 1;
	public static final int STATEMENT_INSERT = 2;
	public static final int STATEMENT_UPDATE = 3;
	public static final int STATEMENT_REPLACE = 4;
	public static final int STATEMENT_DELETE = 5;
	public static final int STATEMENT_OTHER = 99;

	/**
	 * The order must match the CONFLICT_ constants, because each constant is used as an index
	 * here.
	 */
	private static final String[] CONFLICT_VALUES = new String[] { "", " OR ROLLBACK ",
		" OR ABORT ", " OR FAIL ", " OR IGNORE ", " OR REPLACE " };

	/**
	 * append the string as an escaped SQL string literal
	 * 
	 * @param sb
	 *            StringBuilder
	 * @param sqlString
	 *            the value
	 */
	public static void appendEscapedString(StringBuilder sb, String sqlString) {
		// Escaping is delegated to Android's helper, which wraps the value in single quotes and
		// doubles any embedded quote.
		android.database.DatabaseUtils.appendEscapedSQLString(sb, sqlString);
	}

	/**
	 * if string is blank, return the defValue
	 * 
	 * @param str
	 *            the original value
	 * @param defValue
	 *            the default value
	 * @return values
	 */
	public static String defaultIfBlank(String str, String defValue) {
		// Only null and "" count as blank; whitespace-only strings are returned unchanged.
		return str == null || str.length() == 0 ? defValue : str;
	}

	/**
	 * Returns 0 for null, empty or unparsable input, so "2a" and "0" both give 0.
	 */
	public static int toInt(String value) {
		int result = 0;
		if (TextUtils.isEmpty(value)) {
			return result;
		}
		try {
			result = Integer.parseInt(value);
		} catch (NumberFormatException e) {
		}
		return result;
	}

	/**
	 * get the sql statements of create table
	 * 
	 * @param objectClass
	 *            the TableEntry class
	 * @return the SQL string
	 */
	public static String getCreateTableStatement(Class<? extends TableEntry> objectClass,
			String tableName) {
		TableInfo<?> tableInfo = getTableInfo(objectClass);
		// A non-empty tableName overrides the table name declared by the class.
		String mTblName = TextUtils.isEmpty(tableName) ? tableInfo.getTableName() : tableName;
		StringBuilder sb = new StringBuilder(256); // tables can be long
		sb.append("CREATE TABLE IF NOT EXISTS ");
		appendEscapedString(sb, mTblName);
		sb.append('(');
		boolean addComma = false;
		List<ColumnType> columnTypes = Arrays.asList(tableInfo.getColumnTypes());
		for (ColumnType columnType : columnTypes) {
			if (addComma) {
				sb.append(",");
			} else {
				addComma = true;
			}
			appendColumnArg(columnType, sb);
		}
		sb.append(')');
		return sb.toString();
	}

	/**
	 * obtain delete table SQL statement
	 * 
	 * @param tableName
	 *            table name
	 * @return SQL statement
	 */
	public static String getDropTableStatement(String tableName) {
		StringBuilder sb = new StringBuilder(32);
		sb.append("DROP TABLE IF EXISTS ");
		appendEscapedString(sb, tableName);
		return sb.toString();
	}

	/**
	 * get SQL statement of clear the datas of table
	 * 
	 * @param tableName
	 *        table name
	 * @return SQL statement
	 */
	public static String getClearTableStatement(String tableName) {
		StringBuilder sb = new StringBuilder();
		sb.append("DELETE FROM ");
		appendEscapedString(sb, tableName);
		return sb.toString();
	}

	/**
	 * get Drop Index statement
	 * 
	 * @param indexName
	 *            index name
	 * @return the statement which can be executed in SQL
	 */
	public static String getDropIndexStatement(String indexName) {
		// The index name is appended without quoting or escaping.
		return "DROP INDEX " + indexName;
	}

	/**
	 * get the SQl statement of insert value into table
	 * 
	 * @param objectClass
	 *            the Class
	 * @return String
	 */
	public static String getInsertStatement(Class<? extends TableEntry> objectClass,
			String tableName) {
		return getInsertWithOnConflict(objectClass, tableName, DatabaseUtils.CONFLICT_NONE);
	}

	/**
	 * get the SQL statement of Replace statement
	 * 
	 * @param objectClass
	 *            the TableEntry class
	 * @return the SQL statement
	 */
	public static String getReplaceStatement(Class<? extends TableEntry> objectClass,
			String tableName) {
		return getInsertWithOnConflict(objectClass, tableName, DatabaseUtils.CONFLICT_REPLACE);
	}

	/**
	 * get the SQL statement of Replace statement which values contains id
	 * 
	 * @param objectClass
	 *            the TableEntry class
	 * @return the SQL statement
	 */
	public static String getReplaceStatementWithId(Class<? extends TableEntry> objectClass,
			String tableName) {
		TableInfo<?> tableInfo = getTableInfo(objectClass);

		return getInsertWithOnConflict(tableInfo, tableName, DatabaseUtils.CONFLICT_REPLACE, true);
	}

	/**
	 * get the SQL statement of insert into table sql
	 * 
	 * @param objectClass
	 *            the class of Object
	 * @param conflictAlgorithm
	 *            the algorithm rule on conflict
	 * @return the SQL statement
	 */
	public static String getInsertWithOnConflict(Class<? extends TableEntry> objectClass,
			String tableName, int conflictAlgorithm) {
		TableInfo<?> tableInfo = getTableInfo(objectClass);

		return getInsertWithOnConflict(tableInfo, tableName, conflictAlgorithm, false);
	}

	/**
	 * get the SQL statement of insert into table sql
	 * 
	 * @param tableInfo
	 *            the ColumnType for the object
	 * @param conflictAlgorithm
	 *            the algorithm rule on conflict
	 * @return the SQL statement
	 */
	private static String getInsertWithOnConflict(TableInfo<?> tableInfo, String tableName,
			int conflictAlgorithm, boolean contain_id) {
		String mTblName = TextUtils.isEmpty(tableName) ? tableInfo.getTableName() : tableName;
		StringBuilder sb = new StringBuilder(128);
		sb.append("INSERT");
		// conflictAlgorithm indexes CONFLICT_VALUES directly, so only 0 to 5 are accepted. Any
		// other value throws ArrayIndexOutOfBoundsException.
		sb.append(CONFLICT_VALUES[conflictAlgorithm]);
		sb.append(" INTO ");
		appendEscapedString(sb, mTblName);
		sb.append('(');

		boolean first = true;
		StringBuilder valueSb = new StringBuilder(32);
		List<ColumnType> columnTypes = Arrays.asList(tableInfo.getColumnTypes());
		for (ColumnType columnType : columnTypes) {
			// The id column is left out unless contain_id is set, so AUTOINCREMENT assigns it. The
			// number of "?" placeholders always equals the number of listed columns.
			if (!columnType.id || contain_id) {
				if (first) {
					valueSb.append("?");
					first = false;
				} else {
					sb.append(",");
					valueSb.append(",?");
				}
				// Column names are written unescaped, so each must already be a valid SQL
				// identifier.
				sb.append(columnType.name);
			}

		}
		sb.append(") VALUES (");
		sb.append(valueSb);
		sb.append(')');
		return sb.toString();
	}

	/**
	 * get the SQL statement of update sql
	 * 
	 * @param objectClass
	 *            the class of the Object
	 * @return the SQL statement
	 */
	public static String getUpdateStatement(Class<? extends TableEntry> objectClass, String tableName) {
		TableInfo<?> tableInfo = getTableInfo(objectClass);
		return getUpdateStatement(tableInfo, tableName);
	}

	/**
	 * get the SQL statement of update sql
	 * 
	 * @param tableInfo
	 *            the ColumnType for the object
	 * @return the SQL statement
	 */
	private static String getUpdateStatement(TableInfo<? extends TableEntry> tableInfo, String tableName) {
		String mTblName = TextUtils.isEmpty(tableName) ? tableInfo.getTableName() : tableName;
		StringBuilder sb = new StringBuilder(128);
		sb.append("UPDATE ");
		appendEscapedString(sb, mTblName);
		sb.append(" SET ");
		boolean first = true;
		List<ColumnType> columnTypes = Arrays.asList(tableInfo.getColumnTypes());
		for (ColumnType columnType : columnTypes) {
			// The id column is never assigned. No WHERE clause is added here, so the statement
			// ends with the SET list.
			if (!columnType.id) {
				if (first) {
					first = false;
				} else {
					sb.append(",");
				}
				sb.append(columnType.name);
				sb.append("=?");
			}
		}
		return sb.toString();
	}

	/**
	 * append column
	 * 
	 * @param columnType
	 *            the column type
	 * @param sb
	 *            the string builder
	 */
	private static void appendColumnArg(ColumnType columnType, StringBuilder sb) {
		DataType dataType = columnType.fieldConverter.getDataType();
		sb.append(columnType.name);
		if (columnType.id) {
			// An id column always becomes an autoincrement integer key, whatever its converter
			// type; its default value and nullable flag are not used.
			sb.append(" INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT");
		} else {
			sb.append(" ");
			sb.append(dataType.getValue());
			String defaultValue = columnType.defaultValue;
			if (defaultValue != null) {
				sb.append(" DEFAULT ");
				// Only TEXT defaults are quoted and escaped; other defaults are appended exactly
				// as stored.
				if (dataType == DataType.TEXT) {
					appendEscapedString(sb, defaultValue.toString());
				} else {
					sb.append((Object) defaultValue);
				}
			}
			if (!columnType.nullable) {
				sb.append(" NOT NULL");
			}
		}
	}

	/**
	 * obtain getAddColumnStatement SQL statement
	 * 
	 * @param columnType
	 *            the column structure
	 * @return the SQL
	 */
	public static String getAddColumnStatement(String tableName, ColumnType columnType) {
		// A null column yields null instead of a statement.
		if (columnType == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(128);
		sb.append("ALTER TABLE ");
		appendEscapedString(sb, tableName);
		sb.append(" ADD ");
		appendColumnArg(columnType, sb);
		return sb.toString();
	}

	/**
	 * get the names of Columns
	 * 
	 * @param objectClass
	 *            the class of the Object
	 * @return the String array
	 */
	public static String[] getColumnNames(Class<? extends TableEntry> objectClass) {
		TableInfo<?> tableInfo = getTableInfo(objectClass);
		return tableInfo.getColumnNames();
	}

	/**
	 * get the table name in the SQL statement
	 * 
	 * @param sql
	 *            the SQL statement
	 * @return the specifed table name in the SQL, if not exist, return null
	 */
	public static String getTableName(String sql) {
		if (sql == null) {
			return null;
		}
		String tableName;
		sql = sql.trim();
		int len = sql.length();
		// too short to be a statement
		if (len < 12) {
			return null;
		}
		// Only the first three characters are compared, case-insensitively, so "SELECTX" also
		// matches "SEL".
		String prefixSql = sql.substring(0, 3).toUpperCase();
		if (prefixSql.equals("INS") || prefixSql.equals("REP")) {
			int intoIndex = -1;
			// The search for '(' starts at 13, the first position after a one-character table name.
			int parIndex = sql.indexOf("(", 13);
			if (parIndex != -1) {
				String subStr = sql.substring(6, parIndex).toUpperCase();
				intoIndex = subStr.indexOf(" INTO ");
				if (intoIndex != -1) {
					// intoIndex is relative to subStr, which starts at 6, so 12 is that offset
					// plus the six characters of " INTO ". For "INSERT INTO t(a)", intoIndex is 0
					// and the name starts at 12.
					tableName = sql.substring(intoIndex + 12, parIndex);
					tableName = tableName.trim();
					return trimQuotes(tableName);
				}
			}
		} else if (prefixSql.equals("SEL") || prefixSql.equals("DEL")) {
			String baseSql = sql.toUpperCase();
			int fromIndex = baseSql.indexOf(" FROM ", 6);
			if (fromIndex != -1) {
				int tableIndex = fromIndex + " FROM ".length();
				String tableTrim = baseSql.substring(tableIndex).trim();
				// number of whitespace characters removed by trim
				int offset = len - tableIndex - tableTrim.length();
				int blankIndex = tableTrim.indexOf(" ");
				if (blankIndex == -1) {
					blankIndex = tableTrim.length();
				}
				// The slice starts right after " FROM " and includes leading blanks counted in
				// offset, so it is trimmed afterwards.
				tableName = sql.substring(tableIndex, tableIndex + blankIndex + offset);
				tableName = tableName.trim();
				if (tableName.endsWith(";")) {
					tableName = tableName.substring(0, tableName.length() - 1);
				}
				return trimQuotes(tableName);
			}
		} else if (prefixSql.equals("DRO")) {
			// "DROP " is five characters, so this checks the word that follows it. The table name
			// is taken after the last space, so "DROP TABLE IF EXISTS t;" gives "t".
			if (sql.substring("DROP ".length()).toUpperCase().startsWith("TABLE")) {
				int tableIndex = sql.lastIndexOf(" ");
				if (tableIndex != -1) {
					tableName = sql.substring(tableIndex + 1);
					if (tableName.endsWith(";")) {
						tableName = tableName.substring(0, tableName.length() - 1);
					}
					return trimQuotes(tableName);
				}
			}
		} else if (prefixSql.equals("UPD")) {
			String baseSql = sql.toUpperCase();
			// The search starts at 8, just past "UPDATE " and one more character.
			int setIndex = baseSql.indexOf(" SET ", "UPDATE ".length() + 1);
			if (setIndex != -1) {
				String temp = sql.substring("UPDATE ".length(), setIndex).trim();
				// Only the last word before SET is kept, so "UPDATE OR REPLACE t SET" gives "t".
				int tableIndex = temp.lastIndexOf(" ");
				if (tableIndex == -1) {
					tableIndex = 0;
				}
				return trimQuotes(temp.substring(tableIndex).trim());
			}
		}
		return null;
	}

	private static String trimQuotes(String str) {
		int length = str.length();
		// Only single quotes are stripped, and only when both ends have one. A lone "'" stays as
		// it is.
		if (length > 1 && str.charAt(0) == '\'' && str.charAt(length - 1) == '\'') {
			return str.substring(1, length - 1);
		}
		return str;
	}

	/**
	 * obtain the TableInfo for the class Object
	 * 
	 * @param objectClass
	 *            the class of the Object
	 * @return the structure of the Table
	 */
	public static TableInfo<?> getTableInfo(Class<? extends TableEntry> objectClass) {
		// A null result means the class could not be mapped, and it is reported as an
		// IllegalArgumentException instead of being returned.
		TableInfo<?> tableInfo = TableClassPool.getInstance().getAndSet(objectClass);
		if (tableInfo == null) {
			throw new IllegalArgumentException("Class " + objectClass.getSimpleName() + " is not a valid TableEntry");
		}
		return tableInfo;
	}

	/**
	 * get the SQL statements of create index
	 * 
	 * @param objectClass
	 * @param tableName
	 * @return list of SQL statements
	 */
	public static List<String> getCreateIndexStatements(Class<? extends TableEntry> objectClass,
			String tableName) {
		List<String> indexStatements = new ArrayList<String>();
		TableInfo<?> tableInfo = getTableInfo(objectClass);
		Map<String, List<IndexInfo>> indexMap = new HashMap<String, List<IndexInfo>>();
		Map<String, List<IndexInfo>> uniqueIndexMap = new HashMap<String, List<IndexInfo>>();
		List<ColumnType> columnTypes = Arrays.asList(tableInfo.getColumnTypes());
		for (ColumnType columnType : columnTypes) {
			// Each column is added to both maps, so one column can belong to plain and unique
			// indexes at the same time.
			addIndexInfo(tableName, columnType, indexMap, false);
			addIndexInfo(tableName, columnType, uniqueIndexMap, true);
		}
		String mTblName = TextUtils.isEmpty(tableName) ? tableInfo.getTableName() : tableName;
		addCreateIndexStatements(mTblName, indexStatements, indexMap, false);
		addCreateIndexStatements(mTblName, indexStatements, uniqueIndexMap, true);
		return indexStatements;
	}

	private static void addCreateIndexStatements(String tableName, List<String> indexStatements,
			Map<String, List<IndexInfo>> indexMap, boolean unique) {
		StringBuilder sb = new StringBuilder(128);
		final Comparator<IndexInfo> seqComparator = new Comparator<IndexInfo>() {

			@Override
			public int compare(IndexInfo lhs, IndexInfo rhs) {
				return lhs.seq - rhs.seq;
			}
		};
		// HashMap iteration order is not fixed, so the order of the returned statements is not
		// fixed either.
		for (Map.Entry<String, List<IndexInfo>> indexEntry : indexMap.entrySet()) {
			sb.append("CREATE ");
			if (unique) {
				sb.append("UNIQUE ");
			}
			sb.append("INDEX IF NOT EXISTS ");
			// Index names are appended without escaping, unlike the table name.
			sb.append(indexEntry.getKey());
			sb.append(" ON ");
			appendEscapedString(sb, tableName);
			sb.append('(');
			boolean addComma = false;
			List<IndexInfo> indexInfos = indexEntry.getValue();
			// This sorts the lists held in the map in place, by ascending seq. Columns with equal
			// seq keep their insertion order.
			Collections.sort(indexInfos, seqComparator);
			for (IndexInfo indexInfo : indexInfos) {
				if (addComma) {
					sb.append(",");
				} else {
					addComma = true;
				}
				sb.append(indexInfo.columnName);
			}
			sb.append(')');
			indexStatements.add(sb.toString());
			// reset the builder for the next index
			sb.setLength(0);
		}
	}

	private static void addIndexInfo(String tableName, ColumnType columnType,
			Map<String, List<IndexInfo>> indexMap, boolean unique) {
		String[] indexNames;
		if (unique) {
			indexNames = columnType.uniqueIndexName;
		} else {
			indexNames = columnType.indexName;
		}
		if (indexNames != null) {
			for (String indexName : indexNames) {
				if (TextUtils.isEmpty(indexName)) {
					continue;
				}
				String name;
				// Entries have the form "name" or "name:seq". For example, "idx_a:2" gives name
				// idx_a and seq 2. A missing or unparsable seq becomes 0.
				int index = indexName.indexOf(":");
				int seq = 0;
				if (index == 0) {
					// return if equal to 0， => :, has no name
					continue;
				}
				if (index == -1) {
					name = indexName;
				} else {
					name = indexName.substring(0, index);
					seq = toInt(indexName.substring(index + 1));
				}
				name = name.trim();
				// The raw tableName parameter is used here, not the resolved table name. "msg"
				// with "idx" gives "msg_idx", null adds no prefix, and an empty string gives
				// "_idx".
				if (tableName != null) {
					name = tableName + "_" + name;
				}
				List<IndexInfo> columnList = indexMap.get(name);
				if (columnList == null) {
					columnList = new ArrayList<IndexInfo>();
					indexMap.put(name, columnList);
				}
				columnList.add(new IndexInfo(columnType.name, seq));
			}
		}

	}

	/**
	 * get the type of Sql statement
	 * 
	 * @param sql
	 *            the Sql
	 * @return the int type flag which is listed in the database.DatabaseUtils
	 */
	public static int getStatementType(String sql) {
		int type = DatabaseUtils.STATEMENT_OTHER;
		if (sql != null) {
			sql = sql.trim();
			// Input shorter than three characters after trimming is reported as STATEMENT_OTHER.
			if (sql.length() >= 3) {
				String prefixSql = sql.substring(0, 3).toUpperCase();
				if (prefixSql.equals("SEL")) {
					type = DatabaseUtils.STATEMENT_SELECT;
				} else if (prefixSql.equals("INS")) {
					type = DatabaseUtils.STATEMENT_INSERT;
				} else if (prefixSql.equals("UPD")) {
					type = DatabaseUtils.STATEMENT_UPDATE;
				} else if (prefixSql.equals("REP")) {
					type = DatabaseUtils.STATEMENT_REPLACE;
				} else if (prefixSql.equals("DEL")) {
					type = DatabaseUtils.STATEMENT_DELETE;
				}
			}
		}
		return type;
	}

	static class IndexInfo {
		String columnName;
		// 顺序
		int seq;

		public IndexInfo(String columnName, int seq) {
			this.columnName = columnName;
			this.seq = seq;
		}
	}
}
