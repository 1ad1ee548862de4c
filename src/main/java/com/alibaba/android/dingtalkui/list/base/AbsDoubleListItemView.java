/*
 * Two-line avatar row base: a content line and a caption inside layoutContent. relayoutAvatar
 * anchors that layout to the right of whichever avatar view matches the type. onCreateView reads
 * both texts from XML, and setEnabled passes the state on to these views as well.
 */
package com.alibaba.android.dingtalkui.list.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import unnamed.ResourceIds3;

/**
 * 两行列表 BaseView, 支持左侧Avatar
 *
 *
 */
public abstract class AbsDoubleListItemView extends AbsAvatarListItemView {

    protected TextView captionView,contentTextView;
    protected View layoutContent;

    public AbsDoubleListItemView(Context context) {
        super(context);
    }

    public AbsDoubleListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsDoubleListItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onCreateView(AttributeSet attrs, int defStyleAttr) {
        if (attrs == null) {
            return;
        }
        // Runs after AbsAvatarListItemView has applied the title and avatar attributes; without
        // attrs nothing is read.
        TypedArray ta = getContext().obtainStyledAttributes(attrs, ResourceIds3.styleable.AbsDoubleListItemView);
        this.setContextText(ta.getString(ResourceIds3.styleable.AbsDoubleListItemView_list_content_text));
        this.setCaptionText(ta.getString(ResourceIds3.styleable.AbsDoubleListItemView_list_caption_text));
        ta.recycle();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        safeSetEnable(contentTextView,enabled);
        safeSetEnable(captionView,enabled);
        safeSetEnable(layoutContent,enabled);
    }

    @Override
    protected void relayoutAvatar() {
        if (avatarType == 1) {
            // addRule replaces any earlier RIGHT_OF anchor, so changing the type moves the
            // content. Type 0 adds no rule and keeps the last anchor.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) layoutContent.getLayoutParams();
            lp.addRule(RelativeLayout.RIGHT_OF, ResourceIds3.id.iconfont_avatar);
            layoutContent.setLayoutParams(lp);
        } else if (avatarType == 2) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) layoutContent.getLayoutParams();
            lp.addRule(RelativeLayout.RIGHT_OF, ResourceIds3.id.img_avatar);
            layoutContent.setLayoutParams(lp);
        }
    }

    /**
     * 设置主要内容显示
     */
    public void setContextText(String title) {
        if (contentTextView != null) {
            contentTextView.setText(title);
            // Null or empty content hides the line with GONE, freeing its space; the caption below
            // is set without changing its visibility.
            contentTextView.setVisibility(TextUtils.isEmpty(title)?GONE:VISIBLE);
        }
    }

    /**
     * 设置副内容显示
     */
    public void setCaptionText(String caption) {
        if (captionView != null) {
            captionView.setText(caption);
        }
    }


}
