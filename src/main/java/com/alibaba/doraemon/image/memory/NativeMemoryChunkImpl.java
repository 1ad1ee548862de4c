/*
 * Holds a block of native memory at mNativePtr, reached through the NativeMemoryChunk wrappers,
 * behind the same INativeMemoryChunk contract as the heap-backed JavaMemoryChunkImpl. A positive
 * capacity allocates the block in the constructor, and close frees it once. Reads and writes turn
 * offsets into addresses after the same clamp-then-check steps. copy moves bytes from this chunk
 * into another: piece by piece through a pooled byte buffer for Java chunks, or by a native memcpy
 * under both locks for native ones.
 */
package com.alibaba.doraemon.image.memory;

import com.alibaba.doraemon.utils.Preconditions;

public class NativeMemoryChunkImpl implements INativeMemoryChunk {
    private static final String TAG = "NativeMemoryChunkImp";
    /**
     * Piece size for copies into a JavaMemoryChunkImpl, which need a Java array in between.
     */
    private static final int BUFFER_SIZE = 2 * 1024;

    private final long mNativePtr;
    private int mSize;
    private boolean mClosed = true;

    public NativeMemoryChunkImpl() {
        mSize = 0;
        mNativePtr = 0;
        mClosed = true;
    }

    /**
     * A non-positive capacity allocates nothing and leaves a closed chunk at address 0, so close
     * never passes 0 to the free wrapper.
     */
    public NativeMemoryChunkImpl(int capacity) {
        if (capacity > 0) {
            mSize = capacity;
            mNativePtr = NativeMemoryChunk.nativeAllocateWrapper(mSize);
            mClosed = false;
        } else {
            mSize = 0;
            mNativePtr = 0;
            mClosed = true;
        }
    }

    @Override
    public INativeMemoryChunk reallyINativeMemoryChunk() {
        return this;
    }

