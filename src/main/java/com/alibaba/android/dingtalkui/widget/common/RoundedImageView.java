/*
 * Shows an ImageView clipped to a rounded rectangle whose four corner radii can differ, with an
 * optional border, an optional fill color under the image, and a loading placeholder. Radii and
 * border come from two styleable sets in XML or from setRound and setBorder. onDraw runs in a
 * fixed order: the placeholder, then a path rebuilt for the current size, the clip, the fill, the
 * image from the superclass and finally the border stroke along the same path. The loading
 * background paint is created in init and is used only by the placeholder.
 */
package com.alibaba.android.dingtalkui.widget.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import unnamed.ResourceIds3;
import unnamed.ResourceUtils;

/**
 * 支持圆角和边框的ImageView
 *
 * 可支持单独控制边角的圆角
 */
public class RoundedImageView extends ImageView {

    //[lt, rt, rb, lb]
    private float[] mRids = new float[8];

    /**
     * Reused on every draw, so onDraw allocates no rectangle.
     */
    private RectF mTempRectF = new RectF();

    /**
     * Rebuilt from scratch at each onDraw, so it always matches the current width and height.
     */
    private Path mPath = new Path();

    private float mBorderWidth = 0;//边框宽度

    private int mBorderColor = 0;//边框颜色

    /**
     * Null means no border. setBorderInner nulls it for widths of 0 or less, but leaves
     * mBorderWidth and mBorderColor at their old values.
     */
    private Paint mBorderPaint;//边框绘制

    /**
     * Null until setDefaultCanvasColor is called; once set it fills the clipped shape beneath the
     * image.
     */
    private Paint mDefColorPaint;//默认背景色绘制

    /**
     * Shown only while the view has neither an image nor a background.
     */
    private Drawable mLoadingDrawable = null;

    private Paint mLoadingBackgroundPaint = null;

