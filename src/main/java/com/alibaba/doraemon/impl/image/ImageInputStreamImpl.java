/*
 * Presents one image stream over either a request stream or a pooled byte buffer, whichever
 * constructor was used. Every InputStream method forwards to the request stream if it is set,
 * otherwise to the pooled-buffer stream, and otherwise returns 0, false or nothing. mLen records
 * the total size. read2Bytes uses that size to refuse to copy payloads above 512000 bytes into a
 * single array.
 */
package com.alibaba.doraemon.impl.image;

import com.alibaba.doraemon.image.ImageInputStream;
import com.alibaba.doraemon.image.memory.PooledByteBuffer;
import com.alibaba.doraemon.image.memory.PooledByteBufferInputStream;
import com.alibaba.doraemon.request.RequestInputStream;

import java.io.IOException;

/**
 * Image的流
 * 
 * @see com.alibaba.doraemon.image.ImageInputStream
 */
public class ImageInputStreamImpl extends ImageInputStream {

    /**
     * Set only by the first constructor and checked first everywhere, so it takes precedence when
     * present.
     */
    private RequestInputStream mRequestInputStream;
    
    /**
     * Set only by the pooled-buffer constructor; close() releases the underlying buffer through
     * closeByteBuffer.
     */
    private PooledByteBufferInputStream mPooledByteBufferInputStream;

    /**
     * Total byte count: the caller-supplied length for request streams, or the pooled buffer's
     * size.
     */
    private int mLen;

    public ImageInputStreamImpl(RequestInputStream inputStream, int length){
        super();
        mRequestInputStream = inputStream;
        mLen = length;
    }
    
    public ImageInputStreamImpl(PooledByteBuffer pooledByteBuffer) {
        super();
        mPooledByteBufferInputStream = new PooledByteBufferInputStream(pooledByteBuffer);
        mLen = pooledByteBuffer.size();
    }
    
    @Override
    public int available() throws IOException {
        // With neither source set, this returns 0 rather than throwing.
        return mRequestInputStream != null ? mRequestInputStream.available() : mPooledByteBufferInputStream != null ? mPooledByteBufferInputStream.available() : 0;
    }

    @Override
    public void close() throws IOException {
        if(mRequestInputStream != null){
            mRequestInputStream.close();
        }
        
        if(mPooledByteBufferInputStream != null){
            mPooledByteBufferInputStream.closeByteBuffer();
        }
    }

    @Override
    public void mark(int readlimit) {
        if(mRequestInputStream != null){
            mRequestInputStream.mark(readlimit);
        }
        
        if(mPooledByteBufferInputStream != null){
            mPooledByteBufferInputStream.mark(readlimit);
        }
    }

    @Override
    public boolean markSupported() {
        return mRequestInputStream != null ? mRequestInputStream.markSupported() : mPooledByteBufferInputStream != null ? mPooledByteBufferInputStream.markSupported() : false;
    }

    @Override
    public int read() throws IOException {
        // Returns 0 when no source exists, which callers cannot tell apart from a zero byte.
        return mRequestInputStream != null ? mRequestInputStream.read() : mPooledByteBufferInputStream != null ? mPooledByteBufferInputStream.read() : 0;
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        return mRequestInputStream != null ? mRequestInputStream.read(buffer) : mPooledByteBufferInputStream != null ? mPooledByteBufferInputStream.read(buffer) : 0;
    }

    @Override
    public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
        return mRequestInputStream != null ? mRequestInputStream.read(buffer, byteOffset, byteCount) : mPooledByteBufferInputStream != null ? mPooledByteBufferInputStream.read(buffer, byteOffset, byteCount) : 0;
    }

    @Override
    public synchronized void reset() throws IOException {
        if(mRequestInputStream != null){
            mRequestInputStream.reset();
        }
        
        if(mPooledByteBufferInputStream != null){
            mPooledByteBufferInputStream.reset();
        }
    }

    @Override
    public long skip(long byteCount) throws IOException {
        return mRequestInputStream != null ? mRequestInputStream.skip(byteCount) : mPooledByteBufferInputStream != null ? mPooledByteBufferInputStream.skip(byteCount) : 0;
    }

    /**
     * 以字节数组的形式返回InputStream里的全部内容
     */
    @Override
    public byte[] read2Bytes() {

        // Returns null when the stream is too large. Otherwise the request source delegates to its
        // own toBytes, which applies its own length limits.
        byte[] buffer = null;

        if (isTooLarge2Bytes()) {
            return buffer;
        }
        
        if(mRequestInputStream != null){
            buffer = mRequestInputStream.toBytes();
        }else if(mPooledByteBufferInputStream != null){
            // The pooled path allocates exactly mLen bytes and fills it with a single read call
            // from the current position.
            buffer = new byte[mLen];
            mPooledByteBufferInputStream.read(buffer);
        }

        return buffer;
    }

    @Override
    public int length() {
        return mLen;
    }

    @Override
    public boolean isTooLarge2Bytes() {
        
        // Exactly 512000 is not too large here. Request streams of that length still come back
        // null from toBytes, which needs fewer than 512000 bytes.
        if(mLen > 512000){
            return true;
        }

        return false;
    }

}
