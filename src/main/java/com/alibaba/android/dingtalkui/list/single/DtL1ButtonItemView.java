/*
 * An action list item styled as a button: after the base setup it resizes the right action text
 * view using button text size, height and horizontal padding dimensions.
 */
package com.alibaba.android.dingtalkui.list.single;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import unnamed.ResourceIds3;

/**
 * 带有按钮的样式
 */
public class DtL1ButtonItemView extends DtL1ActionItemView {

    public DtL1ButtonItemView(Context context) {
        super(context);
    }

    public DtL1ButtonItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DtL1ButtonItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateView(AttributeSet attrs, int defStyleAttr) {
        super.onCreateView(attrs, defStyleAttr);
        // getDimension already returns pixels, so the unit is given as PX; passing SP would scale
        // the size a second time.
        rightActionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(ResourceIds3.dimen.ui_common_medium_button_text_size));
        // The existing layout params are changed in place, so this relies on the action view
        // already having params from the inflated layout.
        rightActionView.getLayoutParams().height = (int) getResources().getDimension(ResourceIds3.dimen._ui_private_control_switch_height);
        int padding = (int) getResources().getDimension(ResourceIds3.dimen._ui_private_button_padding_hor);
        // Only horizontal padding is applied; top and bottom padding are reset to zero.
        rightActionView.setPadding(padding, 0 , padding, 0);
    }
}
