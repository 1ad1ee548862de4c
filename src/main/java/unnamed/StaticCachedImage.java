/*
 * Cached value for one still bitmap that hands out plain or releasable bitmap drawables. A static
 * map shared by every instance tracks which cached images currently hold each bitmap. An image
 * registers itself for its bitmap on construction, and again whenever it is retained after a
 * release. onRelease unregisters it, and once no image is left for the bitmap, the listener's
 * onUnused is called. Both levels of the map have weak keys, so a bitmap or image no longer
 * referenced elsewhere drops out.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;

import com.alibaba.doraemon.image.utils.BitmapUtil;

import java.util.Map;
import java.util.WeakHashMap;

public final class StaticCachedImage extends RefCountedValue {
    public final Bitmap bitmap;
    public ReleaseListener listener;
    private static final Map<Bitmap, Map<StaticCachedImage,Boolean>> bitmapRefs = new WeakHashMap(300);  // each bitmap may be shared by several cached images
    private final Rect padding;
    @SuppressWarnings("FieldCanBeLocal")
    private boolean animationSnapshot;

    public StaticCachedImage(Bitmap bitmap, Rect padding, String memoryCacheKey, String diskCacheKey, int diskCacheCatalog, int diskPriority, boolean isAnimationSnapshot) {
        super(memoryCacheKey, diskCacheKey, diskCacheCatalog, diskPriority);
        this.bitmap = bitmap;
        this.padding = padding;
        this.registerBitmapRef();
        this.animationSnapshot = isAnimationSnapshot;
    }

    private void registerBitmapRef() {
        synchronized (bitmapRefs) {
            // The inner map serves as a weak set of images, and every access goes through a lock
            // on the outer map; for example, two images made from the same bitmap share one inner
            // map of size 2.
            Map<StaticCachedImage, Boolean> map = bitmapRefs.get(bitmap);
            if (map == null) {
                map = new WeakHashMap<>(1);
                bitmapRefs.put(bitmap, map);
            }
            map.put(this, true);
        }
    }

    @Override
    protected final CacheableDrawable createDrawableInstance(String memoryCacheKey,
                                                             String diskCacheKey,
                                                             int diskCacheCatalog,
                                                             int diskPriority,
                                                             boolean releasable,
                                                             Resources res) {
        CacheableDrawable drawable;
        if (releasable) {
            drawable = new ReleasableBitmapDrawable(res, this.bitmap, this.padding, memoryCacheKey, diskCacheKey, diskCacheCatalog, diskPriority);
        } else {
            drawable = new CacheableDrawable(res, this.bitmap, this.padding, memoryCacheKey, diskCacheKey, diskCacheCatalog, diskPriority);
        }
        // Both kinds of drawable carry this image's snapshot flag.
        drawable.animationSnapshot = this.animationSnapshot;
        return drawable;
    }

    @Override
    public final int getSize() {
        // The byte size comes from BitmapUtil, and LruBitmapPool uses it to choose the bitmap's
        // size bucket.
        return BitmapUtil.getSizeInBytes(this.bitmap);
    }

    @Override
    protected final void onRetain() {
        this.registerBitmapRef();
    }

    @Override
    protected final void onRelease() {
        boolean clear = false;
        // With two images sharing a bitmap, releasing the first leaves one entry and no callback;
        // releasing the second empties the inner map, drops the bitmap key, and then calls
        // onUnused after the map lock is released.
        synchronized (bitmapRefs) {
            Map<StaticCachedImage, Boolean> bmpRefRoots = bitmapRefs.get(bitmap);
            if (bmpRefRoots != null) {
                bmpRefRoots.remove(this);
                if (bmpRefRoots.size() == 0) {
                    clear = true;
                    bitmapRefs.remove(this.bitmap);
                }
            }
        }
        // no cached image refers to the bitmap any more: notify the listener
        if (clear && this.listener != null) {
            listener.onUnused(this);
        }
    }

    @Override
    public final String toString() {
        return "StaticCachedImage(" + Integer.toHexString(this.hashCode()) + ", bmp@" + this.bitmap + ", key@" + this.memoryCacheKey + ")";
    }

    public interface ReleaseListener {
        void onUnused(StaticCachedImage cachedImage);
    }
}
