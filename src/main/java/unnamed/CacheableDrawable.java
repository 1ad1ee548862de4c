/*
 * Wraps a bitmap as a drawable that carries the keys under which it is cached in memory and on
 * disk, plus flags that callers set. The full constructor passes the bitmap to the parent drawable
 * and records whether its nine-patch chunk is valid. The key-only constructor builds a drawable
 * with no bitmap. onRelease does nothing here, and subclasses override it to react when a drawable
 * is given up.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;

public class CacheableDrawable extends BitmapDrawable {
    private boolean ninePatch;
    private Rect padding;
    public boolean cacheableFlag;
    public boolean retainableFlag;
    public boolean releasableFlag;
    protected String memoryCacheKey;
    private String diskCacheKey;
    private int diskCatalog;
    private int diskPriority;
    public boolean animationSnapshot;

    public CacheableDrawable(Resources res, Bitmap bitmap, Rect padding, String memoryCacheKey, String diskCacheKey, int diskCacheCatalog, int diskPriority) {
        super(res, bitmap);
        this.padding = padding;
        // True only when the bitmap exists and carries a chunk that NinePatch accepts; a null
        // bitmap or one without a chunk gives false, and the chunk is never read from a null
        // bitmap.
        this.ninePatch = (bitmap != null) && (bitmap.getNinePatchChunk() != null) && (NinePatch.isNinePatchChunk(bitmap.getNinePatchChunk()));
        setKeys(memoryCacheKey, diskCacheKey, diskCacheCatalog, diskPriority);
    }

    public CacheableDrawable(String memoryCacheKey, String diskCacheKey, int diskCacheCatalog, int diskPriority) {
        setKeys(memoryCacheKey, diskCacheKey, diskCacheCatalog, diskPriority);
    }

    private void setKeys(String memoryCacheKey, String diskCacheKey, int diskCacheCatalog, int diskPriority) {
        this.memoryCacheKey = memoryCacheKey;
        this.diskCacheKey = diskCacheKey;
        this.diskCatalog = diskCacheCatalog;
        this.diskPriority = diskPriority;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    /**
     * Override point
     */
    public void onRelease() {
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(" + Integer.toHexString(hashCode()) + ", key@" + this.memoryCacheKey + ")";
    }
}
