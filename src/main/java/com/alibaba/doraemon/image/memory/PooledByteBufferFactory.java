/*
 * Builds pooled buffers in two ways: by draining a stream through a PooledByteBufferOutputStream,
 * or by copying a byte array into a fresh chunk. Both default sizes are 16 KiB.
 */
package com.alibaba.doraemon.image.memory;

import com.alibaba.doraemon.utils.ByteArrayPool;

import java.io.IOException;
import java.io.InputStream;

/**
 * Makes PooledByteBuffers from streams and arrays, and the output streams that build them.
 */
public class PooledByteBufferFactory {

    private static final int DEFAULT_CAPACITY = 16 * 1024;
    private static final int COPY_BUFFER_SIZE = 16 * 1024;

    PooledByteBufferFactory() {
    }

    public PooledByteBuffer newByteBuffer(InputStream inputStream) throws IOException {
        return newByteBuffer(inputStream, DEFAULT_CAPACITY);
    }

    /**
     * Reads the stream to its end; initialCapacity is the expected size.
     */
    public PooledByteBuffer newByteBuffer(InputStream inputStream, int initialCapacity) throws IOException {
        PooledByteBufferOutputStream outputStream = newOutputStream(initialCapacity);
        // The copy buffer is borrowed from the shared pool and returned in finally, even when the
        // read throws.
        byte[] buffer = ByteArrayPool.getBuf(COPY_BUFFER_SIZE);
        try {
            int count;
            while ((count = inputStream.read(buffer, 0, COPY_BUFFER_SIZE)) != -1) {
                outputStream.write(buffer, 0, count);
            }
            // toByteBuffer copies the written bytes into a new chunk, so closing the output stream
            // afterwards frees only its working chunk and the returned buffer stays readable.
            return outputStream.toByteBuffer();
        } finally {
            ByteArrayPool.returnBuf(buffer);
            outputStream.close();
        }
    }

    public PooledByteBuffer newByteBuffer(byte[] bytes) {
        // An empty array still gets a one-byte chunk, while the buffer reports size 0.
        INativeMemoryChunk chunk = new JavaMemoryChunkImpl(Math.max(bytes.length, 1));
        chunk.write(0, bytes, 0, bytes.length);
        return new MemoryPooledByteBuffer(chunk, bytes.length);
    }

    public PooledByteBufferOutputStream newOutputStream() {
        return newOutputStream(DEFAULT_CAPACITY);
    }

    public PooledByteBufferOutputStream newOutputStream(int initialCapacity) {
        return new PooledByteBufferOutputStream(initialCapacity);
    }
}
