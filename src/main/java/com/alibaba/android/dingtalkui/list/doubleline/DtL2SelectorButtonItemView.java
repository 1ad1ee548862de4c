/*
 * A selectable two-line row whose right-hand action text is restyled as a medium button. After
 * DtL2SelectorItemView has inflated the layout, bound the checkbox and applied its attributes,
 * onCreateView sets the action's text size, height and horizontal padding from dimension
 * resources. These are the same steps DtL2ButtonItemView performs on the action row.
 */
package com.alibaba.android.dingtalkui.list.doubleline;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import unnamed.ResourceIds3;

/**
 * 按钮型可选择列表项
 */
public class DtL2SelectorButtonItemView extends DtL2SelectorItemView {

    public DtL2SelectorButtonItemView(Context context) {
        super(context);
    }

    public DtL2SelectorButtonItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DtL2SelectorButtonItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateView(AttributeSet attr, int defStyleAttr) {
        super.onCreateView(attr, defStyleAttr);
        // The value from getDimension is already in pixels, so COMPLEX_UNIT_PX keeps it from being
        // scaled again.
        rightActionView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimension(ResourceIds3.dimen.ui_common_medium_button_text_size));
        // The height is written into the existing layout params, which come from the inflated
        // layout. The cast drops the fraction, for example 40.8 pixels becomes 40.
        rightActionView.getLayoutParams().height = (int) getResources().getDimension(ResourceIds3.dimen
                ._ui_private_control_switch_height);
        int padding = (int) getResources().getDimension(ResourceIds3.dimen._ui_private_button_padding_hor);
        // The vertical padding is forced to 0, so the button's height comes only from the
        // layout-params height set above.
        rightActionView.setPadding(padding, 0, padding, 0);
    }
}
