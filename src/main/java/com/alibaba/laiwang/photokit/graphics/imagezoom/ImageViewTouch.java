/*
 * Adds pinch zoom, double-tap zoom steps, drag and fling panning, and tap and long-press clicks to
 * the base zoomable image view. init builds the two detectors only on API level 8 or higher.
 * onTouchEvent gives every event to the ScaleGestureDetector, and gives it to the GestureDetector
 * only while no pinch is in progress; that detector's listener sends scroll and fling back to this
 * view's methods. mCurrentScaleFactor is the shared zoom baseline: a pinch multiplies it, while
 * double taps, zoom callbacks and bitmap changes overwrite it. Lifting a finger, or finishing a
 * zoom animation, below the minimum zoom animates back to the minimum.
 */
package com.alibaba.laiwang.photokit.graphics.imagezoom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;

/**
 * 支持手势放大缩小图片
 */
@SuppressLint("NewApi")
public class ImageViewTouch extends ImageViewTouchBase {

    private static final String TAG = ImageViewTouch.class.getSimpleName();

    /**
     * Notified at the end of every _setImageDrawable call, after the base class has applied the
     * drawable.
     */
    private ImageEventListener2 mImageEventListener;

    /**
     * 是否支持手势缩放
     */
    private boolean isGestureSuppot = true;
    /**
     * 双击
     */
    protected boolean mDoubleTapEnabled = true; //是否支持双击缩放
    protected float mCurrentScaleFactor; //当前伸缩缩放比例
    protected float mScaleFactor;     //双击一次放大的倍数
    protected int mDoubleTapDirection;//双击的伸缩方向
    protected boolean mScaleEnabled = true; //是否支持伸缩缩放
    protected boolean mScrollEnabled = true; //是否支持滑动
    protected GestureDetector mGestureDetector;
    protected android.view.GestureDetector.OnGestureListener mGestureListener;
    protected ScaleGestureDetector mScaleDetector;
    protected ScaleGestureDetector.OnScaleGestureListener mScaleListener;
    protected int mTouchSlop;
    private DoubleTapListener mDoubleTapListener;

    /**
     * Edge tolerance for canScroll: a gap to the image edge no larger than this counts as already
     * being at the edge.
     */
    static final float SCROLL_DELTA_THRESHOLD = 1.0F;

    public ImageViewTouch(Context context) {
        super(context);
    }

