/*
 * Draws a filled, rounded tooltip body with a triangular arrow on one side, underneath the
 * FrameLayout's children. The constructor reads attributes once to set sizes and colors.
 * initPadding keeps children clear of the body edge and the arrow. initData turns the current size
 * and settings into a body path and an arrow path, which onDraw fills. initData reruns on every
 * size change and on each invalidate or postInvalidate, so setters only show on screen after one
 * of those. A Bundle carries the sizes and computed bounds across instance-state save and restore.
 */
package com.alibaba.android.dingtalkui.tooltip;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import unnamed.ContextResources;
import unnamed.DensityUtils2;
import unnamed.R;

public class DtToolTipLayout extends FrameLayout {
    /**
     * 主画笔
     */
    private Paint mPaint;
    /**
     * 主绘制路线
     */
    private Path mPath;

    /**
     * 箭头所处的方位：1 左，2 上，3 右，4 下
     */
    private int mOrientation;
    /**
     * 布局内边距
     */
    private int mLayoutPadding;

    /**
     * 箭头位置
     */
    private int mArrowPosition;
    /**
     * 箭头宽度
     */
    private int mArrowWidth;
    /**
     * 箭头高度，即向外延伸的长度
     */
    private int mArrowHeight;

    /**
     * 阴影颜色
     */
    private int mShadowColor;
    /**
     * 阴影半径
     */
    private int mShadowRadius;
    /**
     * 水平偏移
     */
    private int mShadowX;
    /**
     * 垂直偏移
     */
    private int mShadowY;

    /**
     * 布局圆角半径
     */
    private int mLayoutRadius;
    /**
     * 布局颜色
     */
    private int mLayoutColor;

    /**
     * 箭头画笔
     */
    private Paint mArrowPaint;
    /**
     * 箭头绘制路线
     */
    private Path mArrowPath;

    /**
     * 几个位置用于布局填充时参考
     */
    private int mLeft, mTop, mRight, mBottom, mWidth, mHeight;

    public DtToolTipLayout(Context context) {
        this(context, null);
    }

    public DtToolTipLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DtToolTipLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // ViewGroups skip onDraw by default when they have no background; clearing this flag is
        // what lets onDraw paint the tooltip shape.
        setWillNotDraw(false);

        // defStyleAttr is passed through so a theme style can supply defaults; initAttr recycles
        // the array, so it must not be used after this call.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DtToolTipLayout, defStyleAttr, 0);
        initAttr(typedArray);

        // 抗锯齿、防抖动
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
        mPath = new Path();

        // The arrow has its own paint, and initData gives it only the color: it gets no
        // CornerPathEffect and no shadow layer, so the tip stays sharp and casts no shadow.
        mArrowPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        mArrowPaint.setStyle(Paint.Style.FILL);
        mArrowPath = new Path();

