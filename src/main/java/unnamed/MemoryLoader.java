/*
 * Serves both the lookup step and the store step of the in-memory cache; which one runs depends on
 * whether load receives a holder. A lookup tries the request's cache key, then the secondary URI's
 * key. It returns a drawable wrapped from the cached ref-counted value and evicts entries whose
 * bitmap was recycled. A store wraps the decoded bitmap or animation in a cacheable root and
 * delivers a drawable for it. The root goes into the LRU cache only when the image is safe to use,
 * not oversized unless allowed, and caching is enabled.
 */
package unnamed;

import android.graphics.Bitmap;

public final class MemoryLoader extends Producer<DecodedImage, CacheableDrawable> {
    // Hands released static images back to the bitmap pool
    private static final StaticCachedImage.ReleaseListener recycleListener = new StaticCachedImage.ReleaseListener() {
        @Override
        public final void onUnused(StaticCachedImage staticCachedImage) {
            // Pooling is skipped when ImageFlags.bitmapPoolDisabled is set or when the disk-cache
            // store has no pool.
            if (!ImageFlags.bitmapPoolDisabled) {
                BitmapPool bitmapPool = ImagePipeline.getInstance().diskCacheStore.getPool();
                if (bitmapPool != null) {
                    bitmapPool.put(staticCachedImage);
                }
            }
        }
    };
    private LruCache2<String, RefCountedValue> memoryCache = null;

    public MemoryLoader(LruCache2<String, RefCountedValue> memLruCache) {
        this.memoryCache = memLruCache;
    }

    /**
     * Creates a drawable for a cached root, passing the Android resources when the pipeline has a
     * context and null otherwise.
     */
    private static CacheableDrawable wrapRootImage(RefCountedValue root, boolean retainable) {
        return root.createDrawable(retainable, ImagePipeline.getInstance().context != null ? ImagePipeline.getInstance().context.getResources() : null);
    }

    /**
     * Returns null on a miss. It also returns null when the wrapped drawable's bitmap was
     * recycled; that stale entry is removed so later lookups miss directly.
     */
    private static CacheableDrawable getFromMemoryCache(LruCache2<String, RefCountedValue> lruCache, String key, boolean retainable) {
        RefCountedValue cachedRoot = lruCache.get(key);
        if (cachedRoot == null) {
            return null;
        }
        CacheableDrawable wrappedDrawable = wrapRootImage(cachedRoot, retainable);
        if (wrappedDrawable != null) {
            // Every drawable built here gets retainableFlag set, whatever retainable argument was
            // passed.
            wrappedDrawable.retainableFlag = true;
            Bitmap bitmap = wrappedDrawable.getBitmap();
            if (bitmap != null && bitmap.isRecycled()) {
                lruCache.remove(key);
                return null;
            }
        }
        return wrappedDrawable;
    }

