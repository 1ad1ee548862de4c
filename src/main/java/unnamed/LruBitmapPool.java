/*
 * Keeps released static images in an LRU cache and indexes their mutable bitmaps by byte size, so
 * new bitmaps can reuse them. offerToPool adds an image that is already in the cache to the bucket
 * for its byte count. getBitmap picks the smallest bucket that is at least the requested size and
 * at most one and a half times it, removes that entry from the cache, and reconfigures or clears
 * its bitmap. The eviction and removal callbacks drop keys from the buckets so the index follows
 * the cache. A separate lock object guards the buckets and their counters.
 */
package unnamed;

import android.annotation.TargetApi;
import android.graphics.Bitmap;

import java.lang.reflect.Method;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

@TargetApi(value = 19)
public final class LruBitmapPool extends LruCache2 implements BitmapPool {
    private final Object lock = new Object();
    /**
     * Maps a byte size to the keys of pooled images of exactly that size; the sorted map lets
     * getBitmap find the nearest larger size.
     */
    private NavigableMap<Integer, List<String>> sizeBuckets = new TreeMap();
    private int hitCount;
    private int missCount;
    /**
     * currentSize sums the bytes of pooled bitmaps and pooledCount counts them; both change only
     * under lock.
     */
    private int currentSize;
    private int pooledCount;

    public LruBitmapPool(int maxSize) {
        super(maxSize);
    }

    @Override
    public final Object get(Object key) {
        RefCountedValue value = (RefCountedValue) super.get((String) key);
        // Logs the running hit ratio on every lookup; before any getBitmap call this is 0/0 in
        // float and prints NaN.
        ImageLog.log("now inbitmap hit = " + (float) this.hitCount / (this.hitCount + this.missCount));
        ImageLog.log("now inbitmap pool count = " + hitCount + ", " + missCount + ", " + pooledCount);
        return value;
    }

    @Override
    protected final void entryEvicted(Object key, Object value) {
        String cacheKey = (String) key;
        RefCountedValue image = (RefCountedValue) value;
        if (cacheKey == null || image == null) {
            return;
        }
        // Marks the evicted image so that releasing its drawables no longer triggers its
        // onRelease, then removes its key from its size bucket.
        image.markNoReuse();
        synchronized (lock) {
            int size = LruBitmapPool.sizeOfBitmap(image);
            // An image whose bitmap is not a live, mutable StaticCachedImage bitmap sizes to 0 and
            // was never bucketed, so nothing is removed.
            if (size > 0) {
                final List<String> list = sizeBuckets.get(Integer.valueOf(size));
                if (list != null) {
                    boolean result = list.remove(cacheKey);
                    if (result) {
                        currentSize -= size;
                        pooledCount--;
                    }
                    // An emptied bucket is dropped so that ceilingEntry lands only on sizes that
                    // still have keys.
                    if (list.isEmpty()) {
                        sizeBuckets.remove(Integer.valueOf(size));
                    }
                }
            }
        }
    }

    @Override
    public final int sizeOf(Object value) {
        RefCountedValue image = (RefCountedValue) value;
        // A null value weighs 0; otherwise the weight is the image's own byte size.
        return image == null ? 0 : image.getSize();
    }

    @Override
    protected final void entryRemoved(Object key, Object value) {
        String cacheKey = (String) key;
        RefCountedValue image = (RefCountedValue) value;
        if (cacheKey == null || image == null) {
            return;
        }
        // Does the same bucket cleanup as eviction, but leaves the image's reuse state unchanged.
        synchronized (lock) {
            int size = LruBitmapPool.sizeOfBitmap(image);
            if (size > 0) {
                final List<String> list = sizeBuckets.get(Integer.valueOf(size));
                if (list != null) {
                    boolean result = list.remove(cacheKey);
                    if (result) {
                        currentSize -= size;
                        pooledCount--;
                    }
                    if (list.isEmpty()) {
                        sizeBuckets.remove(Integer.valueOf(size));
                    }
                }
            }
        }
    }

    /**
     * Returns the byte size only for a StaticCachedImage that holds a non-recycled, mutable
     * bitmap; any other value gets 0, which keeps it out of the pool.
     */
    private static int sizeOfBitmap(RefCountedValue value) {
        if (value instanceof StaticCachedImage) {
            Bitmap bitmap = ((StaticCachedImage) value).bitmap;
            if (bitmap != null && !bitmap.isRecycled() && bitmap.isMutable()) {
                return value.getSize();
            }
        }
        return 0;
    }

