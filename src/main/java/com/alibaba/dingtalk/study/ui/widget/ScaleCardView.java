/*
 * Renders a card that grows around its center while focused and shrinks back when focus leaves,
 * and paints a white rounded outline over its children while it holds focus. The zoom factor comes
 * from a styled attribute at construction. Focus changes start one of two cached scale animations.
 * Drawing uses a lazily built paint and a rectangle kept in step with the view size.
 */
package com.alibaba.dingtalk.study.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.alibaba.android.dingtalkui.widget.DtCardView;
import com.alibaba.dingtalk.study.R;

import unnamed.StyleableResources;
import unnamed.LiveLogger;

public class ScaleCardView extends DtCardView {
    private Paint mPaint;
    private RectF mRectF;
    /**
     * 放大倍数
     */
    private float mScale;
    private Animation scaleInAni;
    private Animation scaleOutAni;

    public ScaleCardView(Context context,  AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableResources.Styleable.ScaleCardView, defStyleAttr, 0);
        // Index 0 of the styleable array is the zoom factor; without it the card scales to 1.1,
        // which is 10% larger in each direction.
        mScale = a.getFloat(0, 1.1f);
        a.recycle();
    }

    public ScaleCardView(Context context,  AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, @Nullable Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus) {
            // Both animations use fillAfter, so after gaining focus the card stays at mScale until
            // the shrink animation runs on focus loss.
            startAnimation(getScaleOutAni());
        } else {
            startAnimation(getScaleInAni());
        }

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The rectangle is only created on the first focused draw, so before that there is nothing
        // to resize; getFrameRectF then sizes it from the current width and height.
        if (mRectF != null) {
            mRectF.left = 0;
            mRectF.top = 0;
            mRectF.right = w;
            mRectF.bottom = h;
        }
        LiveLogger.log("ScaleCardView", "[onSizeChanged]");
    }

    private Animation getScaleInAni(){
        if (scaleInAni == null){
            // Scales from mScale back to 1 over 100 ms, pivoting at the view's center (0.5 of its
            // own width and height). The instance is built once and later rewound with reset() so
            // it can run again.
            scaleInAni = new ScaleAnimation(mScale, 1f, mScale, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleInAni.setDuration(100);
            scaleInAni.setFillAfter(true);
        } else {
            scaleInAni.reset();
        }
        return scaleInAni;
    }

    private Animation getScaleOutAni(){
        if (scaleOutAni == null){
            scaleOutAni = new ScaleAnimation(1f, mScale, 1f, mScale, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleOutAni.setDuration(100);
            scaleOutAni.setFillAfter(true);
        } else {
            scaleOutAni.reset();
        }
        return scaleOutAni;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The outline is drawn after the children, so it sits on top of them, and only while this
        // view itself is focused.
        if(isFocused()) {
            LiveLogger.log("ScaleCardView", "[onDraw]");
            canvas.drawRoundRect(getFrameRectF(), getRadius(), getRadius(), getFramePaint());
        }
    }

    private RectF getFrameRectF() {
        if (null == mRectF) {
            mRectF = new RectF(0,0,getWidth(),getHeight());
        }
        return mRectF;
    }

    private Paint getFramePaint(){
        if(null == mPaint){
            Paint paint = new Paint();
            // The stroke width comes from R.dimen.tv8px; the paint is built once and reused for
            // every focused frame.
            paint.setStrokeWidth(getResources().getDimension(R.dimen.tv8px));
            paint.setStyle(Paint.Style.STROKE);
            paint.setAntiAlias(true);
            paint.setColor(Color.WHITE);
            mPaint = paint;
        }
        return mPaint;
    }

}
