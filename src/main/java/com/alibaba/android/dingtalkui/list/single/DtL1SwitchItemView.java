/*
 * A single-row list item with an on/off switch: bindView inflates the switch layout and fills the
 * inherited title, avatar and divider fields, and onCreateView sets the initial state from the
 * android:checked XML attribute. relayoutAvatar places the title block to the right of the avatar
 * that is in use. The checked state and change listener are passed straight to the switch view,
 * and setEnabled applies to both the row and the switch.
 */
package com.alibaba.android.dingtalkui.list.single;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkui.icon.DtIconFontTextView;
import com.alibaba.android.dingtalkui.list.base.AbsSingleListItemView;
import com.alibaba.android.dingtalkui.widget.DtSwitchView;

import unnamed.ResourceIds3;

/**
 * 列表条目 - 开关样式
 */
public class DtL1SwitchItemView extends AbsSingleListItemView {

    private DtSwitchView switchBtnView;

    /**
     * 标题部分布局
     */
    private View layoutTitle;


    public DtL1SwitchItemView(Context context) {
        super(context);
    }

    public DtL1SwitchItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DtL1SwitchItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void bindView() {
        // attachToRoot is true, so thisView is this item and the lookups below search its inflated
        // children.
        View thisView = LayoutInflater.from(getContext()).inflate(ResourceIds3.layout._ui_private_list_single_switch, this, true);
        titleView = (TextView) thisView.findViewById(ResourceIds3.id.text_title);
        switchBtnView = (DtSwitchView) thisView.findViewById(ResourceIds3.id.switch_view);
        dividerView = thisView.findViewById(ResourceIds3.id.bottom_divider);
        imgAvatarView = (ImageView) thisView.findViewById(ResourceIds3.id.img_avatar);
        iconfontAvatarView = (DtIconFontTextView) thisView.findViewById(ResourceIds3.id.iconfont_avatar);
        layoutTitle = thisView.findViewById(ResourceIds3.id.layout_title);
    }

    @Override
    protected void onCreateView(AttributeSet attrs, int defStyleAttr) {
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, ResourceIds3.styleable.DtL1SwitchItemView);
            if (a != null) {
                // This reuses the platform android:checked attribute and defaults to off when it
                // is absent.
                boolean checked = a.getBoolean(ResourceIds3.styleable.DtL1SwitchItemView_android_checked, false);
                setChecked(checked);
                a.recycle();
            }
        }
    }

    /**
     * 重新计算头像相对位置
     */
    @Override
    protected void relayoutAvatar(){
        //最外层布局为RelativeLayout，所以这里强转为RelativeLayout.LayoutParams
        // avatarType 1 为图标头像，2 为图片头像
        if (avatarType == 1) {
            // addRule overwrites an earlier RIGHT_OF anchor, so changing between avatar types
            // re-anchors the title; other avatarType values leave the params untouched.
            RelativeLayout.LayoutParams thisLayoutParams = (RelativeLayout.LayoutParams) layoutTitle.getLayoutParams();
            thisLayoutParams.addRule(RelativeLayout.RIGHT_OF, ResourceIds3.id.iconfont_avatar);
            // Reassigning the params requests a new layout so the new anchor takes effect.
            layoutTitle.setLayoutParams(thisLayoutParams);
        } else if (avatarType == 2) {
            RelativeLayout.LayoutParams thisLayoutParams = (RelativeLayout.LayoutParams) layoutTitle.getLayoutParams();
            thisLayoutParams.addRule(RelativeLayout.RIGHT_OF, ResourceIds3.id.img_avatar);
            layoutTitle.setLayoutParams(thisLayoutParams);
        }
    }

    /**
     * The switch view's own listener type is used, so callers get whatever callback DtSwitchView
     * defines.
     */
    public void setOnCheckChangeListener(DtSwitchView.OnCheckedChangeListener listener) {
        if (switchBtnView != null) {
            switchBtnView.setOnCheckedChangeListener(listener);
        }
    }

    /**
     * Does nothing before bindView has found the switch view.
     */
    public void setChecked(boolean checked) {
        if (switchBtnView != null) {
            switchBtnView.setChecked(checked);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // No null check here, unlike setChecked, so this assumes bindView has run.
        switchBtnView.setEnabled(enabled);
    }
}
