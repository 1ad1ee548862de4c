/*
 * Draws a round avatar: a set image is painted through an oval-shaped bitmap shader, and without
 * one a filled circle carries the nick's abbreviation, or the last two characters of a long
 * numeric nick. setAvatar and setAvatarById choose between loading a URL with ImageLoader and
 * falling back to the nick, while the setImage overrides keep hasAvatar in step with the image
 * currently set. onDraw runs onDrawImpl inside an offscreen layer; onDrawImpl fits the drawing box
 * to the scale type, paints image or initials, then adds an optional border and a bottom-right
 * badge icon.
 */
package com.alibaba.dingtalk.study.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.alibaba.dingtalk.study.R;
import com.alibaba.laiwang.photokit.nativecode.Bitmaps;
import com.selrovel.protocol.media.MediaIdEncodingException;
import com.selrovel.protocol.media.MediaIdManager;

import java.util.HashMap;

import unnamed.ImageLoader;
import unnamed.StringUtils2;
import unnamed.StyleableResources;

/**
 * 登陆用户头像，用于当没有头像的时候，显示名字的全部或者缩写
 */
public class AvatarImageView extends AppCompatImageView {
    private static final String TAG = AvatarImageView.class.getSimpleName();

    /**
     * Shared by every instance and keyed by text size alone, so the metrics for each size are
     * measured once and reused in the nick-only drawing path.
     */
    private static HashMap<Float, Paint.FontMetricsInt> mFontMetricses = new HashMap<>();

    /**
     * Context from the constructor, used for resources and for the display density.
     */
    Context mContext;

    /** TFS图片尺寸 */
    private int mTFSImageSize = DEFAULT_SIZE;//默认值
    /** 是否有边框 */
    private boolean mHasBorder = false;
    /** 边框颜色 */
    private int mBorderColor;
    /** 边框宽度 */
    private float mBorderWidth;
    /** 填充背景的画笔 */
    private Paint mBgPaint;
    /** 代表自定义图像 */
    private boolean hasAvatar;
    /** 右下角的可扩展头像标示的Icon */
    private Drawable mRightBottomIcon;

    /** 边框画笔 */
    private Paint mBorderPaint;

    /** 字体画笔，用来绘制名字在默认头像上 */
    private Paint mFontPaint;

    private Paint mMaskPaint;

    private Matrix mDrawMatrix = null;

    /** 展示在默认头像上的名字 */
    private String mNick;

    /** 字体的大小 */
    private float mTextSize = 12f;

    /**
     * Read by the field initializer of each new instance, so changing it affects views created
     * afterwards, not existing ones.
     */
    public static int DEFAULT_SIZE = 80;

    public AvatarImageView(Context context) {
        this(context, null);
    }

    public AvatarImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AvatarImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
        // Attributes are read by index: 0 text size, 1 border flag, 2 border color, 3 border
        // width.
        TypedArray a = context.obtainStyledAttributes(attrs,
                StyleableResources.Styleable.AvatarImageView, defStyle, 0);
        float textSize = a.getDimension(0, -1);
        // A missing text size comes back as -1 and falls to 30 pixels; an explicit 0 is kept.
        if(textSize >=0){
            mTextSize = textSize;
        }else{
            mTextSize = 30;
        }

