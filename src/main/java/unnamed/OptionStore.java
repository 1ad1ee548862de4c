/*
 * Keyed store of options, each holding a key, a value of any type and a read-only flag. Options go
 * in through putOption and come back through getValue. The typed getters are built on getValue and
 * return the caller's default whenever the value is missing, of the wrong type or unconvertible.
 */
package unnamed;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class OptionStore<T extends OptionStore.Option> {

    Map<String, T> options;

    public static class Option {
        String key;
        Object value;
        boolean readOnly;

        public Option(String key, Object value) {
            this(key, value, false);
        }
        Option(String key, Object value, boolean readOnly) {
            this.key = key;
            this.value = value;
            this.readOnly = readOnly;
        }
    }

    OptionStore() {
        this(false);
    }
    /**
     * Passing true selects a ConcurrentHashMap so the store can be shared across threads;
     * otherwise a plain HashMap is used.
     */
    OptionStore(boolean isThreadSafe) {
        if (isThreadSafe) {
            this.options = new ConcurrentHashMap();
        } else {
            this.options = new HashMap();
        }

    }
	public final void putOption(T option) {
        OptionStore.Option originalOption;
        // Ignored: null options, null values, and empty keys.
        if (option != null && !TextUtils.isEmpty(option.key) && option.value != null) {
            originalOption = options.get(option.key);
            // 只读选项不会被覆盖
            if (originalOption == null || (originalOption != null && !originalOption.readOnly)) {
                // A read-only option is still stored while its key is absent; after that, every
                // later put for that key is dropped.
                options.put(option.key, option);
            }
        }

    }

	public Object getValue(String name) {
        OptionStore.Option originalOption = options.get(name);
        return originalOption != null ? originalOption.value : null;
    }


	public final boolean getBoolean(String name, boolean defaultVal) {
		try {
			Object val = getValue(name);
			if (val instanceof Boolean)
				return (Boolean)val;
		} catch (Exception e) {
		}
		return defaultVal;
	}
	public final String getString(String name, String defaultVal) {
		try {
			Object val = getValue(name);
			if (val instanceof String)
				return (String)val;
		} catch (Exception e) {
		}
		return defaultVal;
	}
	/**
	 * Integers are returned as they are and strings are parsed, so "42" gives 42, while "abc"
	 * throws NumberFormatException, is caught, and yields defaultVal.
	 */
	public final int getInt(String name, int defaultVal) {
		try {
			Object val = getValue(name);
			if (val instanceof Integer)
				return (Integer)val;
			else
				if (val instanceof String)
					return Integer.parseInt((String)val);
		} catch (Exception e) {
		}
		return defaultVal;
	}
}
