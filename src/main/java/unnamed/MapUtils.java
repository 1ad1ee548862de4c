/*
 * Converts maps into fresh String-to-String HashMaps, dropping entries a method cannot use; every
 * method returns null when given null.
 */
package unnamed;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

public final class MapUtils {

	public static Map<String, String> toStringMap(Map<String, Object> aMap) {
		if (aMap == null)
			return null;

		// Empty input also returns null, never an empty map; null keys are skipped and null values
		// become "" through toStr.
		Map<String, String> lRet = new HashMap<String, String>();
		if (aMap == null || aMap.size() <= 0)
			return null;
		Iterator<String> lKeys = aMap.keySet().iterator();
		if (lKeys != null)
			while (lKeys.hasNext()) {
				String lKey = lKeys.next();
				String lValue = StringUtils5.toStr(aMap.get(lKey));
				if (lKey != null) // ignore the null key
					lRet.put(lKey, lValue);
			}
		return lRet;
	}

	public static Map<String, String> encodeMap(Map<String, String> aMap) {
		Map<String, String> map = aMap;
		if (aMap != null) {
			map = new HashMap<String, String>();
			for (String key : aMap.keySet()) {
				if (key instanceof String) {
					String lValue = aMap.get(key);
					// Entries with an empty key or value are dropped; kept ones are form-encoded
					// in UTF-8, so {"a b":"x&y"} becomes {"a+b":"x%26y"}.
					if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(lValue)) {
						try {
							map.put(URLEncoder.encode(key, "UTF-8"),
									URLEncoder.encode(lValue, "UTF-8"));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		return map;
	}

	public static Map<String, String> propertiesToMap(Properties aProperties) {
		Map<String, String> map = null;
		
		if (aProperties != null) {
			map = new HashMap<String, String>();
			for (Object key : aProperties.keySet()) {
				// Only String keys whose key and value text are both non-empty survive.
				if (key instanceof String) {
					String lKeyStr = StringUtils5.toStr(key);
					String lValue = StringUtils5.toStr(aProperties.get(key));
					if (!TextUtils.isEmpty(lKeyStr) && !TextUtils.isEmpty(lValue)) {
						map.put(lKeyStr, lValue);
					}
				}
			}
		}
		
		return map;
	}

}
