/*
 * Wraps a stream and counts mBytesLeft down on every read and skip, stopping at zero. mark and
 * reset save and restore that count alongside the wrapped stream's own mark.
 */
package com.alibaba.doraemon.image.memory.stream;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads at most limit bytes of a stream; a limit of 0 or less reads all of it.
 */
public class LimitedInputStream extends FilterInputStream {

    private long mBytesLeft;
    /**
     * Stays -1 until a mark is recorded, which reset checks.
     */
    private long mMarkBytesLeft;

    public LimitedInputStream(InputStream in, int limit) {
        super(in);
        // A limit of 0 or less becomes Long.MAX_VALUE, which no read reaches.
        mBytesLeft = limit > 0 ? limit : Long.MAX_VALUE;
        mMarkBytesLeft = -1;
    }

    @Override
    public int read() throws IOException {
        if (mBytesLeft == 0) {
            return -1;
        }
        int b = in.read();
        if (b != -1) {
            mBytesLeft--;
        }
        return b;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        if (mBytesLeft == 0) {
            return -1;
        }
        // Each request is cut to what is left; e.g. with limit 100 and 90 bytes read, a length of
        // 4096 asks the wrapped stream for at most 10.
        int count = in.read(buffer, offset, (int) Math.min(length, mBytesLeft));
        // A -1 at the wrapped stream's end leaves the count as it is.
        if (count > 0) {
            mBytesLeft -= count;
        }
        return count;
    }

    @Override
    public long skip(long byteCount) throws IOException {
        long skipped = in.skip(Math.min(byteCount, mBytesLeft));
        mBytesLeft -= skipped;
        return skipped;
    }

    @Override
    public int available() throws IOException {
        return (int) Math.min(in.available(), mBytesLeft);
    }

    @Override
    public synchronized void mark(int readLimit) {
        // Without mark support nothing is recorded, so a later reset throws.
        if (in.markSupported()) {
            in.mark(readLimit);
            mMarkBytesLeft = mBytesLeft;
        }
    }

    @Override
    public synchronized void reset() throws IOException {
        if (!in.markSupported() || mMarkBytesLeft == -1) {
            throw new IOException("mark is not set");
        }
        in.reset();
        mBytesLeft = mMarkBytesLeft;
    }
}
