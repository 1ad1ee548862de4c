/*
 * Rotates the layout by a stored angle and shifts it so the rotated box lands where the parent
 * needs it. setChangDegree stores the angle and asks for a new layout; onLayout then turns that
 * angle into a view rotation and a translation computed from the parent's and its own measured
 * sizes, before laying out children normally. Each constructor also reads the screen size through
 * DensityUtils2.
 */
package com.alibaba.selrovel.photokit.picker.edit.view;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import unnamed.DensityUtils2;

/**
 * 旋转的容器
 * 根据角度旋转自身, 并按父容器与自身的测量尺寸平移到对应位置
 */
public class RotableLinearLayout extends LinearLayout {

    /**
     * Only 0, ±90, ±180 and ±270 are handled in onLayout; any other value gets zero translation
     * and keeps its earlier rotation.
     */
    private int mChangDegree = 0; //角度
    private Context mContext = null; //上下文
    private Point point;

    public RotableLinearLayout(Context context) {
        super(context);
        mContext = context;
        point = DensityUtils2.getScreenSize(mContext);
    }

    public RotableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        point = DensityUtils2.getScreenSize(mContext);
    }

    public RotableLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        point = DensityUtils2.getScreenSize(mContext);
    }

    /**
     * The layout pass is skipped when the angle is unchanged.
     */
    public void setChangDegree(int degree) {
        if (mChangDegree != degree) {
            mChangDegree = degree;
            requestLayout();
        }

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        int ln = 0;
        int tn = 0;

        // The parent must be a ViewGroup, because the cast runs for every angle.
        ViewGroup parent = (ViewGroup)getParent();
        if (mChangDegree == 0) {
            setRotation(0);
        } else if (mChangDegree == (90 * 3)) {
            setRotation(90);
            ln += (parent.getMeasuredWidth() - this.getMeasuredHeight() * 2);
            tn += (this.getMeasuredWidth() - this.getMeasuredHeight()) / 2;
        } else if (mChangDegree == (90 * 2)) {
            setRotation(180);
            ln += (parent.getMeasuredWidth() - this.getMeasuredWidth());
            tn += (parent.getMeasuredHeight() - this.getMeasuredHeight());
        }else if (mChangDegree == 90) {
            setRotation(90 * 3);
            ln += -(this.getMeasuredWidth() - this.getMeasuredHeight()) / 2;
            tn += (parent.getMeasuredHeight() - this.getMeasuredHeight() * 2);
        }else  if (mChangDegree == -(90 * 3)) {
            setRotation(90);
            ln -= (parent.getMeasuredWidth() - this.getMeasuredHeight() * 2);
            tn -= (this.getMeasuredWidth() - this.getMeasuredHeight()) / 2;
        } else if (mChangDegree == -(90 * 2)) {
            setRotation(-180);
            ln -= (parent.getMeasuredWidth() - this.getMeasuredWidth());
            tn -= (parent.getMeasuredHeight() - this.getMeasuredHeight());
        }else if (mChangDegree == -90) {
            setRotation(90 * 3);
            ln += (this.getMeasuredWidth() - this.getMeasuredHeight()) / 2;
            tn -= (parent.getMeasuredHeight() - this.getMeasuredHeight() * 2);
        }
        // Translation is set on every pass, so going back to 0 clears any earlier offset.
        setTranslationX(ln);
        setTranslationY(tn);
        super.onLayout(changed, l, t, r, b);
    }
}
