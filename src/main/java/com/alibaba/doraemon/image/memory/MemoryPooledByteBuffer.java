/*
 * Exposes a read-only window of mSize bytes over a memory chunk, checking each access against that
 * window and against closing. Every public method is synchronized on the buffer, and once close
 * has freed the chunk, any later size or read throws ClosedException.
 */
package com.alibaba.doraemon.image.memory;

import com.alibaba.doraemon.utils.Preconditions;

/**
 * A PooledByteBuffer over the first size bytes of a memory chunk; closing it frees the chunk.
 */
class MemoryPooledByteBuffer implements PooledByteBuffer {

    private final int mSize;
    /**
     * Set to null by close, which is what isClosed tests.
     */
    private INativeMemoryChunk mChunk;

    MemoryPooledByteBuffer(INativeMemoryChunk chunk, int size) {
        Preconditions.checkArgument(size >= 0 && size <= chunk.getSize());
        mChunk = chunk;
        mSize = size;
    }

    @Override
    public synchronized int size() {
        if (isClosed()) {
            throw new ClosedException();
        }
        return mSize;
    }

    @Override
    public synchronized byte read(int offset) {
        if (isClosed()) {
            throw new ClosedException();
        }
        Preconditions.checkArgument(offset >= 0 && offset < mSize);
        return mChunk.read(offset);
    }

    @Override
    public synchronized int read(int offset, byte[] buffer, int bufferOffset, int length) {
        if (isClosed()) {
            throw new ClosedException();
        }
        // An offset equal to mSize is allowed and reads nothing; e.g. mSize 10, offset 8, length 5
        // gives count 2.
        Preconditions.checkArgument(offset >= 0 && offset <= mSize);
        int count = Math.min(length, mSize - offset);
        return count <= 0 ? 0 : mChunk.read(offset, buffer, bufferOffset, count);
    }

    @Override
    public synchronized boolean isClosed() {
        return mChunk == null;
    }

    @Override
    public synchronized void close() {
        // A second close finds null and does nothing.
        if (mChunk != null) {
            mChunk.close();
            mChunk = null;
        }
    }
}
