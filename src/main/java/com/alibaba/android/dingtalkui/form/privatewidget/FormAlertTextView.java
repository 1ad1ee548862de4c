/*
 * Each constructor lets DtBodyTextView set itself up first and then calls initView, so the red
 * colour is applied last and replaces any text colour given through XML attributes.
 */
package com.alibaba.android.dingtalkui.form.privatewidget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.alibaba.android.dingtalkui.widget.text.font.DtBodyTextView;

import unnamed.ResourceIds3;

/**
 * The alert under a form input, in the red colour.
 */
public class FormAlertTextView extends DtBodyTextView {

    public FormAlertTextView(Context context) {
        super(context);
        initView();
    }

    public FormAlertTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FormAlertTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Shared by all three constructors, so the colour is set whichever one code or inflation uses.
     */
    private void initView() {
        setTextColor(getResources().getColor(ResourceIds3.Colors.ui_common_red1_color));
    }
}