        mHasBorder = a.getBoolean(1, false);
        mBorderColor = a.getColor(2, Color.WHITE);
        mBorderWidth = a.getDimension(3, 1);
        a.recycle();
    }

    /**
     * 设置TFS图片尺寸
     */
    public void setTFSImageSize(int imageSize) {
        // Converted to pixels with the screen density in the CENTER_CROP path of onDrawImpl; no
        // redraw is requested here.
        mTFSImageSize = imageSize;
    }

    /**
     * 设置头像边框
     *
     * @param hasBorder 是否有边框
     * @param color 边框颜色
     * @param width 边框宽度
     */
    public void setBorder(boolean hasBorder, int color, int width) {
        // No invalidate here; the new border shows on the next draw.
        mHasBorder = hasBorder;
        mBorderColor = color;
        mBorderWidth = width;
    }

    private void init() {
        mBgPaint = new Paint();
        mBgPaint.setStyle(Paint.Style.FILL);
        mBgPaint.setAntiAlias(true);

        mFontPaint = new Paint();
        mFontPaint.setColor(Color.WHITE);
        mFontPaint.setAntiAlias(true);

        mMaskPaint = new Paint();
        mMaskPaint.setAntiAlias(true);
        mMaskPaint.setFilterBitmap(true);
    }

    /**
     * 通过媒体Id设置头像
     */
    public void setAvatarById(String nickName,String mediaId){
        // On an encoding failure the error is printed and the view keeps whatever it showed
        // before.
        try {
            setAvatar(nickName,MediaIdManager.convertToUrl(mediaId));
        } catch (MediaIdEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Any earlier ImageLoader request for this view is cleared before the new source is chosen.
     */
    public void setAvatar(String nickName, String avatarUrl) {
        ImageLoader.clear(this);
        if (!TextUtils.isEmpty(avatarUrl)) {
            // 有头像
            hasAvatar = true;
            mNick = null;
            ImageLoader.with(getContext())
                    .load(avatarUrl)
                    .circleCrop()
                    .into(this);
        } else {
            mNick = StringUtils2.abbreviate(nickName);
            setImageDrawable(mContext.getResources().getDrawable(R.drawable.boy));
            // Must follow setImageDrawable, which sets hasAvatar to true for any non-null
            // drawable; with hasAvatar false and a non-empty nick, onDrawImpl draws the colored
            // circle with text instead of the default drawable.
            hasAvatar = false;
            invalidate();
        }
    }


    /**
     * A null bitmap leaves hasAvatar as it was.
     */
    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        if (bm != null)
            hasAvatar = true;
    }

    /**
     * hasAvatar mirrors whether a drawable is set; this runs for every call, including the one in
     * setAvatar's fallback.
     */
    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (drawable != null)
            hasAvatar = true;
        else
            hasAvatar = false;
    }

    /**
     * Any non-zero resource id counts as an avatar.
     */
    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        if (resId != 0)
            hasAvatar = true;
        else
            hasAvatar = false;
    }

    /**
     * 设置右下角的Icon资源
     */
    public void setRightBottomIcon(int resId) {
        // Non-positive ids clear the icon; this overload always redraws, while the Drawable
        // overload below redraws only when the icon changes.
        if (resId > 0 && getContext() != null)
            mRightBottomIcon = getContext().getResources().getDrawable(resId);
        else
            mRightBottomIcon = null;
        invalidate();
    }

    /**
     * 设置右下角的Icon资源
     */
    public void setRightBottomIcon(Drawable drawable) {
        if (mRightBottomIcon != drawable) {
            mRightBottomIcon = drawable;
            invalidate();
        }
    }

    /**
     * Takes pixels. onDrawImpl applies mTextSize to the paint on every draw, so the field alone
     * would also take effect.
     */
    public void setTextSizeByPX(float sizeByPX) {
        mTextSize = sizeByPX;
        mFontPaint.setTextSize(mTextSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (canvas != null) {
            // Drawing goes into an offscreen layer. restoreToCount(saveCount) returns the canvas to its
            // state before the layer, whatever saves or restores onDrawImpl makes.
            final int saveCount = canvas.saveLayerAlpha(0, 0, canvas.getWidth(), canvas.getHeight(), 0xFF,
                    Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
                            | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
            onDrawImpl(canvas);
            canvas.restoreToCount(saveCount);
        }
    }

    /**
     * Starts from the padded content box and adjusts it per scale type before drawing.
     */
    protected void onDrawImpl(Canvas canvas) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();

        ScaleType st = getScaleType();
        // FIT_CENTER squares the box on its shorter side and centers it: a 100x60 box becomes
        // 60x60 with left moved by 20.
        if (ScaleType.FIT_CENTER.equals(st)){//头像是圆形，长短处理策略要特殊一下
            if (width > height){
                int tempWidth = width;
                width = height;
                left += (tempWidth - width) / 2;
            }else {
                int tempHeight = height;
                height = width;
                top += (tempHeight - height) / 2;
            }
        }else if (ScaleType.CENTER_CROP == st){
            // Builds a center-crop matrix for a square source of mTFSImageSize scaled by density
            // and rounded: 80 at density 2 gives 160. For a 100x120 view, 160*120 > 100*160, so
            // scale is 120/160 = 0.75 and dx = (100 - 120)/2 = -10.
            mDrawMatrix = new Matrix();
            int dwidth = mTFSImageSize;
            int dheight = mTFSImageSize;

            if(mContext != null && mContext.getResources() != null
                    && mContext.getResources().getDisplayMetrics() != null) {
                dwidth = (int) (((float) mTFSImageSize) * mContext.getResources().getDisplayMetrics().density + 0.5f);
                dheight = dwidth;
            }

            int vwidth = getWidth() - getPaddingLeft() - getPaddingRight();
            int vheight = getHeight() - getPaddingTop() - getPaddingBottom();

            float scale;
            float dx = 0, dy = 0;

            if (dwidth * vheight > vwidth * dheight) {
                scale = (float) vheight / (float) dheight;
                dx = (vwidth - dwidth * scale) * 0.5f;
            } else {
                scale = (float) vwidth / (float) dwidth;
                dy = (vheight - dheight * scale) * 0.5f;
            }

            mDrawMatrix.setScale(scale, scale);
            mDrawMatrix.postTranslate(Math.round(dx), Math.round(dy));
        }

        mFontPaint.setTextSize(mTextSize);//有可能设置了新的size
        // The image path runs when there is an avatar or no nick; the text-only branch runs only
        // for a non-empty nick with hasAvatar false.
        if (TextUtils.isEmpty(mNick) || hasAvatar) {
            try {
                Drawable drawable = getDrawable();
                if (drawable != null) {
                    Paint mBitmapPaint = new Paint();
                    // The shader maps the bitmap onto the oval's box, filling it and cropping the
                    // overflow for CENTER_CROP. Drawing it through the oval gives the
                    // round crop.
                    Bitmap bitmap = getBitmapFromDrawable(drawable, width, height);
                    Shader mBitmapShader = new BitmapShader(bitmap,
                            Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                    Matrix shaderMatrix = new Matrix();
                    // Example: a 200x100 bitmap in a 100x100 box gives sx 0.5 and sy 1;
                    // CENTER_CROP uses 1 for both and shifts left by 50, cutting 50 from each
                    // side.
                    float sx = (float) width / bitmap.getWidth();
                    float sy = (float) height / bitmap.getHeight();
                    if (ScaleType.CENTER_CROP == st) {
                        sx = sy = Math.max(sx, sy);
                    }
                    shaderMatrix.setScale(sx, sy);
                    shaderMatrix.postTranslate(left + (width - bitmap.getWidth() * sx) / 2f,
                            top + (height - bitmap.getHeight() * sy) / 2f);
                    mBitmapShader.setLocalMatrix(shaderMatrix);
                    mBitmapPaint.setAntiAlias(true);
                    mBitmapPaint.setShader(mBitmapShader);
                    canvas.drawOval(new RectF(left, top, width + left, height + top),
                            mBitmapPaint);
                } else {
                /* 没有照片，就显示默认的名字 */
                    if (TextUtils.isEmpty(mNick))
                        mBgPaint.setColor(getResources().getColor(R.color.light_color));
                    else
                        mBgPaint.setColor(getAvadarColor(mNick));
                    canvas.drawOval(new RectF(left, top, width + left, height + top), mBgPaint);
                    Paint.FontMetricsInt fm = mFontPaint.getFontMetricsInt();
                    // Centers the text's top-to-bottom extent in the box; with height 60, fm.top
                    // -12 and fm.bottom 4 the baseline is 22 + 12 = 34, so the text spans 22 to
                    // 38.
                    int baseline = top + ((height - fm.bottom + fm.top) / 2 - fm.top);
                    mFontPaint.setTextAlign(Paint.Align.CENTER);
                    if (mNick != null)
                    canvas.drawText(mNick, left + width / 2 , baseline, mFontPaint);
                }

            }catch (Exception e){
                e.printStackTrace();
            }catch (Throwable t){
                t.printStackTrace();
            }
        } else {
            /* 没有照片，就显示默认的名字 */
            mBgPaint.setColor(getAvadarColor(mNick));
            canvas.drawOval(new RectF(left, top, width + left, height + top), mBgPaint);
            // Cached metrics come from mFontPaint after its text size was set above, so they match
            // mTextSize.
            Paint.FontMetricsInt fontMetricsInt = mFontMetricses.get(mTextSize);
            if (fontMetricsInt == null) {
                fontMetricsInt = mFontPaint.getFontMetricsInt();
                mFontMetricses.put(mTextSize, fontMetricsInt);
            }
            int baseline = top + ((height - fontMetricsInt.bottom + fontMetricsInt.top) / 2 - fontMetricsInt.top);
            // A numeric nick longer than two characters draws only its last two characters,
            // so "12345" shows "45".
            if (StringUtils2.isNumeric(mNick) && mNick.length() > 2) {
                String transNickString = mNick.substring(mNick.length() - 2);
                mFontPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(transNickString,
                        (width / 2) + left, baseline, mFontPaint);
            } else{
                mFontPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(mNick, left + width / 2, baseline, mFontPaint);
            }
        }
        // Drawn after the content so the border sits on top of it.
        if (mHasBorder) {
            drawBorder(canvas, left, top, width, height);
        }
        if (mRightBottomIcon != null) {
            canvas.save();
            // Places the icon so its intrinsic-size bounds end at (left + width, top + height).
            canvas.translate(left + width - mRightBottomIcon.getIntrinsicWidth(), top + height - mRightBottomIcon.getIntrinsicHeight());
            mRightBottomIcon.setBounds(0, 0, mRightBottomIcon.getIntrinsicWidth(), mRightBottomIcon.getIntrinsicHeight());
            mRightBottomIcon.draw(canvas);
            canvas.restore();
        }
        canvas.restore();
    }

    // 默认4分之1大小圆角
    protected float getRoundRectRadius(int width, int height) {
        // One quarter of the shorter side, by right shift: 100x60 gives 15.
        return (Math.min(width, height) >> 2);
    }

    private void drawBorder(Canvas canvas, int left, int top, int width, int height) {
        if (mBorderPaint == null) {
            mBorderPaint = new Paint();
            mBorderPaint.setAntiAlias(true);
            mBorderPaint.setStyle(Paint.Style.STROKE);
        }
        mBorderPaint.setColor(mBorderColor);
        mBorderPaint.setStrokeWidth(mBorderWidth);
        // Radius is half the longer side, so on the squared FIT_CENTER box the circle matches the
        // oval; the stroke straddles that edge.
        int r = Math.max(width , height);
        canvas.drawCircle((width>>1)+left, (height>>1)+top, r>>1, mBorderPaint);
    }

    public int getAvadarColor(String twoWordNick) {
        // The same opaque color for every nick.
        return 0xFF3296FA;
    }

    /**
     * A BitmapDrawable returns its own bitmap; other drawables are rasterized at the box size.
     * Returns null for a null drawable or when allocation runs out of memory.
     */
    private Bitmap getBitmapFromDrawable(Drawable drawable, int width, int height) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        try {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmaps.bitmapConfig);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

}
