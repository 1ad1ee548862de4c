/*
 * Shows a drawable that can be zoomed and panned. What is drawn is the base matrix, which fits the
 * image to the view, followed by the support matrix, which holds zoom and pan. _setImageDrawable
 * rebuilds the base matrix when the image or layout changes. zoomTo and scrollBy change only the
 * support matrix, then center pulls the image back within the view's edges. The animated overloads
 * post frames through mHandler, and each frame calls the immediate overload with the value due at
 * that moment.
 */
package com.alibaba.laiwang.photokit.graphics.imagezoom;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 可缩放、可平移的图片控件基类: the image is fitted into the view by a base matrix, and zoom and
 * pan are kept in a second (support) matrix on top of it.
 */
public class ImageViewTouchBase extends ImageView {

    /**
     * One animation step a frame
     */
    private static final long FRAME_MS = 16;

    /**
     * Fits the image into the view, centred
     */
    protected Matrix mBaseMatrix = new Matrix();
    /**
     * The user's zoom and pan
     */
    protected Matrix mSuppMatrix = new Matrix();
    /**
     * Reused buffer: getImageViewMatrix overwrites it on each call, so a caller that keeps it sees
     * it change.
     */
    protected final Matrix mDisplayMatrix = new Matrix();
    protected final float[] mMatrixValues = new float[9];
    protected final Handler mHandler = new Handler();
    /**
     * Below 1 means not computed yet; getMaxZoom then computes it lazily.
     */
    protected float mMaxZoom = -1f;
    protected RectF mBitmapRect = new RectF();
    protected RectF mCenterRect = new RectF();
    protected RectF mScrollRect = new RectF();

    public ImageViewTouchBase(Context context) {
        this(context, null);
    }

    public ImageViewTouchBase(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageViewTouchBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
        // A drawable set from XML went through ImageView's constructor while mSuppMatrix was still
        // null, so it is fitted here instead.
        if (getDrawable() != null) {
            _setImageDrawable(getDrawable(), true, null, -1f);
        }
    }

    protected void init() {
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        if (mSuppMatrix == null) {
            // called by ImageView's constructor, before this class is set up
            super.setImageDrawable(drawable);
            return;
        }
        _setImageDrawable(drawable, true, null, -1f);
    }

    protected void _setImageDrawable(Drawable drawable, boolean reset, Matrix initial_matrix, float maxZoom) {
        super.setImageDrawable(drawable);
        if (drawable != null) {
            fitToView(drawable, mBaseMatrix);
        } else {
            mBaseMatrix.reset();
        }
        if (reset) {
            mSuppMatrix.reset();
            if (initial_matrix != null) {
                mSuppMatrix.set(initial_matrix);
            }
        }
        setImageMatrix(getImageViewMatrix());
        // A maxZoom below 1, such as the -1 that setImageDrawable and onLayout pass, means the
        // limit comes from the image and view sizes.
        mMaxZoom = maxZoom < 1f ? computeMaxZoom() : maxZoom;
        onBitmapChanged(drawable);
    }

    protected void onBitmapChanged(Drawable drawable) {
    }

    protected void onZoom(float scale) {
    }

    protected void onZoomAnimationCompleted(float scale) {
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Drawable drawable = getDrawable();
        if (changed && drawable != null) {
            // fitted again to the new size, keeping the user's zoom
            _setImageDrawable(drawable, false, null, -1f);
            center(true, true);
        }
    }

