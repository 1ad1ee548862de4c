/*
 * Adapts the shared image cache artifact to the request layer's CacheClient. Reads return cached
 * entries as ImageResponse objects whose headers are rebuilt from the JSON description stored with
 * each entry. Saves are routed by size: payloads of 1 to 512000 bytes are copied into a pooled
 * array and written in one piece, while larger or non-positive lengths are streamed through
 * appendHuge or wirteHuge. Every method fetches the cache from Doraemon.getArtifact on each call
 * rather than holding a reference. fillCache seeds the cache from an in-memory buffer or a local
 * file, and hasCache and getCache look up entries directly by URL.
 */
package com.alibaba.doraemon.impl.image;

import android.text.TextUtils;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.DoraemonSwitch;
import com.alibaba.doraemon.cache.Cache;
import com.alibaba.doraemon.cache.CacheEntity;
import com.alibaba.doraemon.image.memory.PoolFactory;
import com.alibaba.doraemon.image.memory.PooledByteBuffer;
import com.alibaba.doraemon.impl.image.track.CacheSizeTrack;
import com.alibaba.doraemon.request.CacheClient;
import com.alibaba.doraemon.request.Request;
import com.alibaba.doraemon.request.RequestInputStream;
import com.alibaba.doraemon.request.Response;
import com.alibaba.doraemon.utils.ByteArrayPool;
import com.alibaba.doraemon.utils.CommonUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.HashMap;
import java.util.Map;

public class ImageCache implements CacheClient {
    /**
     * Forwards every stream operation to the wrapped cache stream and adds a declared length,
     * which toBytes relies on.
     */
    class ImageRequestInputStream extends RequestInputStream {

        private InputStream mInputStream;
        /**
         * Length reported by length() and used by toBytes as both the mark limit and the array
         * size; it is taken from the cache entry, not measured from the stream.
         */
        private int         mLength;

        public ImageRequestInputStream(InputStream inputStream, int length){
            mInputStream = inputStream;
            mLength = length;
        }

        @Override
        public int available() throws IOException {
            return mInputStream.available();
        }

        @Override
        public void close() throws IOException {
            mInputStream.close();
        }

        @Override
        public int length() {
            return mLength;
        }

        @Override
        public void mark(int readlimit) {
            mInputStream.mark(readlimit);
        }

        @Override
        public boolean markSupported() {
            return mInputStream.markSupported();
        }

        @Override
        public int read() throws IOException {
            return mInputStream.read();
        }

        @Override
        public int read(byte[] buffer) throws IOException {
            return mInputStream.read(buffer);
        }

        @Override
        public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
            return mInputStream.read(buffer, byteOffset, byteCount);
        }

        @Override
        public synchronized void reset() throws IOException {
            mInputStream.reset();
        }

        @Override
        public long skip(long byteCount) throws IOException {
            return mInputStream.skip(byteCount);
        }