    public ImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageViewTouch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        super.init();
        // ScaleGestureDetector exists from API 8 on. Below that, both detectors stay null and
        // onTouchEvent skips all gesture handling.
        isGestureSuppot = Build.VERSION.SDK_INT >= 8; //判断是否支持手势缩放
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        mGestureListener = getGestureListener();  //双击，长按事件
        if (isCanGestureZoom()) {
            mScaleListener = getScaleListener();
            mScaleDetector = new ScaleGestureDetector(getContext(), mScaleListener);
            mGestureDetector = new GestureDetector(getContext(), mGestureListener, null, true);
        }
        // Start from an unzoomed baseline, with the next double tap zooming in.
        mCurrentScaleFactor = 1f;
        mDoubleTapDirection = 1;
    }

    /**
     * 双击回调
     *
     * @param listener
     */
    public void setDoubleTapListener(DoubleTapListener listener) {
        mDoubleTapListener = listener;
    }

    public interface DoubleTapListener {

    }


    public void setImageEventListener(ImageEventListener2 listener) {
        mImageEventListener = listener;
    }

    public interface ImageEventListener2 {
        void onImageChanged();
    }

    /**
     * set the bool whether the image can be zoomed by double tap
     *
     * @param value
     */
    public void setDoubleTapEnabled(boolean value) {
        mDoubleTapEnabled = value;
    }

    /**
     * set the bool whether the image can be scaled
     *
     * @param value
     */
    public void setScaleEnabled(boolean value) {
        mScaleEnabled = value;
    }

    /**
     * set the bool whether the image can continue slide after scrolling
     *
     * @param value
     */
    public void setScrollEnabled(boolean value) {
        mScrollEnabled = value;
    }

    public boolean getDoubleTapEnabled() {
        return mDoubleTapEnabled;
    }

    protected android.view.GestureDetector.OnGestureListener getGestureListener() {
        return new GestureListener();
    }

    protected ScaleGestureDetector.OnScaleGestureListener getScaleListener() {
        return new ScaleListener();
    }


    @Override
    protected void onBitmapChanged(Drawable drawable) {
        super.onBitmapChanged(drawable);
        final float[] values = new float[9];
        // Takes the X scale that the support matrix holds after the base update, so the next pinch
        // multiplies from the zoom actually shown.
        mSuppMatrix.getValues(values);
        mCurrentScaleFactor = values[Matrix.MSCALE_X];
    }

    @Override
    protected void _setImageDrawable(Drawable drawable,
                                    boolean reset,
                                    Matrix initial_matrix,
                                    float maxZoom) {

        super._setImageDrawable(drawable, reset, initial_matrix, maxZoom);

        // One double-tap step is a third of the maximum zoom. For example, maxZoom 3 gives steps
        // of 1.
        mScaleFactor = getMaxZoom() / 3;
        if (mImageEventListener != null) {
            mImageEventListener.onImageChanged();
        }
    }


    /**
     * Always returns true, so the view keeps receiving the rest of each touch sequence. The
     * gesture detector is skipped during a pinch, so two-finger gestures don't also pan or fire
     * taps.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isCanGestureZoom() && mScaleDetector != null) {
            mScaleDetector.onTouchEvent(event);
            if (!mScaleDetector.isInProgress()) {
                mGestureDetector.onTouchEvent(event);
            }
        }

        switch (event.getAction() & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_UP:
                // Clears the pressed state that onLongPress sets. Because a pinch may go down to
                // min minus 0.5, lifting the fingers undoes that overshoot.
                setPressed(false);
                if (getScale() < getMinZoom()) {
                    zoomTo(getMinZoom(), 50f);
                }
                break;
            case MotionEvent.ACTION_DOWN:
                break;
        }
        return true;
    }


    @Override
    protected void onZoom(float scale) {
        super.onZoom(scale);
        // During a pinch, ScaleListener sets the baseline itself. Zooms from other sources update
        // it here, so the next pinch starts from the shown scale.
        if (isCanGestureZoom() && mScaleDetector != null && !mScaleDetector.isInProgress()) {
            mCurrentScaleFactor = scale;
        }
    }

    @Override
    protected void onZoomAnimationCompleted(float scale) {
        super.onZoomAnimationCompleted(scale);

        if (isCanGestureZoom() && mScaleDetector != null && !mScaleDetector.isInProgress()) {
            mCurrentScaleFactor = scale;
        }

        if (scale < getMinZoom()) {
            zoomTo(getMinZoom(), 50f);
        }
    }


    /**
     * Picks the next double-tap target. While the direction is 1, it adds one step if another step
     * would still fit afterwards; otherwise it jumps to maxZoom and flips the direction, so the
     * following tap returns to 1. Example with maxZoom 3 and step 1: from 1, 1+2<=3 gives 2; from
     * 2, 2+2>3 gives 3 with direction -1; the next tap gives 1.
     */
    protected float onDoubleTapPost(float scale, float maxZoom) {
        if (mDoubleTapDirection == 1) {
            if ((scale + (mScaleFactor * 2)) <= maxZoom) {
                return scale + mScaleFactor;
            } else {
                mDoubleTapDirection = -1;
                return maxZoom;
            }
        } else {
            mDoubleTapDirection = 1;
            return 1f;
        }
    }


    /**
     * GestureDetector reports the distance as previous minus current position, so the view scrolls
     * by the negated values. Nothing pans at a scale of exactly 1, with more than one finger, or
     * during a pinch; in those cases it returns false.
     */
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

        boolean _ret = false;
        if (mScrollEnabled) {
            if (e1 == null || e2 == null) return false;
            if (e1.getPointerCount() > 1 || e2.getPointerCount() > 1) return false;
            if (isCanGestureZoom() && mScaleDetector != null && mScaleDetector.isInProgress())
                return false;

            if (getScale() != 1f) {
                scrollBy(-distanceX, -distanceY);
                invalidate();
                _ret = true;
            }
        }
        return _ret;
    }

    /**
     * The velocity only decides whether a fling happens: above 800 on either axis. The distance is
     * half the finger's travel from down to up, animated over 300. For example, a 200 px drag to
     * the right scrolls 100 px.
     */
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        boolean _ret = false;
        if (mScrollEnabled) {
            if (e1.getPointerCount() > 1 || e2.getPointerCount() > 1) return false;
            if (isCanGestureZoom() && mScaleDetector != null && mScaleDetector.isInProgress())
                return false;

            float diffX = e2.getX() - e1.getX();
            float diffY = e2.getY() - e1.getY();

            if (Math.abs(velocityX) > 800 || Math.abs(velocityY) > 800) {
                scrollBy(diffX / 2, diffY / 2, 300.0);
                invalidate();
                _ret = true;
            }
        }
        return _ret;
    }

    /**
     * 判断图片在指定方向上是否还能滑动
     *
     * @param direction 小于0表示向右边缘检查，否则向左边缘检查
     * @return 是否可以滑动
     */
    public boolean canScroll(int direction) {
        // Returns false when there is no bitmap or the scale is 1 or below. For direction < 0 it
        // compares the bitmap's right edge with the view's visible width (right minus left).
        // Otherwise it compares the bitmap's left edge with mScrollRect.left, which updateRect has
        // just filled.
        boolean _ret = false;
        RectF bitmapRect = getBitmapRect();
        if (bitmapRect != null) {
            updateRect(bitmapRect, mScrollRect);
            Rect imageViewRect = new Rect();
            getGlobalVisibleRect(imageViewRect);
            if (!(getScale() <= 1f)) {
                if (direction < 0) {
                    if (Math.abs(bitmapRect.right - imageViewRect.right + imageViewRect.left) > SCROLL_DELTA_THRESHOLD) {
                        _ret = true;
                    }
                } else if (Math.abs(bitmapRect.left - mScrollRect.left) > (double) SCROLL_DELTA_THRESHOLD) {
                    _ret = true;
                }
            }
        }
        return _ret;
    }

    /**
     * getScaleFactor is relative to the previous scale event, and the stored baseline is replaced
     * after each event, so factors compound: a baseline of 2 and a factor of 1.1 give 2.2. The
     * applied zoom is clamped to [min-0.5, max] and the baseline to [min-1, max]. The double-tap
     * direction is reset so the next double tap zooms in.
     */
    @SuppressLint("NewApi")
    public final class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public final boolean onScale(ScaleGestureDetector detector) {

            float currentSpan = detector.getCurrentSpan();
            float previousSpan = detector.getPreviousSpan();
            float scale = detector.getScaleFactor() * mCurrentScaleFactor;
            if (mScaleEnabled) {
                scale = Math.min(getMaxZoom(), Math.max(scale, getMinZoom() - 0.5f));
                zoomTo(scale, detector.getFocusX(), detector.getFocusY());
                mCurrentScaleFactor = Math.min(getMaxZoom(), Math.max(scale, getMinZoom() - 1f));
                mDoubleTapDirection = 1;
                invalidate();
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Maps detector callbacks onto the view: a double tap zooms around the tap point, a confirmed
     * single tap clicks, a long press long-clicks, and scroll and fling go to the outer view.
     */
    public final class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public final boolean onDoubleTap(MotionEvent e) {

            if (mDoubleTapEnabled) {
                float scale = getScale();
                float targetScale = scale;
                targetScale = onDoubleTapPost(scale, getMaxZoom());
                // Clamped to [min, max] and animated over 200 around the tap point. The baseline
                // is set to the target up front so a pinch started mid-animation begins there.
                targetScale = Math.min(getMaxZoom(), Math.max(targetScale, getMinZoom()));
                mCurrentScaleFactor = targetScale;
                zoomTo(targetScale, e.getX(), e.getY(), 200f);
                invalidate();
            }

            if (mDoubleTapListener != null) {
                DoubleTapListener listener = mDoubleTapListener;
            }

            return super.onDoubleTap(e);
        }

        /**
         * 单击时触发点击事件
         */
        @Override
        public final boolean onSingleTapConfirmed(MotionEvent e) {
            boolean _ret = super.onSingleTapConfirmed(e);
            // onSingleTapConfirmed fires only when no second tap follows, so a double tap never
            // also counts as a click.
            ImageViewTouch.this.performClick();
            return _ret;
        }

        @Override
        public final void onLongPress(MotionEvent e) {
            // The pressed state set here is cleared on ACTION_UP in onTouchEvent. A long press
            // that happens during a pinch is ignored.
            if (isLongClickable()) {
                if (!mScaleDetector.isInProgress()) {
                    setPressed(true);
                    performLongClick();
                }
            }
        }

        @Override
        public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return ImageViewTouch.this.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return ImageViewTouch.this.onFling(e1, e2, velocityX, velocityY);
        }
    }

    /**
     * 用于判断当前手机系统版本是否支持手势缩放
     *
     * @return
     */
    private boolean isCanGestureZoom() {
        return isGestureSuppot;
    }

}
