/*
 * Styles a tab label in one of three states, checked in priority order. A focused tab gets the
 * focus drawable and larger bold text in the focus color. A selected tab gets no background and
 * larger bold text in the selected color. An idle tab gets smaller, non-bold text in the normal
 * color. Construction and every focus or selection change all go through updateViewState, which
 * restyles the label and requests a layout.
 */
package com.alibaba.dingtalk.study.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import com.alibaba.dingtalk.study.R;

/**
 * Tab容器中的Tab TextView
 */
public class TabTextView extends AppCompatTextView {
    /**
     * Field initializers run after the superclass constructor returns and before the constructor
     * body, so these values are loaded by the time the constructor first calls updateViewState.
     */
    private int mFocusTextSize = getResources().getDimensionPixelSize(R.dimen.tv40font);
    private int mTextSize = getResources().getDimensionPixelSize(R.dimen.tv36font);
    private Drawable mFocusDrawable = getResources().getDrawable(R.drawable.tab_corner_bg);
    private int mFocusTextColor = getResources().getColor(R.color.dark_color);
    private int mTextColor = getResources().getColor(R.color.white_40);
    private int mSelectTextColor = getResources().getColor(R.color.white);

    public TabTextView(Context context) {
        this(context, null);
    }

    public TabTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Text is centered with equal horizontal padding from R.dimen.tv32px and no vertical
        // padding.
        int hPadding = getResources().getDimensionPixelOffset(R.dimen.tv32px);
        setGravity(Gravity.CENTER);
        setPadding(hPadding, 0, hPadding, 0);
        updateViewState();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        updateViewState();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateViewState();
    }

    /**
     * 更新view的状态
     */
    private void updateViewState() {
        // view自身或其子view获取焦点
        if (isFocused() || hasFocus()) {
            // 标题栏fouced时  获取背景
            setBackgroundDrawable(mFocusDrawable);
            // fouced时  标题栏文字size
            setTextSize(TypedValue.COMPLEX_UNIT_PX, mFocusTextSize);
            // 标题栏文字颜色
            setTextColor(mFocusTextColor);
            getPaint().setFakeBoldText(true);
            // Changing the text size alters the measured width, so each branch requests a layout
            // pass.
            requestLayout();
        } else if (isSelected()) {
            // A selected but unfocused tab keeps the larger bold text, so it differs from a
            // focused tab only in its background and color.
            setBackgroundDrawable(null);
            setTextColor(mSelectTextColor);
            setTextSize(TypedValue.COMPLEX_UNIT_PX, mFocusTextSize);
            getPaint().setFakeBoldText(true);
            requestLayout();
        } else {
            // 如果没有获取焦点
            setBackgroundDrawable(null);
            // 普通文字样式
            setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
            // 普通文字颜色
            setTextColor(mTextColor);
            // 非焦点状态 非粗体
            getPaint().setFakeBoldText(false);
            // 状态改变更新
            requestLayout();
        }
    }
}
