/*
 * A FormEditText variant that keeps all of its parent's setup and only replaces the hint color.
 */
package com.alibaba.android.dingtalkui.form.privatewidget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import unnamed.ResourceIds3;

public class FormAdjustableEditText extends FormEditText {

    public FormAdjustableEditText(Context context) {
        super(context);
        initView();
    }

    public FormAdjustableEditText(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FormAdjustableEditText(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Runs after FormEditText's own initView, so this hint color overrides whatever hint color was
     * in effect there.
     */
    private void initView() {
        setHintTextColor(getResources()
                .getColor(ResourceIds3.Colors.ui_common_text_edit_adjustable_hint_text_color));
    }
}
