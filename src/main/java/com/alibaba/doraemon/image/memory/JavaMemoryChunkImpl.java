/*
 * Implements INativeMemoryChunk on a Java byte array instead of native memory, so the same read,
 * write and copy contract works on the heap. A chunk built with a positive size starts open;
 * otherwise it is closed and empty from the start. Reads and writes first clamp the count with
 * adjustByteCount and then validate it with checkBounds. copy moves bytes out of this chunk into
 * another: piece by piece through a pooled buffer for native chunks, or in one arraycopy under
 * both locks for Java chunks.
 */
package com.alibaba.doraemon.image.memory;

import com.alibaba.doraemon.utils.Preconditions;

public class JavaMemoryChunkImpl implements INativeMemoryChunk {
    private static final String TAG = "JavaMemoryChunkImpl";

    private static final int BUFFER_SIZE = 2 * 1024;

    /**
     * Extra lock taken when two chunks have equal identity hash codes, because their lock order
     * can't be decided then.
     */
    private static final Object TIE_LOCK = new Object();

    private int mSize;
    private byte[] mBytesPtr;
    private boolean mClosed = true;

    /**
     * A zero or negative size gives a closed chunk of size 0, so every later read or write fails
     * its closed-state check.
     */
    public JavaMemoryChunkImpl(int size) {
        if (size > 0) {
            mSize = size;
            mBytesPtr = new byte[size];
            mClosed = false;
        } else {
            mSize = 0;
            mBytesPtr = new byte[0];
            mClosed = true;
        }
    }

    public JavaMemoryChunkImpl() {
        mSize = 0;
        mBytesPtr = new byte[0];
        mClosed = true;
    }

    @Override
    public INativeMemoryChunk reallyINativeMemoryChunk() {
        return this;
    }

    @Override
    public synchronized void close() {
        if (!mClosed) {
            mClosed = true;
            mBytesPtr = null;
        }
    }

    @Override
    public synchronized boolean isClosed() {
        return mClosed;
    }

    @Override
    public int getSize() {
        return mSize;
    }

    @Override
    public boolean isAllocatedNative() {
        return false;
    }

    /**
     * Writes as much as fits: in a 10-byte chunk, offset 8 with count 5 is clamped to 2 bytes, and
     * 2 is returned. An offset past the end clamps the count to 0, while a negative offset or a
     * source range beyond byteArray fails checkBounds.
     */
    @Override
    public synchronized int write(int nativeMemoryOffset, byte[] byteArray, int byteArrayOffset, int count) {
        Preconditions.checkNotNull(byteArray);
        Preconditions.checkState(!isClosed());
        int actualCount = this.adjustByteCount(nativeMemoryOffset, count);
        this.checkBounds(nativeMemoryOffset, byteArray.length, byteArrayOffset, actualCount);
        System.arraycopy(byteArray, byteArrayOffset, mBytesPtr, nativeMemoryOffset, actualCount);
        return actualCount;
    }

    @Override
    public synchronized int read(int nativeMemoryOffset, byte[] byteArray, int byteArrayOffset, int count) {
        Preconditions.checkNotNull(byteArray);
        Preconditions.checkState(!isClosed());
        int actualCount = this.adjustByteCount(nativeMemoryOffset, count);
        this.checkBounds(nativeMemoryOffset, byteArray.length, byteArrayOffset, actualCount);
        System.arraycopy(mBytesPtr, nativeMemoryOffset, byteArray, byteArrayOffset, actualCount);
        return actualCount;
    }

    @Override
    public synchronized byte read(int offset) {
        Preconditions.checkState(!isClosed());
        Preconditions.checkArgument(offset >= 0);
        Preconditions.checkArgument(offset < mSize);
        return mBytesPtr[offset];
    }

