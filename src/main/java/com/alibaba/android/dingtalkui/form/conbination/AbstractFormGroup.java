/*
 * Adds nothing beyond LinearLayoutCompat yet. Each constructor passes its arguments straight up,
 * and the three overloads let a subclass be built in code or inflated from XML, with or without a
 * default style attribute.
 */
package com.alibaba.android.dingtalkui.form.conbination;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.AttributeSet;

/**
 * Base for a group of form rows laid out one under another.
 */
public abstract class AbstractFormGroup extends LinearLayoutCompat {

    public AbstractFormGroup(Context context) {
        super(context);
    }

    public AbstractFormGroup(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AbstractFormGroup(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
