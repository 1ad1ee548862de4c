/*
 * String helpers for converting values, hashing, testing blankness and turning string maps into or
 * out of delimited text. joinParams and encodeParams write comma-joined "key=value" pairs, while
 * parseMap reads entries split by '^' and apostrophes, so the formats differ.
 */
package unnamed;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

public final class StringUtils5 {

	/**
	 * Null becomes ""; every typed branch yields the same text as toString, e.g. Double 1.0 gives
	 * "1.0".
	 */
	public static String toStr(Object value) {
		if (value != null) {
			if (value instanceof String)
				return ((String) value).toString();
			else if (value instanceof Integer)
				return ((Integer) value).intValue() + "";
			else if (value instanceof Long)
				return ((Long) value).longValue() + "";
			else if (value instanceof Double)
				return ((Double) value).doubleValue() + "";
			else if (value instanceof Float)
				return ((Float) value).floatValue() + "";
			else if (value instanceof Short)
				return ((Short) value).shortValue() + "";
			else if (value instanceof Byte)
				return ((Byte) value).byteValue() + "";
			else if (value instanceof Boolean)
				return ((Boolean) value).toString();
			else if (value instanceof Character)
				return ((Character) value).toString();
			else
				return value.toString();
		}

		return "";
	}

	/**
	 * Same polynomial as String.hashCode: "ab" gives 31*97+98 = 3105 and "" gives 0; value must be
	 * non-null.
	 */
	public static int hash(String value) {
		int h = 0;
		if (value.length() > 0) {
			char val[] = value.toCharArray();

			for (int i = 0; i < val.length; i++) {
				h = 31 * h + val[i];
			}
		}
		return h;
	}

	/**
	 * aaa=111,bbb=222,ccc=333,ddd=444
	 */
	public static String joinParams(Map<String, String> mTPKCache) {
		// Null map gives null, empty map gives ""; pairs follow the map's iteration order and are
		// written unescaped.
		if (mTPKCache == null)
			return null;

		boolean lIsFirst = true;
		StringBuffer lSB = new StringBuffer();

		Iterator<String> lIter = mTPKCache.keySet().iterator();
		for (; lIter.hasNext();) {
			Object lKObj = lIter.next();
			String lValue = toStr(mTPKCache.get(lKObj));
			String lKey = toStr(lKObj);
			if (lValue == null || lKey == null)
				continue;
			if (lIsFirst) {
				lSB.append(lKey + "=" + lValue);
				lIsFirst = false;
			} else {
				lSB.append(",").append(lKey + "=" + lValue);
			}
		}

		return lSB.toString();
	}

	/**
	 * Like joinParams but with key and value URL-encoded in UTF-8, so {"a b":"1,2"} gives
	 * "a+b=1%2C2" while the separating commas stay literal. A pair whose encoding fails is
	 * skipped, and the next one is treated as first.
	 */
	public static String encodeParams(Map<String, String> pMaps) {
		if (pMaps == null)
			return null;

		boolean lIsFirst = true;
		StringBuffer lSB = new StringBuffer();

		Iterator<String> lIter = pMaps.keySet().iterator();
		for (; lIter.hasNext();) {
			Object lKObj = lIter.next();
			String lValue = toStr(pMaps.get(lKObj));
			String lKey = toStr(lKObj);
			if (lValue == null || lKey == null)
				continue;
			if (lIsFirst) {
				try {
					lSB.append(URLEncoder.encode(lKey, "UTF-8") + "="
							+ URLEncoder.encode(lValue, "UTF-8"));
					lIsFirst = false;
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			} else {
				try {
					lSB.append(",").append(
							URLEncoder.encode(lKey, "UTF-8")
									+ "="
									+ URLEncoder.encode(lValue,
											"UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}

		return lSB.toString();
	}

	/**
	 * "a'1^b'2" gives {a=1, b=2}, "c" gives {c=null}, and tokens after the second are dropped.
	 * StringTokenizer skips empty tokens, so "^^a'1" still gives {a=1} and "'1" yields key "1".
	 */
	public static Map<String, String> parseMap(String mapString) {
		Map<String, String> map = new HashMap<String, String>();
		StringTokenizer entrys = new StringTokenizer(mapString, "^");
		while (entrys.hasMoreTokens()) {
			StringTokenizer items = new StringTokenizer(entrys.nextToken(), "'");
			String key = null;
			String value = null;
			key = items.nextToken();

			if (items.hasMoreTokens()) {
				value = items.nextToken();
			}

			map.put(key, value);
		}

		return map;
	}

	public static boolean isNotBlank(String str) {
		return !isBlank(str);
	}

	/**
	 * True for null, "" or text made only of whitespace, such as a lone space or tab.
	 */
	public static boolean isBlank(String str) {
		int strLen;
		if (str == null || (strLen = str.length()) == 0) {
			return true;
		}
		for (int i = 0; i < strLen; i++) {
			if ((Character.isWhitespace(str.charAt(i)) == false)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Unlike isBlank, whitespace-only text counts as not empty.
	 */
	public static boolean isEmpty(String pValue) {
		return TextUtils.isEmpty(pValue);
	}
}
