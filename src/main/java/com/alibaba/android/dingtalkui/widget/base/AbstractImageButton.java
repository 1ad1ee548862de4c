package com.alibaba.android.dingtalkui.widget.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageButton;
import android.util.AttributeSet;

import unnamed.ResourceIds3;

public abstract class AbstractImageButton extends AppCompatImageButton {

    public AbstractImageButton(Context context) {
        super(context);
        initView(null);
    }

    public AbstractImageButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public AbstractImageButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    private void initView(AttributeSet attrs) {
        // With null attrs or no enabled attribute, the view starts enabled.
        TypedArray tArray = getContext().obtainStyledAttributes(attrs, ResourceIds3.styleable.AbstractView);
        boolean enable = tArray.getBoolean(ResourceIds3.styleable.AbstractView_android_enabled, true);
        tArray.recycle();

        setEnabled(enable);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        // Disabled views draw at 40% opacity.
        if (!enabled) {
            setAlpha(0.4F);
        } else {
            setAlpha(1.0F);
        }
    }
}
