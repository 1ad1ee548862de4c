/*
 * Presents a PooledByteBuffer as an InputStream. mOffset walks forward from 0 as bytes are read or
 * skipped; mark saves it and reset restores it. available is the buffer's size minus mOffset, so
 * the stream ends when they meet. Closing the stream leaves the buffer open; closeByteBuffer
 * closes it.
 */
package com.alibaba.doraemon.image.memory;

import com.alibaba.doraemon.utils.Preconditions;

import java.io.InputStream;

/**
 * Reads a PooledByteBuffer from its start; supports mark and reset.
 */
public class PooledByteBufferInputStream extends InputStream {

    final PooledByteBuffer mPooledByteBuffer;
    int mOffset;
    /**
     * Starts at 0, so reset without an earlier mark rewinds to the start.
     */
    int mMark;

    public PooledByteBufferInputStream(PooledByteBuffer pooledByteBuffer) {
        Preconditions.checkArgument(!pooledByteBuffer.isClosed());
        mPooledByteBuffer = Preconditions.checkNotNull(pooledByteBuffer);
    }

    @Override
    public int available() {
        return mPooledByteBuffer.size() - mOffset;
    }

    @Override
    public boolean markSupported() {
        return true;
    }

    @Override
    public void mark(int readlimit) {
        // readlimit is ignored because the whole buffer stays readable.
        mMark = mOffset;
    }

    @Override
    public int read() {
        if (available() <= 0) {
            return -1;
        }
        // Masking turns a signed byte into 0 to 255, e.g. byte -1 into 255, so -1 is left to mean
        // end of stream.
        return ((int) mPooledByteBuffer.read(mOffset++)) & 0xFF;
    }

    @Override
    public int read(byte[] buffer) {
        return read(buffer, 0, buffer.length);
    }

    @Override
    public int read(byte[] buffer, int offset, int length) {
        if (offset < 0 || length < 0 || offset + length > buffer.length) {
            throw new ArrayIndexOutOfBoundsException("length=" + buffer.length + "; regionStart=" + offset
                    + "; regionLength=" + length);
        }
        int available = available();
        // At the end, -1 is returned even when length is 0.
        if (available <= 0) {
            return -1;
        }
        if (length <= 0) {
            return 0;
        }
        int numToRead = Math.min(available, length);
        mPooledByteBuffer.read(mOffset, buffer, offset, numToRead);
        mOffset += numToRead;
        return numToRead;
    }

    @Override
    public void reset() {
        mOffset = mMark;
    }

    /**
     * Closes the buffer this stream reads.
     */
    public void closeByteBuffer() {
        mPooledByteBuffer.close();
    }

    @Override
    public long skip(long byteCount) {
        Preconditions.checkArgument(byteCount >= 0);
        int skipped = (int) Math.min(byteCount, available());
        mOffset += skipped;
        return skipped;
    }
}
