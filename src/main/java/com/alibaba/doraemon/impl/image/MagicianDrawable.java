/*
 * Puts a level of indirection between the view and its image. Every draw and getCurrent call goes
 * through show(), which borrows the image back from ImageMagicianImpl's memory cache after a
 * flush. Alpha and color filter are stored here and replayed onto each newly set real drawable.
 * The real drawable's invalidate and schedule calls are forwarded to this wrapper's own callback.
 */
package com.alibaba.doraemon.impl.image;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * What the magician binds to a view: a wrapper around the image it borrowed from the memory cache.
 * flushImg2Cache hands the image back while the page is not shown, and the next draw borrows it
 * again; until an image is there, the view's previous drawable is shown. A recycled wrapper has
 * handed its image back for good.
 */
class MagicianDrawable extends Drawable implements Drawable.Callback {

    /**
     * Null after flushImg2Cache or recycle, or when obtain was given none; the previous drawable
     * then stands in.
     */
    Drawable mRealDrawable;

    private Drawable mPreviousDrawable;
    private String mUrl;
    private String mUrlKey;
    private int mDisplayMode;
    private ImageMagicianImpl mMagician;
    private boolean mRecycled;
    private int mAlpha = 255;
    private ColorFilter mColorFilter;

    private MagicianDrawable() {
    }

    static MagicianDrawable obtain(Drawable realDrawable, String url, String urlKey, ImageMagicianImpl magician,
                                   Drawable previousDrawable, View view, int displayMode) {
        MagicianDrawable drawable = new MagicianDrawable();
        drawable.mUrl = url;
        drawable.mUrlKey = urlKey;
        drawable.mMagician = magician;
        drawable.mDisplayMode = displayMode;
        drawable.mPreviousDrawable = previousDrawable;
        // Set last, so that the stored alpha and color filter are applied to it.
        drawable.setRealDrawable(realDrawable);
        return drawable;
    }

    private void setRealDrawable(Drawable realDrawable) {
        mRealDrawable = realDrawable;
        if (realDrawable != null) {
            // With this wrapper as its callback, the real drawable's invalidate and schedule
            // requests reach the view through invalidateDrawable and scheduleDrawable.
            realDrawable.setCallback(this);
            realDrawable.setBounds(getBounds());
            realDrawable.setAlpha(mAlpha);
            realDrawable.setColorFilter(mColorFilter);
        }
    }

    /**
     * Hands the borrowed image back to the memory cache.
     */
    void flushImg2Cache() {
        Drawable real = mRealDrawable;
        // Cleared before the release, so that the next show() borrows again instead of drawing an
        // image that was handed back.
        mRealDrawable = null;
        if (real != null) {
            // Detaching the callback stops the released image from invalidating this wrapper.
            real.setCallback(null);
            if (real instanceof BitmapDrawable) {
                // Only bitmap images go back to the cache; any other drawable is just dropped.
                mMagician.releaseDrawable(mUrlKey, mDisplayMode, (BitmapDrawable) real);
            }
        }
    }

    void recycle() {
        flushImg2Cache();
        // Once recycled, show() never borrows again, and the previous drawable is gone too, so
        // draw paints nothing.
        mRecycled = true;
        mPreviousDrawable = null;
    }

    boolean isRecycled() {
        return mRecycled;
    }

    String getBindedUrl() {
        return mUrl;
    }

    /**
     * The image, borrowed again from the memory cache if it was handed back, else the previous
     * drawable.
     */
    private Drawable show() {
        // Borrows only while nothing is held and the wrapper is not recycled. On a cache miss the
        // previous drawable keeps showing, and the next call tries again.
        if (mRealDrawable == null && !mRecycled) {
            BitmapDrawable inMem = mMagician.getDrawableInMem(mUrlKey, mDisplayMode);
            if (inMem != null) {
                setRealDrawable(inMem);
                // the view measures the image again
                invalidateSelf();
            }
        }
        return mRealDrawable != null ? mRealDrawable : mPreviousDrawable;
    }

    @Override
    public Drawable getCurrent() {
        Drawable current = show();
        // Falls back to the wrapper itself when neither image exists, as Drawable's own getCurrent
        // does.
        return current != null ? current : this;
    }

    @Override
    public void draw(Canvas canvas) {
        Drawable current = show();
        if (current != null) {
            // Bounds are set on every draw because onBoundsChange passes them only to the real
            // drawable, not to the previous one.
            current.setBounds(getBounds());
            current.draw(canvas);
        }
    }

    /**
     * Unlike show(), this never borrows from the cache, so size and opacity queries do not hire
     * the image.
     */
    private Drawable shown() {
        return mRealDrawable != null ? mRealDrawable : mPreviousDrawable;
    }

    @Override
    public int getIntrinsicWidth() {
        Drawable shown = shown();
        // -1 is the Drawable convention for no intrinsic size.
        return shown != null ? shown.getIntrinsicWidth() : -1;
    }

    @Override
    public int getIntrinsicHeight() {
        Drawable shown = shown();
        return shown != null ? shown.getIntrinsicHeight() : -1;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        if (mRealDrawable != null) {
            mRealDrawable.setBounds(bounds);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        mAlpha = alpha;
        if (mRealDrawable != null) {
            mRealDrawable.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mColorFilter = colorFilter;
        if (mRealDrawable != null) {
            mRealDrawable.setColorFilter(colorFilter);
        }
    }

    @Override
    public int getOpacity() {
        Drawable shown = shown();
        // With nothing to show, the wrapper draws nothing, so it reports transparent.
        return shown != null ? shown.getOpacity() : PixelFormat.TRANSPARENT;
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        invalidateSelf();
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        scheduleSelf(what, when);
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        unscheduleSelf(what);
    }

    @Override
    public String toString() {
        return "MagicianDrawable{" + mUrl + ", mode " + mDisplayMode + "}";
    }
}
