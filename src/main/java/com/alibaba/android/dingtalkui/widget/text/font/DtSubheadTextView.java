/*
 * Subhead text view that forwards all construction to the base class and adds only the subhead
 * text appearance through its setStyle override.
 */
package com.alibaba.android.dingtalkui.widget.text.font;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.alibaba.android.dingtalkui.widget.base.AbstractTextView;

import unnamed.R;

public class DtSubheadTextView extends AbstractTextView {

    public DtSubheadTextView(Context context) {
        super(context);
    }

    public DtSubheadTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DtSubheadTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Base styling is kept first; the subhead appearance then overrides just the attributes it
     * defines.
     */
    @Override
    protected void setStyle() {
        super.setStyle();
        setTextAppearance(getContext(), R.style.ui_common_subhead_text_style);
    }
}
