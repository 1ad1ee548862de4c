package com.alibaba.doraemon.utils;

import com.alibaba.doraemon.image.memory.MemoryTrimType;
import com.alibaba.doraemon.image.memory.MemoryTrimmable;
import com.alibaba.doraemon.image.memory.MemoryTrimmableRegistry;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * A pool of byte arrays for temporary buffers: getBuf hands out one of at least the asked size,
 * returnBuf takes it back for reuse. The pool keeps at most POOL_LIMIT bytes and is emptied when
 * memory is trimmed.
 */
public class ByteArrayPool implements MemoryTrimmable {

    private static final int POOL_LIMIT = 1024 * 1024;

    private static final List<byte[]> sBuffers = new LinkedList<byte[]>();
    private static int sCurrentSize;

    private static ByteArrayPool sCommonPool;

    /**
     * The common pool, registered with the trim registry the first time.
     */
    public static synchronized ByteArrayPool getCommonByteArrayPool(MemoryTrimmableRegistry registry) {
        if (sCommonPool == null) {
            sCommonPool = new ByteArrayPool();
            if (registry != null) {
                registry.registerMemoryTrimmable(sCommonPool);
            }
        }
        return sCommonPool;
    }

    public static byte[] getBuf(int len) {
        synchronized (sBuffers) {
            for (int i = 0; i < sBuffers.size(); i++) {
                byte[] buf = sBuffers.get(i);
                if (buf.length >= len) {
                    sBuffers.remove(i);
                    sCurrentSize -= buf.length;
                    return buf;
                }
            }
        }
        return new byte[len];
    }

    public static void returnBuf(byte[] buf) {
        if (buf == null || buf.length > POOL_LIMIT) {
            return;
        }
        synchronized (sBuffers) {
            int i = 0;
            while (i < sBuffers.size() && sBuffers.get(i).length < buf.length) {
                i++;
            }
            sBuffers.add(i, buf);
            sCurrentSize += buf.length;
            while (sCurrentSize > POOL_LIMIT) {
                byte[] removed = sBuffers.remove(0);
                sCurrentSize -= removed.length;
            }
        }
    }

    @Override
    public void trim(MemoryTrimType trimType) {
        synchronized (sBuffers) {
            sBuffers.clear();
            sCurrentSize = 0;
        }
    }
}
