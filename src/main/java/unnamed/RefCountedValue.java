/*
 * Base for a cached image value that tracks which releasable drawables made from it are still in
 * use. createDrawable asks the subclass for a drawable and registers it. The first drawable
 * created after the value went back to the cache triggers onRetain, and each releasable drawable
 * is recorded by hash code with this value as its listener. When the last recorded drawable is
 * released, the value calls onRelease and counts itself as back in the cache. Once noReuse is set,
 * by eviction, a non-releasable drawable, a repeated hash or a drawable drawn for another
 * callback, this tracking stops and is never re-enabled.
 */
package unnamed;

import android.content.res.Resources;

import java.util.HashSet;
import java.util.Set;

public abstract class RefCountedValue implements ReferenceListener {
    final String memoryCacheKey;
    private final String diskCacheKey;
    private final int diskCatalog;
    private final int diskPriority;
    /**
     * Hash codes of the releasable drawables that have been handed out and not yet released.
     */
    private final Set<Integer> identityHashes;
    /**
     * True after the last tracked drawable was released; it starts false, so the first
     * createDrawable does not call onRetain.
     */
    private boolean inCache;
    private boolean noReuse;

    public RefCountedValue(String memoryCacheKey, String diskCacheKey, int diskCacheCatalog, int diskPriority) {
        this.memoryCacheKey = memoryCacheKey;
        this.diskCacheKey = diskCacheKey;
        this.diskCatalog = diskCacheCatalog;
        this.diskPriority = diskPriority;
        this.identityHashes = new HashSet(2);
    }

    private synchronized void retainDrawable(CacheableDrawable drawable) {
        if (drawable == null) {
            return;
        }
        // onRetain runs once per return from the cache, before the reuse checks and even when
        // noReuse is set.
        if (this.inCache) {
            this.inCache = false;
            onRetain();
        }
        if (!this.noReuse) {
            // For example, creating two releasable drawables records two hashes, while creating a
            // plain CacheableDrawable sets noReuse, so later releases no longer bring the value
            // back to the cache.
            if (drawable instanceof ReleasableBitmapDrawable) {
                Set set = this.identityHashes;
                Integer num = drawable.hashCode();
                if (!set.contains(num)) {
                    this.identityHashes.add(num);
                    ((ReleasableBitmapDrawable) drawable).setReleaseListener(this);
                    return;
                }
            }
            this.noReuse = true;
        }
    }

    public final synchronized void markNoReuse() {
        this.noReuse = true;
    }

    @Override
    public final synchronized void onReleased(ReleasableBitmapDrawable drawable) {
        if (drawable == null) {
            return;
        }
        this.identityHashes.remove(drawable.hashCode());
        if (!this.inCache && !this.noReuse) {
            // With two drawables out, the first release leaves one hash and nothing else happens;
            // the second empties the set, calls onRelease and marks the value as cached.
            if (this.identityHashes.size() == 0) {
                onRelease();
                this.inCache = true;
            }
        }
    }

    @Override
    public final synchronized void onRetained(ReleasableBitmapDrawable drawable) {
        if (drawable == null) {
            return;
        }
        // A drawable drawn for a different callback counts as kept elsewhere: the value stops
        // reuse, detaches itself from the drawable and forgets its hash.
        this.noReuse = true;
        drawable.setReleaseListener(null);
        this.identityHashes.remove(drawable.hashCode());
    }

    /**
     * These hooks are called while this value's lock is held, from createDrawable and from
     * onReleased.
     */
    protected void onRetain() {
    }

    protected void onRelease() {
    }

    public final CacheableDrawable createDrawable(boolean releasable,
                                                  Resources res) {
        CacheableDrawable ret = createDrawableInstance(this.memoryCacheKey,
                this.diskCacheKey,
                this.diskCatalog,
                this.diskPriority,
                releasable,
                res);
        retainDrawable(ret);
        return ret;
    }

    protected abstract CacheableDrawable createDrawableInstance(String memoryCacheKey,
                                                                String diskCacheKey,
                                                                int diskCacheCatalog,
                                                                int diskPriority,
                                                                boolean releasable,
                                                                Resources res);

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(" + Integer.toHexString(hashCode()) + ", key@" + this.memoryCacheKey + ")";
    }

    public abstract int getSize();
}
