/*
 * A fastjson JSONObject that can itself be pooled, and whose clean step returns pooled values to
 * the ObjectPool before emptying it.
 */
package com.alibaba.appmonitor.pool;

import com.alibaba.fastjson.JSONObject;

import unnamed.ObjectPool;
import unnamed.Poolable;

public class ReuseJSONObject extends JSONObject implements Poolable {

    private static final long serialVersionUID = 1465414806753619992L;

    @Override
    public void fill(Object... objs) {
    }

    @Override
    public void clean() {
        // Only values are checked, never keys, and recycling must finish before clear() drops the
        // entries.
        for (Object obj : this.values()) {
            if (obj instanceof Poolable) {
                ObjectPool.getInstance().recycle((Poolable)obj);
            }
        }
        super.clear();
    }

}
