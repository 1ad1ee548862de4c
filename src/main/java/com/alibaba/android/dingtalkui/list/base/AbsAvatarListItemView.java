/*
 * Base for list rows that may show an avatar left of the title: an icon-font glyph for type 1, an
 * image for type 2, or nothing for type 0. Subclasses bind child views in bindView, which runs
 * right after the super constructor. The three-argument constructor then reads list and avatar
 * attributes, calls onCreateView for subclass attributes, and ends with setEnabled using the XML
 * enabled flag. setAvatarType keeps visibility and layout in step through setAvatarVisibility and
 * the subclass's relayoutAvatar.
 */
package com.alibaba.android.dingtalkui.list.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.dingtalkui.icon.DtIconFontTextView;

import unnamed.ResourceIds3;

/**
 * 包含Avatar的ListItem Base
 *
 */
public abstract class AbsAvatarListItemView extends ListItemView {
    protected View dividerView;
    protected ImageView imgAvatarView;
    protected TextView titleView;
    protected DtIconFontTextView iconfontAvatarView;
    /**
     * Holds the XML android:enabled value, default true, from initAttributeSet until the end of
     * the three-argument constructor.
     */
    private boolean enabled = true;

    protected abstract void bindView();

    protected abstract void onCreateView(AttributeSet attrs, int defStyleAttr);

    protected abstract void relayoutAvatar();

    /**
     * 0 means no avatar, 1 the icon-font view, and 2 the image view; change it through
     * setAvatarType so visibility and anchoring follow.
     */
    protected int avatarType = 0;

    public AbsAvatarListItemView(Context context) {
        super(context);
        // The one-argument path only binds views: no XML attributes are read and setEnabled is not
        // called.
        bindView();
    }

