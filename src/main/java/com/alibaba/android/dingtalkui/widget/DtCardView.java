package com.alibaba.android.dingtalkui.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;

/**
 * Card container of the controls library: a CardView with rounded corners and a shadow.
 */
public class DtCardView extends CardView {

    public DtCardView(Context context) {
        super(context);
    }

    public DtCardView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DtCardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