    @Override
    public synchronized void close() {
        // The mClosed guard, held under the instance lock, keeps the block from being freed twice.
        if (!mClosed) {
            mClosed = true;
            NativeMemoryChunk.nativeFreeWrapper(mNativePtr);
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
        return true;
    }

    /**
     * Writes at address mNativePtr + offset after clamping to the space left: writing 5 bytes at
     * offset 8 of a 10-byte chunk stores 2 and returns 2.
     */
    @Override
    public synchronized int write(int nativeMemoryOffset, byte[] byteArray, int byteArrayOffset, int count) {
        Preconditions.checkNotNull(byteArray);
        Preconditions.checkState(!isClosed());
        int actualCount = this.adjustByteCount(nativeMemoryOffset, count);
        this.checkBounds(nativeMemoryOffset, byteArray.length, byteArrayOffset, actualCount);
        NativeMemoryChunk.nativeCopyFromByteArrayWrapper(mNativePtr + nativeMemoryOffset, byteArray, byteArrayOffset, actualCount);
        return actualCount;
    }

    @Override
    public synchronized int read(int nativeMemoryOffset, byte[] byteArray, int byteArrayOffset, int count) {
        Preconditions.checkNotNull(byteArray);
        Preconditions.checkState(!isClosed());
        int actualCount = this.adjustByteCount(nativeMemoryOffset, count);
        this.checkBounds(nativeMemoryOffset, byteArray.length, byteArrayOffset, actualCount);
        NativeMemoryChunk.nativeCopyToByteArrayWrapper(mNativePtr + nativeMemoryOffset, byteArray, byteArrayOffset, actualCount);
        return actualCount;
    }

    @Override
    public synchronized byte read(int offset) {
        Preconditions.checkState(!isClosed());
        Preconditions.checkArgument(offset >= 0);
        Preconditions.checkArgument(offset < mSize);
        return NativeMemoryChunk.nativeReadByteWrapper(mNativePtr + offset);
    }

    /**
     * The target's open state and the bounds are checked before a path is chosen, so both branches
     * start from a checked range. The count is not clamped here, so an overlong range fails
     * instead of being shortened.
     */
    @Override
    public void copy(int offset, INativeMemoryChunk other, int otherOffset, int count) {
        INativeMemoryChunk realOther = other.reallyINativeMemoryChunk();
        if (null == realOther) {
            return;
        }

        if (isClosed()) {
            return;
        }

        Preconditions.checkState(!realOther.isClosed());
        checkBounds(offset, realOther.getSize(), otherOffset, count);

        if (realOther instanceof JavaMemoryChunkImpl) {
            // copy through a pooled buffer in BUFFER_SIZE pieces
            byte[] tmpBuffer = null;
            int needReadCount = count;
            int needReadOffset = offset;
            int needWriteOffset = otherOffset;
            try {
                while (needReadCount > 0) {
                    // The buffer is taken from the pool only on the first pass, so a zero count
                    // borrows nothing.
                    if (null == tmpBuffer) {
                        tmpBuffer = com.alibaba.doraemon.utils.ByteArrayPool.getBuf(BUFFER_SIZE);
                    }
                    // At most BUFFER_SIZE bytes per pass: 3000 bytes go as 2048 then 952.
                    int tmpReadCount = needReadCount > BUFFER_SIZE ? BUFFER_SIZE : needReadCount;
                    read(needReadOffset, tmpBuffer, 0, tmpReadCount);
                    realOther.write(needWriteOffset, tmpBuffer, 0, tmpReadCount);
                    needReadOffset += tmpReadCount;
                    needWriteOffset += tmpReadCount;
                    needReadCount -= tmpReadCount;
                }
            } finally {
                if (null != tmpBuffer) {
                    com.alibaba.doraemon.utils.ByteArrayPool.returnBuf(tmpBuffer);
                }
            }
        } else if (realOther instanceof NativeMemoryChunkImpl) {
            NativeMemoryChunkImpl nativeMemoryChunk = (NativeMemoryChunkImpl) realOther;
            if (nativeMemoryChunk.mNativePtr == mNativePtr) {
                StringBuilder sb = new StringBuilder();
                sb.append("Copying from NativeMemoryChunk ").append(Integer.toHexString(System.identityHashCode(this)));
                sb.append(" to NativeMemoryChunk ").append(Integer.toHexString(System.identityHashCode(other)));
                sb.append(" which share the same address ").append(Long.toHexString(mNativePtr));
                Preconditions.checkArgument(false);
            }

            // lock in address order to avoid deadlock
            if (nativeMemoryChunk.mNativePtr < mNativePtr) {
                // Here the other chunk has the lower address, so it is locked before this one.
                synchronized (nativeMemoryChunk) {
                    synchronized (this) {
                        doCopy(offset, nativeMemoryChunk, otherOffset, count);
                    }
                }
            } else {
                synchronized (this) {
                    synchronized (nativeMemoryChunk) {
                        doCopy(offset, nativeMemoryChunk, otherOffset, count);
                    }
                }
            }
        }
    }

    @Override
    public int adjustByteCount(int offset, int count) {
        // Bytes left from offset, capped by count; an offset at or past the end gives 0.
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
                       NativeMemoryChunkImpl other,
                       int otherOffset,
                       int count) {
        // Checked again under both locks, since either chunk may have been closed after copy's
        // earlier checks.
        Preconditions.checkState(!isClosed());
        Preconditions.checkState(!other.isClosed());
        checkBounds(offset, other.mSize, otherOffset, count);
        // The destination address comes first, so bytes move from this chunk into other.
        NativeMemoryChunk.nativeMemcpyWrapper(other.mNativePtr + otherOffset, mNativePtr + offset, count);
    }

    @Override
    protected void finalize() throws Throwable {
        // Frees the native block of a chunk that was never closed, so the memory does not outlive
        // the object.
        if (!isClosed()) {
            StringBuilder sb = new StringBuilder();
            sb.append("finalize: Chunk ");
            sb.append(Integer.toHexString(System.identityHashCode(this)));
            sb.append(" still active. Underlying address = ").append(Long.toHexString(mNativePtr));

            try {
                close();
            } finally {
                super.finalize();
            }
        }
    }
}
