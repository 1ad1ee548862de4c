/*
 * A fastjson JSONArray that can itself be pooled, and whose clean step returns pooled elements to
 * the ObjectPool before emptying it.
 */
package com.alibaba.appmonitor.pool;

import com.alibaba.fastjson.JSONArray;

import unnamed.ObjectPool;
import unnamed.Poolable;

public class ReuseJSONArray extends JSONArray implements Poolable {

    private static final long serialVersionUID = -4243576223670082606L;

    @Override
    public void fill(Object... objs) {

    }

    @Override
    public void clean() {
        // Recycling runs before clear() while the elements are still reachable, and elements that
        // are not Poolable are simply dropped.
        for (Object obj : this) {
            if (obj instanceof Poolable) {
                ObjectPool.getInstance().recycle((Poolable)obj);
            }
        }
        super.clear();
    }

}
