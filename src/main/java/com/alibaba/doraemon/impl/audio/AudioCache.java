/*
 * Stores and serves audio bodies through Doraemon's AUDIOCACHE artifact, keyed by
 * request.getCacheKey(). A small body of known length is buffered in a pooled array and written in
 * one call, while larger or unknown-length bodies are streamed, or written segment by segment. A
 * read wraps the stored entity in AudioResponse, which rebuilds headers from the entity's JSON
 * description. It exposes the data through AudioRequestInputStream, whose toBytes copies small
 * bodies into memory.
 */
package com.alibaba.doraemon.impl.audio;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.cache.Cache;
import com.alibaba.doraemon.cache.CacheEntity;
import com.alibaba.doraemon.image.memory.PoolFactory;
import com.alibaba.doraemon.image.memory.PooledByteBuffer;
import com.alibaba.doraemon.request.CacheClient;
import com.alibaba.doraemon.request.Request;
import com.alibaba.doraemon.request.RequestInputStream;
import com.alibaba.doraemon.request.Response;
import com.alibaba.doraemon.utils.ByteArrayPool;
import com.alibaba.doraemon.utils.CommonUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class AudioCache implements CacheClient {
    /**
     * Points the cache artifact at the "audio" directory. Every method looks the artifact up again
     * by AUDIOCACHE_ARTIFACT instead of keeping a reference.
     */
    public AudioCache() {
        ((Cache) Doraemon.getArtifact(AUDIOCACHE_ARTIFACT)).setCacheDir("audio");
    }

    @Override
    public boolean onSaveData(Request request, InputStream is, long length, byte[] metaData) {
        final Cache ICache = (Cache) Doraemon.getArtifact(AUDIOCACHE_ARTIFACT);
        final int SMALL_CACHE_SIZE = 500 * 1024;

        // Only bodies of known length from 1 byte up to 512,000 bytes are buffered. For example,
        // 300,000 is buffered here, while 0, a negative length or 600,000 takes the streaming
        // branch.
        if (length > 0 && length <= SMALL_CACHE_SIZE) {
            String cacheKey = request.getCacheKey();
            if (is != null) {
                byte[] data = null;
                try {
                    data = ByteArrayPool.getBuf((int) length);
                    int read = 0;
                    // Loops because one read may return fewer bytes than asked for. An early end
                    // of stream (n < 0) aborts the save with false, and nothing is written.
                    while (read < length) {
                        int n = is.read(data, read, (int) length - read);
                        if (n < 0) {
                            return false;
                        }
                        read += n;
                    }
                    // length is passed explicitly, so only the bytes actually read are written,
                    // whatever the pooled buffer's size.
                    return ICache.write(cacheKey, data, (int) length, metaData);
                } catch (IOException e) {
                    // An IOException falls through to the final return false. The finally block
                    // returns the buffer to the pool on every exit path.
                    e.printStackTrace();
                } finally {
                    if (data != null) {
                        ByteArrayPool.returnBuf(data);
                    }
                }
            }
        } else {
            String cacheKey = request.getCacheKey();
            if (is != null) {
                return ICache.appendHuge(cacheKey, is, metaData);
            }
        }
        return false;
    }

    @Override
    public boolean onSaveSegmentData(Request request, long startIndex, InputStream inputStream, boolean isLast,
                                     byte[] metaData) {
        Cache ICache = (Cache) Doraemon.getArtifact(AUDIOCACHE_ARTIFACT);
        String cacheKey = request.getCacheKey();
        // Each segment goes to the cache at its startIndex offset, along with isLast, with no size
        // check or buffering.
        return ICache.wirteHuge(cacheKey, startIndex, inputStream, isLast, metaData);
    }

    @Override
    public Response onReadData(Request request) {
        Cache ICache = (Cache) Doraemon.getArtifact(AUDIOCACHE_ARTIFACT);
        String cacheKey = request.getCacheKey();
        CacheEntity entity = ICache.read(cacheKey);
        if (entity != null) {
            return new AudioResponse(entity);
        }
        return null;
    }

    @Override
    public boolean onRemoveData(Request request) {
        Cache ICache = (Cache) Doraemon.getArtifact(AUDIOCACHE_ARTIFACT);
        String cacheKey = request.getCacheKey();
        return ICache.remove(cacheKey);
    }

    public boolean hasCache(String url) {
        return ((Cache) Doraemon.getArtifact(AUDIOCACHE_ARTIFACT)).has(url);
    }

    /**
     * Always reports success, with status 200 and no error description; it is only built when a
     * cache entry was found.
     */
    class AudioResponse implements Response {
        private CacheEntity mCache;
        private Map<String, String> mMap;
        private InputStream mDataInputStream;
        private long mLength = -1;

        public AudioResponse(CacheEntity cache) {
            byte[] cacheDes = cache.getCacheDescription();

            // A missing description leaves an empty header map, so getResponseHeader returns null
            // for any name.
            if (cacheDes != null) {
                mMap = CommonUtils.json2Map(new String(cacheDes));
            } else {
                mMap = new HashMap<String, String>();
            }
            mCache = cache;
            mDataInputStream = mCache.getCacheData();

            // dataLength prefers the stored content-length header. When that header is absent or
            // not positive, the entity's own length is used, but only if the entry is complete;
            // otherwise the value stays -1.
            String length = mMap.get("content-length");
            if (length != null) {
                mLength = Long.parseLong(length);
            }

            if (mLength <= 0 && cache.isIntegrity()) {
                mLength = cache.length();
            }

        }

        @Override
        public boolean isSuccess() {
            return true;
        }

        @Override
        public int getStatusCode() {
            return 200;
        }

        @Override
        public Map<String, String> getResponseHeaders() {
            return mMap;
        }

        @Override
        public String getResponseHeader(String name) {
            return mMap != null ? mMap.get(name) : null;
        }

        /**
         * Each call wraps the same stream fetched in the constructor, so bodies taken from one
         * response share a read position. clone builds a new response, which calls getCacheData
         * again.
         */
        @Override
        public RequestInputStream getResponseBody() {
            return new AudioRequestInputStream(mDataInputStream, (int) mCache.length());
        }

        @Override
        public long dataLength() {
            return mLength;
        }

        @Override
        public Response clone() {
            return new AudioResponse(mCache);
        }

        @Override
        public String getErrorDescription() {
            return null;
        }
    }

    class AudioRequestInputStream extends RequestInputStream {
        private InputStream mInputStream;
        private int mLength;

        public AudioRequestInputStream(InputStream is, int length) {
            mInputStream = is;
            mLength = length;
        }

        @Override
        public byte[] toBytes() {
            final int MAX_LENGTH = 500 * 1024;

            PooledByteBuffer buf = null;
            byte[] memData = null;
            // Only bodies strictly under 512,000 bytes are loaded. An entry of exactly 512,000
            // bytes, which onSaveData did buffer, returns null here, as do empty ones.
            if (mLength < MAX_LENGTH && mLength > 0) {
                try {
                    // Marks the stream before the pooled buffer consumes it, so the reset in
                    // finally rewinds it and the body can be read again. This depends on the
                    // wrapped stream supporting mark.
                    mark(mLength);
                    buf = PoolFactory.getInstance().getPooledByteBufferFactory().newByteBuffer(this, mLength);
                    // Copies the data into a plain array because the pooled buffer is closed in
                    // finally.
                    memData = new byte[mLength];
                    buf.read(0, memData, 0, mLength);
                    return memData;
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        reset();
                        if (buf != null) {
                            buf.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return memData;
        }

        @Override
        public int length() {
            return mLength;
        }

        public int available() throws IOException {
            return mInputStream.available();
        }

        public void close() throws IOException {
            mInputStream.close();
        }


        public void mark(int readlimit) {
            mInputStream.mark(readlimit);
        }

        public boolean markSupported() {
            return mInputStream.markSupported();
        }

        public int read() throws IOException {
            return mInputStream.read();
        }

        public int read(byte[] buffer) throws IOException {
            return mInputStream.read(buffer);
        }

        public int read(byte[] buffer, int byteOffset, int byteCount)
                throws IOException {
            return mInputStream.read(buffer, byteOffset, byteCount);
        }

        public synchronized void reset() throws IOException {
            mInputStream.reset();
        }

        public long skip(long byteCount) throws IOException {
            return mInputStream.skip(byteCount);
        }


    }


    public static final String AUDIOCACHE_ARTIFACT = "AUDIOCACHE";
}
