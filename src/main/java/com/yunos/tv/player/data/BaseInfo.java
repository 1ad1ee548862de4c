/*
 * Stores data in a fastjson JSONObject, which subclasses fill through putValue and read back
 * through getJSONObject. Every access guards against a null object, which occurs when the
 * JSONObject constructor is given null.
 */
package com.yunos.tv.player.data;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

import unnamed.SdkLog;

public abstract class BaseInfo implements Serializable {

    protected final static String TAG = BaseInfo.class.getSimpleName();

    private JSONObject json;
    
    public BaseInfo() throws Exception {
        super();
        json = new JSONObject();
    }

    /**
     * Parses eagerly, so malformed JSON throws here instead of failing later.
     */
    public BaseInfo(String jsonValue) throws Exception {
        super();
        json = JSON.parseObject(jsonValue);
    }

    public BaseInfo(JSONObject jsonValue) throws Exception {
        super();
        json = jsonValue;
    }

    public void putValue(String key, Object value) {
        if (json != null) {
            try {
                json.put(key, value);
            } catch (Exception e) {
                if (SdkLog.isLoggable()) {
                    SdkLog.logWarn(TAG, SdkLog.getStackTrace(e));
                }
            }
        }
    }

    public boolean hasValue(String key) {
        return json == null ? false : json.containsKey(key);
    }

    @Override
    public String toString() {
        return json == null ? "{}" : json.toString();
    }

    /**
     * Returns the internal object itself, so changes made through it alter this instance.
     */
    public JSONObject getJSONObject() {
        return json;
    }

}