    public AbsAvatarListItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbsAvatarListItemView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        // bindView must come first because the attribute code writes straight into the bound child
        // views. onCreateView follows so subclass attributes are applied after title and avatar.
        bindView();
        initAttributeSet(attrs, defStyle);
        onCreateView(attrs, defStyle);
        setEnabled(enabled);
    }

    private void initAttributeSet(@Nullable AttributeSet attributeSet, int defStyleAttr) {
        // With no attribute set nothing is read, and enabled stays true.
        if (attributeSet == null) {
            return;
        }

        TypedArray listTa = getContext().obtainStyledAttributes(attributeSet, ResourceIds3.styleable.ListItemView);
        if (listTa != null) {
            String title = listTa.getString(ResourceIds3.styleable.ListItemView_list_title);
            setTitle(title);
            Drawable titleDrawable = listTa.getDrawable(ResourceIds3.styleable.ListItemView_list_title_right_drawable);
            setTitleRightDrawable(titleDrawable);
            boolean showDivider = listTa.getBoolean(ResourceIds3.styleable.ListItemView_list_bottom_divider_visible, true);
            setBottomDividerVisible(showDivider);
            enabled = listTa.getBoolean(ResourceIds3.styleable.ListItemView_android_enabled, true);
            listTa.recycle();
        }

        TypedArray ta = getContext().obtainStyledAttributes(attributeSet, ResourceIds3.styleable.AbsAvatarListItemView);
        if (ta != null) {

            // The type is applied before size and image, since the branches below test the updated
            // avatarType field.
            int type = ta.getInt(ResourceIds3.styleable.AbsAvatarListItemView_list_avatar_type, 0);
            setAvatarType(type);

            // The size attribute is a flag, not pixels: 1, 2 and 3 map to the small, normal and
            // large dimens. Any other value, including the default 0, gives 0, which leaves the
            // layout params alone.
            int size = (int) getAvatarSize(ta.getInt(ResourceIds3.styleable.AbsAvatarListItemView_list_avatar_size, 0));
            if (avatarType == 2) {
                Drawable drawable = ta.getDrawable(ResourceIds3.styleable.AbsAvatarListItemView_list_avatar_image);
                setImageAvatarDrawable(drawable);
                Drawable bg=ta.getDrawable(ResourceIds3.styleable.AbsAvatarListItemView_list_avatar_background);
                imgAvatarView.setBackgroundDrawable(bg);
                if (size > 0) {
                    ViewGroup.LayoutParams params = imgAvatarView.getLayoutParams();
                    params.width = size; params.height = size;
                }
            } else {
                if (avatarType == 1) {
                    iconfontAvatarView.setBackgroundDrawable(ta.getDrawable(ResourceIds3.styleable.AbsAvatarListItemView_list_avatar_background));
                    iconfontAvatarView.setText(ta.getString(ResourceIds3.styleable.AbsAvatarListItemView_list_avatar_iconfont_text));
                    float icSize = ta.getDimension(ResourceIds3.styleable.AbsAvatarListItemView_list_avatar_iconfont_size,0);
                    if (icSize>0){
                        iconfontAvatarView.setTextSize(TypedValue.COMPLEX_UNIT_PX, icSize);
                    }
                    // -1 is the unset marker; opaque white is also -1 as an int, so it is handled
                    // the same as no color.
                    int color = ta.getColor(ResourceIds3.styleable.AbsAvatarListItemView_list_avatar_iconfont_color, -1);
                    if (color != -1) {
                        iconfontAvatarView.setTextColor(color);
                    }
                    if (size > 0) {
                        ViewGroup.LayoutParams params = iconfontAvatarView.getLayoutParams();
                        params.width = size; params.height = size;
                    }
                }
            }
            ta.recycle();
        }
    }


    /**
     * 设置title的右边的图标
     *
     * @param drawable
     */
    public void setTitleRightDrawable(Drawable drawable) {
        if (titleView != null) {
            if (drawable != null) {
                // setCompoundDrawables uses the drawable's existing bounds, so the intrinsic size
                // is set first; a null drawable clears the right slot.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            }
            titleView.setCompoundDrawables(null, null, drawable, null);
        }
    }

    @Override
    public void setBottomDividerVisible(boolean visible) {
        if (dividerView != null) {
            // Hidden dividers use GONE, so they take no space.
            dividerView.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    /**
     * 设置title信息
     *
     * @param resId
     */
    @Override
    public void setTitle(int resId) {
        if (titleView != null) {
            titleView.setText(resId);
        }
    }

    /**
     * 设置title信息
     *
     * @param title
     */
    @Override
    public void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void setAvatarVisibility(int visibility) {
        // Type 1 shows the icon view and hides the image; type 2 does the reverse, but only when
        // the image view is bound; type 0 changes nothing.
        if (avatarType == 1) {
            safeSetVisibility(iconfontAvatarView, visibility);
            safeSetVisibility(imgAvatarView, View.GONE);
        } else if (avatarType == 2) {
            if (imgAvatarView != null) {
                safeSetVisibility(iconfontAvatarView, View.GONE);
                safeSetVisibility(imgAvatarView, visibility);
            }
        }
    }

    /*
     * 设置头像显示的样式
     *
     * @param type 头像样式
     */
    public void setAvatarType(int type) {
        if (avatarType != type) {
            // The current avatar is hidden while the old type still selects its branch. Example:
            // going from 1 to 2 hides the icon view, then shows the image view and re-anchors the
            // content. Going to 0 only hides, and the same type returns without relayout.
            setAvatarVisibility(View.GONE);
            avatarType = type;
            setAvatarVisibility(type != 0 ? View.VISIBLE : View.GONE);
            relayoutAvatar();
        }
    }


    /**
     * 设置头像icon
     *
     * @param drawable
     */
    public void setImageAvatarDrawable(Drawable drawable) {
        if (imgAvatarView != null) {
            imgAvatarView.setImageDrawable(drawable);
        }
    }

    /**
     * 设置自定义Iconfont头像
     *
     * @param resId
     */
    public void setIconfontAvatar(int resId) {
        if (iconfontAvatarView != null) {
            iconfontAvatarView.setText(resId);
        }
    }

    /**
     * 设置自定义Iconfont头像颜色
     *
     * @param color
     */
    public void setIconfontAvatarColor(int color) {
        if (iconfontAvatarView != null) {
            iconfontAvatarView.setTextColor(color);
        }
    }

    /**
     * 设置头像背景
     *
     * @param drawable
     */
    public void setAvatarBackgroundDrawable(Drawable drawable) {
        // Only the current type's avatar view receives the drawable; type 0 ignores it.
        if (avatarType == 1) {
            iconfontAvatarView.setBackgroundDrawable(drawable);
        } else if (avatarType == 2) {
            imgAvatarView.setBackgroundDrawable(drawable);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Children take the row's enabled state, so state-based colors, such as the icon view's
        // disabled color, follow it.
        safeSetEnable(titleView, enabled);
        safeSetEnable(imgAvatarView, enabled);
        safeSetEnable(iconfontAvatarView, enabled);
    }

    private float getAvatarSize(int sizeFlag) {
        // getDimension returns device pixels; the caller casts the result to int, dropping any
        // fraction.
        float sizePixel = 0;
        switch (sizeFlag) {
            case 1:
                sizePixel = this.getResources().getDimension(ResourceIds3.dimen.ui_common_list_avatar_size_small);
                break;
            case 2:
                sizePixel = this.getResources().getDimension(ResourceIds3.dimen.ui_common_list_avatar_size_normal);
                break;
            case 3:
                sizePixel = this.getResources().getDimension(ResourceIds3.dimen.ui_common_list_avatar_size_large);
                break;
        }

        return sizePixel;
    }
}
