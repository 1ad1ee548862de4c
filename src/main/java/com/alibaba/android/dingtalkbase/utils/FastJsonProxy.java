/*
 * Static pass-throughs to fastjson's JSON class with no extra handling, so the results, nulls and
 * parse exceptions callers see are exactly fastjson's.
 */
package com.alibaba.android.dingtalkbase.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * JSON through fastjson.
 */
public class FastJsonProxy {

    public static <T> T parseObject(String text, Class<T> clazz) {
        return JSON.parseObject(text, clazz);
    }

    public static JSONObject parseObject(String text) {
        return JSON.parseObject(text);
    }

    public static String toJSONString(Object object) {
        return JSON.toJSONString(object);
    }
}