        // Padding depends on mOrientation, mLayoutPadding and mArrowHeight, so it can only run
        // after initAttr has set them.
        initPadding();
    }

    /**
     * 初始化内边距，防止子view覆盖阴影
     */
    public void initPadding() {
        // Children are inset by twice mLayoutPadding: once for the gap between the view edge and
        // the drawn body (see initData), and once more inside the body; the arrow side also gets
        // mArrowHeight. Example: padding 4 and arrow height 6 with orientation 4 gives left, top
        // and right 8 and bottom 14. An orientation outside 1 to 4 leaves the existing padding
        // unchanged.
        switch (mOrientation) {
            case 1:
                setPadding(mLayoutPadding * 2 + mArrowHeight, mLayoutPadding * 2, mLayoutPadding * 2,
                        mLayoutPadding * 2);
                break;
            case 2:
                setPadding(mLayoutPadding * 2, mLayoutPadding * 2 + mArrowHeight, mLayoutPadding * 2,
                        mLayoutPadding * 2);
                break;
            case 3:
                setPadding(mLayoutPadding * 2, mLayoutPadding * 2, mLayoutPadding * 2 + mArrowHeight,
                        mLayoutPadding * 2);
                break;
            case 4:
                setPadding(mLayoutPadding * 2, mLayoutPadding * 2, mLayoutPadding * 2,
                        mLayoutPadding * 2 + mArrowHeight);
                break;
            default:
                break;
        }
    }

    /**
     * 初始化布局属性
     *
     * @param typedArray AttributeSet
     */
    private void initAttr(TypedArray typedArray) {
        // Defaults to 4, arrow at the bottom, when the attribute is absent, for example when the
        // view is built with a null AttributeSet.
        mOrientation = typedArray.getInt(R.styleable.DtToolTipLayout_orientation, 4);
        // Offset of the arrow's start along its edge, in pixels from the left for top and bottom
        // arrows or from the top for side arrows; initData clamps it before use.
        mArrowPosition = typedArray.getDimensionPixelOffset(R.styleable.DtToolTipLayout_arrowPosition, 0);
        mArrowWidth = typedArray.getDimensionPixelOffset(R.styleable.DtToolTipLayout_arrowWidth, DensityUtils2.dpToPx(getContext(),
                12.0F));
        mArrowHeight = typedArray.getDimensionPixelOffset(R.styleable.DtToolTipLayout_arrowHeight, DensityUtils2.dpToPx(getContext(),
                6.0F));

        mShadowRadius = typedArray.getDimensionPixelOffset(R.styleable.DtToolTipLayout_shadowRadius, DensityUtils2.dpToPx(getContext(),
                3.0F));
        mShadowX = typedArray.getDimensionPixelOffset(R.styleable.DtToolTipLayout_shadowX, DensityUtils2.dpToPx(getContext(),
                1.0F));
        mShadowY = typedArray.getDimensionPixelOffset(R.styleable.DtToolTipLayout_shadowY, DensityUtils2.dpToPx(getContext(),
                1.0F));

        mLayoutRadius = typedArray.getDimensionPixelOffset(R.styleable.DtToolTipLayout_layoutRadius, DensityUtils2.dpToPx(getContext(),
                3.0F));
        // Zero by default, so unless a padding is set the body reaches the view edges on every
        // side except the arrow's.
        mLayoutPadding = typedArray.getDimensionPixelOffset(R.styleable.DtToolTipLayout_layoutPadding, DensityUtils2.dpToPx(getContext(),
                0.0F));

        mShadowColor = typedArray.getColor(R.styleable.DtToolTipLayout_shadowColor, ContextResources.getColor(getContext(), R.color.ui_common_theme_bg_color_alpha_20));
        mLayoutColor = typedArray.getColor(R.styleable.DtToolTipLayout_solidColor, ContextResources.getColor(getContext(), R.color.ui_common_blue1_color));
        // After recycling, the TypedArray is gone; every later read goes through the fields.
        typedArray.recycle();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldWidth, int oldHeight) {
        super.onSizeChanged(w, h, oldWidth, oldHeight);
        // The size is cached because initData also runs from invalidate and postInvalidate, where
        // no size is passed in.
        this.mWidth = w;
        this.mHeight = h;
        initData();
    }

    @Override
    public void invalidate() {
        // Rebuilding the paths on every invalidate keeps field-only setters (color, radius,
        // shadow, arrow position) in step with the drawing; calling those setters without
        // invalidating leaves the old shape on screen.
        initData();
        super.invalidate();
    }

    @Override
    public void postInvalidate() {
        initData();
        super.postInvalidate();
    }

    /**
     * 初始化基本数据
     */
    private void initData() {
        // The path effect and shadow are reapplied on each call so values changed through
        // setLayoutRadius or the shadow setters reach the paint; each call allocates a new
        // CornerPathEffect.
        mPaint.setPathEffect(new CornerPathEffect(mLayoutRadius));
        mPaint.setShadowLayer(mShadowRadius, mShadowX, mShadowY, mShadowColor);

        // Body bounds: each side is inset by mLayoutPadding, and the arrow side by mArrowHeight
        // more to leave room for the triangle. Example: a 200x100 view with padding 0 and
        // orientation 4 gives left 0, top 0, right 200, bottom 94.
        mLeft = mLayoutPadding + (mOrientation == 1 ? mArrowHeight : 0);
        mTop = mLayoutPadding + (mOrientation == 2 ? mArrowHeight : 0);
        mRight = mWidth - mLayoutPadding - (mOrientation == 3 ? mArrowHeight : 0);
        mBottom = mHeight - mLayoutPadding - (mOrientation == 4 ? mArrowHeight : 0);

        mPaint.setColor(mLayoutColor);
        mArrowPaint.setColor(mLayoutColor);

        // Both path objects are reused, so they are reset before rebuilding; otherwise old
        // contours would accumulate.
        mPath.reset();
        mArrowPath.reset();

        int arrowPosition;
        // Keeps the arrow start within the body, measured along the vertical edge for orientations
        // 1 and 3. With mBottom=100, width 12 and position 98, the sum 110 exceeds 100,
        // so the start becomes 88. The result is never less than mLayoutPadding.
        arrowPosition = mArrowPosition + mArrowWidth > mBottom ? mBottom - mArrowWidth : mArrowPosition;
        arrowPosition = arrowPosition <= mLayoutPadding ? mLayoutPadding : arrowPosition;
        int arrowPositionX;
        // Same clamp horizontally for orientations 2 and 4, measured against mRight: with mRight
        // 200, width 12 and position 195, the sum 207 exceeds 200, so the start becomes 188, and
        // it never goes below mLayoutPadding.
        arrowPositionX = mArrowPosition + mArrowWidth > mRight ? mRight - mArrowWidth : mArrowPosition;
        arrowPositionX = arrowPositionX <= mLayoutPadding ? mLayoutPadding : arrowPositionX;

        // Each case draws the arrow as two relative strokes from its start point: out by
        // mArrowHeight to the tip at half its width, then back to the edge. Filling closes the
        // open triangle. The body path starts at the arrow's far end and walks around all four
        // corners of the rectangle.
        switch (mOrientation) {
            case 1:
                // arrow
                mArrowPath.moveTo(mLeft, arrowPosition);
                mArrowPath.rLineTo(-mArrowHeight, mArrowWidth / 2);
                mArrowPath.rLineTo(mArrowHeight, mArrowWidth / 2);
                // layout
                mPath.moveTo(mLeft, arrowPosition + mArrowWidth);
                mPath.lineTo(mLeft, mBottom);
                mPath.lineTo(mRight, mBottom);
                mPath.lineTo(mRight, mTop);
                mPath.lineTo(mLeft, mTop);
                break;
            case 2:
                mArrowPath.moveTo(arrowPositionX, mTop);
                mArrowPath.rLineTo(mArrowWidth / 2, -mArrowHeight);
                mArrowPath.rLineTo(mArrowWidth / 2, mArrowHeight);
                mPath.moveTo(arrowPositionX + mArrowWidth, mTop);
                mPath.lineTo(mRight, mTop);
                mPath.lineTo(mRight, mBottom);
                mPath.lineTo(mLeft, mBottom);
                mPath.lineTo(mLeft, mTop);
                break;
            case 3:
                mArrowPath.moveTo(mRight, arrowPosition);
                mArrowPath.rLineTo(mArrowHeight, mArrowWidth / 2);
                mArrowPath.rLineTo(-mArrowHeight, mArrowWidth / 2);
                mPath.moveTo(mRight, arrowPosition + mArrowWidth);
                mPath.lineTo(mRight, mBottom);
                mPath.lineTo(mLeft, mBottom);
                mPath.lineTo(mLeft, mTop);
                mPath.lineTo(mRight, mTop);
                break;
            case 4:
                mArrowPath.moveTo(arrowPositionX, mBottom);
                mArrowPath.rLineTo(mArrowWidth / 2, mArrowHeight);
                mArrowPath.rLineTo(mArrowWidth / 2, -mArrowHeight);
                mPath.moveTo(arrowPositionX + mArrowWidth, mBottom);
                mPath.lineTo(mRight, mBottom);
                mPath.lineTo(mRight, mTop);
                mPath.lineTo(mLeft, mTop);
                mPath.lineTo(mLeft, mBottom);
                break;
            default:
                break;
        }

        // Closing adds the final edge from the last corner back to the start point on the arrow
        // side, making the body a closed rectangle for the fill.
        mPath.close();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The body is drawn first and the arrow on top of it; because this is onDraw, the children
        // are drawn over both afterwards.
        super.onDraw(canvas);

        canvas.drawPath(mPath, mPaint);
        canvas.drawPath(mArrowPath, mArrowPaint);
    }

    public Paint getPaint() {
        return mPaint;
    }

    public void setPaint(Paint paint) {
        // A replaced paint or path is the object that initData configures and rebuilds from then
        // on, and the one onDraw uses.
        this.mPaint = paint;
    }

    public Path getPath() {
        return mPath;
    }

    public void setPath(Path path) {
        this.mPath = path;
    }

    public int getOrientation() {
        return mOrientation;
    }

    public void setOrientation(int orientation) {
        // Only this setter reapplies padding; the padding and arrow height setters leave the
        // view's padding as it was. The shape itself changes on the next invalidate.
        this.mOrientation = orientation;
        // 重新初始化padding
        initPadding();
    }

    public int getLayoutPadding() {
        return mLayoutPadding;
    }

    public void setLayoutPadding(int layoutPadding) {
        this.mLayoutPadding = layoutPadding;
    }

    public int getArrowPosition() {
        return mArrowPosition;
    }

    public void setArrowPosition(int arrowPosition) {
        this.mArrowPosition = arrowPosition;
    }

    public int getArrowWidth() {
        return mArrowWidth;
    }

    public void setArrowWidth(int arrowWidth) {
        this.mArrowWidth = arrowWidth;
    }

    public int getArrowHeight() {
        return mArrowHeight;
    }

    public void setArrowHeight(int arrowHeight) {
        this.mArrowHeight = arrowHeight;
    }

    public int getShadowColor() {
        return mShadowColor;
    }

    public void setShadowColor(int shadowColor) {
        this.mShadowColor = shadowColor;
    }

    public int getShadowRadius() {
        return mShadowRadius;
    }

    public void setShadowRadius(int shadowRadius) {
        this.mShadowRadius = shadowRadius;
    }

    public int getShadowX() {
        return mShadowX;
    }

    public void setShadowX(int shadowX) {
        this.mShadowX = shadowX;
    }

    public int getShadowY() {
        return mShadowY;
    }

    public void setShadowY(int shadowY) {
        this.mShadowY = shadowY;
    }

    public int getLayoutRadius() {
        return mLayoutRadius;
    }

    public void setLayoutRadius(int layoutRadius) {
        this.mLayoutRadius = layoutRadius;
    }

    public int getLayoutColor() {
        return mLayoutColor;
    }

    public void setLayoutColor(int layoutColor) {
        this.mLayoutColor = layoutColor;
    }

    // 保存并恢复绘制所需的尺寸与位置
    @Override
    public Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        // The parent's state is nested under its own key so onRestoreInstanceState can hand it
        // back unchanged.
        bundle.putParcelable("instanceState", super.onSaveInstanceState());

        bundle.putInt("mArrowPosition", mArrowPosition);
        bundle.putInt("mArrowWidth", mArrowWidth);
        bundle.putInt("mArrowHeight", mArrowHeight);
        bundle.putInt("mShadowColor", mShadowColor);
        bundle.putInt("mShadowRadius", mShadowRadius);
        bundle.putInt("mShadowX", mShadowX);
        bundle.putInt("mShadowY", mShadowY);
        bundle.putInt("mLayoutRadius", mLayoutRadius);

        // The size and computed bounds are saved with the settings, but initData recomputes the
        // bounds from mWidth and mHeight whenever it next runs.
        bundle.putInt("mWidth", mWidth);
        bundle.putInt("mHeight", mHeight);
        bundle.putInt("mLeft", mLeft);
        bundle.putInt("mTop", mTop);
        bundle.putInt("mRight", mRight);
        bundle.putInt("mBottom", mBottom);

        return bundle;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // A state that did not come from onSaveInstanceState here goes straight to the parent.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;

            mArrowPosition = bundle.getInt("mArrowPosition");
            mArrowWidth = bundle.getInt("mArrowWidth");
            mArrowHeight = bundle.getInt("mArrowHeight");
            mShadowColor = bundle.getInt("mShadowColor");
            mShadowRadius = bundle.getInt("mShadowRadius");
            mShadowX = bundle.getInt("mShadowX");
            mShadowY = bundle.getInt("mShadowY");
            mLayoutRadius = bundle.getInt("mLayoutRadius");

            mWidth = bundle.getInt("mWidth");
            mHeight = bundle.getInt("mHeight");
            mLeft = bundle.getInt("mLeft");
            mTop = bundle.getInt("mTop");
            mRight = bundle.getInt("mRight");
            mBottom = bundle.getInt("mBottom");

            super.onRestoreInstanceState(bundle.getParcelable("instanceState"));
        } else {
            super.onRestoreInstanceState(state);
        }
    }
}
