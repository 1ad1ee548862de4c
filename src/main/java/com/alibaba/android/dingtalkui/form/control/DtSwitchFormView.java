/*
 * Form row wrapping a single on/off switch from its layout. It exposes the switch's checked state,
 * change listener and enabled state through this view.
 */
package com.alibaba.android.dingtalkui.form.control;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.alibaba.android.dingtalkui.widget.DtSwitchView;
import com.alibaba.android.dingtalkui.widget.base.AbstractImageView;
import com.alibaba.android.dingtalkui.widget.base.AbstractTextView;

import unnamed.ResourceIds3;

public class DtSwitchFormView extends AbstractControlFormView {
    private DtSwitchView mSwitch;

    public DtSwitchFormView(@NonNull Context context) {
        super(context);
    }

    public DtSwitchFormView(@NonNull
                                Context context, @Nullable
                                AttributeSet attrs) {
        super(context, attrs);
    }

    public DtSwitchFormView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return ResourceIds3.layout._ui_private_form_control_switch_layout;
    }

    @Override
    protected AbstractTextView getLabelViewInParent() {
        return (AbstractTextView) findViewById(ResourceIds3.id.label_level1);
    }

    @Override
    protected AbstractImageView getMustFillIndicatorViewInParent() {
        return (AbstractImageView) findViewById(ResourceIds3.id.rav_must_fill);
    }

    /**
     * Runs inside the base constructor. mSwitch has no initializer, so the value found here
     * survives the rest of construction.
     */
    @Override
    protected void findViews() {
        super.findViews();
        mSwitch = (DtSwitchView) findViewById(ResourceIds3.id.sv_switch);
    }

    public void setOnCheckListener(DtSwitchView.OnCheckedChangeListener l) {
        mSwitch.setOnCheckedChangeListener(l);
    }

    public void setChecked(boolean newCheck) {
        mSwitch.setChecked(newCheck);
    }

    /**
     * Reads the switch's public checked field directly rather than going through a method.
     */
    public boolean isChecked() {
        return mSwitch.checked;
    }

    /**
     * Runs during construction from the base attribute pass, so the switch follows the XML enabled
     * value from the start.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mSwitch.setEnabled(enabled);
    }

}
