/*
 * Shows an arrow icon pointing down or right, drawn as an icon-font drawable in a fixed color.
 * setArrowDirection stores the direction and calls refreshArrowView, which builds a new drawable
 * for that direction and sets it as the image. Every constructor starts in the down direction.
 */
package com.alibaba.android.dingtalkui.widget.image;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.alibaba.android.dingtalkui.widget.base.AbstractImageView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import unnamed.IconDrawable;
import unnamed.ResourceIds3;

/**
 * 箭头View，继承自AbstractImageView
 */
public class DtArrowView extends AbstractImageView {
    public static final int DIRECTION_DOWN = 0;
    public static final int DIRECTION_RIGHT = 1;

    // 箭头的默认颜色
    private final int COLOR_NORMAL = getResources().getColor(ResourceIds3.color.ui_common_level1_plus_icon_bg_color);

    public DtArrowView(Context context) {
        super(context);
        initView();
    }

    public DtArrowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DtArrowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    // 当前箭头方向
    private int mDirection = DIRECTION_DOWN;

    // 当前箭头颜色
    private int mArrowColor = COLOR_NORMAL;

    /**
     * 获取向右的箭头Icon
     *
     * @return Drawable 向右箭头Icon
     */
    public Drawable getRightArrowDrawable() {
        Resources resources = getResources();
        // Each call makes a new drawable, so callers do not share an instance with the view.
        return new IconDrawable(resources.getString(ResourceIds3.string.icon_right), mArrowColor);
    }

    /**
     * 获取向下的箭头Icon
     *
     * @return Drawable 向下箭头Icon
     */
    public Drawable getDownArrowDrawable() {
        Resources resources = getResources();
        return new IconDrawable(resources.getString(ResourceIds3.string.icon_down), mArrowColor);
    }

    private void initView() {
        setArrowDirection(DIRECTION_DOWN);
    }

    /**
     * 刷新箭头样式
     */
    private void refreshArrowView() {
        switch (mDirection) {
            case DIRECTION_DOWN:
                setImageDrawable(getDownArrowDrawable());
                break;
            case DIRECTION_RIGHT:
                setImageDrawable(getRightArrowDrawable());
                break;
            // Any value other than the two constants falls back to the down arrow.
            default:
                setImageDrawable(getDownArrowDrawable());
                break;
        }
    }

    /**
     * Source retention means this annotation marks the parameter for readers and tools only;
     * nothing is checked at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Directions {
    }

    /**
     * 设置箭头方向
     *
     * @param direction 箭头方向
     */
    public void setArrowDirection(@Directions int direction) {
        mDirection = direction;
        // The image is replaced right away, including when the direction has not changed.
        refreshArrowView();
    }
}
