/*
 * Pull-to-refresh header that draws a ring growing with the pull distance and spins a four-ball
 * image while refreshing. On completion it shrinks the balls and grows a logo in their place.
 * onUIPositionChange feeds the pull ratio to RingDrawable and switches the text between PULL and
 * RELEASE. onUIRefreshBegin starts an endless rotation, and onDtUIRefreshComplete plays a
 * one-second swap. reset cancels both animators and restores the starting scales; onUIReset and
 * onUIRefreshPrepare both call it, so each pull starts from the same state.
 */
package com.alibaba.android.dingtalkui.ptr;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.srain.cube.views.ptr.PtrFrameLayout;

import unnamed.IconDrawable;
import unnamed.PullHeader;
import unnamed.PullIndicator;
import unnamed.ResourceIds;
import unnamed.ResourceUtils;

/**
 * 四个球旋转的下拉刷新头部
 */
public class DtPull2RefreshHeaderWithFourBall extends LinearLayout implements PullHeader {

    /**
     * May be null; every text update checks it first, so without it the header changes only its
     * images.
     */
    private DtPullToRefreshLayout.HeaderTextContent mHeaderTextContent;
    private ImageView mRing, mFourBall, mDingTalk;
    private TextView mHeaderText;
    private RingDrawable mRingDrawable;
    /**
     * Both animators are built only while their field is null, so repeated begin or complete
     * callbacks do not stack animations until reset clears them.
     */
    private ObjectAnimator mFourBallAnimator;
    private ValueAnimator mCompleteAnimator;

    public DtPull2RefreshHeaderWithFourBall(Context context) {
        this(context, null);
    }

    public DtPull2RefreshHeaderWithFourBall(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        init();
    }

    private void init() {
        View.inflate(getContext(), ResourceIds.layout.dtpulltorefreshlayout_header, this);

        setPadding(0, ResourceUtils.getDimensionOffset(ResourceIds.dimen.dp16), 0, ResourceUtils.getDimensionOffset(ResourceIds.dimen.dp16));

        setGravity(Gravity.CENTER);

        mRing = (ImageView) findViewById(ResourceIds.id.ptr_header_ring);
        mRingDrawable = new RingDrawable();
        // The ring is a custom drawable, so its shape can follow the pull progress without any
        // image resources.
        mRing.setBackgroundDrawable(mRingDrawable);

        mFourBall = (ImageView) findViewById(ResourceIds.id.ptr_header_four_ball);
        mFourBall.setBackgroundResource(ResourceIds.drawable.dtpulltorefreshlayout_four_ball);

        mDingTalk = (ImageView) findViewById(ResourceIds.id.ptr_header_logo);
        mDingTalk.setBackgroundDrawable(new IconDrawable(ResourceUtils.getString(ResourceIds.string.icon_logo), ResourceUtils.getColor(ResourceIds.color.ui_common_theme_icon_bg_color)));

        mHeaderText = (TextView) findViewById(ResourceIds.id.ptr_header_text);
    }

    @Override
    public void setHeaderTextContent(DtPullToRefreshLayout.HeaderTextContent headerTextContent) {
        mHeaderTextContent = headerTextContent;
    }

    @Override
    public void reset() {

        if(mFourBallAnimator != null){
            mFourBallAnimator.cancel();
            // Nulling the fields, not just cancelling, lets the next onUIRefreshBegin or
            // onDtUIRefreshComplete build and start a new animator.
            mFourBallAnimator = null;
        }
        if(mCompleteAnimator != null){
            mCompleteAnimator.cancel();
            mCompleteAnimator = null;
        }

        mRingDrawable.setProgress(0);
        mFourBall.setRotation(0);
        mFourBall.setScaleX(1);
        mFourBall.setScaleY(1);
        // The logo starts at scale 0, which makes it invisible until the completion animation
        // grows it.
        mDingTalk.setScaleX(0);
        mDingTalk.setScaleY(0);
        if (mHeaderTextContent != null) {
            mHeaderTextContent.updateText(mHeaderText, DtPullToRefreshLayout.HeaderTextContent.State.PULL);
        }
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        reset();
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        reset();
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        // Progress 0 hides the ring while the balls rotate.
        mRingDrawable.setProgress(0);
        if (mFourBallAnimator == null) {
            // One full turn per second at a constant speed. It repeats until reset cancels it; the
            // completion animation does not stop it.
            mFourBallAnimator = ObjectAnimator.ofFloat(mFourBall, "rotation", 0, 360);
            mFourBallAnimator.setInterpolator(new LinearInterpolator());
            mFourBallAnimator.setDuration(1000);
            mFourBallAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mFourBallAnimator.start();
        }
        if (mHeaderTextContent != null) {
            mHeaderTextContent.updateText(mHeaderText, DtPullToRefreshLayout.HeaderTextContent.State.LOADING);
        }
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
    }

