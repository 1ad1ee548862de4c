/*
 * A two-line row with a checkbox whose checked state stands for "selected". bindView inflates the
 * selector layout and fills the shared base-class fields plus selectorCheck. onCreateView reads
 * the initial state from XML and makes a click anywhere on the row toggle the box. Changes reach
 * callers through the checkbox's own listener, which setOnSelectChangeListener installs.
 * setSelected and setEnabled are redirected to the checkbox, so those calls from outside act on
 * the box.
 */
package com.alibaba.android.dingtalkui.list.doubleline;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.dingtalkui.icon.DtIconFontTextView;
import com.alibaba.android.dingtalkui.list.base.AbsDoubleActionListItemView;

import unnamed.ResourceIds3;

/**
 * 可选择双行列表项
 */
public class DtL2SelectorItemView extends AbsDoubleActionListItemView {

    /**
     * 选择框
     */
    private CheckBox selectorCheck;

    public DtL2SelectorItemView(Context context) {
        super(context);
    }

    public DtL2SelectorItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DtL2SelectorItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void bindView() {
        // This layout has no root_view or bubble, so those base-class or sibling fields are not
        // assigned here.
        View view = LayoutInflater.from(getContext()).inflate(ResourceIds3.layout._ui_private_list_double_selector, this, true);
        titleView = (TextView)view.findViewById(ResourceIds3.id.text_title);
        captionView = (TextView)view.findViewById(ResourceIds3.id.text_caption);
        selectorCheck = (CheckBox)view.findViewById(ResourceIds3.id.btn_check);
        contentTextView = (TextView)view.findViewById(ResourceIds3.id.text_content);
        dividerView = view.findViewById(ResourceIds3.id.bottom_divider);
        imgAvatarView = (ImageView)view.findViewById(ResourceIds3.id.img_avatar);
        iconfontAvatarView = (DtIconFontTextView)view.findViewById(ResourceIds3.id.iconfont_avatar);
        layoutContent = view.findViewById(ResourceIds3.id.layout_content);
        rightActionView = (TextView)view.findViewById(ResourceIds3.id.ic_action);
        rightActionLayout = view.findViewById(ResourceIds3.id.layout_action);
        rightDivider = view.findViewById(ResourceIds3.id.right_divider);
    }

    @Override
    protected void onCreateView(AttributeSet attributeSet, int defStyleAttr) {
        super.onCreateView(attributeSet, defStyleAttr);
        if (attributeSet != null){
            TypedArray ta = getContext().obtainStyledAttributes(attributeSet, ResourceIds3.styleable.DtL2SelectorItemView);
            // The default is false, so the box starts unchecked unless list_selected is true in
            // XML.
            boolean selector = ta.getBoolean(ResourceIds3.styleable.DtL2SelectorItemView_list_selected, false);
            // This calls the override below, so it sets the checkbox, not the View's own selected
            // state.
            setSelected(selector);
            ta.recycle();
        }

        // The click listener is set even when there are no attributes, so a row created from code
        // can also be toggled. Any click listener set on the row later replaces this toggle.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean check = selectorCheck.isChecked();
                // setChecked fires the listener from setOnSelectChangeListener only when the state
                // actually changes, which a toggle always does.
                selectorCheck.setChecked(!check);
            }
        });
    }

    /**
     * 设置是否选中
     */
    @Override
    public void setSelected(boolean checked){
        // super is never called, so the row's built-in selected state, and any selector drawable
        // that depends on it, is left unchanged. It also dereferences selectorCheck without a null
        // guard, so it needs bindView to have run first.
        selectorCheck.setChecked(checked);
    }

    /**
     * 设置是否选中状态改变通知
     */
    public void setOnSelectChangeListener(CompoundButton.OnCheckedChangeListener listener){
        // The listener goes straight onto the checkbox, so it fires both for row clicks and for
        // setSelected calls that change the state. Passing null removes it.
        selectorCheck.setOnCheckedChangeListener(listener);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The row and the checkbox are enabled together. A disabled row still keeps the checkbox's
        // current checked state.
        super.setEnabled(enabled);
        safeSetEnable(selectorCheck, enabled);
    }
}
