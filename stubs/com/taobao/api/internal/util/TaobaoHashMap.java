/*
 * Stands for the TOP client SDK: request parameters as text; a null value is left out.
 */
package com.taobao.api.internal.util;

import java.util.HashMap;

public class TaobaoHashMap extends HashMap<String, String> {
    @Override
    public String put(String key, String value) {
        if (key == null || value == null) {
            return null;
        }
        return super.put(key, value);
    }

    public String put(String key, Object value) {
        return put(key, value == null ? null : String.valueOf(value));
    }
}
