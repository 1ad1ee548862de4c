/*
 * Forces single-line input on top of FormEditText: each constructor calls initView only after the
 * parent is built, so this setting wins over a multi-line setting applied during construction.
 */
package com.alibaba.android.dingtalkui.form.privatewidget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

/**
 * The single-line input box of a form row.
 */
public class FormFixedEditText extends FormEditText {

    public FormFixedEditText(Context context) {
        super(context);
        initView();
    }

    public FormFixedEditText(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FormFixedEditText(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // In single-line mode, text scrolls horizontally and Enter does not insert a newline.
        setSingleLine(true);
    }
}