    /**
     * Copies count bytes from this chunk at offset into other at otherOffset. A null other or a
     * closed source returns silently, and a target that is neither a NativeMemoryChunkImpl nor a
     * JavaMemoryChunkImpl is left untouched. Unlike read and write, copy does not clamp the count,
     * so a range past either end fails.
     */
    @Override
    public void copy(int offset, INativeMemoryChunk other, int otherOffset, int count) {
        if (null == other) {
            return;
        }

        if (isClosed()) {
            return;
        }

        INativeMemoryChunk realOther = other.reallyINativeMemoryChunk();
        if (realOther instanceof NativeMemoryChunkImpl) {
            Preconditions.checkState(!realOther.isClosed());
            checkBounds(offset, realOther.getSize(), otherOffset, count);

            // copy through a pooled buffer in BUFFER_SIZE pieces
            byte[] tmpBuffer = null;
            int needReadCount = count;
            int needReadOffset = offset;
            int needWriteOffset = otherOffset;
            try {
                tmpBuffer = com.alibaba.doraemon.utils.ByteArrayPool.getBuf(BUFFER_SIZE);
                // Each pass moves at most BUFFER_SIZE bytes: 5000 bytes go as 2048, 2048 and 904.
                while (needReadCount > 0) {
                    int tmpReadCount = needReadCount > BUFFER_SIZE ? BUFFER_SIZE : needReadCount;
                    read(needReadOffset, tmpBuffer, 0, tmpReadCount);
                    realOther.write(needWriteOffset, tmpBuffer, 0, tmpReadCount);
                    needReadOffset += tmpReadCount;
                    needWriteOffset += tmpReadCount;
                    needReadCount -= tmpReadCount;
                }
            } finally {
                // Sits in finally, so the borrowed buffer goes back to the pool even when a read
                // or write throws.
                if (null != tmpBuffer) {
                    com.alibaba.doraemon.utils.ByteArrayPool.returnBuf(tmpBuffer);
                }
            }
        } else if (realOther instanceof JavaMemoryChunkImpl) {
            JavaMemoryChunkImpl javaMemoryChunk = (JavaMemoryChunkImpl) realOther;
            if (javaMemoryChunk.mBytesPtr == mBytesPtr) {
                StringBuilder sb = new StringBuilder();
                sb.append("Copying from JavaMemoryChunkImpl ").append(javaMemoryChunk.hashCode());
                sb.append(" to JavaMemoryChunkImpl ").append(hashCode());
                sb.append(" which share the same address ").append(mBytesPtr);
                Preconditions.checkArgument(false);
            }

            // Both chunks are locked in a fixed order while doCopy reads the other chunk's fields.
            int thisId = System.identityHashCode(this);
            int otherId = System.identityHashCode(javaMemoryChunk);
            // Two threads copying between the same pair in opposite directions both lock the lower
            // identity hash first. When the hashes are equal, TIE_LOCK is taken first, which
            // serializes that case.
            Object first = thisId < otherId ? this : javaMemoryChunk;
            Object second = thisId < otherId ? javaMemoryChunk : this;
            synchronized (thisId == otherId ? TIE_LOCK : first) {
                synchronized (first) {
                    synchronized (second) {
                        doCopy(offset, javaMemoryChunk, otherOffset, count);
                    }
                }
            }
        }
    }

    @Override
    public int adjustByteCount(int offset, int count) {
        // Bytes left from offset, capped by count: size 10, offset 4, count 100 gives 6.
        return Math.min(Math.max(0, mSize - offset), count);
    }

    @Override
    public void checkBounds(int myOffset, int otherLength, int otherOffset, int count) {
        Preconditions.checkArgument(count >= 0
                && myOffset >= 0
                && otherOffset >= 0
                && myOffset + count <= mSize
                && otherOffset + count <= otherLength);
    }

    private void doCopy(int offset,
                       JavaMemoryChunkImpl other,
                       int otherOffset,
                       int count) {
        // Checked again here because either chunk may have been closed between copy's first check
        // and taking both locks.
        Preconditions.checkState(!isClosed());
        Preconditions.checkState(!other.isClosed());
        checkBounds(offset, other.mSize, otherOffset, count);
        System.arraycopy(mBytesPtr, offset, other.mBytesPtr, otherOffset, count);
    }

    @Override
    protected void finalize() throws Throwable {
        // Closes a chunk that is still open when it is collected.
        if (!isClosed()) {
            StringBuilder sb = new StringBuilder();
            sb.append("finalize: JavaMemoryChunkImpl ");
            sb.append(Integer.toHexString(System.identityHashCode(this)));
            sb.append(" still active. Underlying address = ").append(mBytesPtr.hashCode());

            try {
                close();
            } finally {
                super.finalize();
            }
        }
    }
}
