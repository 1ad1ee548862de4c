/*
 * Declares no behaviour of its own. Each constructor forwards to AbstractFormView, keeping the
 * three standard View constructor shapes so that subclasses can be created in code or inflated
 * from layout XML, which uses the two-argument one.
 */
package com.alibaba.android.dingtalkui.form.image;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.alibaba.android.dingtalkui.form.AbstractFormView;

/**
 * Base for a form row that collects pictures or files.
 */
public abstract class AbstractImageFormView extends AbstractFormView {

    public AbstractImageFormView(@NonNull Context context) {
        super(context);
    }

    public AbstractImageFormView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AbstractImageFormView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
