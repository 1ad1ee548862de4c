/*
 * Lazily builds one shared manager holding two CacheClient instances over different Cache
 * backends: the "CACHE" artifact and a CacheImpl named "request_tmp". ArtifactCacheClient turns
 * CacheClient read, save, segment-save and remove calls into Cache calls keyed by the request's
 * cache key. A read wraps the stored CacheEntity in a CachedResponse, which parses the stored
 * description as a JSON header map and works out the data length. Its body is a CachedInputStream
 * that delegates to the entry's data stream.
 */
package com.alibaba.doraemon.impl.request;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.cache.Cache;
import com.alibaba.doraemon.cache.CacheEntity;
import com.alibaba.doraemon.impl.cache.CacheImpl;
import com.alibaba.doraemon.request.CacheClient;
import com.alibaba.doraemon.request.Request;
import com.alibaba.doraemon.request.RequestInputStream;
import com.alibaba.doraemon.request.Response;
import com.alibaba.doraemon.utils.CommonUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The cache clients of requests that bring none: the default one keeps responses in the "CACHE"
 * artifact; the temporary one holds the responses of requests that are not to be cached, in its
 * own cache dir, until they are delivered.
 */
public class CacheClientManager {

    /**
     * Created on the first getInstance call; the synchronized getter stops two threads from each
     * building a manager.
     */
    private static CacheClientManager sInstance;

    private final CacheClient mDefaultCacheClient;
    private final CacheClient mTmpCacheClient;

    private CacheClientManager() {
        // Doraemon's context and its "CACHE" artifact must already be available on the first
        // getInstance call, since both are read here; a "CACHE" artifact that is not a Cache fails
        // this cast.
        mDefaultCacheClient = new ArtifactCacheClient((Cache) Doraemon.getArtifact("CACHE"));
        mTmpCacheClient = new ArtifactCacheClient(new CacheImpl(Doraemon.getContext(), "request_tmp"));
    }

    public static synchronized CacheClientManager getInstance() {
        if (sInstance == null) {
            sInstance = new CacheClientManager();
        }
        return sInstance;
    }

    public CacheClient getDefaultCacheClient() {
        return mDefaultCacheClient;
    }

    public CacheClient getTmpCacheClient() {
        return mTmpCacheClient;
    }

    /**
     * A CacheClient over a Cache: a response is stored under the request's cache key, with its
     * headers (JSON) as the description.
     */
    private static final class ArtifactCacheClient implements CacheClient {

        private final Cache mCache;

        ArtifactCacheClient(Cache cache) {
            mCache = cache;
        }

        @Override
        public Response onReadData(Request request) {
            // A missing entry gives null, which callers such as CacheDispatcher treat as a cache
            // miss.
            CacheEntity entity = mCache.read(request.getCacheKey());
            return entity == null ? null : new CachedResponse(entity);
        }

        @Override
        public boolean onSaveData(Request request, InputStream stream, long length, byte[] description) {
            // Stores the whole stream under the cache key, with the description kept alongside;
            // CachedResponse later reads that description back as the header map.
            return mCache.appendHuge(request.getCacheKey(), stream, description);
        }

        @Override
        public boolean onSaveSegmentData(Request request, long offset, InputStream stream, boolean end,
                                         byte[] description) {
            // Writes the stream at the given offset within the entry, for responses saved in
            // parts; end and description are passed through unchanged.
            return mCache.wirteHuge(request.getCacheKey(), offset, stream, end, description);
        }

        @Override
        public boolean onRemoveData(Request request) {
            return mCache.remove(request.getCacheKey());
        }
    }

    /**
     * A cached response: status 200, the stored headers, the stored data. Its length is the
     * content-length header, else the stored length once the entry is complete, else -1.
     */
    private static final class CachedResponse implements Response {

        private final CacheEntity mEntity;
        private final Map<String, String> mHeaders;
        /**
         * Stays -1 when neither a usable content-length header nor a complete entry supplies a
         * length; -1 means the length is unknown.
         */
        private long mLength = -1;

        CachedResponse(CacheEntity entity) {
            mEntity = entity;
            byte[] description = entity.getCacheDescription();
            // Without a description the header map is empty, so the length can only come from a
            // complete entry.
            mHeaders = description == null ? new HashMap<String, String>()
                    : CommonUtils.json2Map(new String(description));
            // Looked up under exactly the key "content-length".
            String contentLength = mHeaders.get("content-length");
            if (contentLength != null) {
                // A non-numeric value such as "abc" leaves the length at -1 instead of failing the
                // read.
                try {
                    mLength = Long.parseLong(contentLength);
                } catch (NumberFormatException e) {
                    mLength = -1;
                }
            }
            // A header value of 0 or less, or no header at all, falls back to the stored length
            // only when the entry is complete. With no header, a complete 1024-byte entry gives
            // 1024 and an incomplete one gives -1.
            if (mLength <= 0 && entity.isIntegrity()) {
                mLength = entity.length();
            }
        }

        @Override
        public boolean isSuccess() {
            return true;
        }

        @Override
        public String getErrorDescription() {
            return null;
        }

        @Override
        public int getStatusCode() {
            return 200;
        }

        @Override
        public Map<String, String> getResponseHeaders() {
            return mHeaders;
        }

        @Override
        public String getResponseHeader(String headerName) {
            return mHeaders.get(headerName);
        }

        @Override
        public RequestInputStream getResponseBody() {
            // Passes the stored length rather than mLength. CacheDispatcher compares the two, and
            // a mismatch marks the entry as incomplete.
            return new CachedInputStream(mEntity.getCacheData(), (int) mEntity.length());
        }

        @Override
        public long dataLength() {
            return mLength;
        }

        @Override
        public Response clone() {
            // Builds a new response from the same entity, parsing its description again.
            return new CachedResponse(mEntity);
        }
    }

    /**
     * A RequestInputStream that delegates every read, skip, mark and close to the entry's stream
     * and reports the stored length.
     */
    private static final class CachedInputStream extends RequestInputStream {

        private final InputStream mIn;
        private final int mLength;

        CachedInputStream(InputStream in, int length) {
            mIn = in;
            mLength = length;
        }

        @Override
        public int length() {
            return mLength;
        }

        @Override
        public byte[] toBytes() {
            // Pre-sizes the buffer to the known length, with 32 bytes as the floor for empty
            // entries; the buffer still grows if more bytes are read.
            ByteArrayOutputStream bos = new ByteArrayOutputStream(Math.max(mLength, 32));
            byte[] buffer = new byte[8192];
            try {
                int count;
                // Reads from the current position to the end of the stream, so bytes already taken
                // by earlier read calls are not included.
                while ((count = mIn.read(buffer)) != -1) {
                    bos.write(buffer, 0, count);
                }
            } catch (IOException e) {
                // Any read failure returns null instead of partial data; the stream is not closed
                // here.
                return null;
            }
            return bos.toByteArray();
        }

        @Override
        public int read() throws IOException {
            return mIn.read();
        }

        @Override
        public int read(byte[] buffer, int offset, int count) throws IOException {
            return mIn.read(buffer, offset, count);
        }

        @Override
        public int available() throws IOException {
            return mIn.available();
        }

        @Override
        public long skip(long count) throws IOException {
            return mIn.skip(count);
        }

        @Override
        public boolean markSupported() {
            return mIn.markSupported();
        }

        @Override
        public synchronized void mark(int readlimit) {
            mIn.mark(readlimit);
        }

        @Override
        public synchronized void reset() throws IOException {
            mIn.reset();
        }

        @Override
        public void close() throws IOException {
            mIn.close();
        }
    }
}
