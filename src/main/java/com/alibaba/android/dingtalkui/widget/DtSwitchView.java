/*
 * Draws a toggle switch by hand: a rounded track is filled with the checked color up to the
 * current progress and with the unchecked color after it, and a round thumb sits between the two
 * ends. A click flips checked and animates progress toward 1 or 0, redrawing on each animator
 * frame, while setChecked jumps there straight away. onLayout fixes the thumb's travel range that
 * onDraw relies on. onAttachedToWindow registers the view with the skin manager and chooses the
 * track color, and onDetachedFromWindow unregisters it.
 */
package com.alibaba.android.dingtalkui.widget;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.alibaba.android.dingtalkui.skin.DtSkinAttributes;
import com.alibaba.android.dingtalkui.widget.base.AbstractView;

import unnamed.ResourceIds;
import unnamed.ResourceUtils;
import unnamed.SkinManager;
import unnamed.SkinObserver;

/**
 * switch 选择器View
 */
public class DtSwitchView extends AbstractView implements SkinObserver {
    /**
     * These are the sizes used when the parent gives no exact size. They are read from resources
     * once, when the class loads, as is the thumb inset.
     */
    private static final int SWITCH_WIDTH = ResourceUtils
        .getDimensionOffset(ResourceIds.dimen._ui_private_control_switch_width);
    private static final int SWITCH_HEIGHT = ResourceUtils
        .getDimensionOffset(ResourceIds.dimen._ui_private_control_switch_height);
    private static final int THUMB_MARGIN = ResourceUtils.getDimensionOffset(ResourceIds.dimen.dp3);

    private int uncheckedColor = ResourceUtils.getColor(ResourceIds.color.ui_common_line_hard_color);
    private int checkedColor;

    private DtSkinAttributes skinAttributes;

    private int thumbColor;
    /**
     * Field initializers run before init, so checkedColor is still 0 here and trackColor starts at
     * 0. onAttachedToWindow sets the color that is actually drawn.
     */
    private int trackColor = checkedColor;

    private Paint paint;
    private RectF trackRect;
    private final int animationDuration = 200;
    /**
     * These are the thumb centre x positions at progress 0 and 1, measured inside the padding, and
     * onLayout sets them.
     */
    private float thumbLeft, thumbRight;
    public boolean checked = false;
    /**
     * This is the fraction from 0 to 1 that the animator and setChecked write and onDraw reads to
     * place both the color split and the thumb.
     */
    float progress = 0f;

    public void setChecked(boolean checked) {
        // Cancelling first stops a running animation from overwriting progress after this jump.
        if (animator != null) {
            animator.cancel();
        }
        this.checked = checked;
        setSelected(checked);
        progress = checked ? 1f : 0f;
        invalidate();
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    private ValueAnimator animator;

    private OnCheckedChangeListener listener;

    public interface OnCheckedChangeListener {

    }

    public DtSwitchView(Context context) {
        super(context);
        skinAttributes = new DtSkinAttributes(context, null);
        init();
    }

    public DtSwitchView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        skinAttributes = new DtSkinAttributes(context, attrs, true);
        init();
    }

