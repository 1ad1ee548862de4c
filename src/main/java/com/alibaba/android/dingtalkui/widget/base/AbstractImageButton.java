/*
 * An AppCompatImageButton base that dims itself while disabled: setEnabled passes the state to the
 * framework and then chooses the alpha from it.
 */
package com.alibaba.android.dingtalkui.widget.base;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageButton;
import android.util.AttributeSet;

public abstract class AbstractImageButton extends AppCompatImageButton {

    public AbstractImageButton(Context context) {
        super(context);
    }

    public AbstractImageButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AbstractImageButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        // Disabled views draw at 40% opacity.
        if (!enabled) {
            setAlpha(0.4F);
        } else {
            // Re-enabling sets alpha to exactly 1.0 rather than restoring an earlier value, so any
            // custom alpha given beforehand does not survive setEnabled.
            setAlpha(1.0F);
        }
    }
}