    /**
     * With a null holder this is a lookup that reports the cached drawable or null. With a holder
     * it stores the held decoded image and reports a drawable for it. Returns false only for a
     * null request; otherwise true, including for cache-disabled requests that get a null result.
     */
    public final boolean load(ImageRequest request, Holder<DecodedImage> holder, Consumer<CacheableDrawable> callback) {
        String primaryCacheKey;
        CacheableDrawable memoryDrawable;
        if (holder == null) {
            // Progress 0 is reported before any check, even for a null request.
            callback.onProgress(0);
            if (request == null) {
                callback.onFailure(new Exception("Invalid parameters (ImageRequest == null)"));
                return false;
            }
            if (request.isCacheDisabled() || request.disableCache) {
                callback.onResult(null);
                return true;
            }
            primaryCacheKey = request.getCacheKey();
            boolean wanted_retained = request.releasable;
            memoryDrawable = getFromMemoryCache(this.memoryCache, primaryCacheKey, wanted_retained);
            // A hit under the secondary URI's key is marked cacheable and clears
            // request.secondaryUri. After that, FileLoaderProducer only considers the primary URI
            // for this request.
            if (memoryDrawable == null && request.secondaryUri != null) {
                String secondaryCacheKey = request.secondaryUri.getCacheKey();
                memoryDrawable = getFromMemoryCache(this.memoryCache, secondaryCacheKey, wanted_retained);
                if (memoryDrawable != null) {
                    memoryDrawable.cacheableFlag = true;
                    request.secondaryUri = null;
                }
            }
            callback.onResult(memoryDrawable);
            return true;
        } else if (holder == null) {
            return false;
        } else {
            if (request == null || holder == null) {
                callback.onFailure(new Exception("request == null || material == null"));
                return false;
            } else if (request.disableCache) {
                callback.onResult(null);
                return true;
            } else {
                RefCountedValue static_cache_image;
                StaticCachedImage.ReleaseListener releaseListener;
                boolean wantedToCache = false;
                DecodedImage decodedImage = holder.value;
                boolean wanted_retained = request.releasable;
                primaryCacheKey = request.getCacheKey();
                // The primary key is checked first, so an existing entry is delivered instead of
                // being replaced. Animation snapshots are ignored here, so the new image is built
                // and can overwrite them.
                memoryDrawable = getFromMemoryCache(this.memoryCache, primaryCacheKey, wanted_retained);
                if (memoryDrawable != null && memoryDrawable.animationSnapshot) {
                    ImageLog.log("Image_Preload", "isAnimationSnapshot, skip memcache!!");
                    memoryDrawable = null;
                }
                // When wasReproduced is false, the existing cached drawable is delivered,
                // static_cache_image stays null and nothing is written.
                boolean wasReproduced = memoryDrawable == null;
                if (wasReproduced) {
                    releaseListener = recycleListener;
                    // A bitmap becomes a StaticCachedImage root whose release sends it back to the
                    // pool. Anything else is wrapped as an ImageWrapper around the animated image,
                    // with no pool listener.
                    if (decodedImage.isBitmap()) {
                        StaticCachedImage staticCachedImage = new StaticCachedImage(decodedImage.bitmap, decodedImage.padding, request.getCacheKey(), request.primaryUri.getWidth(), request.primaryUri.getHeight(), request.cacheStrategy, decodedImage.flagged);
                        staticCachedImage.listener = releaseListener;
                        static_cache_image = staticCachedImage;
                    } else {
                        static_cache_image = new ImageWrapper(decodedImage.animatedImage, request.getCacheKey(), request.primaryUri.getWidth(), request.primaryUri.getHeight(), request.cacheStrategy);
                    }
                    memoryDrawable = wrapRootImage(static_cache_image, wanted_retained);
                    boolean allowsCaching = true;
                    // Images that are not safe to use are never cached. Oversized bitmaps are
                    // cached only when request.allowOversized is set. A null bitmap skips the size
                    // check.
                    if (decodedImage.isSafeToUse()) {
                        boolean tooLarge;
                        if (decodedImage.bitmap == null || !ImagePipeline.getInstance().isOversized(decodedImage.bitmap.getWidth(), decodedImage.bitmap.getHeight())) {
                            tooLarge = false;
                        } else {
                            ImageLog.log("Image_Loader", "is too large!! size = " + decodedImage.bitmap.getWidth() + ", " + decodedImage.bitmap.getHeight());
                            tooLarge = true;
                        }
                        if (tooLarge) {
                            allowsCaching = request.allowOversized;
                        }
                    } else {
                        allowsCaching = false;
                    }
                    if (allowsCaching && !request.isCacheDisabled()) {
                        wantedToCache = true;
                    }
                    // The drawable takes its releasable and cacheable flags from the encoded
                    // buffer, so a buffer read through a secondary file URI yields a cacheable
                    // drawable.
                    CloseableBuffer encodedImage = decodedImage.encodedImage;
                    if (encodedImage != null) {
                        memoryDrawable.releasableFlag = encodedImage.releasable;
                        memoryDrawable.cacheableFlag = encodedImage.cacheable;
                    }
                } else {
                    static_cache_image = null;
                }
                // The drawable is delivered before the cache write, so the callback runs whether
                // or not the put happens.
                callback.onResult(memoryDrawable);
                if (wantedToCache) {
                    // The root is stored under the request's primary key, even when the bytes came
                    // from the secondary URI.
                    this.memoryCache.put(primaryCacheKey, static_cache_image);
                    ImageLog.log("write into memcache key = " + primaryCacheKey);
                } else if (wasReproduced && decodedImage.isSafeToUse()) {
                    ImageLog.log("not write into memcache key = " + primaryCacheKey);
                }
            }
        }
        return true;
    }
}
