/*
 * Draws a single iconfont glyph as a Drawable, scaled to fill its bounds minus padding and
 * coloured from a ColorStateList by the current drawable state. The typeface is loaded once from
 * assets and shared by all instances. The paint is created lazily on the first draw or setAlpha
 * call. onStateChange only reports whether the colour would change; draw picks up the new colour
 * and combines it with the alpha set through setAlpha.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * 来自iconfont的图标Drawable
 */
public final class IconDrawable extends Drawable {
    private static Typeface iconTypeface;

    public static Typeface loadTypeface() {
        // If loading throws, including when no context is set and null assets are passed, the
        // exception is printed and iconTypeface stays null, so the next call tries again. The
        // paint then gets a null typeface, which means the default one.
        if (iconTypeface == null) {
            try {
                Context context = ResourceUtils.context;
                iconTypeface = Typeface.createFromAsset(context != null ? context.getAssets() : null, "iconfont.ttf");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return iconTypeface;
    }

    /**
     * 宽度
     */
    public int intrinsicWidth = -1;
    /**
     * 高度
     */
    public int intrinsicHeight = -1;
    /**
     * 图标文本
     */
    private String icon;
    /**
     * 颜色状态列表
     */
    public ColorStateList colorStateList;
    /**
     * 绘制画笔
     */
    private Paint paint;
    /**
     * 绘制区域
     */
    private Rect drawBounds = new Rect();
    /**
     * 当前使用的颜色
     */
    private int currentColor;
    /**
     * 调用方设置的透明度
     */
    private int requestedAlpha = 255;
    /**
     * 内间距
     */
    private int padding;

    /**
     * 构造函数
     *
     * @param icon  图标内容
     * @param color 颜色值
     */
    public IconDrawable(String icon, int color) {
        this.icon = icon;
        colorStateList = ColorStateList.valueOf(color);
    }

    /**
     * 构造函数
     *
     * @param icon           图标内容
     * @param colorStateList 颜色值状态列表
     */
    public IconDrawable(String icon, ColorStateList colorStateList) {
        this.icon = icon;
        this.colorStateList = colorStateList;
    }

    @Override
    public final int getIntrinsicWidth() {
        return intrinsicWidth;
    }

    @Override
    public final int getIntrinsicHeight() {
        return intrinsicHeight;
    }

    @Override
    public final void draw(@NonNull Canvas canvas) {
        Paint paint = getPaint();
        if (colorStateList != null) {
            // The default of 0 (transparent) is used when no entry matches the current state.
            int color = colorStateList.getColorForState(getState(), 0);
            if (color != currentColor) {
                currentColor = color;
                paint.setColor(currentColor);
                // The colour's own alpha is scaled by the requested alpha. A colour alpha of 255
                // with setAlpha(128) draws at 128; a colour alpha of 128 with setAlpha(128) draws
                // at 64.
                paint.setAlpha(Color.alpha(currentColor) * requestedAlpha / 255);
            }
        }
        Rect bounds = getBounds();
        drawBounds.set(bounds);
        drawBounds.left += padding;
        drawBounds.top += padding;
        drawBounds.right -= padding;
        drawBounds.bottom -= padding;

        // Padding larger than half the bounds leaves no area, so nothing is drawn.
        if (drawBounds.width() <= 0 || drawBounds.height() <= 0) {
            return;
        }
        // The glyph is sized to the shorter side: 48x40 bounds with no padding give a 40px text
        // size.
        paint.setTextSize(Math.min(drawBounds.width(), drawBounds.height()));
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float height = fontMetrics.bottom - fontMetrics.top;
        // With centre alignment, x is the horizontal middle. The baseline is placed so that the
        // font's top-to-bottom box is centred vertically in drawBounds.
        canvas.drawText(icon, drawBounds.left + (drawBounds.width() / 2), drawBounds.bottom - ((drawBounds.height() - height) / 2) - fontMetrics.bottom, this.paint);
    }

    @Override
    public final void setAlpha(@IntRange(from = 0, to = 255) final int alpha) {
        requestedAlpha = alpha;
        // currentColor is the last colour seen by draw, and it is 0 before the first draw.
        getPaint().setAlpha(Color.alpha(currentColor) * alpha / 255);
        invalidateSelf();
    }

    /**
     * Colour filters are ignored.
     */
    @Override
    public final void setColorFilter(@Nullable ColorFilter colorFilter) {
        // No-op
    }

    @Override
    public final int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    @Override
    public final boolean isStateful() {
        // Returning true makes the view pass its state changes to this drawable.
        return true;
    }

    @Override
    protected final boolean onStateChange(int[] state) {
        final int oldColor = this.currentColor;
        final int newColor = colorStateList.getColorForState(state, 0);
        // A true result asks the owner to redraw; currentColor itself is only updated in draw.
        return oldColor != newColor;
    }

    /**
     * 获取画笔
     *
     * @return 画笔
     */
    private Paint getPaint() {
        if (paint == null) {
            paint = new Paint();
            paint.setTypeface(loadTypeface());
            paint.setAntiAlias(true);
            paint.setTextAlign(Paint.Align.CENTER);
        }
        return paint;
    }

}
