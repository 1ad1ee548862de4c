package com.alibaba.doraemon.image.memory;

/**
 * A fixed-size block of memory, read and written by offset; closing it frees it.
 */
public interface INativeMemoryChunk {

    /**
     * The chunk that holds the memory (a wrapper returns the chunk it wraps).
     */
    INativeMemoryChunk reallyINativeMemoryChunk();

    void close();

    boolean isClosed();

    int getSize();

    boolean isAllocatedNative();

    /**
     * Copies count bytes from byteArray into the chunk at nativeMemoryOffset; returns the number
     * copied (fewer at the chunk's end).
     */
    int write(int nativeMemoryOffset, byte[] byteArray, int byteArrayOffset, int count);

    int read(int nativeMemoryOffset, byte[] byteArray, int byteArrayOffset, int count);

    byte read(int offset);

    void copy(int offset, INativeMemoryChunk other, int otherOffset, int count);

    int adjustByteCount(int offset, int count);

    void checkBounds(int myOffset, int otherLength, int otherOffset, int count);
}
