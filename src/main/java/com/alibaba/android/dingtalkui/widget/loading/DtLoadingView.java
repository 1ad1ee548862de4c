/*
 * Draws a spinner of twelve spokes around the centre of a square view, each spoke more opaque than
 * the one before, and turns the whole ring in 30-degree steps. Size and colour come from styled
 * attributes or from the size-and-colour constructor, and setSize and setColor change them later.
 * A ValueAnimator is built when the view is attached or becomes visible and is torn down when it
 * is detached or hidden. It writes its current step into frame and invalidates, and onDraw reads
 * frame to pick the rotation.
 */
package com.alibaba.android.dingtalkui.widget.loading;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import unnamed.ResourceIds3;

public class DtLoadingView extends View {

    /**
     * Edge length in pixels of the square view; onDraw derives the stroke width (size / 12) and
     * the spoke length (size / 6) from it.
     */
    private int size;
    private int color;
    private Paint paint;

    private ValueAnimator animator;
    /**
     * Current step from 0 to 11, written by the animator and turned into a rotation of frame * 30
     * degrees in onDraw.
     */
    private int frame = 0;

    private ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            frame = (Integer) animation.getAnimatedValue();
            invalidate();
        }
    };

    public DtLoadingView(Context context) {
        this(context, null);
    }

    public DtLoadingView(Context context, int size, int color) {
        super(context);
        this.size = size;
        this.color = color;

        initPaint();
    }

    public DtLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DtLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Attributes fall back to the DtLoadingStyle default style, and a missing size falls back
        // to the common loading-size dimension.
        TypedArray array = getContext().obtainStyledAttributes(attrs, ResourceIds3.styleable.DtLoadingView, defStyleAttr, ResourceIds3.style.DtLoadingStyle);
        size = array.getDimensionPixelSize(ResourceIds3.styleable.DtLoadingView_dt_loading_view_size, (int) getResources().getDimension(ResourceIds3.dimen.ui_common_loading_view_size));
        color = array.getInt(ResourceIds3.styleable.DtLoadingView_android_color, 0xffffffff);
        array.recycle();

        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setColor(color);
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setColor(int color) {
        this.color = color;
        paint.setColor(color);
        invalidate();
    }

    public void setSize(int size) {
        this.size = size;
        requestLayout();
    }

    private void startAnimator() {
        if (animator == null) {
            // Steps through the values 0 to 11 once per second and repeats forever, so the ring
            // moves one spoke position at a time.
            animator = ValueAnimator.ofInt(0, 11);
            animator.addUpdateListener(updateListener);
            animator.setDuration(1000);
            animator.setRepeatMode(ValueAnimator.RESTART);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
            animator.start();
        } else if (!animator.isStarted()) {
            animator.start();
        }
    }

    private void stopAnimator() {
        if (animator != null) {
            animator.removeUpdateListener(updateListener);
            // Cancelling the animator and dropping the reference means the next startAnimator
            // builds a fresh one with the listener attached again.
            animator.removeAllUpdateListeners();
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's measure specs, so the view is always size by size pixels whatever
        // its layout params ask for.
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final int mSaveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);

        // For example, frame 3 turns the ring by 90 degrees; with size 72 the stroke is 6 px and
        // each spoke is 12 px long.
        int rotate = frame * 30;
        int strokeWidth = size / 12;
        int lineHeight = size / 6;
        paint.setStrokeWidth(strokeWidth);
        canvas.rotate(rotate, size / 2, size / 2);
        canvas.translate(size / 2, size / 2);

        // Each pass rotates another 30 degrees about the centre and sets alpha from 21 for the
        // first spoke up to 255 for the twelfth, which replaces the alpha of the set colour. It
        // then moves out to the rim less half a stroke (-33 for size 72), draws the spoke inward
        // and moves back.
        for (int i = 0; i < 12; i++) {
            canvas.rotate(30.0f);
            paint.setAlpha((int) (255.0f * (i + 1) / 12.0f));
            canvas.translate(0, -size / 2 + strokeWidth / 2);
            canvas.drawLine(0, 0, 0, lineHeight, paint);
            canvas.translate(0, size / 2 - strokeWidth / 2);
        }

        // restore to count
        canvas.restoreToCount(mSaveCount);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAnimator();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimator();
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Hiding the view stops and discards the animator, so no invalidations are posted while it
        // is not visible.
        if (visibility == View.VISIBLE) {
            startAnimator();
        } else {
            stopAnimator();
        }
    }
}
