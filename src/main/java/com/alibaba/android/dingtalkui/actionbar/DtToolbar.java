/*
 * A Toolbar subclass that tints its icons with a theme or skin foreground colour and can re-place
 * the title and subtitle around the horizontal centre. Two values read from the theme at
 * construction, plus an optional skin colour set later, decide the colour given to icons built by
 * createIconDrawable and to the navigation icon. The title, subtitle and navigation views are
 * private to the support Toolbar, so they are fetched by reflection and cached. onLayout lets the
 * superclass lay out first, then finds the free span between the other children around the centre
 * and re-measures and re-places the title views inside it.
 */
package com.alibaba.android.dingtalkui.actionbar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v7.appcompat.R;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import java.lang.reflect.Field;

import unnamed.IconDrawable;
import unnamed.ResourceIds3;
import unnamed.ResourceUtils;

/**
 * Toolbar组件
 */

public class DtToolbar extends Toolbar {
    /**
     * Theme colour used for icons when no skin colour is set; null when the theme does not define
     * the attribute.
     */
    private ColorStateList foregroundColor;
    private boolean titleCenter;
    /**
     * Filled lazily by the reflective getters below; stays null if the lookup fails, so the next
     * call tries again.
     */
    private TextView mTitleTextView;
    private TextView mSubtitleTextView;
    private ImageButton mNavButtonView;
    /**
     * When true and the title is visible, the title may take the whole free span between
     * neighbours and is right-aligned in it instead of being centred.
     */
    private boolean titleFullDisplay;
    /**
     * Overrides foregroundColor whenever it is non-null; see getForgroundColor.
     */
    private ColorStateList skinForegroundColor;

    public DtToolbar(Context context) {
        this(context, null);
    }

