/*
 * Defines a form input field with fixed text color and size, no background, no padding, and
 * start-top gravity. It is created unfocusable, and its touch handler returns false unless the
 * view has focus. A caller must make it focusable and focus it before it will accept touch
 * editing.
 */
package com.alibaba.android.dingtalkui.form.privatewidget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;

import com.alibaba.android.dingtalkui.widget.base.AbstractEditText;

import unnamed.ResourceIds3;

/**
 * 钉钉Form类中表单项中的输入框类型，未获得焦点时不响应触摸
 */
public class FormEditText extends AbstractEditText {

    public FormEditText(Context context) {
        super(context);
        initView();
    }

    public FormEditText(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FormEditText(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // color
        setTextColor(getResources().getColor(ResourceIds3.Colors.ui_common_level1_base_color));

        // text size
        setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimensionPixelOffset(ResourceIds3.Dimens.ui_common_text_content_text_size));

        // Both flags are cleared, so a tap alone cannot give the field focus; combined with
        // onTouchEvent, the field stays inert until code focuses it.
        setFocusable(false);
        setFocusableInTouchMode(false);
        setBackgroundDrawable(null);
        setPadding(0, 0, 0, 0);
        setGravity(Gravity.START | Gravity.TOP);

    }

    /**
     * Returning false without focus means the event is not consumed and goes back to the parent
     * view.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (hasFocus()) {
            return super.onTouchEvent(event);
        } else {
            return false;
        }
    }
}
