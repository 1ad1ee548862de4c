/*
 * Converts between flat string maps and JSON text with org.json, and reads a JSON object kept as a
 * string inside another object. Parse failures are logged with RimetLog under one tag and become
 * empty or null results.
 */
package com.alibaba.android.dingtalkbase.utils;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtils {
    private static final String TAG = "JSONUtils";

    public static String mapToJson(Map<String, String> map) {
        String jstring = "";
        // A null or empty map gives "" rather than "{}", and mapFromJson turns "" back into an
        // empty map.
        if (map != null && !map.isEmpty()) {
            JSONObject jsonObject = new JSONObject(map);
            jstring = jsonObject.toString();
        }
        return jstring;
    }

    public static Map<String, String> mapFromJson(String jstring) {
        Map<String, String> data = new HashMap<String, String>();
        if (!TextUtils.isEmpty(jstring)) {
            try {
                // A parse error is thrown here, before any entry is added, so bad text always
                // gives an empty map.
                JSONObject jObject = new JSONObject(jstring);
                Iterator<String> uIter = jObject.keys();
                while (uIter.hasNext()) {
                    String key = uIter.next();
                    // optString turns every value into text, so numbers, booleans and nested
                    // objects become their string form; for example {"a":1} gives a mapped to "1".
                    String v = jObject.optString(key);
                    data.put(key, v);
                }
            } catch (JSONException e) {
                RimetLog.e(TAG, e);
            } catch (Exception e) {
                RimetLog.e(TAG, e);
            }
        }
        return data;
    }

    public static JSONObject getEncodedJsonObject(JSONObject json, String key) {
        if (json == null || TextUtils.isEmpty(key)) {
            return null;
        }
        // Works whether the child is stored as JSON text such as "{\"x\":1}" or as a nested
        // object, since optString yields its text either way. A missing key gives "" and so null.
        String jvalue = json.optString(key);
        if (TextUtils.isEmpty(jvalue)) {
            return null;
        }
        JSONObject childJson = null;
        try {
            childJson = new JSONObject(jvalue);
        } catch (JSONException e) {
            RimetLog.e(TAG, e);
        }
        return childJson;
    }
}
