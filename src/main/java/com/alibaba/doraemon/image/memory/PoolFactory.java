package com.alibaba.doraemon.image.memory;

import android.content.Context;

import com.alibaba.doraemon.utils.ByteArrayPool;

/**
 * Holds the memory pools of the Doraemon libraries; init hands the common byte array pool to the
 * trim registry so it is emptied when memory runs short.
 */
public class PoolFactory {

    private static final PoolFactory sInstance = new PoolFactory();

    private final PooledByteBufferFactory mPooledByteBufferFactory = new PooledByteBufferFactory();

    public static PoolFactory getInstance() {
        return sInstance;
    }

    public void init(Context context) {
        ByteArrayPool.getCommonByteArrayPool(DoraemonMemTrimRegImpl.getInstance(context));
    }

    public PooledByteBufferFactory getPooledByteBufferFactory() {
        return mPooledByteBufferFactory;
    }
}