    @Override
    public final Bitmap getBitmap(int width, int height, Bitmap.Config config) {
        // For example, 100x50 in ARGB_8888 gives 5000 pixels times 4 = 20000 bytes; a null or
        // unlisted config gives 0, and no pooled bitmap is looked for.
        int area = width * height;
        int bytesPerPixel = 0;
        if (config != null) {
            switch (config) {
                case ALPHA_8:
                    bytesPerPixel = 1;
                    break;
                case RGB_565:
                case ARGB_4444:
                    bytesPerPixel = 2;
                    break;
                case ARGB_8888:
                    bytesPerPixel = 4;
                    break;
                default:
                    break;
            }
        }
        int target = area * bytesPerPixel;
        String cacheKey = null;
        int ceilingSize;
        synchronized (lock) {
            if (target > 0) {
                Map.Entry<Integer, List<String>> entry = this.sizeBuckets.ceilingEntry(target);
                if (entry != null) {
                    ceilingSize = entry.getKey().intValue();
                    // For a 20000-byte request, a 30000-byte bucket qualifies but a 30004-byte one
                    // does not, and the request misses.
                    if (ceilingSize <= target * 1.5) {
                        List<String> foundImage = entry.getValue();
                        if (!foundImage.isEmpty()) {
                            // Takes the first key added to the bucket, since keys are appended at
                            // the end.
                            cacheKey = foundImage.remove(0);
                            currentSize -= ceilingSize;
                            pooledCount--;
                        }
                        if (foundImage.isEmpty()) {
                            this.sizeBuckets.remove(Integer.valueOf(ceilingSize));
                        }
                    }
                }
            }
        }
        Bitmap reused = null;
        if (cacheKey != null) {
            // The image leaves the cache before its bitmap is handed to the caller.
            RefCountedValue cached = (RefCountedValue) remove(cacheKey);
            if (cached instanceof StaticCachedImage) {
                Bitmap tmp = ((StaticCachedImage) cached).bitmap;
                if (tmp != null && tmp.isMutable() && !tmp.isRecycled()) {
                    try {
                        // ARGB_8888 requests reconfigure the bitmap in place to the new size.
                        // ARGB_4444 and RGB_565 requests reuse only a bitmap already in that
                        // config, without resizing it. Any other case, or a throw from
                        // reconfigure, counts as a miss, and the entry stays removed from both the
                        // pool and the cache.
                        if (config == Bitmap.Config.ARGB_8888) {
                            tmp.reconfigure(width, height, config);
                            // eraseColor(0) clears the previous pixels to transparent before
                            // reuse.
                            tmp.eraseColor(0);
                            reused = tmp;
                        } else if ((config == Bitmap.Config.ARGB_4444 || config == Bitmap.Config.RGB_565) &&
                                tmp.getConfig() == config) {
                            tmp.eraseColor(0);
                            reused = tmp;
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        if (reused != null) {
            ++hitCount;
            // On every fifth hit, calls the hidden ThreadedRenderer.trimMemory by reflection with
            // argument 20; if the lookup or the call fails, the error is only printed.
            if (hitCount % 5 == 0) {
                try {
                    Class<?> threadedRendererClass = Class.forName("android.view.ThreadedRenderer");
                    Method trimMemoryMethod = threadedRendererClass.getDeclaredMethod("trimMemory", int.class);
                    trimMemoryMethod.setAccessible(true);
                    trimMemoryMethod.invoke(null, 20);
                    ImageLog.log("Image_Loader", "hit trim memory!!!!!");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            ++missCount;
        }
        return reused;
    }

    @Override
    public final boolean offerToPool(RefCountedValue rootImage) {
        boolean added = false;
        String memKey = rootImage.memoryCacheKey;
        // Only images whose key is currently in the cache are indexed, so getBitmap can later
        // remove them by that key.
        if (this.map.containsKey(memKey)) {
            int size = LruBitmapPool.sizeOfBitmap(rootImage);
            if (size > 0) {
                synchronized (this.lock) {
                    List<String> keyList = this.sizeBuckets.get(Integer.valueOf(size));
                    if (keyList == null) {
                        keyList = new LinkedList();
                        this.sizeBuckets.put(size, keyList);
                    }
                    this.currentSize += size;
                    ++this.pooledCount;
                    ImageLog.log("Image_Loader", "putIntoPool key = " + memKey + " size = " + size);
                    // A key offered twice is added twice to its bucket and counted twice.
                    added = keyList.add(rootImage.memoryCacheKey);
                }
            }
        }
        return added;
    }

    @Override
    public final void clear() {
        // Clears the cache first, then resets the size index and counters; the hit and miss counts
        // are kept.
        super.clear();
        synchronized (lock) {
            currentSize = 0;
            pooledCount = 0;
            this.sizeBuckets.clear();
        }

    }
}