    /**
     * Scales the image down (never up) to fit the view, and centres it.
     */
    private void fitToView(Drawable drawable, Matrix matrix) {
        float viewWidth = getWidth();
        float viewHeight = getHeight();
        float width = drawable.getIntrinsicWidth();
        float height = drawable.getIntrinsicHeight();
        matrix.reset();
        // Before the first layout the view is 0x0, so the base matrix stays the identity until
        // onLayout fits the image again.
        if (viewWidth <= 0 || viewHeight <= 0 || width <= 0 || height <= 0) {
            return;
        }
        // Example: a 2000x1000 image in a 1000x1000 view gives min(0.5, 1, 1) = 0.5, so it is
        // drawn 1000x500 and moved down (1000 - 500) / 2 = 250.
        float scale = Math.min(Math.min(viewWidth / width, viewHeight / height), 1f);
        matrix.postScale(scale, scale);
        matrix.postTranslate((viewWidth - width * scale) / 2f, (viewHeight - height * scale) / 2f);
    }

    /**
     * Room to zoom until the image shows at four times its own size, and at least 3x.
     */
    protected float computeMaxZoom() {
        Drawable drawable = getDrawable();
        if (drawable == null || getWidth() <= 0 || getHeight() <= 0) {
            return 3f;
        }
        // Example: a 3000x2000 image in a 1000x1000 view gives fw 3 and fh 2, so the support scale
        // may reach max(3, 3 * 4) = 12.
        float fw = (float) drawable.getIntrinsicWidth() / getWidth();
        float fh = (float) drawable.getIntrinsicHeight() / getHeight();
        return Math.max(3f, Math.max(fw, fh) * 4f);
    }

    public float getMaxZoom() {
        if (mMaxZoom < 1f) {
            mMaxZoom = computeMaxZoom();
        }
        return mMaxZoom;
    }

    public float getMinZoom() {
        return 1f;
    }

    public float getScale() {
        // Only the support matrix is read, so this is the zoom relative to the fitted image,
        // without the base fit.
        mSuppMatrix.getValues(mMatrixValues);
        return mMatrixValues[Matrix.MSCALE_X];
    }

    public Matrix getImageViewMatrix() {
        mDisplayMatrix.set(mBaseMatrix);
        // postConcat applies the support matrix after the base one, so zoom and pan act in view
        // pixels on the already fitted image.
        mDisplayMatrix.postConcat(mSuppMatrix);
        return mDisplayMatrix;
    }

