/*
 * Each constructor runs the DtBodyTextView setup first and then calls initView. Because of that
 * order, the level-1 colour replaces whatever text colour XML attributes set during construction.
 */
package com.alibaba.android.dingtalkui.form.privatewidget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.alibaba.android.dingtalkui.widget.text.font.DtBodyTextView;

import unnamed.ResourceIds3;

/**
 * The value text of a form row, in the level-1 colour.
 */
public class FormContentTextView extends DtBodyTextView {

    public FormContentTextView(Context context) {
        super(context);
        initView();
    }

    public FormContentTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FormContentTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Called from every constructor, so views built from code and from layouts end up with the
     * same colour.
     */
    private void initView() {
        setTextColor(getResources().getColor(ResourceIds3.Colors.ui_common_level1_base_color));
    }
}
