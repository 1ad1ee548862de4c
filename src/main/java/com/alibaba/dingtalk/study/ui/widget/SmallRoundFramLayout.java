/*
 * Clips a frame layout and its children to a rounded rectangle whose corner radius is the
 * R.dimen.tv8px dimension. This only happens on API 21 and later, where view outlines exist; older
 * versions draw without clipping.
 */
package com.alibaba.dingtalk.study.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

import com.alibaba.dingtalk.study.R;

import unnamed.StyleableResources;

public class SmallRoundFramLayout extends FrameLayout {

    private float corner;

    public SmallRoundFramLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context,attrs,0);
    }

    public SmallRoundFramLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs,
                StyleableResources.Styleable.AvatarImageView,defStyleAttr,0);
        corner = a.getFloat(
                0, 0f);
        a.recycle();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            // Clipping to the outline applies to the whole view, children included. The provider
            // reads getWidth and getHeight each time the outline is requested, so after a resize
            // the rounded rectangle matches the new size.
            setClipToOutline(true);
            setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    // Repeats the API 21 check, since Outline.setRoundRect exists only from that
                    // level.
                    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
                        outline.setRoundRect(0, 0, getWidth(), getHeight(),
                                getResources().getDimensionPixelOffset(R.dimen.tv8px));
                    }
                }
            });
        }

    }
}