    public DtToolbar(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.toolbarStyle);
    }

    public DtToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (context != null) {
            // Values come from the theme only, not from attrs or defStyleAttr; the indexes 0 and 1
            // below follow the order of this array.
            TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{
                    ResourceIds3.Attr.ui_common_base_ui_attr_toolbarForegroundColor,
                    ResourceIds3.Attr.ui_common_base_ui_attr_toolbarTitleCenter});
            if (a != null) {
                foregroundColor = a.getColorStateList(0);
                titleCenter = a.getBoolean(1, false);
                a.recycle();
            }
        }
    }

    /**
     * 生成图标
     */
    public final Drawable createIconDrawable(String icon) {
        // The colour is captured now; a later skin change reaches this drawable only if it is set
        // as the navigation icon (see setForegroundSkinColor).
        ColorStateList color = getForgroundColor();
        IconDrawable iconDrawable = new IconDrawable(icon, color);
        iconDrawable.intrinsicWidth = ResourceUtils.getDimensionOffset(ResourceIds3.Dimens.dp24);
        iconDrawable.intrinsicHeight = ResourceUtils.getDimensionOffset(ResourceIds3.Dimens.dp24);
        return iconDrawable;
    }

    public ColorStateList getForgroundColor() {
        return skinForegroundColor != null ? skinForegroundColor : foregroundColor;
    }

    public void setForegroundSkinColor(ColorStateList skinForgroundColorStateList) {
        skinForegroundColor = skinForgroundColorStateList;

        // Only the navigation icon is retinted, and only when it is an IconDrawable; passing null
        // falls back to the theme colour.
        Drawable drawable = getNavigationIcon();
        if (drawable != null && drawable instanceof IconDrawable) {
            ((IconDrawable) drawable).colorStateList = getForgroundColor();
            drawable.invalidateSelf();
        }
    }

    public TextView getTitleTextView() {
        if (mTitleTextView == null) {
            try {
                // The field is declared on the support Toolbar class, so it is looked up there
                // rather than on getClass(); any failure is printed and null is returned.
                Field field = Toolbar.class.getDeclaredField("mTitleTextView");
                field.setAccessible(true);
                mTitleTextView = (TextView)field.get(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mTitleTextView;
    }

    public TextView getSubtitleTextView() {
        if (mSubtitleTextView == null) {
            try {
                Field field = Toolbar.class.getDeclaredField("mSubtitleTextView");
                field.setAccessible(true);
                mSubtitleTextView = (TextView)field.get(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mSubtitleTextView;
    }

    public ImageButton getNavButtonView() {
        if (mNavButtonView == null) {
            try {
                Field field = Toolbar.class.getDeclaredField("mNavButtonView");
                field.setAccessible(true);
                mNavButtonView = (ImageButton)field.get(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mNavButtonView;
    }

    public void setTitleFullDisplay(boolean titleFullDisplay) {
        this.titleFullDisplay = titleFullDisplay;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The superclass must place the children first: the code below reads their left and right
        // edges and keeps the title views' top, bottom and height from that pass.
        super.onLayout(changed, l, t, r, b);
        /**
         * 仅当标题/副标题居中时才重新布局。
         */
        if (!titleCenter) {
            return;
        }

        final int width = getMeasuredWidth();
        final int centerX = width / 2;
        // The page paddings are the outer limits of the free span when no other child narrows it.
        final int leftDelta = getContext().getResources()
                .getDimensionPixelOffset(ResourceIds3.Dimens.ui_common_page_padding_left);
        final int rightDelta = getContext().getResources()
                .getDimensionPixelOffset(ResourceIds3.Dimens.ui_common_page_padding_right);
        TextView titleTextView = getTitleTextView();
        TextView subTitleTextView = getSubtitleTextView();

        final boolean titleVisible = titleTextView != null && titleTextView.getVisibility() != GONE;
        final boolean subTitleVisible = subTitleTextView != null && subTitleTextView.getVisibility() != GONE;

        if (!titleVisible && !subTitleVisible) {
            return;
        }

        int childNum = getChildCount();
        // 可用于标题的总共宽度
        int leftBound = leftDelta;
        int rightBound = width - rightDelta;

        // Shrinks the span to the nearest child edge on each side of the centre: a child ending
        // left of centerX raises leftBound, one starting right of it lowers rightBound. A child
        // that straddles the centre changes neither bound.
        for (int i = 0; i < childNum; ++i) {
            final View v = getChildAt(i);
            if (v == null || v == titleTextView || v == subTitleTextView) {
                continue;
            }

            if (v.getRight() < centerX && v.getRight() > leftBound) {
                leftBound = v.getRight();
            }

            if (v.getLeft() > centerX && v.getLeft() < rightBound) {
                rightBound = v.getLeft();
            }
        }

        int titleWidth;

        if (titleFullDisplay && titleVisible) {
            titleWidth = Math.min(titleTextView.getMeasuredWidth(), rightBound - leftBound);
        } else if (rightBound - centerX > centerX - leftBound) {
            titleWidth = (centerX - leftBound) * 2;
        } else {
            titleWidth = (rightBound - centerX) * 2;
        }

        int subTitleWidth;
        // The subtitle always gets the symmetric width, whatever titleFullDisplay is.
        if (rightBound - centerX > centerX - leftBound) {
            subTitleWidth = (centerX - leftBound) * 2;
        } else {
            subTitleWidth = (rightBound - centerX) * 2;
        }
        // 重新约束title和subtitle的测量，以便不会溢出
        if (titleTextView != null && titleTextView.getVisibility() != GONE) {
            // AT_MOST lets a short title keep its own width while a long one is limited to the
            // span; EXACTLY keeps the height measured by the superclass.
            titleTextView.measure(MeasureSpec.makeMeasureSpec(titleWidth, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(titleTextView.getMeasuredHeight(), MeasureSpec.EXACTLY));
            int newLeft, newRight;
            int top = titleTextView.getTop();
            int right, left;
            // Full display pins the title's right edge to rightBound; a 200px title with
            // rightBound 296 spans 96 to 296.
            if (titleFullDisplay) {
                right = rightBound;
                left = rightBound - titleTextView.getMeasuredWidth();
            } else {
                // Centred on the toolbar width rather than on the free span: a 200px title in a
                // 360px toolbar gets left 80 and right 280.
                left = (width - titleTextView.getMeasuredWidth()) / 2;
                right = left + titleTextView.getMeasuredWidth();
            }

            newLeft = left;
            newRight = right;
            titleTextView.layout(newLeft, top, newRight, titleTextView.getBottom());
        }
        if (subTitleTextView != null && subTitleTextView.getVisibility() != GONE) {
            subTitleTextView.measure(MeasureSpec.makeMeasureSpec(subTitleWidth, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(subTitleTextView.getMeasuredHeight(), MeasureSpec.EXACTLY));
            int  newLeft, newRight;
            int top = subTitleTextView.getTop();
            // The subtitle is always centred on the toolbar width and keeps the vertical place
            // given by the superclass.
            int right = (width - subTitleTextView.getMeasuredWidth()) / 2 + subTitleTextView.getMeasuredWidth();
            int left = (width - subTitleTextView.getMeasuredWidth()) / 2;
            newLeft = left;
            newRight = right;

            subTitleTextView.layout(newLeft, top, newRight, subTitleTextView.getBottom());
        }
    }
}
