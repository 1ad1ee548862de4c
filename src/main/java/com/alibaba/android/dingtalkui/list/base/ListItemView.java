/*
 * Base class for list row views built on a RelativeLayout. Subclasses supply the title and
 * bottom-divider setters. The static constants and the AvatarType marker name the ways an avatar
 * can be shown. The two protected helpers let subclasses change the visibility or enabled state of
 * a child view that may not have been found in their layout.
 */
package com.alibaba.android.dingtalkui.list.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 抽象列表项基类
 */
public abstract class ListItemView extends RelativeLayout {

    public ListItemView(Context context) {
        super(context);
    }

    public ListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 隐藏头像
     */
    public static final int AVATAR_HIDE = 0;
    /**
     * 以IconFont类型展示头像
     */
    public static final int AVATAR_TYPE_ICONFONT = 1;
    /**
     * 以ImageView类型展示头像
     */
    public static final int AVATAR_TYPE_IMAGE_VIEW = 2;

    /**
     * Kept only in source and declares no members, so it documents which int values are avatar
     * types but the compiler does not check them.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface AvatarType {

    }

    /**
     * 设置标题
     */
    public abstract void setTitle(String text);

    /**
     * 设置标题
     */
    public abstract void setTitle(int resId);

    /**
     * 显示/隐藏底部分割线
     */
    public abstract void setBottomDividerVisible(boolean visible);

    /**
     * 安全设置控件可见性
     */
    protected final void safeSetVisibility(View view, int visibility) {
        // A null view is skipped silently, so a subclass can call this for a child its layout does
        // not contain, or one not yet bound, without crashing.
        if (view != null){
            view.setVisibility(visibility);
        }
    }

    /**
     * 安全设置按钮有效性
     */
    protected final void safeSetEnable(View view, boolean enable) {
        // The same null guard as safeSetVisibility, applied to the enabled state.
        if (view != null){
            view.setEnabled(enable);
        }
    }
}