    public DtSwitchView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        skinAttributes = new DtSkinAttributes(context, attrs, true);
        init();
    }

    private void init() {
        checkedColor = ResourceUtils.getColor(ResourceIds.color.ui_common_blue1_color);
        thumbColor = ResourceUtils.getColor(ResourceIds.color.ui_common_white1_color);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackRect = new RectF();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // checked flips at once, before the animation runs, and temp holds the target
                // side.
                checked = !checked;
                boolean temp = checked;

                if (animator != null) {
                    animator.cancel();
                }
                // The animation starts from the current progress rather than from 0 or 1, so a
                // second tap mid-animation reverses from where the thumb is. For example, a tap at
                // 0.4 on the way up animates from 0.4 back to 0.
                animator = ValueAnimator.ofPropertyValuesHolder(
                    temp ? PropertyValuesHolder.ofFloat("boundX", progress, 1f)
                        : PropertyValuesHolder.ofFloat("boundX", progress, 0f));
                animator.setDuration(animationDuration);
                animator.setInterpolator(new AccelerateDecelerateInterpolator());

                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // The name "boundX" must match the one given to the holder above.
                        progress = (float)animation.getAnimatedValue("boundX");
                        invalidate();

                    }
                });
                animator.start();
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SkinManager.Holder.INSTANCE.registerView(this);
        // 换肤已初始化且本View支持换肤时，使用皮肤中的选中颜色
        boolean result = SkinManager.Holder.INSTANCE.initialized.get();
        if (result && skinAttributes != null && skinAttributes.isSupport()) {
            int ret = SkinManager.Holder.INSTANCE.getColor("switch@check_color");
            // 1 表示皮肤中没有该颜色
            if (ret == 1) {
                ret = checkedColor;
            }
            // Invalidating only when the color changed avoids a redraw on every attach.
            if (ret != trackColor) {
                trackColor = ret;
                invalidate();
            }
        } else {
            // When skinning is off or not yet initialized, the track falls back to the built-in
            // checked color.
            trackColor = checkedColor;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // This pairs with registerView in onAttachedToWindow.
        SkinManager.Holder.INSTANCE.unregisterView(this);
        super.onDetachedFromWindow();
    }

    /**
     * EXACTLY returns the spec size. AT_MOST and UNSPECIFIED both return the default, even when an
     * AT_MOST limit is smaller than the default.
     */
    private static int measureSize(int defaultSize, int measureSpec) {
        int result = defaultSize;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        switch (specMode) {
            case MeasureSpec.EXACTLY:
                // 精确数值或MATCH_PARENT
                result = specSize;
                break;
            case MeasureSpec.AT_MOST:
                // WRAP_CONTENT
                result = defaultSize;
                break;
        }
        return result;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The result of super is replaced by the setMeasuredDimension call below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = measureSize(SWITCH_WIDTH, widthMeasureSpec);
        int height = measureSize(SWITCH_HEIGHT, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        float viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float radius = viewHeight / 2f;
        // The thumb centre moves from radius to viewWidth - radius, so the circle stays inside the
        // rounded ends. For example, viewWidth 50 and viewHeight 30 give a range from 15 to 35.
        thumbLeft = radius;
        thumbRight = viewWidth - radius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getPaddingRight();
        float bot = getPaddingBottom();
        float width = getWidth();
        float height = getHeight();
        // Drawing happens inside the padding, in the same coordinates as thumbLeft and thumbRight.
        canvas.translate(left, top);
        float viewWidth = width - left - right;
        float viewHeight = height - top - bot;
        float radius = viewHeight / 2f;
        paint.setStyle(Paint.Style.FILL);
        // This is where the two colors meet. For example, progress 0.5 with viewWidth 50 puts it
        // at x 25.
        float boundX = progress * viewWidth;
        // 绘制底板
        trackRect.set(0, 0, viewWidth, viewHeight);
        paint.setColor(trackColor);
        canvas.save();
        // The same rounded rect is drawn twice, each time clipped to one side of boundX, so the
        // color boundary is a straight vertical line while both ends stay rounded.
        canvas.clipRect(0, 0, boundX, viewHeight);
        canvas.drawRoundRect(trackRect, radius, radius, paint);
        canvas.restore();
        paint.setColor(uncheckedColor);
        canvas.save();
        canvas.clipRect(boundX, 0, viewWidth, viewHeight);
        canvas.drawRoundRect(trackRect, radius, radius, paint);
        canvas.restore();

        // 绘制thumb
        paint.setColor(thumbColor);
        float cx;
        float cy;
        // The thumb radius is the track's half-height minus THUMB_MARGIN, which leaves that gap
        // between the thumb and the track edge. For example, viewHeight 30 gives 15 minus the
        // margin.
        float thumbRadius = (viewHeight - THUMB_MARGIN * 2) / 2f;
        // cx is interpolated linearly between the two ends. For example, progress 0.5 with ends 15
        // and 35 gives 25.
        cx = thumbLeft + progress * (thumbRight - thumbLeft);
        cy = radius;
        canvas.drawCircle(cx, cy, thumbRadius, paint);

    }

    @Override
    public void setSupportSkin(boolean supportSkin) {
        // In this class the flag is read only in onAttachedToWindow, so the track color follows it
        // on the next attach.
        if(skinAttributes != null){
            skinAttributes.setSupport(supportSkin);
        }
    }
}
