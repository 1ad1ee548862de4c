/*
 * Defines a body-font text view used as a form label, which only forces its text color to the
 * level-one base color after the parent constructor runs.
 */
package com.alibaba.android.dingtalkui.form.privatewidget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.alibaba.android.dingtalkui.widget.text.font.DtBodyTextView;

import unnamed.ResourceIds3;

public class FormLabelTextView extends DtBodyTextView {

    private final String TAG = "Level1LabelTextView";

    public FormLabelTextView(Context context) {
        super(context);
        initView();
    }

    public FormLabelTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FormLabelTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Any text color set through XML attributes in the parent constructor is overwritten here.
     */
    private void initView() {
        // color
        setTextColor(getResources().getColor(ResourceIds3.Colors.ui_common_level1_base_color));

    }
}