    public void onDtUIRefreshComplete() {
        if (mCompleteAnimator == null) {
            mCompleteAnimator = ValueAnimator.ofFloat(0, 1);
            mCompleteAnimator.setInterpolator(new LinearInterpolator());
            mCompleteAnimator.setDuration(1000);
            mCompleteAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // The value runs from 0 to 1 over one second in four quarter phases. Example:
                    // at 0.375 the balls are at scale 1-(0.125*4)=0.5 and the logo is hidden. At
                    // 0.625 the balls are gone and the logo is at (0.125*4)=0.5. From 0.75 on, the
                    // logo stays at full size.
                    Float value = (Float) animation.getAnimatedValue();
                    if(value <= 0.25){
                        mFourBall.setScaleX(1);
                        mFourBall.setScaleY(1);
                        mDingTalk.setScaleX(0);
                        mDingTalk.setScaleY(0);
                    }else if(value <= 0.5){
                        mFourBall.setScaleX(1-(value-0.25f)*4);
                        mFourBall.setScaleY(1-(value-0.25f)*4);
                        mDingTalk.setScaleX(0);
                        mDingTalk.setScaleY(0);
                    }else if(value <= 0.75){
                        mFourBall.setScaleX(0);
                        mFourBall.setScaleY(0);
                        mDingTalk.setScaleX((value-0.5f)*4);
                        mDingTalk.setScaleY((value-0.5f)*4);
                    }else{
                        mFourBall.setScaleX(0);
                        mFourBall.setScaleY(0);
                        mDingTalk.setScaleX(1);
                        mDingTalk.setScaleY(1);
                    }
                }
            });
            mCompleteAnimator.start();
        }
        if (mHeaderTextContent != null) {
            mHeaderTextContent.updateText(mHeaderText, DtPullToRefreshLayout.HeaderTextContent.State.COMPLETE);
        }
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PullIndicator ptrIndicator) {
        if (status == PtrFrameLayout.PTR_STATUS_PREPARE) {
            // RingDrawable keeps only the fractional part, so a ratio of 1.2 is drawn like 0.2.
            mRingDrawable.setProgress(ptrIndicator.getPullRatio());
            if (mHeaderTextContent != null) {
                // The text shows RELEASE once the pull ratio reaches the indicator's refreshRatio,
                // and PULL below it.
                if (ptrIndicator.getPullRatio() >= ptrIndicator.refreshRatio) {
                    mHeaderTextContent.updateText(mHeaderText, DtPullToRefreshLayout.HeaderTextContent.State.RELEASE);
                } else {
                    mHeaderTextContent.updateText(mHeaderText, DtPullToRefreshLayout.HeaderTextContent.State.PULL);
                }
            }
        }
    }

    /**
     * Draws a stroked arc that depends on progress in [0,1). The arc first grows clockwise from
     * the bottom (90°), then moves round with a fixed 270° sweep, then shrinks as its tail catches
     * up with the head.
     */
    final static class RingDrawable extends Drawable {

        public final void setProgress(float progress) {
            // % 1 keeps only the fraction, so a progress of exactly 1 becomes 0 and draws nothing.
            this.progress = progress % 1;
            invalidateSelf();
        }

        @Override
        public final void draw(Canvas canvas) {
            // The Paint and stroke width are set up on the first draw and reused afterwards.
            if (paint == null) {
                paint = new Paint();
                paint.setColor(ResourceUtils.getColor(ResourceIds.color.ui_common_level2_icon_bg_color));
                paint.setStyle(Paint.Style.STROKE);
                strokeWidth = ResourceUtils.getDimensionOffset(ResourceIds.dimen.dp6);
                paint.setStrokeWidth(strokeWidth);
            }
            // Insetting by half the stroke on each side keeps the whole stroke inside the
            // drawable's bounds.
            arcBounds.set(getBounds());
            arcBounds.left += (strokeWidth / 2);
            arcBounds.top += (strokeWidth / 2);
            arcBounds.right -= (strokeWidth / 2);
            arcBounds.bottom -= (strokeWidth / 2);
            // 630*progress is how far the head has travelled past 90°. At 0.2 the arc sweeps 126°
            // from 90°; 0.42857143 is where the head reaches 270°. Up to 0.5714286 (head at 360°),
            // the sweep stays 270° while the start moves; at 0.5 it starts at 135°. After that,
            // the sweep is 360-(630p-270); at 0.8 that is 126° starting at 324°, shrinking to 0 as
            // p nears 1.
            if (progress < 0.42857143f) {
                canvas.drawArc(arcBounds, 90, progress * 630, false, paint);
            } else if (progress < 0.5714286f) {
                canvas.drawArc(arcBounds, 90 + progress * 630 - 270, 270, false, paint);
            } else if (progress < 1) {
                canvas.drawArc(arcBounds, 90 + progress * 630 - 270, 360 - (progress * 630 - 270), false, paint);
            }

        }

        private float progress;
        private Paint paint;
        private RectF arcBounds = new RectF();
        private int strokeWidth;

        /**
         * Alpha and colour filters are ignored; the colour comes only from the paint created in
         * draw.
         */
        @Override
        public final void setAlpha(int alpha) {
        }

        @Override
        public final void setColorFilter(ColorFilter cf) {
        }

        @Override
        public final int getOpacity() {
            return 0;
        }

        @Override
        public final boolean isStateful() {
            return true;
        }

        @Override
        protected final boolean onStateChange(int[] state) {
            return true;
        }
    }

}
