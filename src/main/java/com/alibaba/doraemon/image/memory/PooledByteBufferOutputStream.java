package com.alibaba.doraemon.image.memory;

import com.alibaba.doraemon.utils.Preconditions;

import java.io.IOException;
import java.io.OutputStream;

/**
 * An output stream into pooled memory that grows as it is written; toByteBuffer hands out what
 * was written so far.
 */
public class PooledByteBufferOutputStream extends OutputStream {

    private INativeMemoryChunk mChunk;
    private int mCount;

    PooledByteBufferOutputStream(int initialCapacity) {
        mChunk = new JavaMemoryChunkImpl(Math.max(initialCapacity, 1));
    }

    public synchronized int size() {
        return mCount;
    }

    /**
     * A new buffer with a copy of the bytes written so far.
     */
    public synchronized PooledByteBuffer toByteBuffer() {
        ensureValid();
        INativeMemoryChunk copy = new JavaMemoryChunkImpl(Math.max(mCount, 1));
        if (mCount > 0) {
            mChunk.copy(0, copy, 0, mCount);
        }
        return new MemoryPooledByteBuffer(copy, mCount);
    }

    /**
     * Drops what was written; the memory is kept for the next writes.
     */
    public synchronized void reset() {
        ensureValid();
        mCount = 0;
    }

    /**
     * Drops what was written and starts again with room for initialCapacity bytes.
     */
    public synchronized void reset(int initialCapacity) {
        ensureValid();
        mCount = 0;
        if (mChunk.getSize() < initialCapacity) {
            mChunk.close();
            mChunk = new JavaMemoryChunkImpl(initialCapacity);
        }
    }

    @Override
    public void write(int oneByte) throws IOException {
        write(new byte[]{(byte) oneByte}, 0, 1);
    }

    @Override
    public synchronized void write(byte[] buffer, int offset, int count) throws IOException {
        if (offset < 0 || count < 0 || offset + count > buffer.length) {
            throw new ArrayIndexOutOfBoundsException("length=" + buffer.length + "; regionStart=" + offset
                    + "; regionLength=" + count);
        }
        ensureValid();
        realloc(mCount + count);
        mChunk.write(mCount, buffer, offset, count);
        mCount += count;
    }

    @Override
    public synchronized void close() {
        if (mChunk != null) {
            mChunk.close();
            mChunk = null;
        }
        mCount = -1;
    }

    private void realloc(int newLength) {
        if (newLength <= mChunk.getSize()) {
            return;
        }
        INativeMemoryChunk newChunk = new JavaMemoryChunkImpl(Math.max(newLength, mChunk.getSize() * 2));
        if (mCount > 0) {
            mChunk.copy(0, newChunk, 0, mCount);
        }
        mChunk.close();
        mChunk = newChunk;
    }

    private void ensureValid() {
        Preconditions.checkState(mChunk != null);
    }
}
