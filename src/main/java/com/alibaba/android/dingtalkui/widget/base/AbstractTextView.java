/*
 * Base text view that reads android:enabled from XML and maps the enabled state to opacity: fully
 * opaque when enabled, 40% when disabled. Each constructor calls initView, which applies the
 * overridable style hook first and then the enabled flag, so subclasses can restyle without
 * repeating the attribute handling.
 */
package com.alibaba.android.dingtalkui.widget.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;

import unnamed.ResourceIds3;

public abstract class AbstractTextView extends AppCompatTextView {

    public AbstractTextView(Context context) {
        super(context);
        initView(null);
    }

    public AbstractTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public AbstractTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    private void initView(AttributeSet attrs) {
        // This runs from the constructor, so an override executes before the subclass's own field
        // initializers and must not rely on subclass fields.
        setStyle();

        TypedArray tArray = getContext().obtainStyledAttributes(attrs, ResourceIds3.styleable.AbstractTextView);
        boolean enable = tArray.getBoolean(ResourceIds3.styleable.AbstractTextView_android_enabled, true);
        tArray.recycle();

        setEnabled(enable);
    }

    @CallSuper
    protected void setStyle() {
        setGravity(Gravity.CENTER_VERTICAL);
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
