package com.alibaba.doraemon.image.memory;

import java.io.Closeable;

/**
 * An immutable byte buffer in pooled memory; close it when done.
 */
public interface PooledByteBuffer extends Closeable {

    int size();

    byte read(int offset);

    /**
     * Copies up to length bytes from offset into buffer; returns the number copied.
     */
    int read(int offset, byte[] buffer, int bufferOffset, int length);

    boolean isClosed();

    @Override
    void close();

    /**
     * Thrown on use of a buffer that was closed.
     */
    class ClosedException extends RuntimeException {
        public ClosedException() {
            super("Invalid bytebuf. Already closed");
        }
    }
}
