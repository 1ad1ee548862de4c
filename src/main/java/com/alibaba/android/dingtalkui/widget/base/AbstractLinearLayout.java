/*
 * A LinearLayout base whose subclasses choose the orientation once, at construction, through
 * getOrientationInParent; like the other base views it also dims itself while disabled.
 */
package com.alibaba.android.dingtalkui.widget.base;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public abstract class AbstractLinearLayout extends LinearLayout {

    public AbstractLinearLayout(Context context) {
        super(context);
        // Each constructor calls initView, so the orientation is set whichever constructor
        // inflation or code uses.
        initView();
    }

    public AbstractLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AbstractLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // This runs inside the superclass constructor, before a subclass's own fields are
        // initialised, so getOrientationInParent must return a constant rather than read instance
        // state.
        setOrientation(getOrientationInParent());
    }

    /**
     * The orientation this layout lays its children out in.
     */
    protected abstract int getOrientationInParent();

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
