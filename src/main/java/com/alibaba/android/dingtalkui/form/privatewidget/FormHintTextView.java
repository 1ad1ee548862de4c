/*
 * All three constructors call initView after the DtBodyTextView constructor returns. The hint
 * colour is therefore set last and replaces any text colour that XML attributes gave during
 * construction.
 */
package com.alibaba.android.dingtalkui.form.privatewidget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.alibaba.android.dingtalkui.widget.text.font.DtBodyTextView;

import unnamed.ResourceIds3;

/**
 * The hint of a form row with no value yet, in the hint colour.
 */
public class FormHintTextView extends DtBodyTextView {

    public FormHintTextView(Context context) {
        super(context);
        initView();
    }

    public FormHintTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FormHintTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Runs from every constructor, so the hint colour holds however the view is built.
     */
    private void initView() {
        setTextColor(getResources().getColor(ResourceIds3.Colors.ui_common_text_edit_adjustable_hint_text_color));
    }
}
