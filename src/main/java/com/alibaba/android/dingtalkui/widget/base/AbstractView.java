/*
 * Plain view base that applies the XML android:enabled attribute (default true) at construction
 * and shows the disabled state as 40% alpha.
 */
package com.alibaba.android.dingtalkui.widget.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import unnamed.ResourceIds3;

public abstract class AbstractView extends View {

    public AbstractView(Context context) {
        super(context);
        initView(null);
    }

    public AbstractView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public AbstractView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    private void initView(AttributeSet attrs) {
        // With the one-argument constructor attrs is null, so no value is found and enable stays
        // at the default true.
        TypedArray tArray = getContext().obtainStyledAttributes(attrs, ResourceIds3.styleable.AbstractView);
        boolean enable = tArray.getBoolean(ResourceIds3.styleable.AbstractView_android_enabled, true);
        tArray.recycle();

        setEnabled(enable);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        if (!enabled) {
            setAlpha(0.4F);
        } else {
            setAlpha(1.0F);
        }
    }
}