    public RoundedImageView(Context context) {
        super(context);
        init(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {

        float topLeft = 0, topRight = 0, bottomLeft = 0, bottomRight = 0;
        float borderWidth = 0;
        int borderColor = -1;

        if (attrs != null) {
            TypedArray roundedArray = context.obtainStyledAttributes(attrs, ResourceIds3.styleable.RoundedImageView);
            TypedArray avatarArray = context.obtainStyledAttributes(attrs, ResourceIds3.styleable.AvatarImageView);
            // If any read fails, values already read are kept and the rest stay at their defaults
            // of zero radius and no border. The arrays are still recycled after the catch.
            try {
                topLeft = roundedArray.getDimension(ResourceIds3.styleable.RoundedImageView_topLeft, 0);
                topRight = roundedArray.getDimension(ResourceIds3.styleable.RoundedImageView_topRight, 0);
                int drawableId = roundedArray.getResourceId(ResourceIds3.styleable.RoundedImageView_loadingImage, 0);
                if (drawableId > 0){
                    // A resource id of 0 means the attribute is missing, so no loading drawable is
                    // set.
                    mLoadingDrawable = ResourceUtils.getDrawable(drawableId);
                }
                bottomLeft = roundedArray.getDimension(ResourceIds3.styleable.RoundedImageView_bottomLeft, 0);
                bottomRight = roundedArray.getDimension(ResourceIds3.styleable.RoundedImageView_bottomRight, 0);

                borderWidth = avatarArray.getDimension(ResourceIds3.styleable.AvatarImageView_borderWidth, 0);
                borderColor = avatarArray.getColor(ResourceIds3.styleable.AvatarImageView_borderColor, -1);
            } catch (Throwable ignore) {
                ignore.printStackTrace();
            }
            roundedArray.recycle();
            avatarArray.recycle();
        }

        setRoundImpl(topLeft, topRight, bottomLeft, bottomRight);
        setBorderInner(borderWidth, borderColor);
        mLoadingBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLoadingBackgroundPaint.setColor(ResourceUtils.getColor(ResourceIds3.color.ui_common_bg_color));
        mLoadingBackgroundPaint.setStyle(Paint.Style.FILL);
        // Requests a redraw so the radii, border and paint just set take effect.
        invalidate();
    }

    /**
     * 设置圆角
     *
     * @param topLeft     左上圆角半径
     * @param topRight    右上圆角半径
     * @param bottomLeft  左下圆角半径
     * @param bottomRight 右下圆角半径
     */
    public void setRound(float topLeft, float topRight, float bottomLeft, float bottomRight) {
        setRoundImpl(topLeft, topRight, bottomLeft, bottomRight);
        invalidate();
    }

    /**
     * 设置边框
     *
     * @param borderWidth 边框宽度
     * @param borderColor 边框颜色
     */
    public void setBorder(float borderWidth, int borderColor) {
        setBorderInner(borderWidth, borderColor);
        invalidate();
    }

    private void setRoundImpl(float topLeft, float topRight, float bottomLeft, float bottomRight) {
        mRids[0] = topLeft;
        mRids[1] = topLeft;

        mRids[2] = topRight;
        mRids[3] = topRight;

        // Path.addRoundRect expects the radii clockwise: bottom-right comes before bottom-left
        mRids[4] = bottomRight;
        mRids[5] = bottomRight;

        mRids[6] = bottomLeft;
        mRids[7] = bottomLeft;
    }

    private void setBorderInner(float borderWidth, int borderColor) {
        // A width of 0 or less turns the border off instead of stroking a hairline.
        if (borderWidth <= 0) {
            mBorderPaint = null;
            return;
        }

        mBorderWidth = borderWidth;
        mBorderColor = borderColor;

        mBorderPaint = new Paint();
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setAntiAlias(true);
        // The stroke is centered on the clip path and the clip is still active when it is drawn,
        // so only the inner half is visible. A width of 4 shows about 2 pixels.
        mBorderPaint.setStrokeWidth(mBorderWidth);
        mBorderPaint.setColor(mBorderColor);
    }

    /**
     * 设置默认背景色
     *
     * @param color 默认背景色
     */
    public void setDefaultCanvasColor(int color) {
        if (mDefColorPaint == null) {
            mDefColorPaint = new Paint();
            mDefColorPaint.setStyle(Paint.Style.FILL);  // 实体
        }

        // No redraw is requested here, so the new color shows on the next draw.
        mDefColorPaint.setColor(color);
    }

    /**
     * Returns the live path object. Its contents reflect the size at the last onDraw and are
     * replaced on the next one.
     */
    protected Path getRoundPath() {
        return mPath;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawn before the clip is applied, so the placeholder and its background keep square
        // corners.
        tryDrawLoadingDrawable(canvas);
        mPath.reset();
        int w = getWidth();
        int h = getHeight();

        mTempRectF.set(0, 0, w, h);
        mPath.addRoundRect(mTempRectF, mRids, Path.Direction.CW);
        try {
            // If clipping throws, the error is printed and drawing continues without the clip.
            canvas.clipPath(mPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mDefColorPaint != null) {
            canvas.drawPath(mPath, mDefColorPaint);
        }
        // The superclass draws the image inside the rounded clip, on top of the default fill.
        super.onDraw(canvas);
        try {
            if (mBorderWidth > 0 && mBorderPaint != null) {
                canvas.drawPath(mPath, mBorderPaint);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void tryDrawLoadingDrawable(Canvas canvas) {

        if (canvas == null) {
            return;
        }

        // if there is already image, don't draw it.
        Drawable src = super.getDrawable();
        Drawable background = super.getBackground();
        // Either an image or a background counts as real content and suppresses the placeholder.
        if (src != null || background != null){
            return;
        }

        if (mLoadingDrawable == null) {
            return;
        }

        canvas.save();

        // draw background
        canvas.drawRect(0, 0, getWidth(), getHeight(), mLoadingBackgroundPaint);
        canvas.restore();

        // draw icon
        // The drawable is only shrunk to fit, never enlarged
        int loadingWidth = mLoadingDrawable.getIntrinsicWidth();
        int loadingHeight = mLoadingDrawable.getIntrinsicHeight();

        int newLoadingWidth = loadingWidth;
        int newLoadingHeight = loadingHeight;

        if (loadingWidth > getWidth() || loadingHeight > getHeight()) {
            // The smaller ratio keeps the aspect ratio. Example: a 200x100 drawable in a 100x100
            // view gives scaleW 0.5 and scaleH 1.0, so it is drawn at 100x50.
            float scaleW = (float)getWidth() / loadingWidth;
            float scaleH = (float)getHeight() / loadingHeight;

            float scale = Math.min(scaleW, scaleH);

            newLoadingWidth = (int)(loadingWidth * scale);
            newLoadingHeight = (int)(loadingHeight * scale);
        }

        // Centers the drawable and clamps the offset at 0. Continuing the example, left is 0 and
        // top is (100 - 50) / 2 = 25.
        int left = Math.max(0, (getWidth() - newLoadingWidth) / 2);
        int top = Math.max(0, (getHeight() - newLoadingHeight) / 2);

        mLoadingDrawable.setBounds(left, top, left + newLoadingWidth, top + newLoadingHeight);
        mLoadingDrawable.draw(canvas);
    }
}
