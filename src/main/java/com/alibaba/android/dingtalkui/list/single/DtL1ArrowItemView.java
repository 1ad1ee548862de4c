/*
 * An action list item whose default action drawable is the common right-arrow resource; all other
 * behaviour comes from the action item class.
 */
package com.alibaba.android.dingtalkui.list.single;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import unnamed.ResourceIds3;

/**
 * 带右箭头的列表条目
 */
public class DtL1ArrowItemView extends DtL1ActionItemView {

    public DtL1ArrowItemView(Context context) {
        super(context);
    }

    public DtL1ArrowItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DtL1ArrowItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @return 右侧箭头图标
     */
    @Override
    protected Drawable getDefaultActionDrawable() {
        // The drawable is looked up from this view's Resources each time the base class asks for
        // it; nothing is cached here.
        return getResources().getDrawable(ResourceIds3.drawable.ui_common_right_arrow);
    }
}
