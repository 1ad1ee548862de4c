package com.alibaba.android.dingtalkui.form.control;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.alibaba.android.dingtalkui.form.AbstractFormView;

/**
 * Base for a form row whose value is set with a control (a switch or a segment).
 */
public abstract class AbstractControlFormView extends AbstractFormView {

    public AbstractControlFormView(@NonNull Context context) {
        super(context);
    }

    public AbstractControlFormView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AbstractControlFormView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
