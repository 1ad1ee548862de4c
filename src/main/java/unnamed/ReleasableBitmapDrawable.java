/*
 * A cacheable bitmap drawable that reports to its listener when it is released and when it is
 * drawn for a different callback than before. onRelease detaches the callback, marks the drawable
 * released and notifies the listener. After that, draw only prints a stack trace and paints
 * nothing.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.lang.ref.WeakReference;

public final class ReleasableBitmapDrawable extends CacheableDrawable {
    private ReferenceListener releaseListener;
    /**
     * Volatile so that draw, which reads it without the lock, sees a release made on another
     * thread.
     */
    private volatile boolean released;
    /**
     * Held weakly so the drawable does not keep the last callback alive.
     */
    private WeakReference<Drawable.Callback> lastCallback;

    public ReleasableBitmapDrawable(Resources res, Bitmap bitmap, Rect padding,
                                    String memoryCacheKey, String diskCacheKey,
                                    int diskCacheCatalog, int diskPriority) {
        super(res, bitmap, padding, memoryCacheKey, diskCacheKey, diskCacheCatalog, diskPriority);
    }

    public final synchronized void setReleaseListener(ReferenceListener referenceListener) {
        this.releaseListener = referenceListener;
    }

    @Override
    public final void onRelease() {
        setCallback(null);
        this.released = true;
        synchronized (this) {
            if (this.releaseListener != null) {
                this.releaseListener.onReleased(this);
            }
        }
    }

    @Override
    public final void draw(Canvas canvas) {
        if (released) {
            new RuntimeException("ReleasableBitmapDrawable has been released before drawing! key = " + this.memoryCacheKey).printStackTrace();
        } else {
            super.draw(canvas);
            // The first draw only records the callback. Later draws under the same callback return
            // early, and a draw under a different callback reports onRetained. If the earlier
            // callback has been collected, its reference reads null and the change is not
            // reported.
            Drawable.Callback nowCallback = getCallback();
            Drawable.Callback previousCallback = null;
            if (this.lastCallback != null) {
                previousCallback = this.lastCallback.get();
                if (previousCallback == nowCallback) {
                    return;
                }
            }
            synchronized (this) {
                if (previousCallback != null) {
                        if (this.releaseListener != null) {
                            this.releaseListener.onRetained(this);
                        }
                }
            }
            this.lastCallback = new WeakReference(nowCallback);
        }
    }
}
