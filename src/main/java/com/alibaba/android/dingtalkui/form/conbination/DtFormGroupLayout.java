/*
 * Vertical form group that draws a divider between its children and pads its bottom. It can pin
 * one header view to the first slot and one footer view to the last. A hierarchy listener restores
 * those positions after every add or remove, so callers can add ordinary rows with addView in any
 * order. setHeaderView and setFooterView record the view before adding it, and the listener relies
 * on that.
 */
package com.alibaba.android.dingtalkui.form.conbination;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import unnamed.ResourceIds3;

public class DtFormGroupLayout extends AbstractFormGroup {
    private View headerView;
    private View footerView;

    public DtFormGroupLayout(Context context) {
        super(context);
        initLayout();
    }

    public DtFormGroupLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public DtFormGroupLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    private void initLayout() {
        int dp16 = getResources().getDimensionPixelOffset(ResourceIds3.dimen.dp16);
        setPadding(0, 0, 0, dp16);
        setOrientation(VERTICAL);
        setDividerDrawable(getResources().getDrawable(ResourceIds3.drawable.ui_common_util_divider));
        setShowDividers(SHOW_DIVIDER_MIDDLE);
        // header 和 footer 始终占据第一个和最后一个位置
        setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                View header = headerView;
                View footer = footerView;
                if (header != null) {
                    if (indexOfChild(header) != 0) {
                        // Removing the header fires onChildViewRemoved, which finds it missing and
                        // re-adds it at index 0. The getParent check then skips a second add,
                        // which would fail for a view that already has a parent.
                        removeView(header);
                        if (header.getParent() == null) {
                            addView(header, 0);
                        }
                    }
                }

                if (footer != null) {
                    if (indexOfChild(footer) != getChildCount() - 1) {
                        removeView(footer);
                        if (footer.getParent() == null) {
                            addView(footer, getChildCount());
                        }
                    }
                }
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
                View header = headerView;
                View footer = footerView;
                if (header != null) {
                    if (indexOfChild(header) != 0) {
                        removeView(header);
                        addView(header, 0);
                    }
                }

                if (footer != null) {
                    if (indexOfChild(footer) != getChildCount() - 1) {
                        removeView(footer);
                        addView(footer, getChildCount());
                    }
                }
            }
        });
    }

    /**
     * Replaces any layout params the view had with wrap-content size, dp16 side margins, and dp8
     * top and bottom margins.
     */
    private View applyMargins(View v) {
        LinearLayoutCompat.LayoutParams params = new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.WRAP_CONTENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT);
        int dp8 = getResources().getDimensionPixelOffset(ResourceIds3.dimen.dp8);
        int dp16 = getResources().getDimensionPixelOffset(ResourceIds3.dimen.dp16);
        params.leftMargin = dp16;
        params.rightMargin = dp16;
        params.topMargin = dp8;
        params.bottomMargin = dp8;
        v.setLayoutParams(params);
        return v;
    }

    /**
     * The field is set before addView so that the listener already treats the view as the header
     * when it fires.
     */
    public void setHeaderView(View header) {
        headerView = header;
        addView(applyMargins(header), 0);
    }

    public void setFooterView(View footer) {
        footerView = footer;
        addView(applyMargins(footer), getChildCount());
    }

    public void setDivider(Drawable drawable) {
        setDividerDrawable(drawable);
    }

}