        /**
         * 以字节数组的形式返回InputStream里的全部内容
         */
        @Override
        public byte[] toBytes() {
            byte[] buffer = null;

            // Only lengths from 1 to 511999 bytes are copied; zero, negative or larger lengths
            // return null. For example, a 600000-byte entry yields null here.
            if (mLength < 512000 && mLength > 0) {

                PooledByteBuffer pooledByteBuffer = null;

                try {
                    // Marking before the pooled buffer consumes the stream lets the finally block
                    // rewind it, so the stream can still be read from the start after toBytes.
                    mark(mLength);
                    pooledByteBuffer = PoolFactory.getInstance().getPooledByteBufferFactory()
                            .newByteBuffer(this, mLength);

                    buffer = new byte[mLength];
                    // The stream bytes are copied first into a pool-managed buffer and then into a
                    // fresh array, so the caller gets an array it owns while the pooled memory is
                    // released in finally.
                    pooledByteBuffer.read(0, buffer, 0, buffer.length);

                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        this.reset();
                        if(pooledByteBuffer != null) {
                            pooledByteBuffer.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            return buffer;
        }
    }

    /**
     * A synthetic successful response built from a cache entry: status is always 200 and there is
     * never an error description.
     */
    class ImageResponse implements Response {

        private long             mLength = -1;

        private Map<String, String> mMap;
        private CacheEntity         mCache;
        private InputStream         mDataInputStream;

        public ImageResponse(CacheEntity cache){

            byte[] description = cache.getCacheDescription();
            if (description != null) {
                // The entry's description bytes hold the original headers as JSON; with no
                // description the header map is empty but never null.
                mMap = CommonUtils.json2Map(new String(description));
            } else {
                mMap = new HashMap<String, String>();
            }

            mCache = cache;

            mDataInputStream = mCache.getCacheData();

            String contentLength = mMap.get("content-length");

            if (contentLength != null) {
                // A content-length header, when present, sets the length, and a non-numeric value
                // makes Long.parseLong throw.
                mLength = Long.parseLong(contentLength);
            }

            // If there is no positive header length, the entry's own length is used, but only for
            // complete entries. For example, an incomplete entry with no header keeps -1.
            if (mLength <= 0 && cache.isIntegrity()) {
                mLength = cache.length();
            }
        }

        @Override
        public Response clone() {
            // Builds a new response from the same cache entry, so its data stream comes from a
            // fresh getCacheData call rather than being shared with this one.
            return new ImageResponse(mCache);
        }

        @Override
        public long dataLength() {
            return mLength;
        }

        @Override
        public String getErrorDescription() {
            return null;
        }

        @Override
        public String getResponseHeader(String key) {
            return mMap != null ? mMap.get(key) : null;
        }

        @Override
        public Map<String, String> getResponseHeaders() {
            return mMap;
        }

        @Override
        public RequestInputStream getResponseBody() {

            // Every call wraps the same mDataInputStream, so repeated calls share its read
            // position. The length comes from the entry itself, not from the header-derived
            // mLength.
            return new ImageRequestInputStream(mDataInputStream, (int) mCache.length());
        }

        @Override
        public int getStatusCode() {
            return 200;
        }

        @Override
        public boolean isSuccess() {
            return true;
        }

    }

    public static final String IMAGECACHE_ARTIFACT = "IMAGECACHE";

    /**
     * Points the shared image cache at its "image" directory and applies the configured size
     * extension before any reads or writes go through this client.
     */
    public ImageCache(){
        Cache cache = (Cache) Doraemon.getArtifact(IMAGECACHE_ARTIFACT);
        cache.setCacheDir("image");
        cache.setCacheSizeExtendTimes(DoraemonSwitch.getCacheSizeExtendTimes(IMAGECACHE_ARTIFACT));
        CacheSizeTrack.trackCacheSize(IMAGECACHE_ARTIFACT, cache);
    }

    @Override
    public boolean onRemoveData(Request request) {
        Cache cache = (Cache) Doraemon.getArtifact(IMAGECACHE_ARTIFACT);
        String key = request.getCacheKey();
        return cache.remove(key);
    }

    @Override
    public Response onReadData(Request request) {

        Cache cache = (Cache) Doraemon.getArtifact(IMAGECACHE_ARTIFACT);
        String key = request.getCacheKey();

        CacheEntity data = cache.read(key);

        return data != null ? new ImageResponse(data) : null;
    }

    @Override
    public boolean onSaveData(Request request, InputStream stream, long length, byte[] description) {

        boolean result = false;
        byte[] buffer = null;

        Cache cache = (Cache) Doraemon.getArtifact(IMAGECACHE_ARTIFACT);

        // The small path covers 1 to 512000 bytes inclusive. A length of 0 or less, or above
        // 512000, falls to the streaming appendHuge path.
        if (length > 0 && length <= 512000) {
            String key = request.getCacheKey();

            if (stream != null) {
                try {
                    // Borrowed from the pool and always returned in finally. The pooled array may
                    // be longer than length, which is why the write passes the exact byte count.
                    buffer = ByteArrayPool.getBuf((int) length);
                    // Reads until the declared length is filled or the stream ends; the bytes read are written.
                    int totalbuffersize = 0;
                    int count;
                    while (totalbuffersize < length
                            && (count = stream.read(buffer, totalbuffersize, (int) length - totalbuffersize)) != -1) {
                        totalbuffersize += count;
                    }

                    // totalbuffersize can be less than length if the stream ends early, and only
                    // the bytes actually read are stored.
                    result = cache.write(key, buffer, totalbuffersize, description);
                } catch (IOException e) {
                    result = false;
                    e.printStackTrace();
                } finally {
                    if (buffer != null) {
                        ByteArrayPool.returnBuf(buffer);
                    }
                }
            }
        } else {

            String key = request.getCacheKey();

            if (stream != null) {
                result = cache.appendHuge(key, stream, description);
            }
        }

        return result;
    }

    @Override
    public boolean onSaveSegmentData(Request request, long offset, InputStream stream, boolean end, byte[] description) {
        Cache cache = (Cache) Doraemon.getArtifact(IMAGECACHE_ARTIFACT);
        String key = request.getCacheKey();
        // Segmented saves write a chunk at the given offset; end marks the final chunk of the
        // entry.
        return cache.wirteHuge(key, offset, stream, end, description);
    }

    public byte[] fillCache(String filepath, byte[] buffer, int length, String key) {
        return fillCache(filepath, buffer, length, key, null);
    }
    
    /**
     * Returns the bytes it stored only on the small paths. Huge writes and every failure return
     * null, and an empty key or missing cache also gives null.
     */
    public byte[] fillCache(String filepath, byte[] buffer, int length, String key, byte[] description){
        
        if(TextUtils.isEmpty(key)){
            return null;
        }
        
        byte[] result = null;
        
        Cache mCacheInstance = (Cache) Doraemon.getArtifact(IMAGECACHE_ARTIFACT);
        
        if(mCacheInstance == null){
            return null;
        }
        
        if (buffer != null) {
            
            // Here the cutoff is buffer.length below 512000, checked on the array size rather than
            // on the length argument.
            if(buffer.length < 512000){
                
                mCacheInstance.write(key, buffer, length, description);
                
                result = buffer;
                
            } else {
                
                // A large buffer is streamed, limited to its first length bytes, and the method
                // then returns null.
                InputStream bis = new ByteArrayInputStream(buffer, 0, length);
                
                mCacheInstance.wirteHuge(key, bis, description);
            }
        } else {
            
            if (TextUtils.isEmpty(filepath)) {
                return null;
            }

            // getInputStream gives null for a file that does not exist, in which case nothing is
            // cached and null is returned.
            FileInputStream fis = getInputStream(filepath);
            FileChannel channel = null;
            if (fis != null) {
                try {
                    channel = fis.getChannel();
                    if (channel != null) {

                        // A file under 512000 bytes is read whole into a heap buffer sized to the
                        // file and written as one entry. The backing array of that buffer is
                        // returned.
                        if (channel.size() < 512000) {
                            
                            ByteBuffer buf = ByteBuffer.allocate((int) channel.size());

                            channel.read(buf);

                            byte[] array = buf.array();

                            mCacheInstance.write(key, array, description);

                            result = array;
                        } else {
                            // A large file is streamed straight from the same FileInputStream,
                            // which the finally block closes afterwards.
                            mCacheInstance.wirteHuge(key, fis, description);
                        }
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    if (channel != null) {
                        try {
                            channel.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        
        return result;
    }

    /**
     * The parameter is a file path; a missing file yields null instead of throwing.
     */
    private FileInputStream getInputStream(String key) {

        FileInputStream fis = null;

        try {
            File file = new File(key);

            if (file.exists()) {
                fis = new FileInputStream(file);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        return fis;
    }

    public boolean hasCache(String url) {

        Cache mCacheInstance = (Cache) Doraemon.getArtifact(IMAGECACHE_ARTIFACT);

        return mCacheInstance.has(url);
    }

    public RequestInputStream getCache(String url) {

        Cache mCacheInstance = (Cache) Doraemon.getArtifact(IMAGECACHE_ARTIFACT);

        CacheEntity entity = mCacheInstance.read(url);

        // Only complete entries are returned, so a partially written huge entry reads as null
        // here.
        if (entity != null && entity.isIntegrity()) {
            return new ImageRequestInputStream(entity.getCacheData(), (int) entity.length());
        }

        return null;
    }
}
