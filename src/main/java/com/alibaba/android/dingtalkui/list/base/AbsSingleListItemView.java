/*
 * Single-line avatar row base that places the title right of the avatar view matching the current
 * type. Binding views and reading extra attributes are left to subclasses.
 */
package com.alibaba.android.dingtalkui.list.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import unnamed.ResourceIds3;

/**
 * 一行显示。
 */
public abstract class AbsSingleListItemView extends AbsAvatarListItemView {

    public AbsSingleListItemView(Context context) {
        super(context);
    }

    public AbsSingleListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsSingleListItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void relayoutAvatar() {
        // Only the title is anchored. Type 0 adds no rule, and addRule replaces an earlier
        // RIGHT_OF anchor when the type changes.
        if (avatarType == 1) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
            lp.addRule(RelativeLayout.RIGHT_OF, ResourceIds3.id.iconfont_avatar);
            titleView.setLayoutParams(lp);
        } else if (avatarType == 2) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
            lp.addRule(RelativeLayout.RIGHT_OF, ResourceIds3.id.img_avatar);
            titleView.setLayoutParams(lp);
        }
    }
}
