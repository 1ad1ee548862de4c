/*
 * Text view that carries the titlefont2 text appearance; constructors just forward to the base
 * class, leaving the setStyle override as its only addition.
 */
package com.alibaba.android.dingtalkui.widget.text.font;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.alibaba.android.dingtalkui.widget.base.AbstractTextView;

import unnamed.R;

public class DtTitlefont2TextView extends AbstractTextView {
    public DtTitlefont2TextView(Context context) {
        super(context);
    }

    public DtTitlefont2TextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DtTitlefont2TextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Because the titlefont2 appearance is applied last, its values replace base styling wherever
     * both touch the same attribute.
     */
    @Override
    protected void setStyle() {
        super.setStyle();
        setTextAppearance(getContext(), R.style.ui_common_titlefont2_text_style);
    }
}
