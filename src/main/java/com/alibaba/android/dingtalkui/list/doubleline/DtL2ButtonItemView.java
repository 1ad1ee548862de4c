/*
 * A variant of DtL2ActionItemView that restyles the right-hand action text as a medium button. It
 * does this after the parent has inflated the layout and applied its attributes. It sets a fixed
 * text size, a height and horizontal padding, all taken from dimension resources.
 */
package com.alibaba.android.dingtalkui.list.doubleline;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import unnamed.ResourceIds3;

/**
 * 按钮型双行列表项
 */
public class DtL2ButtonItemView extends DtL2ActionItemView {

    public DtL2ButtonItemView(Context context) {
        super(context);
    }

    public DtL2ButtonItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DtL2ButtonItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateView(AttributeSet attr, int defStyleAttr) {
        super.onCreateView(attr, defStyleAttr);
        // getDimension returns a value already converted to pixels, so COMPLEX_UNIT_PX is used to
        // keep the size from being scaled a second time.
        rightActionView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimension(ResourceIds3.dimen.ui_common_medium_button_text_size));
        // This changes the existing layout params in place, so rightActionView must already have
        // params from the inflated layout. The float pixel value is cut to an int, for example
        // 31.5 becomes 31.
        rightActionView.getLayoutParams().height = (int)getResources().getDimension(ResourceIds3.dimen
                ._ui_private_control_switch_height);
        int padding = (int)getResources().getDimension(ResourceIds3.dimen._ui_private_button_padding_hor);
        // Only the left and right padding take the button value; the top and bottom are set to 0,
        // so the height set above controls the vertical size.
        rightActionView.setPadding(padding, 0, padding, 0);
    }
}