    /**
     * The image's bounds on screen, or null without an image
     */
    protected RectF getBitmapRect() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return null;
        }
        mBitmapRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        getImageViewMatrix().mapRect(mBitmapRect);
        return mBitmapRect;
    }

    /**
     * Moves the image back so it is centred where smaller than the view, and shows no gap at an
     * edge where larger.
     */
    protected void center(boolean horizontal, boolean vertical) {
        RectF rect = getBitmapRect();
        if (rect == null) {
            return;
        }
        float deltaX = 0;
        float deltaY = 0;
        if (vertical) {
            int height = getHeight();
            // Example: in a 1000-high view, an image 500 high with top 100 gets (1000 - 500) / 2 -
            // 100 = 150; one 1500 high with top 20 gets -20.
            if (rect.height() < height) {
                deltaY = (height - rect.height()) / 2 - rect.top;
            } else if (rect.top > 0) {
                deltaY = -rect.top;
            } else if (rect.bottom < height) {
                deltaY = height - rect.bottom;
            }
        }
        if (horizontal) {
            int width = getWidth();
            if (rect.width() < width) {
                deltaX = (width - rect.width()) / 2 - rect.left;
            } else if (rect.left > 0) {
                deltaX = -rect.left;
            } else if (rect.right < width) {
                deltaX = width - rect.right;
            }
        }
        mCenterRect.set(deltaX, deltaY, 0, 0);
        if (deltaX != 0 || deltaY != 0) {
            mSuppMatrix.postTranslate(deltaX, deltaY);
            setImageMatrix(getImageViewMatrix());
        }
    }

    public void zoomTo(float scale, float durationMs) {
        zoomTo(scale, getWidth() / 2f, getHeight() / 2f, durationMs);
    }

    public void zoomTo(float scale, float centerX, float centerY) {
        scale = Math.min(scale, getMaxZoom());
        // postScale multiplies the current scale, so the target becomes a factor: going from 2 to
        // 3 gives 1.5, and the point centerX, centerY stays put.
        float delta = scale / getScale();
        mSuppMatrix.postScale(delta, delta, centerX, centerY);
        onZoom(getScale());
        // Zooming about an off-centre point can push the image past an edge; center moves it back
        // before the matrix is shown.
        center(true, true);
        setImageMatrix(getImageViewMatrix());
    }

    public void zoomTo(final float scale, final float centerX, final float centerY, final float durationMs) {
        final float target = Math.min(scale, getMaxZoom());
        final long startTime = SystemClock.uptimeMillis();
        final float oldScale = getScale();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Elapsed time is capped at the duration so the last frame lands exactly on
                // target; a duration of 0 or less finishes in one frame.
                float currentMs = Math.min(durationMs, SystemClock.uptimeMillis() - startTime);
                float step = durationMs <= 0 ? 1f : currentMs / durationMs;
                // Linear steps: from 1 to 3 over 300 ms, the frame at 150 ms asks for 1 + 2 * 0.5
                // = 2.
                zoomTo(oldScale + (target - oldScale) * step, centerX, centerY);
                if (currentMs < durationMs) {
                    mHandler.postDelayed(this, FRAME_MS);
                } else {
                    onZoomAnimationCompleted(getScale());
                    center(true, true);
                }
            }
        });
    }

    /**
     * Clamps the move asked for in scrollRect (left = dx, top = dy) so the image keeps to the
     * view's edges.
     */
    protected void updateRect(RectF bitmapRect, RectF scrollRect) {
        int width = getWidth();
        int height = getHeight();
        if (bitmapRect.top >= 0 && bitmapRect.bottom <= height) {
            scrollRect.top = 0;
        }
        if (bitmapRect.left >= 0 && bitmapRect.right <= width) {
            scrollRect.left = 0;
        }
        // Example: an image from -100 to 1200 in a 1000-high view asked to move dy 300 would leave
        // a gap, so dy becomes 0 - (-100) = 100.
        if (bitmapRect.top + scrollRect.top >= 0 && bitmapRect.bottom > height) {
            scrollRect.top = (int) (0 - bitmapRect.top);
        }
        if (bitmapRect.bottom + scrollRect.top <= height && bitmapRect.top < 0) {
            scrollRect.top = (int) (height - bitmapRect.bottom);
        }
        if (bitmapRect.left + scrollRect.left >= 0) {
            scrollRect.left = (int) (0 - bitmapRect.left);
        }
        if (bitmapRect.right + scrollRect.left <= width) {
            scrollRect.left = (int) (width - bitmapRect.right);
        }
    }

    public void scrollBy(float x, float y) {
        RectF rect = getBitmapRect();
        if (rect == null) {
            return;
        }
        mScrollRect.set(x, y, 0, 0);
        updateRect(rect, mScrollRect);
        mSuppMatrix.postTranslate(mScrollRect.left, mScrollRect.top);
        center(true, true);
        setImageMatrix(getImageViewMatrix());
    }

    public void scrollBy(final float distanceX, final float distanceY, final double durationMs) {
        final long startTime = SystemClock.uptimeMillis();
        mHandler.post(new Runnable() {
            // Distance already applied, so each frame moves only the remainder: 200 px over 100 ms
            // with frames at 40 and 100 ms moves 80, then 120.
            float movedX = 0;
            float movedY = 0;

            @Override
            public void run() {
                double currentMs = Math.min(durationMs, SystemClock.uptimeMillis() - startTime);
                float step = durationMs <= 0 ? 1f : (float) (currentMs / durationMs);
                float x = distanceX * step;
                float y = distanceY * step;
                scrollBy(x - movedX, y - movedY);
                movedX = x;
                movedY = y;
                if (currentMs < durationMs) {
                    mHandler.postDelayed(this, FRAME_MS);
                } else {
                    center(true, true);
                }
            }
        });
    }
}
