/*
 * A RelativeLayout that reports each size change to one optional listener, passing the new width
 * and height only, before the framework's own handling runs.
 */
package com.zalmefen.ad.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class AdReleativeLayout extends RelativeLayout {

    private OnSizeChangeListener onSizeChangeListener;

    public AdReleativeLayout(Context context) {
        super(context);
    }

    public AdReleativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdReleativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Runs before super.onSizeChanged. The old size is not passed on, so a listener that needs
        // the change in size must keep the previous values itself.
        if (onSizeChangeListener != null)
            onSizeChangeListener.onSizeChanged(w, h);
        super.onSizeChanged(w, h, oldw, oldh);
    }


    /**
     * Only one listener is kept: a new call replaces the old one, and null turns reporting off.
     */
    public void setOnSizeChangeListener(OnSizeChangeListener onSizeChangeListener) {
        this.onSizeChangeListener = onSizeChangeListener;
    }

    public interface OnSizeChangeListener {
        void onSizeChanged(int w, int h);
    }
}
