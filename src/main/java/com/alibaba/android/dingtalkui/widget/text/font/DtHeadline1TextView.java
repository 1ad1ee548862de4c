/*
 * Text view for the first headline level, adding nothing to the base class except the headline1
 * text appearance applied when setStyle is invoked.
 */
package com.alibaba.android.dingtalkui.widget.text.font;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.alibaba.android.dingtalkui.widget.base.AbstractTextView;

import unnamed.R;

public class DtHeadline1TextView extends AbstractTextView {

    public DtHeadline1TextView(Context context) {
        super(context);
    }

    public DtHeadline1TextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DtHeadline1TextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Calling super before setTextAppearance keeps the base styling for attributes headline1
     * leaves alone and replaces the rest.
     */
    @Override
    protected void setStyle() {
        super.setStyle();
        setTextAppearance(getContext(), R.style.ui_common_headline1_text_style);
    }
}
