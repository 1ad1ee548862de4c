/*
 * A two-line row with an on/off switch on the right, built on the base without a right-hand action
 * area. bindView inflates the switch layout and fills the shared text, avatar and divider fields
 * plus switchView. onCreateView then sets the switch's first state from android:checked by going
 * through setChecked. Both public setters forward to the switch and check for null first.
 * setEnabled does not check for null.
 */
package com.alibaba.android.dingtalkui.list.doubleline;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.dingtalkui.icon.DtIconFontTextView;
import com.alibaba.android.dingtalkui.list.base.AbsDoubleListItemView;
import com.alibaba.android.dingtalkui.widget.DtSwitchView;

import unnamed.ResourceIds3;

/**
 * 右侧开关的双行列表项
 */
public class DtL2SwitchItemView extends AbsDoubleListItemView {

    /**
     * 右侧开关按钮
     */
    private DtSwitchView switchView;

    public DtL2SwitchItemView(Context context) {
        super(context);
    }

    public DtL2SwitchItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DtL2SwitchItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void bindView() {
        // With attachToRoot true, the returned view is this one. Unlike the action rows, no
        // rightActionView or rightActionLayout is bound here.
        View view = LayoutInflater.from(getContext()).inflate(ResourceIds3.layout._ui_private_list_double_switch, this, true);
        titleView = (TextView)view.findViewById(ResourceIds3.id.text_title);
        captionView = (TextView)view.findViewById(ResourceIds3.id.text_caption);
        switchView = (DtSwitchView)view.findViewById(ResourceIds3.id.switch_view);
        contentTextView = (TextView)view.findViewById(ResourceIds3.id.text_content);
        dividerView = view.findViewById(ResourceIds3.id.bottom_divider);
        imgAvatarView = (ImageView)view.findViewById(ResourceIds3.id.img_avatar);
        iconfontAvatarView = (DtIconFontTextView)view.findViewById(ResourceIds3.id.iconfont_avatar);
        layoutContent = view.findViewById(ResourceIds3.id.layout_content);
    }

    @Override
    protected void onCreateView(AttributeSet attributeSet, int defStyleAttr) {
        super.onCreateView(attributeSet, defStyleAttr);
        TypedArray ta = getContext().obtainStyledAttributes(attributeSet, ResourceIds3.styleable.DtL2SwitchItemView);
        // This reads the platform android:checked attribute through the styleable. The default is
        // false, so the switch starts off unless XML turns it on.
        boolean check = ta.getBoolean(ResourceIds3.styleable.DtL2SwitchItemView_android_checked, false);
        // Routing through setChecked keeps the null guard. Whether a listener fires depends on
        // what is registered at this point in construction.
        setChecked(check);
        ta.recycle();
    }

    /**
     * 设置开关选中改变通知
     */
    public void setOnCheckChangeListener(DtSwitchView.OnCheckedChangeListener listener){
        if (switchView != null){
            // The listener is passed to DtSwitchView unchanged; this row does not wrap it.
            switchView.setOnCheckedChangeListener(listener);
        }
    }

    /**
     * 设置开关选中或者未选中状态
     */
    public void setChecked(boolean checked){
        if (switchView != null){
            switchView.setChecked(checked);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The row's enabled state is copied onto the switch.
        switchView.setEnabled(enabled);
    }
}
